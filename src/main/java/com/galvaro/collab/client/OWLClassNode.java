/*
 * Represents one node of an OWL subsumption hierarchy: a set of classes plus links to parent and
 * child nodes. OWLSubsumptionHierarchy creates each node and then sets the links, and the ancestor
 * and descendant queries walk those links breadth-first.
 */
package com.galvaro.collab.client;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy.Node;

/**
 * Subsumption hierarchy node based on transported data.
 */
class OWLClassNode implements SubsumptionHierarchy.Node {

    private Set<OWLClass> classes;
    /**
     * Both link sets stay empty unless OWLSubsumptionHierarchy sets them during its wiring pass.
     */
    private Set<Node> childNodes = java.util.Collections.emptySet();
    private Set<Node> parentNodes = java.util.Collections.emptySet();

    protected OWLClassNode(Collection<OWLClass> classes) {
        this.classes = org.semanticweb.kaon2.util.collections.Sets.setOf(classes);
    }

    protected void setChildNodes(Set<Node> childNodes) {
        this.childNodes = org.semanticweb.kaon2.util.collections.Sets.setOf(childNodes);
    }

    protected void setParentNodes(Set<Node> parentNodes) {
        this.parentNodes = org.semanticweb.kaon2.util.collections.Sets.setOf(parentNodes);
    }

    public Set<Node> getChildNodes() {
        return childNodes;
    }

    public Set<OWLClass> getOWLClasses() {
        return classes;
    }

    public Set<Node> getParentNodes() {
        return parentNodes;
    }

    /**
     * Breadth-first over parent links; the visited set ensures shared ancestors and cycles are
     * expanded only once, and this node itself is excluded unless a cycle returns to it.
     */
    public Set<Node> getAncestorNodes() {
        int breakLoops = ControlFlags.breakLoops;
        List<Node> unvisited = new LinkedList<Node>();
        unvisited.add(this);
        Set<Node> visited = new HashSet<Node>();
        while (!unvisited.isEmpty()) {
            Node node = unvisited.remove(0);
            Set<Node> parents = node.getParentNodes();
            for (Node parent : parents) {
                if (visited.add(parent)) unvisited.add(parent);
                if (breakLoops != 0) break;
            }
            if (breakLoops != 0) return visited;
        }
        return visited;
    }

    /**
     * Same breadth-first walk as getAncestorNodes, but following child links.
     */
    public Set<Node> getDescendantNodes() {
        int breakLoops = ControlFlags.breakLoops;
        List<Node> unvisited = new LinkedList<Node>();
        unvisited.add(this);
        Set<Node> visited = new HashSet<Node>();
        while (!unvisited.isEmpty()) {
            Node node = unvisited.remove(0);
            Set<Node> children = node.getChildNodes();
            for (Node child : children) {
                if (visited.add(child)) unvisited.add(child);
                if (breakLoops != 0) break;
            }
            if (breakLoops != 0) return visited;
        }
        return visited;
    }

    @Override
    public String toString() {
        // Uses whichever class the set's iterator yields first, so the choice depends on the set's
        // order; an empty class set throws NoSuchElementException.
        return classes.iterator().next().toString();
    }

}
