/*
 * Keeps the open ontologies by ontology URI, each an OntologyImpl over a MemoryOntology, and
 * notifies manager listeners when ontologies are created, opened and closed. Opening resolves a
 * URI to a physical URL, then tries each registered format handler on a freshly opened stream
 * until one reads it without an InvalidFormatException. The nested OntologyLoader receives that
 * handler's callbacks and builds the memory ontology. Imports of a newly opened ontology are
 * opened recursively after it is registered. The public methods that read or change the ontology
 * map or the listener list are synchronized on the manager, so the recursive openOntology calls
 * re-enter the same lock.
 */
package org.semanticweb.kaon2.apicore;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;
import org.semanticweb.kaon2.files.AxiomTextFormat;
import org.semanticweb.kaon2.files.owlrdf.OwlRdfFormat;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;
import org.xml.sax.InputSource;

/**
 * The ontology manager of the OWL configurations: keeps the open ontologies, each held in a
 * {@link MemoryOntology}, reads documents through the format handlers and finds them through an
 * {@link OntologyResolver}.
 */
public class OntologyManagerImpl implements OntologyManager {
    protected final IConfig config;
    protected final IDatamodel datamodel;
    /**
     * Keyed by the URI the base reports when it is added. Insertion order is kept, so
     * getOntologies lists ontologies in the order they were created or opened.
     */
    protected final Map<String,OntologyImpl> ontologies;
    /**
     * Every notification iterates over a copy of this list, so a listener may add or remove
     * listeners while it is being notified without a ConcurrentModificationException.
     */
    protected final List<OntologyManagerListener> listeners;
    // the format handlers by class name, in the order they are tried
    protected final Map<String,OntologyFormatHandler> formatHandlers;
    /**
     * Starts as a DefaultOntologyResolver; createOntology registers physical URIs with it only
     * while it is of that class.
     */
    protected OntologyResolver ontologyResolver;

    public OntologyManagerImpl(Properties properties) {
        this(new Config(properties), null);
    }

    /**
     * @param datamodel the data model whose configuration is used; <code>null</code> for the default
     *        configuration
     */
    public OntologyManagerImpl(IDatamodel datamodel) {
        // A null data model falls back to a default Config; otherwise the data model's own
        // configuration is used and the data model is kept.
        this(datamodel == null ? new Config() : datamodel.getConfig(), datamodel);
    }

    protected OntologyManagerImpl(IConfig config, IDatamodel datamodel) {
        this.config = config;
        this.datamodel = datamodel;
        this.ontologies = new LinkedHashMap<String,OntologyImpl>();
        this.listeners = new ArrayList<OntologyManagerListener>();
        this.formatHandlers = new LinkedHashMap<String,OntologyFormatHandler>();
        this.ontologyResolver = new DefaultOntologyResolver();
        // The text format is registered first, so openOntology and readInfo try it before the OWL
        // RDF handler, which receives this manager.
        registerFormatHandler(new AxiomTextFormat());
        registerFormatHandler(new OwlRdfFormat(this));
    }

    protected void registerFormatHandler(OntologyFormatHandler handler) {
        // Keyed by class name, so registering a second handler of the same class replaces the
        // first one while keeping its place in the trial order.
        formatHandlers.put(handler.getClass().getName(), handler);
    }

    public IConfig getConfig() {
        return config;
    }

    public Object getParameter(String name) {
        if (config instanceof Properties)
            return ((Properties) config).get(name);
        return config.getProperty(name);
    }

    public synchronized OntologyResolver getOntologyResolver() {
        return ontologyResolver;
    }

