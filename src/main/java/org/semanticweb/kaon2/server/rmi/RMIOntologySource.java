/*
 * Declares the remote contract for reading, changing, querying and reformatting a server-held
 * ontology over Java RMI. A caller registers an RMIOntologySourceClient and then receives change
 * notifications from the server as remote callbacks. Large results come back through remote cursor
 * and tuple-stream handles, which the caller pulls from and then closes. The two serializable
 * descriptor classes carry facts about predicates and the extensional database by value. Every
 * returned interface type extends Remote, so calls on it go back to the server. Every method
 * declares RemoteException, so any call can fail because of the connection or the remote side.
 */
package org.semanticweb.kaon2.server.rmi;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.apicore.RequestParameter;
import org.semanticweb.kaon2.apicore.FlaggedId;
import com.galvaro.extensionalDB.basics.TupleTable;

public interface RMIOntologySource extends Remote {
    /**
     * Implemented by the client; because it extends Remote, the server invokes these methods
     * across the connection, so an unreachable or failing client shows up as a RemoteException on
     * the server's calling side. isAlive returns nothing, so the only signal it gives is whether
     * it completes without throwing.
     */
    public interface RMIOntologySourceClient extends Remote {
        /**
         * Delivers the change events together with the sets of entities added and removed, so the
         * client does not have to derive them from the events itself.
         */
        public void ontologyUpdated(List<OntologyChangeEvent> changes,
                Set<Entity> addedEntities, Set<Entity> removedEntities)
                throws RemoteException;

        public void ontologyAnnotationUpdated(OntologyChangeEvent.ChangeType update,
                Annotation annotation) throws RemoteException;

        public void ontologyImportUpdated(OntologyChangeEvent.ChangeType update, String importedOntologyURI)
                throws RemoteException;

        public void ontologyChangedDrastically() throws RemoteException;

        public void ontologyBulkUpdated(BulkChangeEvent bulkChange)
                throws RemoteException;

        public void ontologyAllAxiomsRemoved() throws RemoteException;

        public void ontologyTermReplaced(Term oldTerm, Term newTerm) throws RemoteException;

        public void isAlive() throws RemoteException;

    };


    /**
     * Remote cursor over the result of a request, created by createCursor; the caller states the
     * window size on each getNextWindow call and finishes with close, and every step is a separate
     * remote round trip.
     */
    public interface RMICursor<E> extends Remote {
        public int size() throws KAON2Exception, RemoteException;
        public List<E> getNextWindow(int size) throws KAON2Exception, RemoteException;
        public void close() throws KAON2Exception, RemoteException;

    }

    /**
     * Created by createTupleStream; each call sends a whole table of input bindings and receives a
     * whole result table back in one round trip, so batching bindings avoids one call per tuple.
     */
    public interface RMITupleStream extends Remote {
        public TupleTable computeResultForBindings(TupleTable bindings) throws KAON2Exception, RemoteException;
    }


    /**
     * Two-way cursor over formatted axioms, with before-first and after-last positions besides the
     * axiom positions; next and previous step it, goToAxiom jumps to a given axiom, and
     * getCurrentText and setCurrentText read or replace the text at the current position.
     */
    public interface RMIFormattingElementCursor extends Remote {

        public abstract boolean afterLast() throws KAON2Exception, RemoteException;

        public abstract boolean beforeFirst() throws KAON2Exception, RemoteException;

        public abstract void next() throws KAON2Exception, RemoteException;

        public abstract void previous() throws KAON2Exception, RemoteException;

        public abstract void goToAxiom(Axiom axiom) throws KAON2Exception, RemoteException;

        public abstract void goToBeforeFirst() throws KAON2Exception, RemoteException;

        public abstract void goToAfterLast() throws KAON2Exception, RemoteException;

        public abstract void delete(boolean withExtraText) throws KAON2Exception, RemoteException;

        public abstract Axiom getCurrentAxiom() throws KAON2Exception, RemoteException;

        public abstract String getCurrentText() throws KAON2Exception, RemoteException;

        public abstract void setCurrentText(String text) throws KAON2Exception, RemoteException;

