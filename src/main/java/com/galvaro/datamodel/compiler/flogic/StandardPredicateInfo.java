package com.galvaro.datamodel.compiler.flogic;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * What the registry of the standard predicates knows of one of them.
 */
public class StandardPredicateInfo {

    private final boolean frame;
    private final String key;
    private final Integer id;
    private final boolean derived;
    private final String group;
    private final String text;
    private final PredicateSymbol predicateSymbol;

    /**
     * @param frame whether the predicate belongs to the frame (molecule) syntax
     * @param key the key of the predicate in the registry
     * @param id the number of the predicate
     * @param derived whether the predicate is derived by rules (not changeable)
     * @param group the group of predicates it belongs to
     * @param text the explanation of the predicate
     * @param predicateSymbol the symbol
     */
    public StandardPredicateInfo(boolean frame, String key, Integer id, boolean derived, String group, String text,
            PredicateSymbol predicateSymbol) {
        this.frame = frame;
        this.key = key;
        this.id = id;
        this.derived = derived;
        this.group = group;
        this.text = text;
        this.predicateSymbol = predicateSymbol;
    }

    public Integer getId() {
        return id;
    }

    public boolean isDerived() {
        return derived;
    }

    public PredicateSymbol getPredicateSymbol() {
        return predicateSymbol;
    }

    /**
     * @return one line of the table of standard predicates: id, key, symbol, group, frame and derived flags,
     *         explanation
     */
    public char[] getDescription() {
        return String.format("%4s  %-16s %-24s %-12s %-5s %-5s %s%n", id, key, predicateSymbol, group,
                frame ? "frame" : "", derived ? "der" : "", text).toCharArray();
    }
}
