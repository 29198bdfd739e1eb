/*
 * Holds, for each ontology URI, an ordered log of changed objects stored as converter strings,
 * each tagged with a change id from one counter shared by the whole store, plus the builds run
 * over that log. A build begins with startBuild and is fed by getChangeLogIterator, and for
 * rebuilds also by addChangedObjectsForRebuild. It ends with finishBuild, which drops the log
 * entries it covered and records it as the last update, or with cancelBuild. Most calls throw
 * KAON2Exception unless addOntology has registered the URI first. The methods that touch the
 * shared maps synchronize on the store.
 */
package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A change log store that keeps the builds and change logs in memory.
 * The objects are kept as the strings of their object converters.
 */
@ExcludePublicMembers
public class MemoryChangeLogStore implements ChangeLogStore {

    /** The change log of one ontology. */
    private static class OntologyLog {
        /**
         * changeIds and changes are parallel lists: entry i of one belongs to entry i of the
         * other. Ids rise with the position because they come from the shared counter.
         */
        final List<Integer> changeIds = new ArrayList<Integer>();
        final List<String> changes = new ArrayList<String>();
        final List<BuildInfo> builds = new ArrayList<BuildInfo>();
        /**
         * Set by setNeedsRebuild and cleared only when a rebuild build finishes.
         */
        boolean needsRebuild;
        /**
         * The build now running for this ontology; startBuild refuses to start a second one while
         * this is set.
         */
        BuildInfo running;
        BuildInfo lastUpdate;
    }

    private final Map<String, OntologyLog> logs = new HashMap<String, OntologyLog>();
    private final Map<Integer, BuildInfo> builds = new HashMap<Integer, BuildInfo>();
    /**
     * Objects a rebuild gathers from the whole ontology, keyed by build id; an entry exists only
     * while that rebuild runs.
     */
    private final Map<Integer, List<String>> rebuildObjects = new HashMap<Integer, List<String>>();
    /**
     * Shared by all ontologies, so change ids are unique in the store but not contiguous within
     * one ontology's log.
     */
    private int lastChangeId;
    private int lastBuildId;

    private OntologyLog log(String ontologyURI) throws KAON2Exception {
        OntologyLog log = logs.get(ontologyURI);
        if (log == null)
            throw new KAON2Exception("No change log for the ontology " + ontologyURI);
        return log;
    }

    private BuildInfo build(int buildId) throws KAON2Exception {
        BuildInfo build = builds.get(buildId);
        if (build == null)
            throw new KAON2Exception("No running build " + buildId);
        return build;
    }

    public synchronized ChangeLogIterator getChangeLogIterator(int buildId, int changeId, ObjectConverter objectConverter)
            throws KAON2Exception {
        BuildInfo build = build(buildId);
        OntologyLog log = log(build.getOntologyURI());
        List<String> objects = new ArrayList<String>();
        List<String> rebuilt = rebuildObjects.get(buildId);
        if (rebuilt != null)
            objects.addAll(rebuilt);
        // A rebuild skips changes logged before it started, since its rebuilt objects already hold
        // them. Example: last update at 5, rebuild started at 9, log holds 7, 8, 10: from is 9, so
        // only 10 follows the rebuilt objects.
        int from = build.isRebuild() ? Math.max(changeId, build.getStartChangeId()) : changeId;
        // With no newer change the result stays at from, so finishing the build still drops every
        // entry up to that point.
        int last = from;
        for (int i = 0; i < log.changes.size(); i++) {
            int id = log.changeIds.get(i);
            if (id > from) {
                objects.add(log.changes.get(i));
                last = id;
            }
        }
        return new ChangeLogIterator(objects, objectConverter, last);
    }

    public synchronized int startBuild(String ontologyURI, boolean needsUpdate) throws KAON2Exception {
        OntologyLog log = log(ontologyURI);
        if (log.running != null)
            throw new KAON2Exception("A build of the ontology " + ontologyURI + " is running");
        // needsUpdate false makes this a rebuild. Its start change id is the counter's current
        // value, which getChangeLogIterator uses as a lower bound.
        BuildInfo build = new BuildInfo(++lastBuildId, ontologyURI, !needsUpdate, lastChangeId);
        builds.put(build.getBuildId(), build);
        if (build.isRebuild())
            rebuildObjects.put(build.getBuildId(), new ArrayList<String>());
        log.running = build;
        return build.getBuildId();
    }

