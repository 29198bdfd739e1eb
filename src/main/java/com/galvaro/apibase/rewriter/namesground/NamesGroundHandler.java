package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.logic.LazySymbolHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Static helpers between the names-ground encoded symbols and the standard predicates they stand for.
 */
public class NamesGroundHandler {

    public static boolean controlFlag;

    /**
     * @return whether the symbol is encoded by one of the names-ground options switched on
     */
    public static boolean isNamesGroundEncoded(IConfig config, PredicateSymbol symbol) {
        return (config.isModuleNamesGround() && MngEncodingChecker.isModuleEncoded(symbol))
                || (config.isConceptNamesGround() && CngPredicateChecker.isConceptEncoded(symbol))
                || (config.isAttributeNamesGround() && AngPredicateChecker.isAttributeEncoded(symbol));
    }

    /**
     * @return the predicate an encoded symbol stands for (module encoding removed; a concept-encoded symbol
     *         stands for the internal isa predicate, an attribute-encoded one for the internal att predicate)
     */
    public static PredicateSymbol getOriginalPredicate(IConfig config, PredicateSymbol symbol) {
        PredicateSymbol result = MngEncodingChecker.decode(symbol, false);
        if (config.isConceptNamesGround() && CngPredicateChecker.isConceptEncoded(result))
            return CngPredicateChecker.hasSecondPrefix(result) ? NewFLogicStandards.directisaPredicateInternal()
                    : NewFLogicStandards.isaPredicateInternal();
        if (config.isAttributeNamesGround() && AngPredicateChecker.isAttributeEncoded(result))
            return NewFLogicStandards.attPredicateInternal();
        return result;
    }

    /**
     * Turns a tuple stored for the encoded symbol into a literal over the original symbol: the encoded
     * term (concept, attribute) goes in as second argument, the module as last argument.
     */
    public static Literal convertTupleToLiteral(IConfig config, PredicateSymbol original, PredicateSymbol encoded,
            Term[] arguments) throws KAON2Exception {
        List<Term> terms = new ArrayList<Term>();
        for (Term t : arguments)
            terms.add(t);
        PredicateSymbol symbol = MngEncodingChecker.decode(encoded, false);
        if (!original.equals(symbol) && CngPredicateChecker.isConceptEncoded(symbol))
            terms.add(Math.min(1, terms.size()), CngPredicateChecker.getConcept(symbol));
        else if (!original.equals(symbol) && AngPredicateChecker.isAttributeEncoded(symbol))
            terms.add(Math.min(1, terms.size()), AngPredicateChecker.getAttribute(symbol));
        if (MngEncodingChecker.isModuleEncoded(encoded))
            terms.add(MngEncodingChecker.moduleOf(encoded));
        PredicateSymbol target = original.getArity() == terms.size() ? original
                : KAON2Manager.factory().predicateSymbol(original.getName(), terms.size());
        return KAON2Manager.factory().literal(true, target, terms);
    }

    /**
     * @return the literal encoded as the names-ground options switched on ask
     */
    @SuppressWarnings("unchecked")
    public static <T> T getEncodedLiteral(IConfig config, Literal literal) throws KAON2Exception {
        Literal result = literal;
        if (config.isConceptNamesGround())
            result = CngPredicateChecker.normalizeLiteral(result);
        if (config.isModuleNamesGround()) {
            List<Axiom> encoded = new ArrayList<Axiom>(1);
            new MngEncodingChecker(config, null).encodeLiteral(encoded, null, result, false, false, null);
            result = (Literal) encoded.get(0);
        }
        return (T) result;
    }

    /**
     * @return the literals over those of the given symbols that encode the literal's predicate
     */
    public static Set<Literal> getNamesGroundEncodedLiterals(IConfig config, Literal literal,
            Iterable<PredicateSymbol> symbols, Object unused) throws KAON2Exception {
        Set<Literal> result = new HashSet<Literal>();
        Literal encoded = getEncodedLiteral(config, literal);
        if (!encoded.getPredicateSymbol().equals(literal.getPredicateSymbol())) {
            result.add(encoded);
            return result;
        }
        for (PredicateSymbol symbol : symbols)
            if (!symbol.equals(literal.getPredicateSymbol()) && isNamesGroundEncoded(config, symbol)
                    && getOriginalPredicate(config, symbol).equals(literal.getPredicateSymbol())) {
                Term[] arguments = literal.getArguments();
                PredicateSymbol decoded = MngEncodingChecker.decode(symbol, false);
                if (config.isConceptNamesGround() && CngPredicateChecker.isConceptEncoded(decoded)) {
                    if (!(arguments[1] instanceof Variable) && !arguments[1].equals(CngPredicateChecker.getConcept(decoded)))
                        continue;
                    arguments = withoutSecond(arguments);
                }
                result.add(KAON2Manager.factory().literal(literal.isPositive(), symbol,
                        firstArguments(arguments, symbol.getArity())));
            }
        if (result.isEmpty())
            result.add(literal);
        return result;
    }

    private static Term[] withoutSecond(Term[] arguments) {
        Term[] result = new Term[arguments.length - 1];
        result[0] = arguments[0];
        System.arraycopy(arguments, 2, result, 1, result.length - 1);
        return result;
    }

    private static Term[] firstArguments(Term[] arguments, int count) {
        Term[] result = new Term[Math.min(count, arguments.length)];
        System.arraycopy(arguments, 0, result, 0, result.length);
        return result;
    }

    /**
     * @return the symbol and those of the given symbols that encode it
     */
    public static Set<PredicateSymbol> getNamesGroundEncodedPredicates(IConfig config, PredicateSymbol symbol,
            Map<String, ?> request, Set<PredicateSymbol> symbols, Object namespaces) {
        Set<PredicateSymbol> result = new HashSet<PredicateSymbol>();
        result.add(symbol);
        for (PredicateSymbol s : symbols)
            if (isNamesGroundEncoded(config, s) && getOriginalPredicate(config, s).equals(symbol))
                result.add(s);
        return result;
    }

    /**
     * @return the original predicate of a symbol given as holder
     */
    public static PredicateSymbol getOriginalPredicate(IConfig config, LazySymbolHolder symbol) {
        return getOriginalPredicate(config, (PredicateSymbol) symbol);
    }
}
