package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;

/**
 * The common type of all OWL axioms.
 */
public interface OWLAxiom extends Axiom {
}
