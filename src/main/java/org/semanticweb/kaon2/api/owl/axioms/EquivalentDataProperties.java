package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States that data properties are equivalent.
 */
public interface EquivalentDataProperties extends OWLAxiom {
    Set<DataPropertyExpression> getDataProperties();
}
