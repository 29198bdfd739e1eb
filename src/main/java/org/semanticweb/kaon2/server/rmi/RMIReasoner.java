/*
 * Declares the remote reasoner handle returned by RMIOntologySource.createRemoteReasoner. Its
 * methods configure the reasoner through string-keyed parameters and rewriter factories and
 * materialize predicate extensions and rules. They also answer class-level questions such as
 * subsumption and satisfiability, produce rule-based reductions, and create RMIQuery handles. Most
 * reasoning calls declare InterruptedException, and interrupt is there to stop them.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

/**
 * Remote interface for Reasoner objects
 *
 */
public interface RMIReasoner extends Remote {
    /**
     * Like RMIQuery.dispose, this declares only RemoteException, not KAON2Exception.
     */
    public void dispose() throws RemoteException;
    
    public void interrupt() throws KAON2Exception, RemoteException;
    /**
     * Values are typed as Object and sent as RMI arguments, so whatever is passed must be
     * serializable.
     */
    public void setParameter(String key, Object value) throws KAON2Exception, RemoteException;
    public Object getParameter(String key) throws KAON2Exception, RemoteException;
    /**
     * The factory is an RMI argument, so it must be serializable or itself remote; the stage
     * argument picks the processing step it is attached to.
     */
    public void addAxiomRewriterFactory(RewriterFactory<Axiom, Axiom> axiomRewriterFactory, Reasoner.AxiomProcessingStage step) throws KAON2Exception, RemoteException;
    public void addRuleRewriterFactory(RewriterFactory<Rule, Rule> ruleRewriterFactory, Reasoner.RuleProcessingStage step) throws KAON2Exception, RemoteException;

    /**
     * The result is typed as Object, so the caller must cast it to the type that the named check
     * produces.
     */
    public Object checkReasoningProperty(String className, Object data) throws KAON2Exception, InterruptedException, RemoteException;
    /**
     * Materialization can take a long time, so, like rule materialization below, it declares
     * InterruptedException.
     */
    public void materializeExtensions(Collection<Predicate> predicates, boolean deleteFacts) throws KAON2Exception, InterruptedException, RemoteException;
    public boolean isExtensionMaterialized(Predicate predicate) throws KAON2Exception, RemoteException;
    public void materializeRules(Collection<Rule> rules, boolean deleteFacts) throws KAON2Exception, InterruptedException, RemoteException;
    public boolean isRuleMaterialized(Rule rule) throws KAON2Exception, RemoteException;

    public boolean isTBoxRBoxSatisfiable() throws KAON2Exception, InterruptedException, RemoteException;
    public boolean subsumedBy(Description subClass, Description superClass) throws KAON2Exception, InterruptedException, RemoteException;
    public boolean equivalent(Description first, Description second) throws KAON2Exception, InterruptedException, RemoteException;
    public boolean isSatisfiable(Description description) throws KAON2Exception, InterruptedException, RemoteException;
    public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * This no-argument isSatisfiable is separate from both isTBoxRBoxSatisfiable and the
     * per-description isSatisfiable above.
     */
    public boolean isSatisfiable() throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Both reductions take the same four boolean flags in the same order and return the rule
     * collection by value across the connection.
     */
    public Collection<Rule> getReductionToDisjunctiveDatalog(boolean done, boolean databaseNecessary, boolean reuseExtensions, boolean datatypeRestrictions) throws KAON2Exception, InterruptedException, RemoteException;
    public Collection<Rule> getReductionToDLP(boolean done, boolean databaseNecessary, boolean reuseExtensions, boolean datatypeRestrictions) throws KAON2Exception, InterruptedException, RemoteException;
    /**
     * A query can be built from a Formula with distinguished variables and a construct pattern, or
     * from a query string read with the given namespaces; both forms accept temporary changes.
     */
    public RMIQuery createQuery(Formula query, Variable[] distinguishedVariables, OntologyChangeEvent[] temporaryChanges, FactFormula[] constructPattern) throws KAON2Exception, RemoteException;
    public RMIQuery createQuery(Namespaces namespaces, String queryString, OntologyChangeEvent[] temporaryChanges) throws KAON2Exception, RemoteException;

}
