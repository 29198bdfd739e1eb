package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.internalapi.logic.LazySymbolHolder;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Resolves a module-encoded predicate symbol to the symbol it encodes.
 */
public class SymbolResolver {

    /**
     * @param symbol the symbol
     * @param strict if <code>true</code>, a symbol that is no {@link LazySymbolHolder} is an error
     * @return the unencoded symbol of a module-encoded symbol, else the symbol itself
     */
    public static PredicateSymbol resolve(PredicateSymbol symbol, boolean strict) throws KAON2Exception {
        if (!(symbol instanceof LazySymbolHolder)) {
            if (strict)
                throw new KAON2Exception("Not a lazy symbol: " + symbol);
            return symbol;
        }
        LazySymbolHolder holder = (LazySymbolHolder) symbol;
        if (holder.hasTerm() && holder.getUnencoded() != null)
            return holder.getUnencoded();
        return symbol;
    }
}
