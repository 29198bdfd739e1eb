package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Helpers for the predicates of facts stored with a module. A literal <code>p(a1,...,an)@m</code>
 * is stored flat as <code>p'(a1,...,an,m)</code>, where the modular symbol <code>p'</code> has the
 * name of <code>p</code> with a marker appended and one more argument.
 */
public class ReasonerUtilities {
    /** The marker appended to the names of modular symbols. */
    protected static final String MODULAR_MARKER="@";

    /**
     * Checks whether the symbol carries the module in its last argument.
     *
     * @param symbol the symbol
     * @return whether the symbol is modular
     */
    public static boolean isModularSymbol(PredicateSymbol symbol) {
        return symbol.getArity()>0 && symbol.getName().endsWith(MODULAR_MARKER);
    }

    /**
     * Returns the symbol without the module argument; a plain symbol is returned as is.
     *
     * @param symbol the symbol
     * @return the plain symbol
     */
    public static PredicateSymbol toPlainSymbol(PredicateSymbol symbol) {
        if (!isModularSymbol(symbol))
            return symbol;
        String name=symbol.getName();
        return KAON2Manager.factory().predicateSymbol(name.substring(0,name.length()-MODULAR_MARKER.length()),symbol.getArity()-1);
    }

    /**
     * Returns the symbol with the module argument; a modular symbol is returned as is.
     *
     * @param symbol the symbol
     * @return the modular symbol
     */
    public static PredicateSymbol toModularSymbol(PredicateSymbol symbol) {
        if (isModularSymbol(symbol))
            return symbol;
        return KAON2Manager.factory().predicateSymbol(symbol.getName()+MODULAR_MARKER,symbol.getArity()+1);
    }

    /**
     * Moves the module of a literal over a predicate symbol into a last argument of the modular
     * symbol. Literals without module or over other predicates are returned as they are.
     *
     * @param literal the literal
     * @return the flat literal
     */
    public static Literal toFlatLiteral(Literal literal) {
        Term module=literal.getModule();
        Predicate predicate=literal.getPredicate();
        if (module==null || !(predicate instanceof PredicateSymbol))
            return literal;
        int arity=literal.getArity();
        Term[] arguments=new Term[arity+1];
        for (int i=0;i<arity;i++)
            arguments[i]=literal.getArgument(i);
        arguments[arity]=module;
        return KAON2Manager.factory().literal(literal.isPositive(),toModularSymbol((PredicateSymbol)predicate),arguments);
    }
}
