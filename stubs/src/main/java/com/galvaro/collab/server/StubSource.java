// A stand-in for the collaboration server, which is not part of this project.
package com.galvaro.collab.server;

import com.galvaro.collab.common.CollabOntologySource;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * The source one connection is served by: each call is handed to the ontologies of the server's local manager.
 */
class StubSource implements CollabOntologySource {
    private final CollabStubServer server;
    private final CollabStubServer.Connection connection;
    private final StubMarshaller marshaller;
    private final Map<Long, ResultPages> results = new ConcurrentHashMap<Long, ResultPages>();
    private final Map<Long, Object> reasoners = new ConcurrentHashMap<Long, Object>();
    long sessionId = -1;

    StubSource(CollabStubServer server, CollabStubServer.Connection connection) {
        this.server = server;
        this.connection = connection;
        this.marshaller = server.marshaller;
    }

    private ServedOntology served(TOntologySession session) throws KAON2Exception {
        if (session.getSessionId() != sessionId)
            throw new KAON2Exception("The session " + session.getSessionId() + " is not open on this connection.");
        return server.served(session.getOntologyId());
    }

    // sessions and ontologies

    public long openSession(String userName) throws KAON2Exception {
        if (sessionId != -1)
            throw new KAON2Exception("A session is open on this connection already.");
        sessionId = server.openSession(connection, userName);
        return sessionId;
    }

    public TOntologySession createOntology(long sessionId, String ontologyURI, String physicalURI, boolean preserveFormatting)
            throws KAON2Exception {
        Ontology ontology = server.manager.createOntology(ontologyURI, physicalURI, preserveFormatting);
        return new TOntologySession(sessionId, server.serve(ontology).id);
    }

    public TOntologySession openOntology(long sessionId, String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception {
        return new TOntologySession(sessionId, server.open(ontologyURI, physicalURI, preserveFormatting).id);
    }

    public void closeOntology(TOntologySession session) throws KAON2Exception {
        served(session).subscribers.remove(sessionId);
    }

    /** Reads the document into the ontology; the stand-in reads at once, so the timeout is not used. */
    public void loadOntology(TOntologySession session, String physicalURI, long timeout) throws KAON2Exception {
        server.load(served(session), physicalURI);
    }

    public void connect(TOntologySession session) throws KAON2Exception {
        served(session).subscribers.add(sessionId);
    }

    public void disconnect(TOntologySession session) throws KAON2Exception {
        served(session).subscribers.remove(sessionId);
    }

    public TTerm getModule(TOntologySession session) throws KAON2Exception {
        return marshaller.term(served(session).ontology.getModule());
    }

    public TAnnotation[] getAnnotations(TOntologySession session) throws KAON2Exception {
        List<TAnnotation> result = new ArrayList<TAnnotation>();
        for (Annotation annotation : served(session).ontology.getAnnotations())
            result.add(marshaller.marshall(annotation));
        return result.toArray(new TAnnotation[result.size()]);
    }

    public String[] getAllImports(TOntologySession session) throws KAON2Exception {
        List<String> result = new ArrayList<String>();
        for (Ontology imported : served(session).ontology.getAllImportedOntologies())
            result.add(imported.getOntologyURI());
        return result.toArray(new String[result.size()]);
    }

    public String resolveOntologyAccess(String ontologyURI, String targetOntologyURI, TKeyValuePair[] properties, TKeyValuePair[] hints) {
        return server.manager.getOntologyResolver().resolveOntologyAccess(targetOntologyURI, map(properties),
                hints == null ? null : map(hints));
    }

    private static Map<String, Object> map(TKeyValuePair[] pairs) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (pairs != null)
            for (TKeyValuePair pair : pairs)
                result.put(pair.getKey(), pair.getValue());
        return result;
    }

    // axioms

    public void applyChanges(TOntologySession session, TOntologyChangeData[] changes) throws KAON2Exception {
        served(session).ontology.getOntologyBase().applyChanges(marshaller.unmarshall(changes));
    }

