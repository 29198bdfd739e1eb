package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * States the range of a data property.
 */
public interface DataPropertyRange extends OWLAxiom {
    DataPropertyExpression getDataProperty();
    DataRange getRange();
}
