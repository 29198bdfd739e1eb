package org.semanticweb.kaon2.reasoner;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Turns F-logic molecules into facts over a fixed set of predicates:
 * <code>o:C</code> into <code>CONCEPT_SYMBOL(o,C)</code> and <code>o::D</code> into
 * <code>ROLE_SYMBOL(o,D)</code>. Method values and signatures have the predicates
 * <code>(object, method, value)</code> named by {@link #symbolFor(FMethodCallType)}.
 */
public class FMoleculeUtilities {
    /** The predicate of <code>object:class</code>. */
    public static final PredicateSymbol CONCEPT_SYMBOL=symbol(":",2);
    /** The predicate of <code>class::superclass</code>. */
    public static final PredicateSymbol ROLE_SYMBOL=symbol("::",2);
    /** The predicate of non-inheritable method values. */
    public static final PredicateSymbol DATA_SYMBOL_A=symbol("->",3);
    /** The predicate of inheritable method values. */
    public static final PredicateSymbol DATA_SYMBOL_B=symbol("*->",3);
    /** The predicate of scalar signatures. */
    public static final PredicateSymbol ATTR_SYMBOL_A=symbol("=>",3);
    /** The predicate of set-valued signatures. */
    public static final PredicateSymbol ATTR_SYMBOL_B=symbol("=>>",3);
    /** The molecule predicates, plain and modular, which do not stand for facts of their own. */
    public static final Set<PredicateSymbol> excludedSymbols;
    static {
        Set<PredicateSymbol> symbols=new HashSet<PredicateSymbol>();
        for (PredicateSymbol symbol : new PredicateSymbol[] { CONCEPT_SYMBOL,ROLE_SYMBOL,DATA_SYMBOL_A,DATA_SYMBOL_B,ATTR_SYMBOL_A,ATTR_SYMBOL_B }) {
            symbols.add(symbol);
            symbols.add(ReasonerUtilities.toModularSymbol(symbol));
        }
        excludedSymbols=Collections.unmodifiableSet(symbols);
    }

    protected static PredicateSymbol symbol(String operator,int arity) {
        return KAON2Manager.factory().predicateSymbol(FMolecule.class.getName()+operator,arity);
    }

    /**
     * Returns the predicate storing method calls of the given type.
     *
     * @param callType the call type
     * @return the predicate
     */
    public static PredicateSymbol symbolFor(FMethodCallType callType) {
        switch (callType) {
        case NONINHERITABLE_SCALAR:
        case NONINHERITABLE_SET_VALUED:
            return DATA_SYMBOL_A;
        case INHERITABLE_SCALAR:
        case INHERITABLE_SET_VALUED:
            return DATA_SYMBOL_B;
        case SIGNATURE_SCALAR:
            return ATTR_SYMBOL_A;
        default:
            return ATTR_SYMBOL_B;
        }
    }

    /**
     * Appends the facts of a molecule to the list.
     *
     * @param molecule the molecule
     * @param literals the list receiving the facts
     * @param withModule whether the facts keep the module of the molecule
     * @throws UnsupportedOperationException if the molecule has method calls, whose parts the
     *         method-call interface does not expose
     */
    public static void flatten(FMolecule molecule,List<Literal> literals,boolean withModule) {
        if (molecule.getNumberOfMethodCalls()!=0)
            throw new UnsupportedOperationException();
        Term module=withModule ? molecule.getModule() : null;
        Term object=molecule.getObject();
        if (molecule.getInstanceOf()!=null)
            literals.add(KAON2Manager.factory().literal(module,true,CONCEPT_SYMBOL,object,molecule.getInstanceOf()));
        if (molecule.getSubClassOf()!=null)
            literals.add(KAON2Manager.factory().literal(module,true,ROLE_SYMBOL,object,molecule.getSubClassOf()));
    }
}
