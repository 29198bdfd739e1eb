/*
 * The values come as a Collection rather than a Set, so the type permits order and duplicates.
 */
package org.semanticweb.kaon2.api.owl.elements;

import java.util.Collection;
import org.semanticweb.kaon2.api.logic.Constant;

/**
 * An enumeration of constants.
 */
public interface DataOneOf extends DataRange {
    Collection<Constant> getLiteralValues();
}