        public abstract void close() throws KAON2Exception, RemoteException;

    }

    /**
     * Implements Serializable and is returned by value, so a client gets its own copy, and setting
     * its public fields changes nothing on the server.
     */
    public static class PredicateDescriptor implements Serializable {
        /**
         * A fixed serialVersionUID lets both sides read each other's instances while the fields
         * stay compatible; changing it makes deserialization fail between sides built with
         * different values.
         */
        private static final long serialVersionUID = 2856014844863604649L;

        public boolean emptyExtension;
        public int bindingGoodness;
        public boolean materialized;
    };

    /**
     * Also returned by value, from describeExtensionalDatabase, which unlike most methods here
     * declares only RemoteException.
     */
    public static class ExtensionalDatabaseDescriptor implements Serializable {
        private static final long serialVersionUID = 1483976595859462127L;

        public Predicate firstPredicate;
        public Predicate secondPredicate;
        public Predicate thirdPredicate;
        public Predicate fourthPredicate;
        public boolean complete;
    };


    /**
     * A transaction is keyed by its FlaggedId: startTransaction binds the ID to a client and a
     * timestamp, while endTransaction takes only the ID, so the caller must keep it between the
     * two calls.
     */
    public void startTransaction(RMIOntologySourceClient client, FlaggedId transactionID, long timestamp) throws KAON2Exception, RemoteException;
    public void endTransaction(FlaggedId transactionID) throws KAON2Exception, RemoteException;

    /**
     * The client passed here is a Remote object; removeOntologySourceClient takes the same
     * reference back.
     */
    public void addOntologySourceClient(RMIOntologySourceClient client) throws RemoteException;
    public void removeOntologySourceClient(RMIOntologySourceClient client) throws RemoteException;

    public boolean getDuplicateAxiomsThrowException() throws KAON2Exception, RemoteException;
    /**
     * The parameter is named _throw because throw is a reserved word in Java.
     */
    public void setDuplicateAxiomsThrowException(boolean _throw) throws KAON2Exception, RemoteException;

    public String getOntologyURI() throws KAON2Exception, RemoteException;
    public String getPhysicalURI() throws KAON2Exception, RemoteException;

    public Term getModule() throws KAON2Exception, RemoteException;
    public void renameOntology(String newOntologyURI) throws KAON2Exception, RemoteException;
    public Set<Annotation> getAnnotations() throws KAON2Exception, RemoteException;
    public void addAnnotation(Annotation annotation) throws KAON2Exception, RemoteException;
    public void removeAnnotation(Annotation annotation) throws KAON2Exception, RemoteException;
    public Set<String> getImportedOntologyURIs() throws KAON2Exception, RemoteException;
    public void addImportedOntology(String importedOntologyURI) throws KAON2Exception, RemoteException;
    public void removeImportedOntology(String importedOntologyURI) throws KAON2Exception, RemoteException;
    public Set<String> getDirectlyDependingOntologyURIs() throws KAON2Exception, RemoteException;

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception, RemoteException;
    public boolean containsEntity(Entity entity) throws KAON2Exception, RemoteException;


    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception, RemoteException;
    public void replaceTerm(Term oldTerm, Term newTerm) throws KAON2Exception, RemoteException;
    public boolean occursInAxioms(Term term) throws KAON2Exception, RemoteException;

    /**
     * bulkAddFacts takes the facts to add first and the facts to delete second, while
     * bulkRemoveFacts takes them in the reverse order, so arguments must be matched by parameter
     * name, not by position.
     */
    public void bulkAddFacts(FactFormula[] addFacts, FactFormula[] deleteFacts) throws KAON2Exception, RemoteException;
    public void bulkRemoveFacts(FactFormula[] deleteFacts, FactFormula[] addFacts) throws KAON2Exception, RemoteException;

    public void removeAllAxioms() throws KAON2Exception, RemoteException;

