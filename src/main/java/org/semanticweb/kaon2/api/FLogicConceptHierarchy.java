package org.semanticweb.kaon2.api;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * The hierarchy of the F-logic concepts of an ontology: a set of nodes, one per concept.
 */
public interface FLogicConceptHierarchy extends Iterable<FLogicConceptHierarchy.Node> {

    /** A concept with its direct super- and sub-concepts. */
    interface Node {
        Term getConcept();
        Set<Term> getModules();
        Set<Node> getParentNodes();
        Set<Node> getChildNodes();
        Set<Node> getAncestorNodes();
        Set<Node> getDescendantNodes();
    }

    /** @return the node of the concept, or <code>null</code> */
    Node getNodeFor(Term concept);
    Set<Term> getRootConcepts();

    int size();
    boolean isEmpty();
    boolean contains(Object object);
    boolean containsAll(Collection<?> collection);
    Iterator<Node> iterator();
    Object[] toArray();
    <T> T[] toArray(T[] array);
    boolean addNode(Node node);
    default boolean add(Node node) {
        return addNode(node);
    }
    boolean addAll(Collection<? extends Node> collection);
    boolean remove(Object object);
    boolean removeAll(Collection<?> collection);
    boolean retainAll(Collection<?> collection);
    void clear();
}