    public synchronized void finishBuild(int buildId, int changeLogId) throws KAON2Exception {
        BuildInfo build = build(buildId);
        OntologyLog log = log(build.getOntologyURI());
        build.finish(changeLogId);
        builds.remove(buildId);
        rebuildObjects.remove(buildId);
        if (build.isRebuild())
            log.needsRebuild = false;
        // the changes the build included are no longer needed
        while (!log.changeIds.isEmpty() && log.changeIds.get(0) <= changeLogId) {
            log.changeIds.remove(0);
            log.changes.remove(0);
        }
        log.builds.add(build);
        log.lastUpdate = build;
        log.running = null;
    }

    public synchronized void cancelBuild(int buildId) throws KAON2Exception {
        // Unknown build ids are ignored, so cancelling twice or after finishBuild does nothing.
        BuildInfo build = builds.remove(buildId);
        rebuildObjects.remove(buildId);
        if (build != null) {
            OntologyLog log = logs.get(build.getOntologyURI());
            // Only this exact build frees the running slot, so cancelling a stale build leaves a
            // newer one running.
            if (log != null && log.running == build)
                log.running = null;
        }
    }

    public synchronized Integer getBuildIdForChangeLog(String changeLogId) throws KAON2Exception {
        // Non-numeric text throws NumberFormatException. Only finished builds are searched,
        // matching the range from the start id (exclusive) to the end id (inclusive): a build from
        // 4 to 9 matches 5 through 9. Returns null when none matches.
        int changeId = Integer.parseInt(changeLogId);
        for (OntologyLog log : logs.values())
            for (BuildInfo build : log.builds)
                if (build.getStartChangeId() < changeId && changeId <= build.getChangeId())
                    return build.getBuildId();
        return null;
    }

    public void addChangedObject(String ontologyURI, ObjectConverter objectConverter, Object... objects)
            throws KAON2Exception {
        List<Object> list = new ArrayList<Object>(objects.length);
        for (Object o : objects)
            list.add(o);
        addChangedObjects(ontologyURI, objectConverter, list);
    }

    public synchronized void addChangedObjects(String ontologyURI, ObjectConverter objectConverter,
            Collection<? extends Object> objects) throws KAON2Exception {
        OntologyLog log = log(ontologyURI);
        for (Object o : objects) {
            // Each object gets a fresh id even if it is already logged, so a duplicate is indexed
            // again on the next update.
            log.changeIds.add(++lastChangeId);
            log.changes.add(objectConverter.objectToString(o));
        }
    }

    public synchronized void addChangedObjectsForRebuild(int buildId, ObjectConverter objectConverter,
            Collection<? extends Object> objects) throws KAON2Exception {
        List<String> rebuilt = rebuildObjects.get(buildId);
        if (rebuilt == null)
            throw new KAON2Exception("No running rebuild " + buildId);
        for (Object o : objects)
            rebuilt.add(objectConverter.objectToString(o));
    }

    public synchronized void addOntology(String ontologyUri) throws KAON2Exception {
        if (!logs.containsKey(ontologyUri))
            logs.put(ontologyUri, new OntologyLog());
    }

    public synchronized void removeOntology(String ontologyUri) throws KAON2Exception {
        // Removing an unknown URI does nothing. A running build of the removed ontology is dropped
        // from the maps, so its later finishBuild throws.
        OntologyLog log = logs.remove(ontologyUri);
        if (log != null && log.running != null) {
            builds.remove(log.running.getBuildId());
            rebuildObjects.remove(log.running.getBuildId());
        }
    }

    public synchronized List<BuildInfo> getBuildInfos(String ontologyURI) throws KAON2Exception {
        OntologyLog log = log(ontologyURI);
        // A new list: finished builds in the order they finished, then the running build, if any.
        List<BuildInfo> result = new ArrayList<BuildInfo>(log.builds);
        if (log.running != null)
            result.add(log.running);
        return result;
    }

    public synchronized boolean needsRebuild(String ontologyURI) throws KAON2Exception {
        return log(ontologyURI).needsRebuild;
    }

    public synchronized void setNeedsRebuild(String ontologyURI) throws KAON2Exception {
        log(ontologyURI).needsRebuild = true;
    }

    public synchronized boolean needsUpdate(String ontologyURI) throws KAON2Exception {
        OntologyLog log = log(ontologyURI);
        // An ontology that has never been updated needs an update even with an empty log.
        return log.needsRebuild || log.lastUpdate == null || !log.changes.isEmpty();
    }

    public synchronized boolean isBuildRunning(String ontologyURI) throws KAON2Exception {
        return log(ontologyURI).running != null;
    }

    public synchronized BuildInfo getLastUpdate(String ontologyURI) throws KAON2Exception {
        return log(ontologyURI).lastUpdate;
    }

    public synchronized void dispose() {
        // The counters are not reset, so ids keep rising after dispose.
        logs.clear();
        builds.clear();
        rebuildObjects.clear();
    }
}
