package com.galvaro.apibase.hierarchy;

import com.galvaro.apibase.ClassRef;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.util.StringFormatter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyBase;
import org.semanticweb.kaon2.apicore.Option;

/**
 * Concept hierarchy implementation.
 *
 */
public abstract class BaseConceptHierarchy implements FLogicConceptHierarchy {

    /** Debug constant */
    private static final boolean DEBUG = false;

    /**
     * A set of concept nodes containing all nodes (root and non-root nodes).
     * Non-root nodes also have a parent concept.
     */
    protected Set<Node> nodeSet;

    /** Mapping from a concept name to the node it belongs to. */
    protected Map<Term, ConceptNode> nodes = new HashMap<Term, ConceptNode>();

    /** Set of all root concepts in this hierarchy */
    protected Set<Term> rootConcepts = new HashSet<Term>();

    /** Logger instance */
    private final Logger logger = Logger.getLogger(strings[3]);

    /**
     * Counter raised by {@link ConceptNode} while KAON2Manager's flag is set.
     * When it is not zero, the loops of this package stop after their first pass.
     */
    public static int constructedNodes = 0;
    protected abstract void load() throws KAON2Exception, InterruptedException;

    /**
     * Collect "Subconcept" relations between concepts, i.e. subConcept/superConcept relations
     * @param ontology
     * @throws KAON2Exception
     */
    protected void collectDirectSubConcepts(Set<OntologyBase> ontology)
        throws KAON2Exception {
    	
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
    	
    	long start = System.currentTimeMillis();
    	
        for (OntologyBase module : ontology) {        	
        	// iterate over all axioms and collect all general-specific concept relationships
        	Map<String, Option> params = new HashMap<String, Option>();
            params.put(strings[1], new ClassRef(Literal.class));
            params.put(strings[0], new ClassRef(NewFLogicStandards.directsubPredicate()));
            Cursor cur = module.openCursor(params);
            while (cur.hasNext()) {
                Literal axiom = (Literal) cur.next();
                addEdge(axiom.getArgument(0), axiom.getArgument(1), axiom.getModule());
                if(constructedNodeLogging)
                	break;
            }
            cur.close();
            if(constructedNodeLogging)
            	break;
        }
        long end = System.currentTimeMillis();
    }

    /**
     * Collects concept membership relationships based on the predicate, basically it finds instance relationships.
     * @param ontology
     * @throws KAON2Exception
     */
    protected void collectDirectInstances(Set<OntologyBase> ontology)
        throws KAON2Exception {
    	
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
       	
    	long start = System.currentTimeMillis();
    	
        for (OntologyBase module : ontology) {
        	// find all members of a concept
        	Map<String, Option> params = new HashMap<String, Option>();
            params.put(strings[1], new ClassRef(Literal.class));
            params.put(strings[0], new ClassRef(NewFLogicStandards.directisaPredicate()));
            Cursor cur = module.openCursor(params);
            while (cur.hasNext()) {
                Literal axiom = (Literal) cur.next();
                Term arg1 = axiom.getArgument(1);
                Node parentNode = nodes.get(arg1);
                if(parentNode == null) {
                	parentNode = new ConceptNode(arg1);
            		nodes.put(arg1, (ConceptNode) parentNode);
            		rootConcepts.add(arg1);
                }    			
    			((ConceptNode) parentNode).addModule(axiom.getModule());
    			if(constructedNodeLogging)
    				break;
            }
            cur.close();
            if(constructedNodeLogging)
            	break;
        }
        long end = System.currentTimeMillis();
    }

    /**
     * Collect concept declaration statements and link them.
     * @param ontology
     * @throws KAON2Exception
     */
   protected void collectConcepts(Set<OntologyBase> ontology)
        throws KAON2Exception {
    	
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
        
    	long start = System.currentTimeMillis();
    	
        for (OntologyBase module : ontology) {
        	Map<String, Option> params = new HashMap<String, Option>();
            params.put(strings[1], new ClassRef(Literal.class));
            params.put(strings[0], new ClassRef(NewFLogicStandards.conceptPredicate()));
            Cursor cur = module.openCursor(params);
            while (cur.hasNext()) {
                Literal axiom = (Literal) cur.next();
                Term arg1 = axiom.getArgument(0);
                Node node = nodes.get(arg1);
                if(node == null) {
                	node = new ConceptNode(arg1);
            		nodes.put(arg1, (ConceptNode) node);
            		rootConcepts.add(arg1);
                }    			
    			((ConceptNode) node).addModule(axiom.getModule());
    			if(constructedNodeLogging)
    				break;
            }
            if(constructedNodeLogging)
            	break;
        }
        long end = System.currentTimeMillis();
        
    }
   
