/*
 * Follows the ontologies of a manager through its listener callbacks, logs their changed objects
 * in a ChangeLogStore, and keeps one Lucene index for each. Callbacks and refresh calls queue
 * ontologies in pendingOntologies and wake its waiters; start launches a daemon
 * OntologyIndexerThread given this indexer. indexOntology starts a build in the store, reads the
 * objects through a ChangeLogIterator and replaces each object's document. The store and both
 * listeners must be set before ontologies are added, because addOntology uses them. While updates
 * are suspended, refresh requests collect in suspendedOntologies and move back on resume.
 */
package com.galvaro.indexer;

import com.galvaro.config.IConfig;
import com.galvaro.indexer.lucene.OntoTokenizer;
import com.galvaro.indexer.owl.OWLObjectDocumentBuilder;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.apicore.OntologyBase;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.apicore.OntologyListener;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;

/**
 * Keeps a Lucene index for each ontology of an ontology manager. Changed objects are logged in a
 * change log store; a background thread rebuilds or updates the indexes. The index of an ontology is kept
 * in a directory below the configured index directory, or in memory if none is configured.
 * Each indexed object (an OWL axiom or an F-Logic term) has one document with its key, the ids of the
 * entities it mentions and their text.
 */
@ExcludePublicMembers
public class StandardIndexer implements Indexer {

    /** The field of the object string of a document. */
    public static final String KEY_FIELD = "key";
    /** The field of the URIs or names of the objects a document mentions. */
    public static final String ID_FIELD = "id";
    /** The field of the searchable text of a document. */
    public static final String TEXT_FIELD = "text";

    /**
     * Static, so all instances share one logger, which getLog returns.
     */
    static final Logger log = Logger.getLogger(StandardIndexer.class);

    /** Splits names and texts with the ontology tokenizer. */
    static final Analyzer analyzer = new Analyzer() {
        public TokenStream tokenStream(String fieldName, Reader reader) {
            return new OntoTokenizer(reader);
        }
    };

    final OntologyManagerImpl connection;
    /**
     * Insertion-ordered, so an ontology queued twice appears once. Its monitor also guards
     * suspendedOntologies and changes to the suspended flag, and it is the object waiters wait on
     * for new work.
     */
    final Collection<Ontology> pendingOntologies = new LinkedHashSet<Ontology>();
    /**
     * Registered URIs, read from several threads without other locks. Loops copy it with toArray
     * first.
     */
    final Collection<String> ontologyURIs = Collections.synchronizedSet(new LinkedHashSet<String>());
    ChangeLogStore buildRegistry;
    long pollInterval = 1000;
    /**
     * Volatile so the flag dispose sets is seen by other threads, isIgnorable among them.
     */
    volatile boolean stopped;

    private volatile boolean suspended;
    private final Set<Ontology> suspendedOntologies = new LinkedHashSet<Ontology>();
    /**
     * Guarded by its own monitor. Holds one directory per URI, made lazily by getDirectory and
     * closed on removal or dispose.
     */
    private final Map<String, Directory> directories = new HashMap<String, Directory>();
    /**
     * Guarded by its own monitor. At most one bridge per URI, so a store never gets two listeners
     * from this indexer.
     */
    private final Map<String, OntologyBridge> bridges = new HashMap<String, OntologyBridge>();
    private final OWLObjectDocumentBuilder owlDocumentBuilder = new OWLObjectDocumentBuilder();
    private final ObjectConverter owlConverter = new com.galvaro.indexer.owl.OWLObjectConverter();
    private final ObjectConverter flogicConverter = new com.galvaro.indexer.flogic.FLogicObjectConverter();
    private IndexerOntologyListener owlListener;
    private IndexerOntologyListener flogicListener;
    private OntologyIndexerThread thread;
    /**
     * If reading the configuration fails this stays null, and listenerFor and converterFor then
     * choose the F-Logic ones.
     */
    private IConfig.OntologyLanguage ontologyLanguage;

