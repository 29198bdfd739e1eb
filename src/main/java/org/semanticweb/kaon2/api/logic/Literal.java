/*
 * Literals expose their polarity, optional module term, predicate and argument terms. The replace
 * methods return a Literal built from a new module, a new predicate, or a new predicate with a new
 * polarity.
 */
package org.semanticweb.kaon2.api.logic;

/**
 * A positive or negative atom, optionally qualified by a module term.
 */
public interface Literal extends FactFormula {
    boolean isPositive();
    Term getModule();
    Predicate getPredicate();
    PredicateSymbol getPredicateSymbol();
    int getArity();
    Term getArgument(int index);
    Term[] getArguments();
    Variable getArgumentVariable(int index);
    boolean isArgumentBoundToVariable(int index);
    Literal replaceModule(Term module);
    Literal replacePredicate(Predicate predicate);
    Literal replacePredicateAndPolarity(boolean positive,Predicate predicate);
}
