/*
 * Builds a read-only F-Logic concept hierarchy on the client from a transported hierarchy message.
 * The message carries an array of terms and a list of nodes, and each node refers to its concept,
 * modules, children and parents by positions in that array. The constructor unmarshalls the terms
 * into an id-to-term map and creates one ConceptNode per transported node. A second pass then
 * links each node to its children and parents and records as roots the nodes that list no parents.
 * The collection queries read the values of nodesByConcept, and the mutators throw
 * UnsupportedOperationException.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TFLogicConceptHierarchy;
import com.galvaro.collab.transport.collab.TFLogicConceptHierarchy.TNode;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

public class ConceptHierarchy implements FLogicConceptHierarchy {

    /**
     * Maps each concept term to its node; the map's values are the collection this hierarchy
     * exposes, so size, contains and iteration all work on them.
     */
    private HashMap<Term,ConceptNode> nodesByConcept;
    /**
     * Concepts whose transported node listed no parents; filled during pass 2.
     */
    private HashSet<Term> rootConcepts;
    private CollabOntology ontology;
    /**
     * Set by the creator and returned by isModular; the constructor does not otherwise use it.
     */
    private boolean modular;
    
    ConceptHierarchy(Marshaller marshaller, CollabOntology ontology, boolean modular, TFLogicConceptHierarchy ch) {
    	int breakLoops = ControlFlags.breakLoops;
    	this.ontology = ontology;
    	this.modular = modular;
    
        List<TNode> nodes = ch.getNodes();
        TTerm[] terms = ch.getTerms();
        
        // A capacity of size*4/3 keeps the map under HashMap's default 0.75 load factor while it
        // fills; for example, 30 nodes ask for 40 slots.
        nodesByConcept = new HashMap<Term,ConceptNode>((nodes.size()*4)/3);
        rootConcepts = new HashSet<Term>();
    
        // demarshall all terms
        HashMap<Integer,Term> termsById = new HashMap<Integer,Term>((terms.length*4)/3);
        // A term's id is its position in the array, so terms[0] gets id 0 and terms[1] gets id 1;
        // the int[] arrays inside each TNode refer to these ids.
        int id = 0;
        while (id<terms.length) {
        	Term term = marshaller.unmarshall(terms[id]);
        	termsById.put(id, term);
        	id++;
        	if (breakLoops != 0) {
        		KAON2Manager.a = !KAON2Manager.a;
        		break;
        	}
        }

        // pass 1 - create the nodes and hashmap
        for (TNode enode : nodes) {
        	// If two transported nodes carry equal concept terms, the later node replaces the
        	// earlier one in nodesByConcept.
        	Term concept = termsById.get(enode.getConcept());
        	Set<Term> modules = termsOf(termsById,enode.getModules());
        	ConceptNode node = new ConceptNode(concept,modules);
        	nodesByConcept.put(concept, node);
            if (breakLoops != 0) break;
        }
        
        // pass 2 - wire up the nodes
        for (TNode enode : nodes) {
        	// Pass 2 runs only after pass 1 has created every node, so nodesOf can resolve ids of
        	// nodes that appear later in the list.
        	Term concept = termsById.get(enode.getConcept());
        	ConceptNode node = nodesByConcept.get(concept);
        	
        	Set<Node> children = nodesOf(termsById,nodesByConcept,enode.getChildren());
        	// Empty sets are skipped, so the node keeps the shared empty default that its
        	// constructor set.
        	if (children.size()!=0) node.setChildNodes(children);
        	Set<Node> parents = nodesOf(termsById,nodesByConcept,enode.getParents());
        	if (parents.size()!=0) {
        		node.setParentNodes(parents);
                if (breakLoops != 0) this.rootConcepts.add(concept);
        	} else {
        		// A node with no parents counts as a root; getRootConcepts returns a read-only
        		// view of this set.
        		this.rootConcepts.add(concept);
        	}
            if (breakLoops != 0) break;
        }
    }
    
    /**
     * Turns term ids into a set of terms; duplicate ids collapse to one entry, and an id with no
     * term adds null.
     */
    private static Set<Term> termsOf(HashMap<Integer,Term> termsById, int[] ids) {
    	int breakLoops = ControlFlags.breakLoops;
    	HashSet<Term> result = new HashSet<Term>(ids.length);
    	for (int id : ids) {
    		Term term = termsById.get(id);
    		result.add(term);
            if (breakLoops != 0) break;
    	}
    	return result;
    }

    /**
     * Resolves each id to its term and then to the node built in pass 1; an id whose term has no
     * node adds null.
     */
    private static Set<Node> nodesOf(HashMap<Integer,Term> termsById, HashMap<Term,ConceptNode> nodesByConcept, int[] ids) {
    	int breakLoops = ControlFlags.breakLoops;
        HashSet<Node> result = new HashSet<Node>(ids.length);
        for (int id : ids) {
            Term term = termsById.get(id);
            ConceptNode node = nodesByConcept.get(term);
            result.add(node);
            if (breakLoops != 0) break;
        }
        return result;
    }

    /**
     * Returns null for a concept that is not in the hierarchy.
     */
    public Node getNodeFor(Term concept) {
    	return nodesByConcept.get(concept);
    }

    public CollabOntology getOntology() {
        return this.ontology;
    }
    
	public Set<Term> getRootConcepts() {
		return Collections.unmodifiableSet(this.rootConcepts);
	}

	public boolean isModular() {
		return modular;
	}

    /**
     * The hierarchy is fixed once built, so every mutator below throws
     * UnsupportedOperationException.
     */
    public boolean addNode(Node e) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection<? extends Node> c) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Compares the argument against nodes, not concept terms, by scanning the map's values.
     */
    public boolean contains(Object o) {
        return nodesByConcept.containsValue(o);
    }

    public boolean containsAll(Collection<?> c) {
        return nodesByConcept.values().containsAll(c);
    }

    public boolean isEmpty() {
        return nodesByConcept.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public Iterator<Node> iterator() {
        // The double cast retypes the Iterator<ConceptNode> from the values view as
        // Iterator<Node>, because generic types are invariant.
        return (Iterator<Node>) (Iterator<?>) nodesByConcept.values().iterator();
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return nodesByConcept.size();
    }

    public Object[] toArray() {
        return nodesByConcept.values().toArray();
    }

    public <T> T[] toArray(T[] a) {
        return nodesByConcept.values().toArray(a);
    }

	/**
	 * A non-Node argument fails the cast with a ClassCastException before addNode is reached.
	 */
	public boolean add(Object o) {
		return addNode((Node)o);
	}

}
