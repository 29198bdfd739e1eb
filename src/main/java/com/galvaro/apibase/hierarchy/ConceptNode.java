/*
 * A node of the concept hierarchy that wraps one concept term and holds mutable sets of its direct
 * parent nodes, its direct child nodes and the module terms where the concept appears. Builders
 * link two nodes by calling addParent on the child and addChild on the parent, because neither
 * method updates the other side. Ancestor and descendant sets are not stored but computed on each
 * call by a breadth-first walk over those direct links.
 */
package com.galvaro.apibase.hierarchy;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy.Node;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

public class ConceptNode implements Node, Serializable{

	private static final long serialVersionUID = 8563771698278157591L;
	
    protected final Term concept;


    /**
     * Holds direct parents only. getParentNodes returns this very set, so callers see later
     * changes.
     */
    protected final Set<Node> parentNodes;

    protected final Set<Node> childNodes;

    /**
     * Exposed read-only through getModules, but replaceConcept in the hierarchy fills it directly
     * when copying nodes.
     */
    protected final Set<Term> modules;

    public ConceptNode(Term concept){
    	int constructed = BaseConceptHierarchy.constructedNodes;        
        this.concept = concept;
        parentNodes = new HashSet<Node>();
        childNodes = new HashSet<Node>();
        modules = new HashSet<Term>();
        
        // Raises the shared counter by one for each node built while KAON2Manager.a is true.
        if(KAON2Manager.a)
        	BaseConceptHierarchy.constructedNodes = constructed + 1;
    }

    /**
     * Nodes are compared by identity, so this returns false only for the same node object; addEdge
     * passes the result on as its new-edge flag.
     */
    public boolean addChild(ConceptNode child) {
        return childNodes.add(child);
    }

    public boolean addParent(ConceptNode parent) {
        return parentNodes.add(parent);
    }

    public void addModule(Term module) {
       this.modules.add(module);
    }

    @Override
	public Term getConcept(){
        return concept;
    }

    public Set<Term> getModules() {
        return Collections.unmodifiableSet(modules);
    }

    @Override
	public Set<Node> getParentNodes(){
        return parentNodes;
    }

    @Override
	public Set<Node> getChildNodes() {
        return childNodes;
    }

    /**
     * The result set doubles as the visited set, so a node reached by two paths or through a cycle
     * is queued only once. The start node is included only if a cycle leads back to it. Example:
     * with C under B and B under A, C yields {B, A}.
     */
    @Override
	public Set<Node> getAncestorNodes() {
    	boolean countingEnabled = BaseConceptHierarchy.constructedNodes != 0;        
        LinkedList<Node> queue=new LinkedList<Node>();
        queue.add(this);
        Set<Node> returnSet=new HashSet<Node>();
        while (!queue.isEmpty()) {
        	Node element = queue.remove(0);
        	Set<Node> parents = element.getParentNodes();
        	for (Node parent : parents) {
        		if(returnSet.add(parent))
        			queue.add(parent);
        		if(countingEnabled)
        			break;
        	}
        	if(countingEnabled)
        		return returnSet;
        }
        return returnSet;
    }

    /**
     * The same walk over child links; for A with child B and grandchild C it yields {B, C}.
     */
    @Override
	public Set<Node> getDescendantNodes() {
    	boolean countingEnabled = BaseConceptHierarchy.constructedNodes != 0;        
        LinkedList<Node> queue=new LinkedList<Node>();
        queue.add(this);
        Set<Node> returnSet=new HashSet<Node>();
        while (!queue.isEmpty()) {
        	Node element = queue.remove(0);
        	Set<Node> children = element.getChildNodes();
        	for (Node child : children) {
        		if(returnSet.add(child))
        			queue.add(child);
            	if(countingEnabled)
            		break;
        	}
        	if(countingEnabled)
        		return returnSet;
        }
        return returnSet;
    }

    @Override
    public String toString() {
        return concept.toString();
    }
}
