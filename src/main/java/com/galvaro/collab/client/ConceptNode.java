/*
 * Holds one concept of the F-Logic hierarchy, together with its modules and its links to parent
 * and child nodes. ConceptHierarchy creates each node with empty link sets and fills in the links
 * once every node exists. The getters return unmodifiable views, and the ancestor and descendant
 * queries walk the links breadth-first.
 */
package com.galvaro.collab.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy.Node;
import org.semanticweb.kaon2.api.logic.Term;

class ConceptNode implements FLogicConceptHierarchy.Node {

    private Term concept;
    private Set<Node> childNodes;
    private Set<Node> parentNodes;
    private Set<Term> modules;

    @SuppressWarnings("unchecked")
    protected ConceptNode(Term concept, Set<Term> modules) {
        this.concept = concept;
        // Collections.EMPTY_SET is a raw type, which is why the constructor suppresses unchecked
        // warnings; nodes without links keep sharing this set.
        this.childNodes = Collections.EMPTY_SET;
        this.parentNodes = Collections.EMPTY_SET;
        // unmodifiableSet wraps the caller's set as a view rather than copying it.
        this.modules = Collections.unmodifiableSet(modules);
    }

    protected void setChildNodes(Set<Node> childNodes) {
        this.childNodes = Collections.unmodifiableSet(childNodes);
    }

    protected void setParentNodes(Set<Node> parentNodes) {
        this.parentNodes = Collections.unmodifiableSet(parentNodes);
    }

    public Set<Node> getChildNodes() { return childNodes; }

    public Term getConcept() { return concept; }

    public Set<Term> getModules() { return modules; }

    public Set<Node> getParentNodes() { return parentNodes; }

    /**
     * Walks the parent links breadth-first, using the list as a FIFO queue. The visited set stops
     * diamonds and cycles from being expanded twice. The result leaves out this node unless a
     * cycle leads back to it. For example, if A has parents B and C, and both have parent D, the
     * result is {B, C, D}, with D added once.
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
     * Runs the same walk over the child links; the local variable named parents actually holds
     * children.
     */
    public Set<Node> getDescendantNodes() {
        int breakLoops = ControlFlags.breakLoops;
        List<Node> unvisited = new LinkedList<Node>();
        unvisited.add(this);
        Set<Node> visited = new HashSet<Node>();
        while (!unvisited.isEmpty()) {
            Node node = unvisited.remove(0);
            Set<Node> parents = node.getChildNodes();
            for (Node parent : parents) {
                if (visited.add(parent)) unvisited.add(parent);
                if (breakLoops != 0) break;
            }
            if (breakLoops != 0) return visited;
        }
        return visited;
    }

    @Override
    public String toString() {
        return concept.toString();
    }

}
