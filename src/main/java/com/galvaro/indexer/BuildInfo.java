package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Date;

/**
 * One build of the index of an ontology: a rebuild from all its objects or an update from its change log.
 */
@ExcludePublicMembers
public class BuildInfo {

    private final int buildId;
    private final String ontologyURI;
    private final boolean rebuild;
    private final Date startTime;
    private final int startChangeId;
    private Date finishTime;
    private int changeId;

    public BuildInfo(int buildId, String ontologyURI, boolean rebuild, int startChangeId) {
        this.buildId = buildId;
        this.ontologyURI = ontologyURI;
        this.rebuild = rebuild;
        this.startChangeId = startChangeId;
        this.startTime = new Date();
    }

    public int getBuildId() {
        return buildId;
    }

    public String getOntologyURI() {
        return ontologyURI;
    }

    /**
     * @return whether the build reads all objects of the ontology
     */
    public boolean isRebuild() {
        return rebuild;
    }

    /**
     * @return the last change logged when the build started
     */
    public int getStartChangeId() {
        return startChangeId;
    }

    /**
     * @return the time the build finished, or <code>null</code> while it runs
     */
    public Date getFinishTime() {
        return finishTime;
    }

    /**
     * @return the last change the finished build included
     */
    public int getChangeId() {
        return changeId;
    }

    void finish(int changeId) {
        this.changeId = changeId;
        this.finishTime = new Date();
    }
}
