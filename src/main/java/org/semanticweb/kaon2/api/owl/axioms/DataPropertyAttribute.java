package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States an attribute of a data property.
 */
public interface DataPropertyAttribute extends OWLAxiom {
    DataPropertyExpression getDataProperty();
}