    public synchronized void addOntologyManagerListener(OntologyManagerListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeOntologyManagerListener(OntologyManagerListener listener) {
        listeners.remove(listener);
    }

    public synchronized Ontology createOntology(String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception {
        // Refuses a second ontology under the same URI instead of replacing the open one, since
        // the map holds one ontology per URI.
        if (ontologies.containsKey(ontologyURI))
            throw new KAON2Exception("The ontology " + ontologyURI + " is open already.");
        // A created ontology starts empty, in the axiom text format, with an empty namespace set.
        MemoryOntology base = new MemoryOntology(ontologyURI, physicalURI, AxiomTextFormat.FORMAT_NAME, new Namespaces(), preserveFormatting, true);
        // When a physical URI is given and the resolver is the default one, the pair is registered
        // as a replacement with that resolver.
        if (physicalURI != null && ontologyResolver instanceof DefaultOntologyResolver)
            ((DefaultOntologyResolver) ontologyResolver).registerReplacement(ontologyURI, physicalURI);
        OntologyImpl ontology = addOntology(base);
        // Listeners are told only after the ontology is in the map, so they can already find it
        // through getOntology.
        for (OntologyManagerListener listener : new ArrayList<OntologyManagerListener>(listeners))
            listener.ontologyCreated(ontology);
        return ontology;
    }

    public synchronized Ontology openOntology(String ontologyURI, boolean preserveFormatting) throws KAON2Exception, InterruptedException {
        // An ontology already open under the requested URI is returned without reading anything.
        OntologyImpl ontology = ontologies.get(ontologyURI);
        if (ontology != null)
            return ontology;
        // The resolver turns the ontology URI into the location to read; an empty map and null are
        // passed as its other arguments.
        String physicalURI = ontologyResolver.resolveOntologyAccess(ontologyURI, new HashMap<String,Object>(), null);
        MemoryOntology base = null;
        // Each handler gets a fresh loader and a fresh stream. A handler that gives up part-way
        // may already have consumed input and fed callbacks into its loader, so neither can be
        // reused.
        for (OntologyFormatHandler handler : formatHandlers.values()) {
            OntologyLoader loader = new OntologyLoader(physicalURI, preserveFormatting);
            InputSource source = openSource(physicalURI, null);
            try {
                // An InvalidFormatException moves on to the next handler; any other KAON2Exception
                // ends the whole open once the finally block has closed the stream.
                handler.readOntology(null, source, loader);
                // loader.ontology is set only in importStarted, so it stays null if the handler
                // never started an ontology.
                base = loader.ontology;
                break;
            } catch (InvalidFormatException e) {
                // not this handler's format: try the next one
            } finally {
                closeSource(source);
            }
        }
        if (base == null)
            throw new KAON2Exception("The document " + physicalURI + " of the ontology " + ontologyURI + " is in no known format.");
        // The document may declare a URI other than the one asked for. If an ontology under the
        // declared URI is already open, that one is returned and the copy just read is dropped;
        // e.g. opening x whose document declares y, with y already open, returns the open y.
        ontology = ontologies.get(base.getOntologyUri());
        if (ontology != null)
            return ontology;
        // The ontology goes into the map before its imports are opened, so an import cycle back to
        // it finds it there and the recursion ends; e.g. if A imports B and B imports A, opening A
        // adds A and opens B, and B's import of A returns the open A.
        ontology = addOntology(base);
        for (String imported : base.getImports())
            openOntology(imported, preserveFormatting);
        // Listeners hear of imported ontologies first, because each recursive call sends its
        // notification before this one does.
        for (OntologyManagerListener listener : new ArrayList<OntologyManagerListener>(listeners))
            listener.ontologyOpened(ontology);
        return ontology;
    }

    /**
     * Shared by createOntology and openOntology: wraps the base, stores it under the URI the base
     * reports, then calls the base's onOpen hook. put replaces any entry already under that URI,
     * so both callers check the map first.
     */
    protected OntologyImpl addOntology(OntologyBase base) {
        OntologyImpl ontology = new OntologyImpl(this, base);
        ontologies.put(base.getOntologyUri(), ontology);
        base.onOpen();
        return ontology;
    }

    public synchronized Ontology getOntology(String ontologyURI) throws KAON2Exception {
        OntologyImpl ontology = ontologies.get(ontologyURI);
        if (ontology == null)
            throw new KAON2Exception("The ontology " + ontologyURI + " is not open.");
        return ontology;
    }

    public synchronized Set<Ontology> getOntologies() {
        return new LinkedHashSet<Ontology>(ontologies.values());
    }

    public synchronized void closeOntologies(Set<Ontology> toClose) throws KAON2Exception {
        // Every ontology is checked before any is closed, so a set containing one foreign or
        // already-closed ontology leaves all of them open. The check compares identity, so a
        // different object under the same URI is rejected.
        for (Ontology ontology : toClose) {
            String ontologyURI = ontology.getOntologyURI();
            if (ontologies.get(ontologyURI) != ontology)
                throw new KAON2Exception("The ontology " + ontologyURI + " is not open in this manager.");
        }
        // For each ontology, listeners get ontologyClosing while it is still in the map; it is
        // then removed and its base's onClose runs, and ontologyClosed receives only the URI
        // because the ontology is no longer open.
        for (Ontology ontology : toClose) {
            String ontologyURI = ontology.getOntologyURI();
            for (OntologyManagerListener listener : new ArrayList<OntologyManagerListener>(listeners))
                listener.ontologyClosing(ontology);
            ontologies.remove(ontologyURI);
            ((OntologyImpl) ontology).getOntologyBase().onClose();
            for (OntologyManagerListener listener : new ArrayList<OntologyManagerListener>(listeners))
                listener.ontologyClosed(ontologyURI);
        }
    }

    /**
     * @param formatHandlers the class names of the handlers to try; <code>null</code> for all of this manager's
     * @return the URI of the ontology in the document at the physical URI
     */
    public String getOntologyURI(List<String> formatHandlers, String physicalURI, Proxy proxy) throws KAON2Exception {
        return readInfo(formatHandlers, physicalURI, proxy).getOntologyURI();
    }

    /** @return the name of the format of the document at the physical URI */
    public String getFormatName(List<String> formatHandlers, String physicalURI, Proxy proxy) throws KAON2Exception {
        return readInfo(formatHandlers, physicalURI, proxy).getFormatName();
    }

    /** @return the module of the ontology in the document, or <code>null</code> if it names none */
    public Term getModule(String physicalURI, Proxy proxy) throws KAON2Exception {
        // Null handler names means every registered handler is tried.
        return readInfo(null, physicalURI, proxy).getModule();
    }

    /**
     * Sniffs the document with each handler in turn; the first that knows the format tells.
     */
    protected OntologyInfo readInfo(List<String> handlerNames, String physicalURI, Proxy proxy) throws KAON2Exception {
        // Each handler reads from its own freshly opened stream, since an earlier handler may have
        // consumed part of the document. The finally block closes the stream whether the handler
        // succeeds, rejects the format or fails with another exception, and such other exceptions
        // propagate at once.
        for (OntologyFormatHandler handler : getFormatHandlers(handlerNames)) {
            InputSource source = openSource(physicalURI, proxy);
            try {
                return handler.readInfo(source);
            } catch (InvalidFormatException e) {
                // not this handler's format: try the next one
            } finally {
                closeSource(source);
            }
        }
        // Reached only when every handler tried rejected the document with an
        // InvalidFormatException.
        throw new KAON2Exception("The document " + physicalURI + " is in no known format.");
    }

    /**
     * @return the handlers with the class names; names of unknown handlers are passed over, and if no name is
     *         known (or the list is <code>null</code>) all handlers are returned
     */
    protected List<OntologyFormatHandler> getFormatHandlers(List<String> handlerNames) {
        // Names are looked up among the registered handlers first, and an unknown name is loaded
        // by reflection; a loaded handler is used for this call only and is not registered.
        // Duplicates are dropped. E.g. ["x.Unknown", the OWL RDF handler's class name] gives just
        // the RDF handler, while ["x.Unknown"] alone gives all registered handlers in registration
        // order.
        List<OntologyFormatHandler> result = new ArrayList<OntologyFormatHandler>();
        if (handlerNames != null)
            for (String name : handlerNames) {
                OntologyFormatHandler handler = formatHandlers.get(name);
                if (handler == null)
                    handler = loadFormatHandler(name);
                if (handler != null && !result.contains(handler))
                    result.add(handler);
            }
        if (result.isEmpty())
            result.addAll(formatHandlers.values());
        return result;
    }

    protected OntologyFormatHandler loadFormatHandler(String className) {
        try {
            // The class needs an accessible no-argument constructor. A missing class, a
            // constructor that throws, a class that fails to link or initialise, or a class that
            // is not a format handler all give null instead of an exception.
            Object handler = Class.forName(className).getDeclaredConstructor().newInstance();
            return handler instanceof OntologyFormatHandler ? (OntologyFormatHandler) handler : null;
        } catch (ReflectiveOperationException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    protected static InputSource openSource(String physicalURI, Proxy proxy) throws KAON2Exception {
        try {
            // The physical URI must be a URL the platform can open, and a proxy, when one is
            // given, is used for the connection. The system id is set so that a parser can resolve
            // relative references in the document against the physical URI.
            URL url = new URL(physicalURI);
            URLConnection connection = (proxy == null ? url.openConnection() : url.openConnection(proxy));
            InputStream stream = connection.getInputStream();
            InputSource source = new InputSource(stream);
            source.setSystemId(physicalURI);
            return source;
        } catch (MalformedURLException e) {
            throw new KAON2Exception("The physical URI " + physicalURI + " is not a URL.", e);
        } catch (IOException e) {
            throw new KAON2Exception("Cannot read " + physicalURI + ": " + e.getMessage(), e);
        }
    }

    /**
     * Only the byte stream that openSource set is closed. A failure while closing is swallowed
     * because this runs in a finally block, where it must not hide the handler's own result or
     * exception.
     */
    protected static void closeSource(InputSource source) {
        try {
            source.getByteStream().close();
        } catch (IOException e) {
            // the document has been read
        }
    }

    /**
     * Builds a memory ontology from what a format handler reads.
     */
    protected class OntologyLoader implements ImportListener {
        protected final String physicalURI;
        protected final boolean preserveFormatting;
        /**
         * Axioms queued for a batched add. The queue is flushed at 1000 entries, before each axiom
         * whose formatting is preserved, and at importEnded.
         */
        protected final List<OntologyChangeEvent> pending;
        /**
         * Null until importStarted; openOntology reads it after the handler returns.
         */
        protected MemoryOntology ontology;
        /**
         * Set together with ontology, so namespaceMappingRead uses it to tell whether the ontology
         * has started yet.
         */
        protected OntologyFormatting formatting;
        /** Namespace mappings read before the ontology is started (the RDF/XML reader reports them first). */
        protected final List<String[]> earlyNamespaces = new ArrayList<String[]>();

        protected OntologyLoader(String physicalURI, boolean preserveFormatting) {
            this.physicalURI = physicalURI;
            this.preserveFormatting = preserveFormatting;
            this.pending = new ArrayList<OntologyChangeEvent>();
        }

        public void importStarted(String ontologyURI, Term module, String formatName) throws KAON2Exception {
            // The ontology takes the URI and format name the document declares, but the physical
            // URI this loader was created with.
            ontology = new MemoryOntology(ontologyURI, physicalURI, formatName, new Namespaces(), preserveFormatting, true);
            formatting = ontology.getFormatting();
            // Mappings buffered before the start are replayed through namespaceMappingRead, which
            // now has a formatting to apply them to; the buffer is then emptied.
            for (String[] mapping : earlyNamespaces)
                namespaceMappingRead(mapping[0], mapping[1]);
            earlyNamespaces.clear();
        }

        public void importEnded() throws KAON2Exception {
            flush();
        }

        public void namespaceMappingRead(String prefix, String namespace) throws KAON2Exception {
            if (formatting == null)
                earlyNamespaces.add(new String[] { prefix, namespace });
            else if (prefix.length() == 0)
                formatting.setDefaultNamespace(namespace);
            else
                formatting.registerNamespacePrefix(prefix, namespace);
        }

        public void ontologyImportRead(String importedOntologyURI) throws KAON2Exception {
            ontology.addImport(importedOntologyURI);
        }

        public void ontologyAnnotationRead(Annotation annotation) throws KAON2Exception {
            ontology.addAnnotation(annotation);
        }

        public void axiomRead(Axiom axiom, String axiomText) throws KAON2Exception {
            // Axioms whose formatting is kept are added one at a time in document order, with
            // their source text recorded. All other axioms are queued and added in batches.
            if (preserveFormatting && formatting.canPreserveFormattingForAxiom(axiom)) {
                // in text order: the axiom goes after the whitespace read before it
                flush();
                // A repeated axiom is skipped, so its text does not overwrite the text recorded
                // for its first occurrence.
                if (ontology.containsAxiom(axiom))
                    return;
                ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD)));
                if (axiomText != null)
                    formatting.setAxiomText(axiom, axiomText);
            } else {
                pending.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
                // Batches of 1000 bound the size of each applyChanges call; e.g. 2500 queued
                // axioms with no preserved axiom between them go in as 1000, 1000 and 500, the
                // last at importEnded.
                if (pending.size() >= 1000)
                    flush();
            }
        }

        public void whitespaceRead(String text) throws KAON2Exception {
            // Whitespace is dropped when formatting is not preserved.
            if (preserveFormatting)
                // with no axiom given, whitespace "before" goes to the end of the text
                formatting.addWhitespaceBefore(null, text);
        }

        protected void flush() throws KAON2Exception {
            if (pending.isEmpty())
                return;
            List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
            // Axioms repeated within the batch or already in the ontology are dropped before
            // applying, so the change list holds each new axiom once; e.g. pending [a, b, a] with
            // b already present applies only [a].
            Set<Axiom> seen = new LinkedHashSet<Axiom>();
            for (OntologyChangeEvent change : pending)
                if (seen.add(change.getAxiom()) && !ontology.containsAxiom(change.getAxiom()))
                    changes.add(change);
            // pending is cleared before applying, so if applyChanges throws, a later flush does
            // not retry the batch.
            pending.clear();
            if (!changes.isEmpty())
                ontology.applyChanges(changes);
        }
    }
}
