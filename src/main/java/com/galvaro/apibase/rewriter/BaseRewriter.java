package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.internalapi.AxiomSource;

import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Base of the rewriters that work for one axiom source: keeps the configuration, the source and the
 * factory, and turns literals of the standard predicates into their internal form (module as last argument).
 */
public class BaseRewriter {

    protected final IConfig config;
    protected final AxiomSource source;
    protected final KAON2Factory factory = KAON2Manager.factory();

    public BaseRewriter(IConfig config, AxiomSource source) {
        this.config = config;
        this.source = source;
    }

    /**
     * @return the module term of the source, or the default module
     */
    protected Term getModule() {
        Term module = source == null ? null : source.getModule2();
        return module == null ? NewFLogicStandards.defaultModuleTerm() : module;
    }

    /**
     * Returns the literal over the internal predicate (one argument more: the module) if the literal is
     * of a standard predicate in its external form, else the literal itself.
     */
    protected Literal toLiteral(Literal literal) throws DataModelException {
        PredicateSymbol symbol = literal.getPredicateSymbol();
        if (!NewFLogicStandards.isStandardPredicate(symbol.getName(), symbol.getArity() + 1))
            return literal;
        Term module = literal.getModule() != null ? literal.getModule() : getModule();
        Term[] arguments = literal.getArguments();
        Term[] internal = new Term[arguments.length + 1];
        System.arraycopy(arguments, 0, internal, 0, arguments.length);
        internal[arguments.length] = module;
        return factory.literal(literal.isPositive(), factory.predicateSymbol(symbol.getName(), internal.length), internal);
    }
}
