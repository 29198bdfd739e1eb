package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * A value restriction on a data property.
 */
public interface DataHasValue extends Description {
    DataPropertyExpression getDataProperty();
    Constant getLiteralValue();
}