    public void bulkRemoveFacts(TOntologySession session, TFactFormula[] queryFacts, TFactFormula[] updateFacts) throws KAON2Exception {
        served(session).ontology.bulkRemoveFacts(facts(queryFacts), facts(updateFacts));
    }

    private List<FactFormula> facts(TFactFormula[] tfacts) {
        List<FactFormula> result = new ArrayList<FactFormula>();
        for (TFactFormula tfact : tfacts)
            result.add((FactFormula) marshaller.axiom(tfact));
        return result;
    }

    private List<Object> select(TOntologySession session, TRequest request) throws KAON2Exception {
        if (request.getConditions().length != 0)
            throw new KAON2Exception("The stand-in server selects axioms by their class only.");
        Class<?> type;
        try {
            type = Class.forName(request.getClassName());
        } catch (ClassNotFoundException e) {
            throw new KAON2Exception("Unknown axiom class " + request.getClassName() + '.', e);
        }
        ServedOntology served = served(session);
        List<Axiom> axioms = served.axioms();
        if (request.isAllOntologies())
            for (Ontology imported : served.ontology.getAllImportedOntologies())
                axioms.addAll(server.serve(imported).axioms());
        List<Object> result = new ArrayList<Object>();
        int index = 0;
        for (Axiom axiom : axioms)
            if (type.isInstance(axiom)) {
                if (index >= request.getFromIndex() && (request.getToIndex() < 0 || index < request.getToIndex()))
                    result.add(marshaller.transportable(axiom));
                index++;
            }
        return result;
    }

    public int countAxioms(TOntologySession session, TRequest request) throws KAON2Exception {
        return select(session, request).size();
    }

    public TDataPage openCursor(TOntologySession session, TRequest request) throws KAON2Exception {
        List<Object> rows = select(session, request);
        return newResult(rows).nextPage();
    }

    private ResultPages newResult(List<Object> rows) {
        ResultPages pages = new ResultPages(server.newId(), rows, server.getPageSize());
        results.put(pages.id, pages);
        return pages;
    }

    private ResultPages result(Long id) throws KAON2Exception {
        ResultPages pages = results.get(id);
        if (pages == null)
            throw new KAON2Exception("No cursor or query " + id + '.');
        return pages;
    }

    public TDataPage getNextDataPage(TOntologySession session, Long cursorId) throws KAON2Exception {
        return result(cursorId).nextPage();
    }

    public void closeCursor(TOntologySession session, Long cursorId) throws KAON2Exception {
        results.remove(cursorId);
    }

    public TFLogicConceptHierarchy getConceptHierarchy(TOntologySession session, boolean includeImports) throws KAON2Exception {
        return Hierarchies.conceptHierarchy(marshaller, axioms(served(session), includeImports));
    }

    private List<Axiom> axioms(ServedOntology served, boolean includeImports) throws KAON2Exception {
        List<Axiom> axioms = served.axioms();
        if (includeImports)
            for (Ontology imported : served.ontology.getAllImportedOntologies())
                axioms.addAll(server.serve(imported).axioms());
        return axioms;
    }

    // formatting

    private OntologyFormatting formatting(TOntologySession session) throws KAON2Exception {
        return served(session).ontology.getOntologyFormatting();
    }

    public boolean formattingPreservationEnabled(TOntologySession session) throws KAON2Exception {
        return formatting(session).formattingPreservationEnabled();
    }

    public String getFormatName(TOntologySession session) throws KAON2Exception {
        return formatting(session).getFormatName();
    }

    public String getAxiomText(TOntologySession session, TAxiom axiom) throws KAON2Exception {
        return formatting(session).getAxiomText(marshaller.axiom(axiom));
    }

    public void setAxiomText(TOntologySession session, TAxiom axiom, String text) throws KAON2Exception {
        formatting(session).setAxiomText(marshaller.axiom(axiom), text);
    }

    public void addWhitespaceBefore(TOntologySession session, TAxiom axiom, String whitespace) throws KAON2Exception {
        formatting(session).addWhitespaceBefore(marshaller.axiom(axiom), whitespace);
    }

