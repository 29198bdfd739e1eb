package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * States that a class is the disjoint union of class expressions.
 */
public interface DisjointUnion extends OWLAxiom {
    OWLClass getOWLClass();
    Set<Description> getDescriptions();
}
