package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States that class expressions are equivalent.
 */
public interface EquivalentClasses extends OWLAxiom {
    Set<Description> getDescriptions();
}
