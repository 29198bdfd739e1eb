package org.semanticweb.kaon2.api.reasoner;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * The hierarchy of the classes of an ontology: a set of nodes, each of equivalent classes.
 */
public interface SubsumptionHierarchy extends Iterable<SubsumptionHierarchy.Node> {

    /** A set of equivalent classes with their direct super- and sub-nodes. */
    interface Node {
        Set<OWLClass> getOWLClasses();
        Set<Node> getParentNodes();
        Set<Node> getChildNodes();
        Set<Node> getAncestorNodes();
        Set<Node> getDescendantNodes();
    }

    /** @return the node of the class, or <code>null</code> */
    Node getNodeFor(OWLClass owlClass);
    Node thingNode();
    Node nothingNode();

    int size();
    boolean isEmpty();
    boolean contains(Object object);
    boolean containsAll(Collection<?> collection);
    Iterator<Node> iterator();
    Object[] toArray();
    <T> T[] toArray(T[] array);
    boolean addNode(Node node);
    boolean addAll(Collection<? extends Node> collection);
    boolean remove(Object object);
    boolean removeAll(Collection<?> collection);
    boolean retainAll(Collection<?> collection);
    void clear();
}
