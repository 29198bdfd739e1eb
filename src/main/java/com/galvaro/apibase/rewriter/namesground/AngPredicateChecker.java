/*
 * Encodes attribute names into predicate names in facts and in the head and body of every rule
 * that is not an axiom. Each literal of the internal att predicate whose second argument is ground
 * is replaced by a three-argument literal over a symbol named after that attribute, with the same
 * polarity. Other axioms, and literals of other predicates or with a variable attribute, pass
 * through unchanged. The static helpers reverse the naming, turning a symbol name back into the
 * attribute text or a ground term.
 */
package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.apibase.rewriter.BaseRewriter;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.intensionalDB.Program;
import com.galvaro.internalapi.AxiomSource;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.LazySymbolHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Attribute names ground: a literal <code>att(o, a, v, m)</code> with a ground attribute <code>a</code>
 * becomes <code>a'(o, v, m)</code> over a symbol whose name encodes the attribute.
 */
public class AngPredicateChecker extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    /** Prefix of the names of the attribute symbols. */
    public static final String ATTRIBUTE_PREFIX = "att$";

    /**
     * Created once for the class and shared by every instance; getOntology hands out this same
     * object.
     */
    private static IProgram ontology = new Program();

    private final boolean emitRules;

    public AngPredicateChecker(IConfig config, AxiomSource source, boolean emitRules) {
        super(config, source);
        this.emitRules = emitRules;
    }

    /**
     * @return the program the encoded rule ids are looked up in
     */
    public static IProgram getOntology() {
        return ontology;
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            // Facts are encoded one for one; IRule axioms whose isAxiom is true, and rules that
            // are not IRule, are added as they are.
            if (axiom instanceof Literal)
                result.add(encode((Literal) axiom));
            else if (axiom instanceof IRule && !((IRule) axiom).isAxiom()) {
                IRule rule = (IRule) axiom;
                Literal[] head = new Literal[rule.getHeadLength()];
                for (int i = 0; i < head.length; i++)
                    head[i] = encode(rule.getHeadLiteral(i));
                Literal[] body = new Literal[rule.getBodyLength()];
                for (int i = 0; i < body.length; i++)
                    body[i] = encode(rule.getBodyLiteral(i));
                // The rebuilt rule keeps the axiom id, is always marked head-conjunctive whatever
                // the source rule's flag was, and takes over its axiom state.
                IRule newRule = (IRule) factory.rule(rule.getAxiomID(), head, true, body);
                newRule.setAxiomState(rule.getAxiomState());
                result.add(newRule);
            } else
                result.add(axiom);
        }
        return result;
    }

    private static Literal encode(Literal literal) {
        // Only att literals with a ground attribute qualify; the code then reads arguments 0 to 3,
        // so it expects att to have at least four arguments.
        if (!literal.getPredicateSymbol().equals(NewFLogicStandards.attPredicateInternal())
                || !literal.getArgument(1).isGround())
            return literal;
        Term[] arguments = literal.getArguments();
        // Example: att(o, a, v, m) with attribute text color becomes att$color(o, v, m), the
        // attribute moving from the arguments into the symbol name.
        Term[] encoded = new Term[] { arguments[0], arguments[2], arguments[3] };
        LazySymbolHolder symbol = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(
                attributePredicateName(arguments[1]), encoded.length);
        symbol.markGroundSymbol();
        return KAON2Manager.factory().literal(literal.isPositive(), symbol, encoded);
    }

    public static String attributePredicateName(Term attribute) {
        return ATTRIBUTE_PREFIX + attribute;
    }

    /**
     * @return the attribute name encoded in a symbol name, or <code>null</code>
     */
    public static String getAttributeName(String symbolName) {
        // A name no longer than the bare prefix yields null, so att$ alone counts as not encoded,
        // while att$color yields color.
        if (symbolName.length() <= ATTRIBUTE_PREFIX.length() || !symbolName.startsWith(ATTRIBUTE_PREFIX))
            return null;
        return symbolName.substring(ATTRIBUTE_PREFIX.length());
    }

    public static boolean isAttributeEncoded(PredicateSymbol symbol) {
        return getAttributeName(symbol.getName()) != null;
    }

    public static boolean isAngPredicate(PredicateSymbol symbol) {
        return isAttributeEncoded(symbol);
    }

    /**
     * @return the attribute term encoded in the symbol, or <code>null</code>
     */
    public static Term getAttribute(PredicateSymbol symbol) throws KAON2Exception {
        String name = getAttributeName(symbol.getName());
        // Any symbol that getAttributeName rejects gives null; otherwise the text after the prefix
        // is passed to groundTerm with a fresh, empty Namespaces.
        return name == null ? null : KAON2Manager.factory().groundTerm(name, new Namespaces());
    }
}
