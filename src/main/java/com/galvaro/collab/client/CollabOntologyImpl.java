/*
 * Presents an ontology held on the collaboration server as a local Ontology. Almost every read or
 * change marshalls its arguments through the session's marshaller, calls the matching
 * CollabOntologySource method with the session's server-side session, and unmarshalls what comes
 * back. Server events enter through eventReceived, which unwraps nested and compound events and
 * then, only while the connected flag is set, turns each one into a call on a group built from a
 * snapshot of the listeners. connect and disconnect change that flag under the object's lock.
 * refresh and closed notify listeners whatever the flag says. The module term is read at
 * construction and again on each refresh.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.event.TAnnotationUpdatedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TBulkChangeData;
import com.galvaro.collab.transport.collab.event.TBulkUpdatedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TEvent;
import com.galvaro.collab.transport.collab.event.TFlOntologyEvent;
import com.galvaro.collab.transport.collab.event.TFlOperationOntologyEvent;
import com.galvaro.collab.transport.collab.event.TFlWrappedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TImportUpdatedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TTermReplacedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TUpdatedOntologyEvent;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.owl.elements.TAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An ontology held by the collaboration server. Reads and changes go to the server; while connected, the
 * server's reports of changes reach the listeners.
 */
class CollabOntologyImpl implements CollabOntology {
	/**
	 * Used to open imported ontologies and to map a server ontology id back to an ontology open on
	 * this client.
	 */
	private final CollabClient client;
	private final ClientSession session;
	private final String ontologyURI;
	private final OntologyFormattingClient formatting;
	/**
	 * Copy-on-write, so listeners can be added or removed while an event is being dispatched; each
	 * dispatch still copies the list into an ArrayList, so the group gets a fixed list.
	 */
	private final List<OntologyListener> listeners = new CopyOnWriteArrayList<OntologyListener>();
	/**
	 * Assigned only here at construction and in refresh.
	 */
	private Term module;
	/**
	 * Volatile because eventReceived and isConnected read it without the lock, while connect and
	 * disconnect write it under the lock.
	 */
	private volatile boolean connected;

	CollabOntologyImpl(CollabClient client, ClientSession session, String ontologyURI) throws KAON2Exception {
		this.client = client;
		this.session = session;
		this.ontologyURI = ontologyURI;
		this.formatting = new OntologyFormattingClient(session);
		// A server round trip; a KAON2Exception from it leaves the constructor, so no object is
		// made.
		this.module = session.getMarshaller().unmarshall(session.getSource().getModule(session.getSession()));
	}

	ClientSession getClientSession() {
		return session;
	}

	public String getOntologyURI() {
		return ontologyURI;
	}

	public Term getModule() {
		return module;
	}

	public Set<Annotation> getAnnotations() throws KAON2Exception {
		Set<Annotation> result = new LinkedHashSet<Annotation>();
		// Keeps the server's order; annotations that unmarshall to equal objects collapse into
		// one.
		for (TAnnotation annotation : session.getSource().getAnnotations(session.getSession()))
			result.add((Annotation) session.getMarshaller().unmarshall(annotation));
		return result;
	}

	/** Opens each imported ontology at the location the server gives for it in the context of this ontology. */
	public Set<Ontology> getAllImportedOntologies() throws KAON2Exception {
		Set<Ontology> result = new LinkedHashSet<Ontology>();
		// One resolver is built per call and serves every import URI below.
		OntologyResolver resolver = new OntologyBridge(session, ontologyURI).getOntologyResolver();
		// The server lists direct and indirect imports, so the result covers the whole import
		// closure. Each import is opened with the same preservation setting as this ontology.
		for (String uri : session.getSource().getAllImports(session.getSession()))
			result.add(client.openOntology(uri, resolver.resolveOntologyAccess(uri, new HashMap<String, Object>(), null),
					session.getFormattingConfig().isPreservationEnabled()));
		return result;
	}

	public Request<Axiom> createAxiomRequest() {
		return createAxiomRequest(Axiom.class);
	}

	public <T> Request<T> createAxiomRequest(Class<T> axiomType) {
		// Nothing reaches the server until the request is counted, read or given a cursor.
		return new RemoteRequest<T>(session, axiomType);
	}

	public void addAxiom(Axiom axiom) throws KAON2Exception {
		applyChange(axiom, TOntologyChangeData.TChangeType.ADD);
	}

	public void removeAxiom(Axiom axiom) throws KAON2Exception {
		applyChange(axiom, TOntologyChangeData.TChangeType.REMOVE);
	}

