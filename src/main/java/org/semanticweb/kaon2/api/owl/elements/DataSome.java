package org.semanticweb.kaon2.api.owl.elements;

import java.util.List;

/**
 * An existential restriction on data properties.
 */
public interface DataSome extends Description {
    List<DataPropertyExpression> getDataProperties();
    DataRange getDataRange();
}
