package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States the domain of a data property.
 */
public interface DataPropertyDomain extends OWLAxiom {
    DataPropertyExpression getDataProperty();
    Description getDomain();
}
