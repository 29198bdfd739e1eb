package org.semanticweb.kaon2.api.owl.elements;

/**
 * A cardinality restriction on a data property.
 */
public interface DataCardinality extends Description {
    DataPropertyExpression getDataProperty();
    DataRange getDataRange();
}