    /**
     * A request is a map from parameter names to RequestParameter values; the same map can be
     * counted, fetched whole, fetched as a page by offset and count, or streamed through
     * createCursor. The element type T is chosen by the caller and, because of erasure, is not
     * checked at the call.
     */
    public int getResultSizeForRequest(Map<String, RequestParameter> request) throws KAON2Exception, RemoteException;
    public <T> Set<T> getResultForRequest(Map<String, RequestParameter> request) throws KAON2Exception, RemoteException;
    public <T> Set<T> getResultForRequest(Map<String, RequestParameter> request, int offset, int count) throws KAON2Exception, RemoteException;
    public <T> RMICursor<T> createCursor(Map<String, RequestParameter> request) throws KAON2Exception, RemoteException;

    public void persist() throws KAON2Exception, RemoteException;
    public boolean isPersistent() throws KAON2Exception, RemoteException;
    public void delete() throws KAON2Exception, RemoteException;


    public boolean shouldUseRemoteReasoner() throws KAON2Exception, RemoteException;
    /**
     * The returned RMIReasoner is a Remote interface, and its reasoning methods run on the server.
     */
    public RMIReasoner createRemoteReasoner() throws KAON2Exception, RemoteException;


    public Set<Description> getComplexABoxDescriptions() throws KAON2Exception, RemoteException;
    public ExtensionalDatabaseDescriptor describeExtensionalDatabase() throws RemoteException;
    public Predicate getPredicateSymbolExtensionPredicate(PredicateSymbol predicateSymbol) throws KAON2Exception, RemoteException;
    public boolean hasEmptyExtension(Description description) throws KAON2Exception, RemoteException;
    public boolean hasEmptyExtension(ObjectProperty objectProperty) throws KAON2Exception, RemoteException;
    public boolean hasEmptyExtension(AnnotationProperty annotationProperty) throws KAON2Exception, RemoteException;
    public boolean hasEmptyExtension(DataProperty dataProperty) throws KAON2Exception, RemoteException;
    public boolean hasEmptyExtension(PredicateSymbol predicateSymbol) throws KAON2Exception, RemoteException;
    public boolean objectsAreUnequal(Object first, Object second) throws KAON2Exception, RemoteException;
    public PredicateDescriptor describePredicate(Predicate predicate) throws KAON2Exception, RemoteException;
    /**
     * The bound-variable flags travel as a plain boolean array, so caller and server must agree on
     * what each position stands for.
     */
    public int getBindingGoodness(Predicate bodPredicate, Literal literal, boolean[] boundVariables) throws KAON2Exception, RemoteException;
    /**
     * Produces the RMITupleStream whose computeResultForBindings is then called with binding
     * tables.
     */
    public RMITupleStream createTupleStream(Literal[] literals, Variable[] inputAttributes, Variable[] joinAttributes, int indexedJoinComponent) throws KAON2Exception, RemoteException;


    public String getFormatName() throws KAON2Exception, RemoteException;
    public boolean formattingPreservationEnabled() throws KAON2Exception, RemoteException;
    public boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception, RemoteException;

    public Namespaces getNamespaces() throws KAON2Exception, RemoteException;
    public void registerNamespacePrefix(String namespacePrefix, String namespaceURI) throws KAON2Exception, RemoteException;
    public void setDefaultNamespace(String namespaceURI) throws KAON2Exception, RemoteException;


    /**
     * Axiom text and the whitespace around an axiom are read and edited one axiom at a time;
     * canPreserveFormattingForAxiom tells whether such edits can be kept for a given axiom.
     */
    public String getAxiomText(Axiom axiom) throws KAON2Exception, RemoteException;
    public void setAxiomText(Axiom axiom, String text) throws KAON2Exception, RemoteException;
    public void addWhitespaceBefore(Axiom axiom, String text) throws KAON2Exception, RemoteException;
    public void addWhitespaceAfter(Axiom axiom, String text) throws KAON2Exception, RemoteException;
    public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception, RemoteException;
    public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception, RemoteException;

    /**
     * The preserved and non-preserved cursors share the RMIFormattingElementCursor interface, so
     * the same navigation code works for both.
     */
    public RMIFormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception, RemoteException;
    public RMIFormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception, RemoteException;

    public void clear() throws KAON2Exception, RemoteException;



}