    /**
     * Collects direct attribute types.
     * The following code will just add those attribute types that are not already contained in the graph
     * and are not standard datatypes.
     * @param ontology
     * @throws KAON2Exception
     */
    protected void collectAttributeTypes(Set<OntologyBase> ontology)
        throws KAON2Exception {
    	
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
    		
    	long start = System.currentTimeMillis();

        for (OntologyBase module : ontology) {
            Map<String, Option> params = new HashMap<String, Option>();
            params.put(strings[1], new ClassRef(Literal.class));
            params.put(strings[0], new ClassRef(NewFLogicStandards.directatttypePredicate()));
            Cursor cur = module.openCursor(params);
            while (cur.hasNext()) {
                Literal axiom = (Literal) cur.next();
                Term arg1 = axiom.getArgument(0);
                Node node = nodes.get(arg1);
                
                if(node == null && !NewFLogicStandards.isStandardDatatype(StringFormatter.getNamespace(arg1), StringFormatter.getLocalName(arg1))) {
            		node = new ConceptNode(arg1);
            		nodes.put(arg1, (ConceptNode) node);
            		rootConcepts.add(arg1);
            	}

                if(node != null)
                	((ConceptNode) node).addModule(axiom.getModule());
                if(constructedNodeLogging)
                	break;
            }
            if(constructedNodeLogging)
            	break;
        }
        long end = System.currentTimeMillis();
    }

    /**
     * Collects the concepts stated with the concepts predicate.
     * @param ontology
     * @throws KAON2Exception
     */
    protected void collectConceptDefinitions(Set<OntologyBase> ontology)
        throws KAON2Exception {
    	
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
    		
        long start = System.currentTimeMillis();

        for (OntologyBase module : ontology) {
            Map<String, Option> params = new HashMap<String, Option>();
            params.put(strings[1], new ClassRef(Literal.class));
            params.put(strings[0], new ClassRef(NewFLogicStandards.conceptsPredicate()));
            Cursor cur = module.openCursor(params);
            while (cur.hasNext()) {
                Literal axiom = (Literal) cur.next();
                Term arg1 =  axiom.getArgument(0);
                Node node = nodes.get(arg1);
                if(node == null) {
                	node = new ConceptNode(arg1);
            		nodes.put(arg1, (ConceptNode) node);
            		rootConcepts.add(arg1);
                } 
    			((ConceptNode) node).addModule(axiom.getModule());
    			if(constructedNodeLogging)
    				break;
            }
            if(constructedNodeLogging)
            	break;
        }
        long end = System.currentTimeMillis();
    }

    @Override
	public Set<Term> getRootConcepts() {
        return Collections.unmodifiableSet(rootConcepts);
    }

    /**
     * Adds a 'has a child' relationship (an edge in concept graph)
     * @param child a child that may or may not exist in the graph
     * @param parent a parent that may or may not exist in the graph
     * @return true if the parent did not yet have this child
     */
    protected boolean addEdge(Term child, Term parent, Term module) {
    	
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
    	
        boolean newChild = false;
        ConceptNode childNode = null;

        // look up both nodes before either one is created
        childNode = nodes.get(child);
        ConceptNode parentNode = nodes.get(parent);

        // add new child node to graph
        if (childNode == null) {
            newChild = true;
            childNode = new ConceptNode(child);
            nodes.put(child, childNode);

            if(constructedNodeLogging) {
              KAON2Manager.a = !KAON2Manager.a;
            }
        } 

        // the child is no root concept
        if((!newChild || constructedNodeLogging) && rootConcepts.contains(child))
            rootConcepts.remove(child);
        childNode.addModule(module);

        // add new parent node to graph
        if (parentNode == null) {
            parentNode = new ConceptNode(parent);
            parentNode.addModule(module);
            nodes.put(parent, parentNode);
            rootConcepts.add(parent);            
        }
        parentNode.addModule(module);

        // add new parent-child relationships
        childNode.addParent(parentNode);
        boolean newEdge = parentNode.addChild(childNode);
        return newEdge ;
    }

    /* --------------  Implementation of FLogicConceptHierarchy interface ---------------- */
    @Override
    public int size() {
         return nodeSet.size();
    }

    @Override
    public boolean isEmpty() {
        return nodeSet.isEmpty();
    }

    @Override
    public boolean contains(Object obj) {
        return nodeSet.contains(obj);
    }

    @Override
    public Iterator<Node> iterator() {
        return nodeSet.iterator();
    }

    @Override
	public Object[] toArray() {
        return nodeSet.toArray();
    }

