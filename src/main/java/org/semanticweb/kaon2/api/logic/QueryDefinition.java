package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Axiom;

/**
 * A named query stated as an axiom.
 */
public interface QueryDefinition extends Axiom {
}
