package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.apibase.rewriter.BaseRewriter;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.AxiomSource;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.LazySymbolHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Module names ground: a literal <code>p(a1..an, m)</code> of a standard predicate with a ground module
 * <code>m</code> becomes <code>p'(a1..an)</code> over a symbol whose name encodes the module; the symbol
 * remembers the module and <code>p</code>.
 */
public class MngEncodingChecker extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    private final boolean emitRules;

    public MngEncodingChecker(IConfig config, AxiomSource source) {
        this(config, source, true);
    }

    public MngEncodingChecker(IConfig config, AxiomSource source, boolean emitRules) {
        super(config, source);
        this.emitRules = emitRules;
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            if (axiom instanceof Literal)
                encodeLiteral(result, null, (Literal) axiom, false, emitRules, null);
            else if (axiom instanceof IRule && !((IRule) axiom).isAxiom()) {
                IRule rule = (IRule) axiom;
                Literal[] head = new Literal[rule.getHeadLength()];
                for (int i = 0; i < head.length; i++)
                    head[i] = encode(rule.getHeadLiteral(i));
                Literal[] body = new Literal[rule.getBodyLength()];
                for (int i = 0; i < body.length; i++)
                    body[i] = encode(rule.getBodyLiteral(i));
                IRule newRule = (IRule) factory.rule(rule.getAxiomID(), head, true, body);
                newRule.setAxiomState(rule.getAxiomState());
                result.add(newRule);
            } else
                result.add(axiom);
        }
        return result;
    }

    /**
     * Adds the encoded form of the literal to the result.
     *
     * @param result the list the literal is added to
     * @param rule the rule of the literal, or <code>null</code> for a fact
     * @param literal the literal
     * @param head whether the literal is a head literal
     * @param emitRules whether rules for the encoding may be added
     * @param module the module to encode with, or <code>null</code> for the last argument of the literal
     */
    public void encodeLiteral(List<Axiom> result, IRule rule, Literal literal, boolean head, boolean emitRules,
            Term module) {
        result.add(module == null ? encode(literal) : encodeWith(literal, module));
    }

    private static Literal encode(Literal literal) {
        if (literal.getArity() == 0 || !NewFLogicStandards.isStandardPredicate(literal.getPredicateSymbol()))
            return literal;
        Term module = literal.getArgument(literal.getArity() - 1);
        return module.isGround() ? encodeWith(literal, module) : literal;
    }

    private static Literal encodeWith(Literal literal, Term module) {
        Term[] arguments = literal.getArguments();
        Term[] encoded = new Term[arguments.length - 1];
        System.arraycopy(arguments, 0, encoded, 0, encoded.length);
        return KAON2Manager.factory().literal(literal.isPositive(), encodeWithModule(literal.getPredicateSymbol(), module),
                encoded);
    }

    public static String encodeModuleName(String module, String name) {
        return module + NewFLogicStandards.NAMES_GROUND_SEPARATOR + name;
    }

    public static String encodeName(Term module, Object name) {
        return encodeModuleName(module.toString(), name.toString());
    }

    /**
     * @return the symbol (one argument less) that encodes the symbol for the module
     */
    public static PredicateSymbol encodeWithModule(PredicateSymbol symbol, Term module) {
        PredicateSymbol encoded = KAON2Manager.factory().predicateSymbol(encodeName(module, symbol.getName()),
                symbol.getArity() - 1);
        ((LazySymbolHolder) encoded).setModuleEncoding(module, symbol);
        return encoded;
    }

    public static boolean isModuleEncoded(PredicateSymbol symbol) {
        return symbol instanceof LazySymbolHolder && ((LazySymbolHolder) symbol).hasTerm()
                && ((LazySymbolHolder) symbol).getUnencoded() != null;
    }

    public static boolean isMngEncoded(PredicateSymbol symbol) {
        return isModuleEncoded(symbol);
    }

    public static boolean isGroundable(PredicateSymbol symbol) {
        return isModuleEncoded(symbol);
    }

    /**
     * @return whether the symbol encodes the other symbol for some module
     */
    public static boolean isModuleEncodingOf(PredicateSymbol symbol, Object unencoded) {
        return isModuleEncoded(symbol) && ((LazySymbolHolder) symbol).getUnencoded().equals(unencoded);
    }

    /**
     * @return the module of a module-encoded symbol, else <code>null</code>
     */
    public static Term moduleOf(PredicateSymbol symbol) {
        return isModuleEncoded(symbol) ? ((LazySymbolHolder) symbol).getEncodingModule() : null;
    }

    public static Term groundTermOf(PredicateSymbol symbol) {
        return moduleOf(symbol);
    }

    /**
     * @return the unencoded symbol (one argument more) of a module-encoded symbol, else the symbol
     */
    public static PredicateSymbol decode(PredicateSymbol symbol, boolean strict) {
        return isModuleEncoded(symbol) ? ((LazySymbolHolder) symbol).getUnencoded() : symbol;
    }

    public static PredicateSymbol toGround(PredicateSymbol symbol, boolean strict) {
        return decode(symbol, strict);
    }
}
