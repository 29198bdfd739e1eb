package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * An enumeration of individuals.
 */
public interface ObjectOneOf extends Description {
    Set<Individual> getIndividuals();
}