    /**
     * The ontology language is read from the manager's configuration when the indexer is made.
     */
    public StandardIndexer(OntologyManagerImpl connection) {
        this.connection = connection;
        try {
            ontologyLanguage = connection.getConfig().getOntologyLanguage();
        } catch (KAON2Exception e) {
            // Logged, not thrown, so the indexer is still created.
            log.error(e, e);
        }
    }

    public void setBuildRegistry(ChangeLogStore buildRegistry) {
        this.buildRegistry = buildRegistry;
    }

    public void setOwlListener(IndexerOntologyListener owlListener) {
        this.owlListener = owlListener;
    }

    public void setFlogicListener(IndexerOntologyListener flogicListener) {
        this.flogicListener = flogicListener;
    }

    public Logger getLog() {
        return log;
    }

    public synchronized void start() throws KAON2Exception {
        // Does nothing while a thread exists. dispose clears the field, so a later start launches
        // a new thread.
        if (thread == null) {
            thread = new OntologyIndexerThread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void dispose() {
        // Set before the interrupt so shutdown is already visible once the thread wakes.
        stopped = true;
        OntologyIndexerThread t;
        // The field is read and cleared under the lock, so only one caller interrupts and joins
        // the thread.
        synchronized (this) {
            t = thread;
            thread = null;
        }
        if (t != null) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        }
        synchronized (bridges) {
            // Detaches each listener so later store changes no longer reach the indexer listeners.
            for (OntologyBridge bridge : bridges.values())
                bridge.base.removeListener(bridge);
            bridges.clear();
        }
        synchronized (directories) {
            for (Directory directory : directories.values())
                try {
                    directory.close();
                } catch (IOException e) {
                    log.error(e, e);
                }
            directories.clear();
        }
        // The store must have been set by now.
        buildRegistry.dispose();
    }

    boolean isSuspended() {
        return suspended;
    }

    public void suspendUpdates() {
        synchronized (pendingOntologies) {
            // Changed under the same lock that refresh reads it under, so no request can land in
            // pendingOntologies after suspension.
            suspended = true;
            // Requests not yet taken are parked, so they run once updates resume.
            suspendedOntologies.addAll(pendingOntologies);
            pendingOntologies.clear();
        }
    }

    public void resumeUpdates() {
        synchronized (pendingOntologies) {
            suspended = false;
            pendingOntologies.addAll(suspendedOntologies);
            suspendedOntologies.clear();
            // Wakes the threads waiting on the queue for work.
            pendingOntologies.notifyAll();
        }
        synchronized (this) {
            // Threads waiting on the indexer's own monitor are woken too.
            notifyAll();
        }
    }

    public void refresh(Ontology ontology) throws KAON2Exception {
        synchronized (pendingOntologies) {
            if (suspended)
                suspendedOntologies.add(ontology);
            else {
                pendingOntologies.add(ontology);
                // Adding an ontology that is already queued leaves the set unchanged, but waiters
                // are still woken.
                pendingOntologies.notifyAll();
            }
        }
    }

    public void refresh(Term document, Ontology ontology) throws KAON2Exception {
        // The term is logged before the refresh is queued, so the update that follows includes it.
        invalidate(new Object[] { document }, ontology);
        refresh(ontology);
    }

    public void invalidate(Ontology ontology) throws KAON2Exception {
        // Only sets the flag; nothing is queued, so the rebuild happens on the next refresh of the
        // ontology.
        buildRegistry.setNeedsRebuild(ontology.getOntologyURI());
    }

    public void invalidate(Object[] elements, Ontology ontology) throws KAON2Exception {
        // Each element gets its own change id; the converter follows the configured language.
        buildRegistry.addChangedObject(ontology.getOntologyURI(), converterFor(ontology), elements);
    }

    public void invalidateAll() throws KAON2Exception {
        // A snapshot array, so ontologies added or removed meanwhile don't disturb the loop.
        for (String ontologyURI : ontologyURIs.toArray(new String[0]))
            buildRegistry.setNeedsRebuild(ontologyURI);
    }

    public void refreshAll() throws KAON2Exception {
        for (String ontologyURI : ontologyURIs.toArray(new String[0]))
            refresh(connection.getOntology(ontologyURI));
    }

    public Status getStatus(String ontologyURI) throws KAON2Exception {
        // The order of checks matters. An opened ontology reports NeedsRebuild because its flag is
        // set. A created one reports NotIndexed until its first build finishes, since it has no
        // last update.
        if (!ontologyURIs.contains(ontologyURI))
            return Status.NotIndexed;
        if (buildRegistry.needsRebuild(ontologyURI))
            return Status.NeedsRebuild;
        if (buildRegistry.getLastUpdate(ontologyURI) == null)
            return Status.NotIndexed;
        if (buildRegistry.needsUpdate(ontologyURI))
            return Status.NeedsUpdate;
        return Status.UpToDate;
    }

    // OntologyManagerListener

    public void ontologyCreated(Ontology ontology) {
        addOntology(ontology, false);
    }

    public void ontologyOpened(Ontology ontology) {
        addOntology(ontology, true);
    }

    public void ontologyClosing(Ontology ontology) {
        // Closing only stops listening. The log, the queue entries and the directory are dropped
        // in ontologyClosed.
        removeBridge(ontology.getOntologyURI());
    }

    private void removeBridge(String ontologyURI) {
        synchronized (bridges) {
            OntologyBridge bridge = bridges.remove(ontologyURI);
            if (bridge != null)
                bridge.base.removeListener(bridge);
        }
    }

    public void ontologyClosed(String ontologyURI) {
        removeOntology(ontologyURI);
    }

    public void ontologyDeleted(String ontologyURI) {
        removeOntology(ontologyURI);
    }

    public void ontologyRenamed(Ontology ontology, String oldOntologyURI, String newOntologyURI) {
        // The old URI's bridge, log and index are dropped, and the ontology is registered again
        // under its new URI with a rebuild, since it already has content.
        removeBridge(oldOntologyURI);
        removeOntology(oldOntologyURI);
        addOntology(ontology, true);
    }

    /**
     * Registers an ontology; an opened ontology has content and needs a rebuild, a created one starts empty.
     */
    private void addOntology(Ontology ontology, boolean rebuild) {
        String ontologyURI = ontology.getOntologyURI();
        try {
            buildRegistry.addOntology(ontologyURI);
            if (rebuild)
                buildRegistry.setNeedsRebuild(ontologyURI);
            ontologyURIs.add(ontologyURI);
            synchronized (bridges) {
                // Adding an ontology that already has a bridge keeps the existing one, so its
                // events aren't delivered twice.
                if (!bridges.containsKey(ontologyURI)) {
                    OntologyBridge bridge = new OntologyBridge(ontology, listenerFor(ontology));
                    bridges.put(ontologyURI, bridge);
                    bridge.base.addListener(bridge);
                }
            }
            // Queued at once, so the new ontology gets its first build.
            refresh(ontology);
        } catch (KAON2Exception e) {
            log.error(e, e);
        }
    }

    private void removeOntology(String ontologyURI) {
        // Removed from ontologyURIs first, so indexOntology skips the ontology even if the
        // indexing thread still holds it.
        ontologyURIs.remove(ontologyURI);
        synchronized (pendingOntologies) {
            removeByURI(pendingOntologies, ontologyURI);
            removeByURI(suspendedOntologies, ontologyURI);
        }
        try {
            buildRegistry.removeOntology(ontologyURI);
        } catch (KAON2Exception e) {
            log.error(e, e);
        }
        Directory directory;
        synchronized (directories) {
            directory = directories.remove(ontologyURI);
        }
        if (directory != null)
            try {
                directory.close();
            } catch (IOException e) {
                log.error(e, e);
            }
    }

    private static void removeByURI(Collection<Ontology> ontologies, String ontologyURI) {
        // Loops over a copy, because removing from the set it is iterating would throw
        // ConcurrentModificationException.
        for (Ontology o : new ArrayList<Ontology>(ontologies))
            if (o.getOntologyURI().equals(ontologyURI))
                ontologies.remove(o);
    }

    IndexerOntologyListener listenerFor(Ontology ontology) {
        // The language is set once for the whole manager; the ontology argument is not consulted.
        return ontologyLanguage == IConfig.OntologyLanguage.OWL ? owlListener : flogicListener;
    }

    ObjectConverter converterFor(Ontology ontology) {
        return ontologyLanguage == IConfig.OntologyLanguage.OWL ? owlConverter : flogicConverter;
    }

    /**
     * @return the directory of the index of the ontology
     */
    Directory getDirectory(String ontologyURI) throws IOException {
        synchronized (directories) {
            Directory directory = directories.get(ontologyURI);
            if (directory == null) {
                IConfig config = connection.getConfig();
                String root = IndexManager.getIndexDirectoryRoot(config);
                // With no configured root the index lives only in memory and is gone once the
                // directory is closed.
                if (root == null || root.length() == 0)
                    directory = new RAMDirectory();
                else
                    directory = FSDirectory.getDirectory(IndexManager.getIndexDirectory(config, ontologyURI));
                // Cached, so later calls get the same directory, SearchHelper's included.
                directories.put(ontologyURI, directory);
            }
            return directory;
        }
    }

    /**
     * Rebuilds or updates the index of the ontology, whichever its change log asks for.
     */
    void indexOntology(Ontology ontology) throws KAON2Exception, IOException {
        String ontologyURI = ontology.getOntologyURI();
        // Unregistered ontologies and ontologies with nothing to do return without starting a
        // build.
        if (!ontologyURIs.contains(ontologyURI) || !buildRegistry.needsUpdate(ontologyURI))
            return;
        boolean rebuild = buildRegistry.needsRebuild(ontologyURI);
        BuildInfo lastUpdate = buildRegistry.getLastUpdate(ontologyURI);
        ObjectConverter converter = converterFor(ontology);
        Directory directory = getDirectory(ontologyURI);
        // The second argument means needsUpdate, so this is a rebuild exactly when the flag is
        // set. It throws if a build is already running.
        final int buildId = buildRegistry.startBuild(ontologyURI, !rebuild);
        IndexWriter writer = null;
        boolean closed = false;
        try {
            // Starts a fresh index when rebuilding or when none exists yet; otherwise it writes on
            // top of the existing index.
            writer = new IndexWriter(directory, analyzer, rebuild || !IndexReader.indexExists(directory),
                    IndexWriter.MaxFieldLength.UNLIMITED);
            IndexingContext context = new IndexingContext();
            context.setOntologyManager(connection);
            context.setOntology(ontology);
            context.setRebuild(rebuild);
            context.setIndexWriter(writer);
            context.setBuildId(buildId);
            if (rebuild)
                listenerFor(ontology).ontologyNeedsRebuild(ontology, new RebuildHandler(buildId, converter));
            ChangeLogIterator it = buildRegistry.getChangeLogIterator(buildId,
                    lastUpdate == null ? 0 : lastUpdate.getChangeId(), converter);
            while (it.hasNext())
                indexObject(context, it.next(), converter);
            // The writer is closed, committing the index, before finishBuild, so log entries are
            // trimmed only after the index holds them.
            writer.close();
            writer = null;
            closed = true;
            buildRegistry.finishBuild(buildId, it.getLastChangeId());
        } finally {
            if (writer != null)
                writer.rollback();
            if (!closed)
                buildRegistry.cancelBuild(buildId);
        }
    }

    /**
     * Replaces the document of an object by a new one, or removes it if the ontology no longer has the object.
     */
    private void indexObject(IndexingContext context, Object object, ObjectConverter converter)
            throws KAON2Exception, IOException {
        String key = converter.objectToString(object);
        IndexWriter writer = context.getIndexWriter();
        // Deleting by key first means reindexing an object replaces its old document, and an
        // object the ontology no longer holds is left with none.
        writer.deleteDocuments(new org.apache.lucene.index.Term(KEY_FIELD, key));
        OntologyBase base = ((OntologyImpl) context.getOntology()).getOntologyBase();
        if (object instanceof Axiom) {
            if (base.containsAxiom((Axiom) object))
                writer.addDocument(owlDocumentBuilder.createDocument((Axiom) object, key));
        } else if (object instanceof Term) {
            if (((MemoryOntology) base).isEntityTerm((Term) object))
                writer.addDocument(createTermDocument((Term) object, key));
        }
    }

    private Document createTermDocument(Term term, String key) {
        String id = idOf(term);
        Document document = new Document();
        // Key and id are stored and not analyzed, so exact term queries match whole strings. The
        // text field is analyzed but not stored.
        document.add(new Field(KEY_FIELD, key, Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(ID_FIELD, id, Field.Store.YES, Field.Index.NOT_ANALYZED));
        // Only the local name is searchable: an id ending in "#PersonName" gives the text
        // "PersonName" to the analyzer.
        document.add(new Field(TEXT_FIELD, localName(id), Field.Store.NO, Field.Index.ANALYZED));
        return document;
    }

    /**
     * @return the id under which documents list the term: the URI of an entity, else the term's text
     */
    static String idOf(Term term) {
        return term instanceof Entity ? ((Entity) term).getURI() : term.toString();
    }

    /**
     * @return the part of a URI after its last '#' or '/'
     */
    public static String localName(String uri) {
        // With neither character present i is -1 and the whole string is returned; for "a/b#c" i
        // is 3, giving "c".
        int i = Math.max(uri.lastIndexOf('#'), uri.lastIndexOf('/'));
        return uri.substring(i + 1);
    }

    boolean isIgnorable(Exception e) {
        // Errors raised after dispose began, or by an already closed Lucene object, count as
        // ignorable.
        return stopped || e instanceof AlreadyClosedException;
    }

    /**
     * Logs the objects of a rebuilt ontology for the build.
     */
    private class RebuildHandler implements AxiomHandler {
        private final int buildId;
        private final ObjectConverter converter;

        RebuildHandler(int buildId, ObjectConverter converter) {
            this.buildId = buildId;
            this.converter = converter;
        }

        public void addTerms(Collection<Term> terms) throws KAON2Exception {
            // Throws when the build is no longer a running rebuild, for example after it was
            // cancelled.
            buildRegistry.addChangedObjectsForRebuild(buildId, converter, terms);
        }

        public void handleAxioms(Collection<Axiom> axioms) throws KAON2Exception {
            buildRegistry.addChangedObjectsForRebuild(buildId, converter, axioms);
        }
    }

    /**
     * Passes the changes of an ontology's store on to the indexer listener of the ontology.
     */
    private static class OntologyBridge implements OntologyListener {
        final Ontology ontology;
        final OntologyBase base;
        final IndexerOntologyListener listener;

        OntologyBridge(Ontology ontology, IndexerOntologyListener listener) {
            this.ontology = ontology;
            // The ontology must be an OntologyImpl. The base is captured once, so the listener is
            // later removed from the same store it was added to.
            this.base = ((OntologyImpl) ontology).getOntologyBase();
            this.listener = listener;
        }

        public void ontologyChanged(List<OntologyChangeEvent> changes, Set<Entity> addedEntities, Set<Entity> removedEntities) {
            listener.ontologyUpdated(ontology, ontology, changes, addedEntities, removedEntities);
        }

        public void annotationChanged(OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
            listener.ontologyAnnotationUpdated(ontology, ontology, changeType, annotation);
        }

        public void importChanged(OntologyChangeEvent.ChangeType changeType, String importedOntologyURI) {
            listener.ontologyImportUpdated(ontology, ontology, changeType, importedOntologyURI);
        }

        public void ontologyModified() {
            listener.ontologyChangedDrastically(ontology);
        }

        public void bulkChangeApplied(BulkChangeEvent event) {
            listener.ontologyBulkUpdated(ontology, ontology, event);
        }

        public void ontologyCleared() {
            listener.ontologyAllAxiomsRemoved(ontology, ontology);
        }

        public void termReplaced(Term term, Term newTerm) {
            listener.ontologyTermReplaced(ontology, ontology, term, newTerm);
        }
    }
}
