package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.datalog.jdbc.HookedQuery;
import org.semanticweb.kaon2.datalog.rules.FactRule;
import org.semanticweb.kaon2.datalog.rules.RuleGroup;
import org.semanticweb.kaon2.datalog.rules.RuleNode;

/**
 * A datalog processor is a visitor for datalog programs.
 * Basically, it is a factory for processing results of datalog nodes.
 * Note that during the processing of a datalog program, the same datalog
 * node may be processed more than once. Each time, the <code>before()</code>
 * method will be invoked.
 */
public interface DatalogProcessor {

    /**
     * Visit a rule node.
     * Usually, the visitor will keep track of the already visited nodes,
     * and will ensure that a node is not processed more than once.
     * If a node has already been processed, the existing result will be
     * returned.
     *
     * @param rule rule node
     * @return processing results
     */
    public RuleNode visit(RuleNode rule);


    /**
     * Visit a fact rule which does not need processing.
     *
     * @param factRule fact rule
     */
    public void visit(FactRule factRule);

    /**
     * Start handling of a fact rule.
     *
     * @param factRule fact rule
     */
    public void before(FactRule factRule);

    /**
     * End handling of a fact rule.
     *
     * @param factRule fact rule
     */
    public void after(FactRule factRule);

    /**
     * Visit an executable datalog program which needs no preprocessing.
     *
     * @param executable
     */
    public void visit(Executable executable);

    /**
     * Start handling of an executable.
     *
     * @param executable
     */
    public void before(Executable executable);
    
    /**
     * Visit an compiled rule status
     *
     * @param currentRule
     */
    public void visit(RuleGroup currentRule);

    /**
     * Visit a result iterator. Note that only the next element in the sequence
     * can be accessed!
     * 
     * @param resultSet result set to visit
     */
    public void visit(ResultIterator resultSet);

    /**
     * Start handling of a result iterator.
     *
     * @param resultSet result set
     */
    public void before(ResultIterator resultSet);

    /**
     * Finish preparing a result set.
     * 
     * @param resultSet
     */
    public void after(ResultIterator resultSet);


    /**
     * Hook called before a hooked query closes.
     *
     * @param query the query
     */
    public default void beforeClose(HookedQuery query) {
    }

    /**
     * Hook called after a hooked query opened.
     *
     * @param query the query
     */
    public default void afterOpen(HookedQuery query) {
    }

    /**
     * Hook called after a hooked query moved to its next row.
     *
     * @param query the query
     */
    public default void afterNext(HookedQuery query) {
    }
}
