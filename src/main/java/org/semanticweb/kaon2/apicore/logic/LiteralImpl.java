/*
 * Models atomic formulas: a predicate over argument terms, optionally qualified by a module term,
 * with a polarity flag. A literal is the leaf of normalisation: it is always in NNF, its default
 * complement flips the polarity, and its classical complement wraps it in a classical negation.
 * Literals are built only through create or readResolve, both via the instance pool. Every rewrite
 * (replacing the module or predicate, substitution, complement) builds a new literal the same way,
 * and none of them carries an axiom id.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The immutable, interned literal: a predicate applied to arguments, with a polarity (a negative literal
 * is default negated) and an optional module.
 */
public class LiteralImpl extends AbstractFormula implements Literal {
    private static final long serialVersionUID=-6271377307916497404L;

    /**
     * Shared by both create methods and readResolve.
     */
    protected static final InternPool<LiteralImpl> instances=new InternPool<LiteralImpl>();

    protected final Term module;
    protected final boolean positive;
    protected final Predicate predicate;
    /**
     * Owned by the literal. create clones a varargs array or builds a fresh one from a list, and
     * getArguments hands out clones, so no caller holds the internal array.
     */
    protected final Term[] arguments;

    protected LiteralImpl(Term module,boolean positive,Predicate predicate,Term... arguments) {
        // A literal has no axiom id, and none of the methods that rebuild a literal passes one.
        super(null);
        this.module=module;
        this.positive=positive;
        this.predicate=predicate;
        this.arguments=arguments;
    }

    public static LiteralImpl create(Term module,boolean positive,Predicate predicate,Term... arguments) {
        // The clone keeps a caller's later writes to its own array out of the interned literal.
        return instances.intern(new LiteralImpl(module,positive,predicate,arguments.clone()));
    }

    public static LiteralImpl create(Term module,boolean positive,Predicate predicate,List<? extends Term> arguments) {
        return instances.intern(new LiteralImpl(module,positive,predicate,arguments.toArray(new Term[arguments.size()])));
    }

    public boolean isPositive() {
        return positive;
    }

    public Term getModule() {
        return module;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public PredicateSymbol getPredicateSymbol() {
        // Returns null when the predicate is some other kind of Predicate.
        return predicate instanceof PredicateSymbol ? (PredicateSymbol)predicate : null;
    }

    public int getArity() {
        return arguments.length;
    }

    public Term getArgument(int index) {
        // This indexes the internal array directly, so an index outside 0 to arity minus one
        // throws ArrayIndexOutOfBoundsException. The same holds for getArgumentVariable and
        // isArgumentBoundToVariable.
        return arguments[index];
    }

    public Term[] getArguments() {
        return arguments.clone();
    }

    public Variable getArgumentVariable(int index) {
        return arguments[index] instanceof Variable ? (Variable)arguments[index] : null;
    }

    public boolean isArgumentBoundToVariable(int index) {
        return arguments[index] instanceof Variable;
    }

    /**
     * The variable occurrences of the arguments from left to right, repeated ones included.
     */
    public List<Variable> getArgumentVariables() {
        List<Variable> variables=new ArrayList<Variable>();
        for (Term argument : arguments)
            collectVariables(argument,variables);
        return variables;
    }

    /**
     * Variables are added as they are found. Ground terms are skipped without descending into
     * them, and other terms are walked through their arguments. For f(X, g(X, a)) with a ground,
     * the list becomes [X, X]; the module is not visited.
     */
    protected static void collectVariables(Term term,List<Variable> variables) {
        if (term instanceof Variable)
            variables.add((Variable)term);
        else if (!term.isGround())
            for (int index=0;index<term.getArity();index++)
                collectVariables(term.getArgument(index),variables);
    }

    public Literal replaceModule(Term newModule) {
        // create clones the internal array, so the new literal gets its own copy. The same holds
        // for the next two methods.
        return create(newModule,positive,predicate,arguments);
    }

    public Literal replacePredicate(Predicate newPredicate) {
        return create(module,positive,newPredicate,arguments);
    }

    public Literal replacePredicateAndPolarity(boolean newPositive,Predicate newPredicate) {
        return create(module,newPositive,newPredicate,arguments);
    }

    public void getFreeVariables(Set<Variable> variables) {
        // Unlike getArgumentVariables, this method counts the module's variables too.
        if (module!=null)
            module.getFreeVariables(variables);
        for (Term argument : arguments)
            argument.getFreeVariables(variables);
    }

    public boolean isGround() {
        if (module!=null && !module.isGround())
            return false;
        for (Term argument : arguments)
            if (!argument.isGround())
                return false;
        return true;
    }

    public boolean isInNNF() {
        return true;
    }

    protected Formula computeNNF() {
        return this;
    }

    public Formula getClassicalComplementNNF() {
        // A literal is already normalised, so its classical complement is just the wrapping
        // negation, without an axiom id.
        return ClassicalNegationImpl.create(null,this);
    }

    /**
     * The default complement of a literal is the literal with the opposite polarity.
     */
    public Formula getDefaultComplementNNF() {
        return create(module,!positive,predicate,arguments);
    }

    public Formula apply(Map<Variable,Term> substitution) {
        // Each argument is substituted, the predicate and polarity are kept, and a null module
        // stays null.
        Term[] newArguments=new Term[arguments.length];
        for (int index=0;index<arguments.length;index++)
            newArguments[index]=arguments[index].apply(substitution);
        return create(module==null ? null : module.apply(substitution),positive,predicate,newArguments);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        // Polarity scales the argument hash. With a predicate hash of 2 and an argument hash of 5,
        // a positive literal gives 2*31+5=67 and a negative one gives 62+35=97.
        return (predicate==null ? 0 : predicate.hashCode())*31+arrayHash(arguments)*(positive ? 1 : 7)+(module==null ? 0 : module.hashCode());
    }

    protected boolean sameContent(AbstractFormula other) {
        LiteralImpl literal=(LiteralImpl)other;
        // Arguments are compared element by element with equals, in order.
        return positive==literal.positive && same(predicate,literal.predicate) && same(module,literal.module) && Arrays.equals(arguments,literal.arguments);
    }

    protected Object readResolve() {
        // Deserialized literals go through the same pool as created ones.
        return instances.intern(this);
    }
}
