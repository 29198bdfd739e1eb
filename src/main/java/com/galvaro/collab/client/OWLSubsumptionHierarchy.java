/*
 * Rebuilds a read-only OWL class subsumption hierarchy from transported data. The classes arrive
 * as an array indexed by position, and each transported node lists its member class ids plus the
 * ids of its children and parents. The constructor unmarshals the classes, creates one node per
 * transported node registered under each member class, and then wires the links. Because one node
 * can sit under several classes, the map's values hold duplicates, so size, iteration and toArray
 * first copy them into a HashSet so each node counts once. The mutators throw
 * UnsupportedOperationException.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy.TOWLNode;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

/**
 * Implementation of the class subsumption hierarchy based on transported data.
 */
public class OWLSubsumptionHierarchy implements SubsumptionHierarchy {
    /**
     * Maps each class to its node; a node appears here once for every class it holds.
     */
    private HashMap<OWLClass, OWLClassNode> nodesByClass;
    /**
     * Message carried by each UnsupportedOperationException thrown below; it is set once in the
     * static initializer.
     */
    private static final String UNSUPPORTED_MESSAGE;

    static {
        // the message text is stored encoded and decoded once on class load
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        UNSUPPORTED_MESSAGE = new String(chars).intern();
    }

    OWLSubsumptionHierarchy(Marshaller marshaller, TSubsumptionHierarchy sh) {
        int breakLoops = ControlFlags.breakLoops;
        List<TOWLNode> nodes = sh.getNodes();
        TOWLClass[] classes = sh.getOWLClasses();

        // Capacity is sized from the node count, but entries are added per class, so the map may
        // still grow.
        nodesByClass = new HashMap<OWLClass, OWLClassNode>((nodes.size() * 4) / 3);

        // demarshall all terms
        HashMap<Integer, OWLClass> classesById = new HashMap<Integer, OWLClass>((classes.length * 4) / 3);
        // A class's id is its position in the array; the int[] arrays in each TOWLNode refer to
        // these ids.
        int id = 0;
        while (id < classes.length) {
            OWLClass aClass = marshaller.unmarshall(classes[id]);
            classesById.put(id, aClass);
            id++;
            if (breakLoops != 0) break;
        }

        // pass 1 - create the nodes and hashmap
        for (TOWLNode enode : nodes) {
            Set<OWLClass> classes1 = classesOf(enode.getOWLClasses(), classesById);
            OWLClassNode node = new OWLClassNode(classes1);
            // Registering the node under every member class lets getNodeFor and nodesOf find it
            // through any of its classes.
            for (OWLClass aClass : classes1) {
                nodesByClass.put(aClass, node);
                if (breakLoops != 0) break;
            }
            if (breakLoops != 0) break;
        }

        // pass 2 - wire up the nodes
        for (TOWLNode enode : nodes) {
            // Finds the pass-1 node through its first member class, so that id must name a class
            // registered in pass 1.
            OWLClass anOWLClass = classesById.get(enode.getFirstOwlClass());
            OWLClassNode node = nodesByClass.get(anOWLClass);

            Set<Node> children = nodesOf(classesById, nodesByClass, enode.getChildren());
            // Empty sets are skipped so the node keeps its default empty links.
            if (children.size() != 0) node.setChildNodes(children);
            Set<Node> parents = nodesOf(classesById, nodesByClass, enode.getParents());
            if (parents.size() != 0) node.setParentNodes(parents);
            if (breakLoops != 0) break;
        }
    }

    /**
     * Resolves ids to classes and then to nodes. Ids that point to classes of the same node
     * collapse into one entry; for example, ids 3 and 7 that are both members of node N yield {N}.
     */
    private static Set<Node> nodesOf(HashMap<Integer, OWLClass> classesById, HashMap<OWLClass, OWLClassNode> nodesByClass, int[] ids) {
        int breakLoops = ControlFlags.breakLoops;
        HashSet<Node> result = new HashSet<Node>(ids.length);
        for (int id : ids) {
            OWLClass aClass = classesById.get(id);
            OWLClassNode node = nodesByClass.get(aClass);
            result.add(node);
            if (breakLoops != 0) break;
        }
        return result;
    }

    /**
     * Fills an array with the classes in id order and builds the set from it; an id with no class
     * leaves a null slot.
     */
    private Set<OWLClass> classesOf(int[] ids, HashMap<Integer, OWLClass> classesById) {
        int breakLoops = ControlFlags.breakLoops;
        OWLClass[] classes = new OWLClass[ids.length];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = classesById.get(ids[i]);
            if (breakLoops != 0) break;
        }

        return org.semanticweb.kaon2.util.collections.Sets.arraySetOf(classes);
    }

    /**
     * Returns null for a class that is not in the hierarchy.
     */
    public Node getNodeFor(OWLClass aClass) {
        return nodesByClass.get(aClass);
    }

    /**
     * Returns null unless the transported hierarchy includes the factory's thing class;
     * nothingNode behaves the same way for nothing.
     */
    public Node thingNode() {
        return getNodeFor(KAON2Manager.factory().thing());
    }

    public Node nothingNode() {
        return getNodeFor(KAON2Manager.factory().nothing());
    }

    public boolean addNode(Node e) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public boolean addAll(Collection<? extends Node> c) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public void clear() {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    /**
     * Scans the map's values for the given node.
     */
    public boolean contains(Object o) {
        return nodesByClass.containsValue(o);
    }

    public boolean containsAll(Collection<?> c) {
        return nodesByClass.values().containsAll(c);
    }

    public boolean isEmpty() {
        return nodesByClass.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public Iterator<Node> iterator() {
        // Iterates over a fresh copy of the nodes, so a node holding classes A and B is yielded
        // once, and removing through the iterator affects only the copy.
        return (Iterator<Node>) (Iterator<?>) new HashSet<OWLClassNode>(nodesByClass.values()).iterator();
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    /**
     * Counts distinct nodes, not classes: two nodes holding three classes between them give 2.
     * Each call builds a new set.
     */
    public int size() {
        return new HashSet<OWLClassNode>(nodesByClass.values()).size();
    }

    public Object[] toArray() {
        return new HashSet<OWLClassNode>(nodesByClass.values()).toArray();
    }

    public <T> T[] toArray(T[] a) {
        return new HashSet<OWLClassNode>(nodesByClass.values()).toArray(a);
    }

    /**
     * A non-Node argument fails the cast before addNode is reached.
     */
    public boolean add(Object o) {
        return addNode((Node) o);
    }
}
