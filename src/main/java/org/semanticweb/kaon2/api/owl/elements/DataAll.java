package org.semanticweb.kaon2.api.owl.elements;

import java.util.List;

/**
 * A universal restriction on data properties.
 */
public interface DataAll extends Description {
    List<DataPropertyExpression> getDataProperties();
    DataRange getDataRange();
}