    public void addWhitespaceAfter(TOntologySession session, TAxiom axiom, String whitespace) throws KAON2Exception {
        formatting(session).addWhitespaceAfter(marshaller.axiom(axiom), whitespace);
    }

    public void deleteWhitespaceBefore(TOntologySession session, TAxiom axiom) throws KAON2Exception {
        formatting(session).deleteWhitespaceBefore(marshaller.axiom(axiom));
    }

    public void deleteWhitespaceAfter(TOntologySession session, TAxiom axiom) throws KAON2Exception {
        formatting(session).deleteWhitespaceAfter(marshaller.axiom(axiom));
    }

    public void clearOntologyFormatting(TOntologySession session) throws KAON2Exception {
        formatting(session).clear();
    }

    public TNamespaces getNamespaces(TOntologySession session) throws KAON2Exception {
        Namespaces namespaces = formatting(session).getNamespaces();
        Map<String, String> namespaceByPrefix = new LinkedHashMap<String, String>();
        for (java.util.Iterator<String> prefixes = namespaces.prefixes(); prefixes.hasNext();) {
            String prefix = prefixes.next();
            namespaceByPrefix.put(prefix, namespaces.getNamespaceForPrefix(prefix));
        }
        return new TNamespaces(namespaceByPrefix, namespaces.getDefaultNamespace());
    }

    public void registerNamespacePrefix(TOntologySession session, String prefix, String namespace) throws KAON2Exception {
        formatting(session).registerNamespacePrefix(prefix, namespace);
    }

    public void setDefaultNamespace(TOntologySession session, String namespace) throws KAON2Exception {
        formatting(session).setDefaultNamespace(namespace);
    }

    // reasoning

    /**
     * Registers the ontology's reasoner; if the ontology cannot create one, the handle keeps the refusal and the
     * queries on it are refused with it.
     */
    public Long createReasoner(TOntologySession session) throws KAON2Exception {
        ServedOntology served = served(session);
        Object reasoner;
        try {
            reasoner = served.ontology.createReasoner();
        } catch (KAON2Exception e) {
            reasoner = e;
        }
        Long handle = server.newId();
        reasoners.put(handle, reasoner);
        return handle;
    }

    private Reasoner reasoner(Long handle) throws KAON2Exception {
        Object reasoner = reasoners.get(handle);
        if (reasoner instanceof KAON2Exception)
            throw new KAON2Exception("The ontology has no reasoner: " + ((KAON2Exception) reasoner).getMessage(), (KAON2Exception) reasoner);
        if (reasoner == null)
            throw new KAON2Exception("No reasoner " + handle + '.');
        return (Reasoner) reasoner;
    }

    public void setReasonerParameter(TOntologySession session, Long reasonerHandle, String name, Object value) throws KAON2Exception {
        reasoner(reasonerHandle).setParameter(name, value);
    }

    public void disposeReasoner(TOntologySession session, Long reasonerHandle) {
        Object reasoner = reasoners.remove(reasonerHandle);
        if (reasoner instanceof Reasoner)
            ((Reasoner) reasoner).dispose();
    }

    /** The stand-in sends the hierarchy of the told subclass axioms. */
    public TSubsumptionHierarchy getSubsumptionHierarchy(TOntologySession session, Long reasonerHandle) throws KAON2Exception {
        if (!reasoners.containsKey(reasonerHandle))
            throw new KAON2Exception("No reasoner " + reasonerHandle + '.');
        return Hierarchies.subsumptionHierarchy(served(session).axioms());
    }

    public TDataPage openQuery(TOntologySession session, Long reasonerHandle, TQueryDefinition queryDefinition,
            TOntologyChangeData[] temporaryChanges, TQueryParams params) throws KAON2Exception {
        return openQuery(session, reasonerHandle, queryDefinition.getFormula(), queryDefinition.getDistinguishedVariables(), null,
                temporaryChanges, params, null);
    }

    public TDataPage openQuery(TOntologySession session, Long reasonerHandle, TPredicate predicate, TQueryParams params) throws KAON2Exception {
        throw new KAON2Exception("The stand-in server answers no predicate queries.");
    }