    @Override
    public <T> T[] toArray(T[] inArray) {
        return nodeSet.toArray(inArray);
    }

	public boolean addNode(Node node) {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
	public boolean add(Node node) {
        return addNode(node);
    }

    @Override
	public boolean remove(Object arg0) {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
	public boolean containsAll(Collection<?> collection) {
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
        for (Object obj: collection) {
            if (!nodeSet.contains(obj))
                return false;
            if (constructedNodeLogging)
                break;
        }
        return true;
    }

    @Override
	public boolean addAll(Collection<? extends Node> arg0) {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
	public boolean retainAll(Collection<?> arg0) {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
	public boolean removeAll(Collection<?> arg0) {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
	public void clear() {
        throw new UnsupportedOperationException(strings[2]);
    }

    /**
     * Returns node for the given concept
     */
    @Override
	public FLogicConceptHierarchy.Node getNodeFor(Term concept) {
        return nodes.get(concept);
    }

    /**
     * Creates a copy of this hierarchy (sub classes are responsible for
     * copying their respective fields).
     */
    protected abstract BaseConceptHierarchy copy();

    /**
     * Creates a copy of this hierarchy, with newConcept replacing oldConcept.
     * <p>
     * All ancestor/descandent relationships are modified so as to reflect the fact that
     * newConcept now assumes the role that oldConcept used to play. Only the reference to
     * oldConcept is changed. oldConcept still retains all its references to its ancestors and
     * descendants. It just isn't reachable in the hierarchy anymore. 
     * <p>
     * If oldConcept does not exist in the hierarchy, the given hierarchy itself is returned.
     * If the new concept does already exist, then a null value is returned.
     *
     * @param hierarchy the hierarchy in which to replace a concept.
     * @param oldConcept the concept being replaced.
     * @param newConcept the new concept.
     * @return a copy of the hierarchy at which renaming has been performed *or* null is model 
     * already contained a concept called newConcept.
     */
    @SuppressWarnings("unchecked")
    public static <E extends BaseConceptHierarchy> E replaceConcept(E hierarchy, Term oldConcept, Term newConcept) {
       
    	boolean constructedNodeLogging = BaseConceptHierarchy.constructedNodes != 0;
    	
    	Node oldNode = hierarchy.getNodeFor(oldConcept);
        
        if (oldNode == null) { 
            return hierarchy;
        }
        
        else if (hierarchy.getNodeFor(newConcept) != null) {
            return null;
        }
        
        ConceptNode newConceptNode = new ConceptNode(newConcept);
        BaseConceptHierarchy copy = hierarchy.copy();
        copy.nodeSet = new HashSet<Node>(hierarchy.size());
        
        for (Node node: hierarchy.nodeSet) { // create ConceptNodes
            ConceptNode conceptNode = (ConceptNode) node;
            ConceptNode nodeCopy = (conceptNode == oldNode ? newConceptNode : new ConceptNode(conceptNode.getConcept()));
            nodeCopy.modules.addAll(conceptNode.modules);
            copy.nodeSet.add(nodeCopy);
            copy.nodes.put(nodeCopy.concept, nodeCopy);
            if(constructedNodeLogging)
            	break;
        }
        copy.nodes.put(oldConcept, newConceptNode);
        
        for (Node node: hierarchy.nodeSet) { // add edges
            ConceptNode conceptNodeCopy = copy.nodes.get(node.getConcept());
            for (Node child: node.getChildNodes()) {
                conceptNodeCopy.addChild(copy.nodes.get(child.getConcept()));
                if(constructedNodeLogging)
                	break;
            }
            for (Node parent: node.getParentNodes()) {
                conceptNodeCopy.addParent(copy.nodes.get(parent.getConcept()));
                if(constructedNodeLogging)
                	break;
            }
            if(constructedNodeLogging)
            	break;
        }
        copy.nodes.remove(oldConcept);
        
        copy.rootConcepts.addAll(hierarchy.rootConcepts);
        if (copy.rootConcepts.remove(oldConcept))
            copy.rootConcepts.add(newConcept);
     
        return (E) copy;
    }
    
    private static final String[] strings;
    // decodes the string constants, each char is XORed with a key chosen by its position
    static {
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                switch (j % 5) {
                    case 0:
                        chars[j] ^= 44;
                        break;
                    case 1:
                        chars[j] ^= 66;
                        break;
                    case 2:
                        chars[j] ^= 21;
                        break;
                    case 3:
                        chars[j] ^= 21;
                        break;
                    default:
                        chars[j] ^= 22;
                }
            }
            strings[i] = new String(chars).intern();
        }
    }
    
}
