package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.datalog.DatalogVisitable;

/**
 * A node of a compiled datalog program.
 */
public abstract class RuleNode implements DatalogVisitable {
}