    public TDataPage openQuery(TOntologySession session, Long reasonerHandle, TFormula formula, TVariable[] distinguishedVariables,
            TFactFormula[] constructPattern, TOntologyChangeData[] temporaryChanges, TQueryParams params,
            TQueryAnnotations annotations) throws KAON2Exception {
        served(session);
        Reasoner reasoner = reasoner(reasonerHandle);
        if (temporaryChanges != null && temporaryChanges.length != 0)
            throw new KAON2Exception("The stand-in server answers no queries with temporary changes.");
        Variable[] variables = new Variable[distinguishedVariables.length];
        for (int i = 0; i < variables.length; i++)
            variables[i] = KAON2Manager.factory().variable(distinguishedVariables[i].getVariableName());
        Query query = reasoner.createQuery(new Formula[] { marshaller.formula(formula) }, variables);
        List<Term[]> tuples = new ArrayList<Term[]>();
        try {
            query.open();
            while (!query.afterLast()) {
                tuples.add(query.tupleBuffer().clone());
                query.next();
            }
            query.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new KAON2Exception("The query was interrupted.", e);
        } finally {
            query.dispose();
        }
        tuples = arrange(tuples, params);
        List<Object> rows = new ArrayList<Object>(tuples.size());
        for (Term[] tuple : tuples) {
            TTerm[] row = new TTerm[tuple.length];
            for (int i = 0; i < row.length; i++)
                row[i] = marshaller.term(tuple[i]);
            rows.add(row);
        }
        return newResult(rows).nextPage();
    }

    /** Applies distinct, sorting, offset and limit of the parameters. */
    private static List<Term[]> arrange(List<Term[]> tuples, TQueryParams params) {
        if (params == null)
            return tuples;
        if (params.isDistinct()) {
            Set<List<Term>> seen = new LinkedHashSet<List<Term>>();
            for (Term[] tuple : tuples)
                seen.add(Arrays.asList(tuple));
            tuples = new ArrayList<Term[]>();
            for (List<Term> tuple : seen)
                tuples.add(tuple.toArray(new Term[tuple.size()]));
        }
        final int[] positions = params.getSortedPositions();
        if (positions != null)
            Collections.sort(tuples, new Comparator<Term[]>() {
                public int compare(Term[] tuple1, Term[] tuple2) {
                    for (int position : positions) {
                        int result = compareTerms(tuple1[position], tuple2[position]);
                        if (result != 0)
                            return result;
                    }
                    return 0;
                }
            });
        int from = Math.min(Math.max(params.getOffset(), 0), tuples.size());
        int to = params.getLimit() < 0 ? tuples.size() : Math.min(tuples.size(), from + params.getLimit());
        return new ArrayList<Term[]>(tuples.subList(from, to));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareTerms(Term term1, Term term2) {
        if (term1 instanceof Constant && term2 instanceof Constant) {
            Object value1 = ((Constant) term1).getValue();
            Object value2 = ((Constant) term2).getValue();
            if (value1 instanceof Comparable && value2 != null && value1.getClass() == value2.getClass())
                return ((Comparable) value1).compareTo(value2);
        }
        return String.valueOf(term1).compareTo(String.valueOf(term2));
    }

    public int getNumberOfTuples(TOntologySession session, Long queryId) throws KAON2Exception {
        return result(queryId).rows.size();
    }

    public void executeStoreResults(TOntologySession session, Long queryId, String ontologyURI) throws KAON2Exception {
        throw new KAON2Exception("The stand-in server stores no query results.");
    }

    /** The stand-in answers a query completely when it is opened, so there is nothing to interrupt. */
    public void interruptQuery(TOntologySession session, Long queryId) throws KAON2Exception {
        result(queryId);
    }

    public void closeQuery(TOntologySession session, Long queryId) throws KAON2Exception {
        results.remove(queryId);
    }

    public void disposeQuery(TOntologySession session, Long queryId) {
        results.remove(queryId);
    }
}
