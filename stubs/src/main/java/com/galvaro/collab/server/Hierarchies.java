// A stand-in for the collaboration server, which is not part of this project.
package com.galvaro.collab.server;

import com.galvaro.collab.transport.collab.TFLogicConceptHierarchy;
import com.galvaro.collab.transport.logic.TTerm;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * Builds the hierarchies the server sends from the told axioms: the F-Logic concept hierarchy from the molecules
 * <code>a::b</code> and <code>x:c</code>, the OWL class hierarchy from the axioms <code>SubClassOf(A B)</code>
 * between named classes (classes that subsume each other share a node).
 */
class Hierarchies {

    static TFLogicConceptHierarchy conceptHierarchy(StubMarshaller marshaller, Collection<Axiom> axioms) {
        Map<Term, Integer> termIds = new LinkedHashMap<Term, Integer>();
        Map<Term, Set<Integer>> modules = new LinkedHashMap<Term, Set<Integer>>();
        Map<Term, Set<Term>> parents = new LinkedHashMap<Term, Set<Term>>();
        Map<Term, Set<Term>> children = new LinkedHashMap<Term, Set<Term>>();
        for (Axiom axiom : axioms) {
            if (!(axiom instanceof FMolecule))
                continue;
            FMolecule molecule = (FMolecule) axiom;
            if (molecule.getSubClassOf() != null) {
                concept(molecule.getObject(), molecule.getModule(), termIds, modules, parents, children);
                concept(molecule.getSubClassOf(), molecule.getModule(), termIds, modules, parents, children);
                parents.get(molecule.getObject()).add(molecule.getSubClassOf());
                children.get(molecule.getSubClassOf()).add(molecule.getObject());
            }
            if (molecule.getInstanceOf() != null)
                concept(molecule.getInstanceOf(), molecule.getModule(), termIds, modules, parents, children);
        }
        List<TFLogicConceptHierarchy.TNode> nodes = new ArrayList<TFLogicConceptHierarchy.TNode>();
        for (Term concept : modules.keySet())
            nodes.add(new TFLogicConceptHierarchy.TNode(termIds.get(concept), ints(modules.get(concept)),
                    ids(children.get(concept), termIds), ids(parents.get(concept), termIds)));
        TTerm[] terms = new TTerm[termIds.size()];
        for (Map.Entry<Term, Integer> entry : termIds.entrySet())
            terms[entry.getValue()] = marshaller.term(entry.getKey());
        return new TFLogicConceptHierarchy(nodes, terms);
    }

    private static void concept(Term concept, Term module, Map<Term, Integer> termIds, Map<Term, Set<Integer>> modules,
            Map<Term, Set<Term>> parents, Map<Term, Set<Term>> children) {
        id(concept, termIds);
        if (!modules.containsKey(concept)) {
            modules.put(concept, new LinkedHashSet<Integer>());
            parents.put(concept, new LinkedHashSet<Term>());
            children.put(concept, new LinkedHashSet<Term>());
        }
        if (module != null)
            modules.get(concept).add(id(module, termIds));
    }

    private static int id(Term term, Map<Term, Integer> termIds) {
        Integer id = termIds.get(term);
        if (id == null) {
            id = termIds.size();
            termIds.put(term, id);
        }
        return id;
    }

    private static int[] ids(Collection<Term> terms, Map<Term, Integer> termIds) {
        int[] result = new int[terms.size()];
        int i = 0;
        for (Term term : terms)
            result[i++] = termIds.get(term);
        return result;
    }

