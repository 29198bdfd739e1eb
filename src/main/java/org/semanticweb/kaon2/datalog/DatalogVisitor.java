/*
 * Double-dispatch visitor over datalog program nodes: a DatalogVisitable's accept calls back the
 * visit overload for its own type, so implementations supply one handler per node kind. The kinds
 * are stream and extension operators, extension bases, equality rules, merges and checks, facts,
 * and rule groups, sequences, wrappers, heads and queries. Java picks an overload by static type,
 * so code holding only a DatalogVisitable must go through accept.
 */
package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.datalog.equality.EqualityCheck;
import org.semanticweb.kaon2.datalog.equality.EqualityMerge;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.extension.ExtensionBase;
import org.semanticweb.kaon2.datalog.extension.ExtensionOperator;
import org.semanticweb.kaon2.datalog.rules.FactRule;
import org.semanticweb.kaon2.datalog.rules.RuleGroup;
import org.semanticweb.kaon2.datalog.rules.RuleHead;
import org.semanticweb.kaon2.datalog.rules.RuleQuery;
import org.semanticweb.kaon2.datalog.rules.RuleSequence;
import org.semanticweb.kaon2.datalog.rules.RuleWrapper;
import org.semanticweb.kaon2.datalog.stream.StreamOperator;

/**
 * Visitor pattern for datalog rule programs.
 */
public interface DatalogVisitor {

    public void visit(StreamOperator streamOperator);

    public void visit(ExtensionOperator operator);

    public void visit(ExtensionBase base);

    public void visit(EqualityRule rule);

    public void visit(EqualityMerge node);

    public void visit(EqualityCheck node);

    public void visit(FactRule factRule);

    public void visit(RuleGroup node);

    public void visit(RuleSequence node);

    public void visit(RuleWrapper node);

    public void visit(RuleHead node);

    public void visit(RuleQuery node);
}
