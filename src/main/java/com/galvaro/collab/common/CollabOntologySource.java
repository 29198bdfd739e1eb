/*
 * Lists every operation a client can ask of the collaboration server, grouped into sessions and
 * ontologies, axioms, formatting and reasoning. A client first gets a session id from openSession
 * and then a TOntologySession from createOntology or openOntology. It passes that ontology session
 * to nearly every other call. Reasoners are named by the Long handle from createReasoner, and
 * queries opened on them by a Long query id.
 */
package com.galvaro.collab.common;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.collab.TDataPage;
import com.galvaro.collab.transport.collab.TFLogicConceptHierarchy;
import com.galvaro.collab.transport.collab.TKeyValuePair;
import com.galvaro.collab.transport.collab.TNamespaces;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.TOntologySession;
import com.galvaro.collab.transport.collab.TQueryAnnotations;
import com.galvaro.collab.transport.collab.TQueryParams;
import com.galvaro.collab.transport.collab.TRequest;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TPredicate;
import com.galvaro.collab.transport.logic.TQueryDefinition;
import com.galvaro.collab.transport.logic.TTerm;
import com.galvaro.collab.transport.logic.TVariable;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.elements.TAnnotation;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The source of remote ontologies: every call of a client to the collaboration server. Each call names the
 * ontology session it works in; objects cross in their transport forms. Result lists come in data pages
 * ({@link TDataPage}); cursors and queries share one id space.
 */
public interface CollabOntologySource {

	// sessions and ontologies

	long openSession(String userName) throws KAON2Exception;

	/**
	 * Takes the session id from openSession and returns the ontology session that later calls
	 * name.
	 */
	TOntologySession createOntology(long sessionId, String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception;

	/** @param physicalURI where an ontology the server does not hold is read from; <code>null</code>: where the server's resolver says */
	TOntologySession openOntology(long sessionId, String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception;

	void closeOntology(TOntologySession session) throws KAON2Exception;

	/**
	 * The timeout is passed through unchanged from CollabOntology.load.
	 */
	void loadOntology(TOntologySession session, String physicalURI, long timeout) throws KAON2Exception;

	/** Starts sending the events of the ontology to the session's connection. */
	void connect(TOntologySession session) throws KAON2Exception;

	/**
	 * CollabOntologyImpl calls this only when its connected flag was set, after clearing the flag.
	 */
	void disconnect(TOntologySession session) throws KAON2Exception;

	/**
	 * CollabOntologyImpl reads this at construction and on every refresh.
	 */
	TTerm getModule(TOntologySession session) throws KAON2Exception;

	TAnnotation[] getAnnotations(TOntologySession session) throws KAON2Exception;

	/** @return the URIs of the ontologies the ontology imports, directly or not */
	String[] getAllImports(TOntologySession session) throws KAON2Exception;

	/**
	 * Works by URI alone, without an ontology session, and declares no KAON2Exception.
	 */
	String resolveOntologyAccess(String ontologyURI, String targetOntologyURI, TKeyValuePair[] properties, TKeyValuePair[] hints);

	// axioms

	void applyChanges(TOntologySession session, TOntologyChangeData[] changes) throws KAON2Exception;

	/**
	 * CollabOntologyImpl marshalls both lists keeping their order, so element i of each array
	 * matches element i of the caller's list.
	 */
	void bulkRemoveFacts(TOntologySession session, TFactFormula[] queryFacts, TFactFormula[] updateFacts) throws KAON2Exception;

	/**
	 * RemoteRequest.size calls this with the full range 0 to -1.
	 */
	int countAxioms(TOntologySession session, TRequest request) throws KAON2Exception;

	/**
	 * Returns a first data page; RemoteRequest wraps it in a PagedCursor.
	 */
	TDataPage openCursor(TOntologySession session, TRequest request) throws KAON2Exception;

	/**
	 * Each call fetches the page after the last one for the cursor id.
	 */
	TDataPage getNextDataPage(TOntologySession session, Long cursorId) throws KAON2Exception;

	void closeCursor(TOntologySession session, Long cursorId) throws KAON2Exception;

	/**
	 * includeImports is forwarded unchanged from getFLogicConceptHierarchy.
	 */
	TFLogicConceptHierarchy getConceptHierarchy(TOntologySession session, boolean includeImports) throws KAON2Exception;

	// formatting

	boolean formattingPreservationEnabled(TOntologySession session) throws KAON2Exception;

	String getFormatName(TOntologySession session) throws KAON2Exception;

	String getAxiomText(TOntologySession session, TAxiom axiom) throws KAON2Exception;

	void setAxiomText(TOntologySession session, TAxiom axiom, String text) throws KAON2Exception;

	/**
	 * Whitespace before and after an axiom are set and deleted by separate calls, each naming the
	 * axiom in its transport form.
	 */
	void addWhitespaceBefore(TOntologySession session, TAxiom axiom, String whitespace) throws KAON2Exception;

	void addWhitespaceAfter(TOntologySession session, TAxiom axiom, String whitespace) throws KAON2Exception;

	void deleteWhitespaceBefore(TOntologySession session, TAxiom axiom) throws KAON2Exception;

	void deleteWhitespaceAfter(TOntologySession session, TAxiom axiom) throws KAON2Exception;

	void clearOntologyFormatting(TOntologySession session) throws KAON2Exception;

	/**
	 * Returns the namespaces in transport form; changes go through registerNamespacePrefix and
	 * setDefaultNamespace.
	 */
	TNamespaces getNamespaces(TOntologySession session) throws KAON2Exception;

	void registerNamespacePrefix(TOntologySession session, String prefix, String namespace) throws KAON2Exception;

	void setDefaultNamespace(TOntologySession session, String namespace) throws KAON2Exception;

	// reasoning

	Long createReasoner(TOntologySession session) throws KAON2Exception;

	void setReasonerParameter(TOntologySession session, Long reasonerHandle, String name, Object value) throws KAON2Exception;

	/**
	 * Declares no checked exception, as does disposeQuery.
	 */
	void disposeReasoner(TOntologySession session, Long reasonerHandle);

	/**
	 * LocalReasoner wraps the result in an OWLSubsumptionHierarchy.
	 */
	TSubsumptionHierarchy getSubsumptionHierarchy(TOntologySession session, Long reasonerHandle) throws KAON2Exception;

	/**
	 * The three openQuery forms name the query by a stored definition, by a predicate, or by a
	 * formula with its distinguished variables; each returns a data page.
	 */
	TDataPage openQuery(TOntologySession session, Long reasonerHandle, TQueryDefinition queryDefinition,
			TOntologyChangeData[] temporaryChanges, TQueryParams params) throws KAON2Exception;

	TDataPage openQuery(TOntologySession session, Long reasonerHandle, TPredicate predicate, TQueryParams params) throws KAON2Exception;

	TDataPage openQuery(TOntologySession session, Long reasonerHandle, TFormula formula, TVariable[] distinguishedVariables,
			TFactFormula[] constructPattern, TOntologyChangeData[] temporaryChanges, TQueryParams params,
			TQueryAnnotations annotations) throws KAON2Exception;

	int getNumberOfTuples(TOntologySession session, Long queryId) throws KAON2Exception;

	void executeStoreResults(TOntologySession session, Long queryId, String ontologyURI) throws KAON2Exception;

	/**
	 * Interrupting, closing and disposing a query are separate calls, each naming the query by its
	 * id.
	 */
	void interruptQuery(TOntologySession session, Long queryId) throws KAON2Exception;

	void closeQuery(TOntologySession session, Long queryId) throws KAON2Exception;

	void disposeQuery(TOntologySession session, Long queryId);

}
