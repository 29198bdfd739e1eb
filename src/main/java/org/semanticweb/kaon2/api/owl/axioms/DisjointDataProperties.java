package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States that data properties are pairwise disjoint.
 */
public interface DisjointDataProperties extends OWLAxiom {
    Set<DataPropertyExpression> getDataProperties();
}