	private void applyChange(Axiom axiom, TOntologyChangeData.TChangeType type) throws KAON2Exception {
		// Each change goes out as a one-element array, so adding or removing several axioms costs
		// one server call each.
		TOntologyChangeData change = new TOntologyChangeData(session.getMarshaller().marshall(axiom), type, null);
		session.getSource().applyChanges(session.getSession(), new TOntologyChangeData[] { change });
	}

	public void bulkRemoveFacts(List<? extends FactFormula> queryFacts, List<? extends FactFormula> updateFacts) throws KAON2Exception {
		session.getSource().bulkRemoveFacts(session.getSession(), marshall(queryFacts), marshall(updateFacts));
	}

	private TFactFormula[] marshall(List<? extends FactFormula> facts) {
		// Element i of the list becomes element i of the array; an empty list gives an empty
		// array.
		TFactFormula[] result = new TFactFormula[facts.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (TFactFormula) session.getMarshaller().marshall(facts.get(i));
		return result;
	}

	public OntologyFormatting getOntologyFormatting() {
		return formatting;
	}

	public FLogicConceptHierarchy getFLogicConceptHierarchy(boolean includeImports) throws KAON2Exception, InterruptedException {
		// The hierarchy is fetched from the server before the wrapper is built.
		return new ConceptHierarchy(session.getMarshaller(), this, includeImports,
				session.getSource().getConceptHierarchy(session.getSession(), includeImports));
	}

	public Reasoner createReasoner() throws KAON2Exception {
		// The server creates the reasoner and returns its handle; the caller owns the
		// LocalReasoner and releases the server side with dispose.
		return new LocalReasoner(session, session.getSource().createReasoner(session.getSession()));
	}

	/**
	 * Has the server read the document at the options' physical URI into this ontology.
	 */
	public void load(ClientListener progress, LoadOptions options, long timeout) throws KAON2Exception, InterruptedException {
		// progress is optional. When given, it gets three start calls, then either
		// operationAborted or three completion calls in the reverse order of the starts.
		if (progress != null) {
			progress.operationStarted();
			progress.ontologyProcessingStarted(ontologyURI);
			progress.phaseStarted(options.getPhysicalURI());
		}
		try {
			session.getSource().loadOntology(session.getSession(), options.getPhysicalURI(), timeout);
		} catch (KAON2Exception e) {
			if (progress != null)
				progress.operationAborted();
			throw e;
		}
		if (progress != null) {
			progress.phaseCompleted(options.getPhysicalURI());
			progress.ontologyProcessingCompleted(ontologyURI);
			progress.operationCompleted();
		}
	}

	/**
	 * A second connect is a no-op with no server call. If the server call throws, the flag stays
	 * false.
	 */
	public synchronized void connect() throws KAON2Exception {
		if (!connected) {
			session.getSource().connect(session.getSession());
			connected = true;
		}
	}

	public synchronized void disconnect() throws KAON2Exception {
		if (connected) {
			// The flag is cleared before the server call, so events arriving during the disconnect
			// are already dropped. If the server call throws, the flag stays false.
			connected = false;
			session.getSource().disconnect(session.getSession());
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * The list allows duplicates, so a listener added twice is notified twice. removeListener
	 * takes out one occurrence.
	 */
	public void addListener(ClientListener listener) throws KAON2Exception {
		listeners.add(listener);
	}

	public void removeListener(ClientListener listener) throws KAON2Exception {
		listeners.remove(listener);
	}

	/**
	 * Reads the module again and tells the listeners to read the ontology anew (changes made while the ontology
	 * was disconnected were not reported).
	 */
	public void refresh() throws KAON2Exception {
		// The module is replaced before listeners are told, so listeners reacting to the drastic
		// change already see the new module.
		module = session.getMarshaller().unmarshall(session.getSource().getModule(session.getSession()));
		new OntologyListenerGroup(new ArrayList<OntologyListener>(listeners)).ontologyChangedDrastically(this);
	}

	/** Rules have no transport form, so they cannot be sent to the server. */
	public void loadRules(List<Rule> rules, List<Term> answers, List<String> provides, boolean selectThrows, boolean standalone)
			throws KAON2Exception {
		// Always throws; every argument is ignored.
		throw new KAON2Exception("Rules cannot be sent to the collaboration server.");
	}

	/** Marks the ontology closed and tells the listeners. */
	void closed() {
		// The flag is cleared before notifying, so later events are dropped. No server disconnect
		// is sent here.
		connected = false;
		new OntologyListenerGroup(new ArrayList<OntologyListener>(listeners)).ontologyClosed(this);
	}

	/**
	 * Passes an event the server sent for this ontology on to the listeners.
	 */
	void eventReceived(TEvent event) {
		// Unwrapping comes before the connected check, so each innermost event is checked on its
		// own. For example, an operation event with three sub-events makes three recursive calls.
		if (event instanceof TFlWrappedOntologyEvent) {
			eventReceived(((TFlWrappedOntologyEvent) event).getEvent());
			return;
		}
		if (event instanceof TFlOperationOntologyEvent) {
			for (TFlOntologyEvent subEvent : ((TFlOperationOntologyEvent) event).getSubEvents())
				eventReceived(subEvent);
			return;
		}
		// Events that arrive while disconnected are dropped, not queued; refresh is how listeners
		// catch up.
		if (!connected)
			return;
		// One snapshot of the listeners per event.
		OntologyListenerGroup group = new OntologyListenerGroup(new ArrayList<OntologyListener>(listeners));
		// An event of a type not matched below reaches no listener.
		if (event instanceof TUpdatedOntologyEvent) {
			TUpdatedOntologyEvent updated = (TUpdatedOntologyEvent) event;
			List<OntologyChangeEvent> changes = session.getMarshaller().unmarshall(updated.getChanges());
			// A null added or removed array becomes an empty set through entities.
			group.ontologyUpdated(source(updated.getSourceOntologyId()), this, changes, entities(updated.getAdded()),
					entities(updated.getRemoved()));
		} else if (event instanceof TBulkUpdatedOntologyEvent) {
			TBulkUpdatedOntologyEvent bulk = (TBulkUpdatedOntologyEvent) event;
			TBulkChangeData change = bulk.getChange();
			// Any change type other than ADD maps to REMOVE.
			BulkChangeEvent.BulkChangeType type = change.getChangeType() == TOntologyChangeData.TChangeType.ADD ?
					BulkChangeEvent.BulkChangeType.ADD : BulkChangeEvent.BulkChangeType.REMOVE;
			group.ontologyBulkUpdated(source(bulk.getSourceOntologyId()), this,
					new BulkChangeEvent(facts(change.getQueryFormulae()), facts(change.getUpdateFormulae()), type));
		} else if (event instanceof TAnnotationUpdatedOntologyEvent) {
			TAnnotationUpdatedOntologyEvent annotation = (TAnnotationUpdatedOntologyEvent) event;
			// Only the change type is passed; the annotation argument is null.
			group.ontologyAnnotationUpdated(source(annotation.getSourceOntologyId()), this, changeType(annotation.getChangeType()), null);
		} else if (event instanceof TImportUpdatedOntologyEvent) {
			TImportUpdatedOntologyEvent imported = (TImportUpdatedOntologyEvent) event;
			group.ontologyImportUpdated(source(imported.getSourceOntologyId()), this, changeType(imported.getChangeType()),
					imported.getImportedOntologyURI());
		} else if (event instanceof TTermReplacedOntologyEvent) {
			TTermReplacedOntologyEvent replaced = (TTermReplacedOntologyEvent) event;
			group.ontologyTermReplaced(source(replaced.getSourceOntologyId()), this,
					session.getMarshaller().unmarshall(replaced.getTermToReplace()), session.getMarshaller().unmarshall(replaced.getReplaceWith()));
		}
	}

	private Ontology source(int ontologyId) {
		// If the source ontology is not open on this client, this ontology stands in as the
		// source.
		Ontology source = client.getOntology(ontologyId);
		return source != null ? source : this;
	}

	private static OntologyChangeEvent.ChangeType changeType(TOntologyChangeData.TChangeType type) {
		// For example, ADD gives ADD, and any other value gives REMOVE.
		return type == TOntologyChangeData.TChangeType.ADD ? OntologyChangeEvent.ChangeType.ADD : OntologyChangeEvent.ChangeType.REMOVE;
	}

	private Set<Entity> entities(TEntity[] tentities) {
		// Keeps the server's order and collapses equal entities; a null array gives an empty set.
		Set<Entity> result = new LinkedHashSet<Entity>();
		if (tentities != null)
			for (TEntity tentity : tentities)
				result.add((Entity) session.getMarshaller().unmarshall((Object) tentity));
		return result;
	}

	private List<FactFormula> facts(TFactFormula[] tfacts) {
		// Unlike entities, this keeps duplicates. A null array gives an empty list.
		List<FactFormula> result = new ArrayList<FactFormula>();
		if (tfacts != null)
			for (TFactFormula tfact : tfacts)
				result.add((FactFormula) session.getMarshaller().unmarshall((Object) tfact));
		return result;
	}

	public String toString() {
		return ontologyURI;
	}
}