    private static int[] ints(Collection<Integer> values) {
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values)
            result[i++] = value;
        return result;
    }

    static TSubsumptionHierarchy subsumptionHierarchy(Collection<Axiom> axioms) {
        OWLClass thing = KAON2Manager.factory().thing();
        OWLClass nothing = KAON2Manager.factory().nothing();
        Map<OWLClass, Set<OWLClass>> supers = new LinkedHashMap<OWLClass, Set<OWLClass>>();
        supers.put(thing, new LinkedHashSet<OWLClass>());
        supers.put(nothing, new LinkedHashSet<OWLClass>());
        for (Axiom axiom : axioms)
            if (axiom instanceof SubClassOf && ((SubClassOf) axiom).getSubDescription() instanceof OWLClass
                    && ((SubClassOf) axiom).getSuperDescription() instanceof OWLClass) {
                OWLClass sub = (OWLClass) ((SubClassOf) axiom).getSubDescription();
                OWLClass sup = (OWLClass) ((SubClassOf) axiom).getSuperDescription();
                if (!supers.containsKey(sub))
                    supers.put(sub, new LinkedHashSet<OWLClass>());
                if (!supers.containsKey(sup))
                    supers.put(sup, new LinkedHashSet<OWLClass>());
                supers.get(sub).add(sup);
            }
        // while the names of owl:Thing and owl:Nothing are hidden the two are one class: it is only the top then
        boolean distinct = !thing.equals(nothing);
        for (OWLClass owlClass : supers.keySet()) {
            if (!owlClass.equals(thing))
                supers.get(owlClass).add(thing);
            if (distinct && !owlClass.equals(nothing))
                supers.get(nothing).add(owlClass);
        }
        // the classes each class is subsumed by, itself included
        Map<OWLClass, Set<OWLClass>> reach = new LinkedHashMap<OWLClass, Set<OWLClass>>();
        for (OWLClass owlClass : supers.keySet()) {
            Set<OWLClass> reached = new LinkedHashSet<OWLClass>();
            List<OWLClass> todo = new ArrayList<OWLClass>();
            todo.add(owlClass);
            while (!todo.isEmpty()) {
                OWLClass next = todo.remove(todo.size() - 1);
                if (reached.add(next))
                    todo.addAll(supers.get(next));
            }
            reach.put(owlClass, reached);
        }
        // the nodes: classes that subsume each other
        Map<OWLClass, Integer> classIds = new LinkedHashMap<OWLClass, Integer>();
        Map<OWLClass, Set<OWLClass>> nodeOf = new LinkedHashMap<OWLClass, Set<OWLClass>>();
        List<Set<OWLClass>> nodes = new ArrayList<Set<OWLClass>>();
        for (OWLClass owlClass : supers.keySet()) {
            classIds.put(owlClass, classIds.size());
            if (nodeOf.containsKey(owlClass))
                continue;
            Set<OWLClass> node = new LinkedHashSet<OWLClass>();
            for (OWLClass other : reach.get(owlClass))
                if (reach.get(other).contains(owlClass))
                    node.add(other);
            for (OWLClass member : node)
                nodeOf.put(member, node);
            nodes.add(node);
        }
        // direct parents: ancestors no other ancestor lies under
        Map<Set<OWLClass>, Set<Set<OWLClass>>> parents = new LinkedHashMap<Set<OWLClass>, Set<Set<OWLClass>>>();
        Map<Set<OWLClass>, Set<Set<OWLClass>>> children = new LinkedHashMap<Set<OWLClass>, Set<Set<OWLClass>>>();
        for (Set<OWLClass> node : nodes) {
            parents.put(node, new LinkedHashSet<Set<OWLClass>>());
            children.put(node, new LinkedHashSet<Set<OWLClass>>());
        }
        for (Set<OWLClass> node : nodes) {
            Set<Set<OWLClass>> ancestors = new LinkedHashSet<Set<OWLClass>>();
            for (OWLClass reached : reach.get(node.iterator().next()))
                if (nodeOf.get(reached) != node)
                    ancestors.add(nodeOf.get(reached));
            for (Set<OWLClass> ancestor : ancestors) {
                boolean direct = true;
                for (Set<OWLClass> other : ancestors)
                    if (other != ancestor && reach.get(other.iterator().next()).contains(ancestor.iterator().next()))
                        direct = false;
                if (direct) {
                    parents.get(node).add(ancestor);
                    children.get(ancestor).add(node);
                }
            }
        }
        List<TSubsumptionHierarchy.TOWLNode> tnodes = new ArrayList<TSubsumptionHierarchy.TOWLNode>();
        for (Set<OWLClass> node : nodes) {
            int[] members = new int[node.size()];
            int i = 0;
            for (OWLClass member : node)
                members[i++] = classIds.get(member);
            tnodes.add(new TSubsumptionHierarchy.TOWLNode(members, firstIds(children.get(node), classIds), firstIds(parents.get(node), classIds)));
        }
        TOWLClass[] tclasses = new TOWLClass[classIds.size()];
        for (Map.Entry<OWLClass, Integer> entry : classIds.entrySet())
            tclasses[entry.getValue()] = new TOWLClass(entry.getKey().getURI());
        return new TSubsumptionHierarchy(tnodes, tclasses);
    }

    private static int[] firstIds(Collection<Set<OWLClass>> nodes, Map<OWLClass, Integer> classIds) {
        int[] result = new int[nodes.size()];
        int i = 0;
        for (Set<OWLClass> node : nodes)
            result[i++] = classIds.get(node.iterator().next());
        return result;
    }
}
