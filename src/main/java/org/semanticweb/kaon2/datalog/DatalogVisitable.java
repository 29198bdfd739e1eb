package org.semanticweb.kaon2.datalog;

/**
 * Datalog rule or AST node.
 */
public interface DatalogVisitable {
    /**
     * Apply the given rule visitor to this datalog node.
     * To this end, the visit method
     * rv.visit(this) should be called. The visitor
     * will then take the appropriate actions.
     */
    public void accept(DatalogVisitor rv);
}
