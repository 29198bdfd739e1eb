/*
 * Compiles F-Logic text into KAON2 axioms by running FLogicTranslator over the whole text and then
 * passing its results to the import listener. Namespace prefixes go first, then the declared
 * module, then each axiom in parse order. Rules go to addRule and literals to addFact, both
 * inherited from AbstractCompiler; every other axiom goes straight to listener.axiomRead with the
 * module name. The static collectRules helper flattens a formula into a list of rules and does not
 * use the compiler's state.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.AbstractCompiler;
import com.galvaro.flogic.flparser.parser.LexerException;
import com.galvaro.internalapi.logic.IRule;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Compiles F-Logic text: facts become literals and molecules, rules rules, queries query definitions
 * (see {@link FLogicTranslator}); each is passed to the import listener with the current module.
 */
public class FLogicCompiler extends AbstractCompiler {

    /**
     * @param defaultModule the module of the axioms unless the text declares one
     * @param config the configuration
     */
    public FLogicCompiler(String defaultModule, IConfig config) {
        this.config = config;
        try {
            // If building the constant throws a RuntimeException, it is logged and swallowed, so
            // the compiler is still created but no default module is set here.
            setDefaultmodule(KAON2Manager.factory().constant(defaultModule));
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public void compile(OntologyFormatHandler.OperationInterrupt interrupt, ProgressListener progressListener,
            Reader reader, ImportListener listener) throws IOException, KAON2Exception, InterruptedException {
        // The interrupt is kept in the inherited field so the axiom loop below can check it.
        operationInterrupt = interrupt;
        // A null axiom id means a rule takes its id only from its own label, and facts without a
        // label stay plain literals.
        FLogicTranslator translator = new FLogicTranslator(null);
        try {
            // The whole text is parsed before anything is reported, so on a parse or lexer error
            // the listener receives nothing; only the message survives the rethrow.
            FLogicTranslator.newParser(reader, null).parse(translator);
        } catch (com.galvaro.flogic.flparser.parser.ParseException e) {
            throw new com.galvaro.datamodel.termparser.ParseException(e.getMessage());
        } catch (LexerException e) {
            throw new com.galvaro.datamodel.termparser.ParseException(e.getMessage());
        }
        // Prefixes are reported before any axiom, so the listener knows them when it receives the
        // axioms.
        for (Map.Entry<String, String> e : translator.getNamespaceMappings().entrySet())
            listener.namespaceMappingRead(e.getKey(), e.getValue());
        // The translator keeps only the last module declaration, so with several declarations only
        // the last one counts; it is applied before the module name is taken on the next line.
        if (translator.getModule() != null)
            moduleChanged(KAON2Manager.factory().constant(translator.getModule()));
        // The module is null when no default module exists; otherwise it is the printed form of
        // the constant.
        String module = getDefaultmodule() == null ? null : getDefaultmodule().toString();
        for (Axiom axiom : translator.getAxioms()) {
            if (axiom instanceof IRule)
                addRule((IRule) axiom, module, listener);
            else if (axiom instanceof Literal)
                addFact((Literal) axiom, listener);
            else {
                // The interrupt is checked once per axiom on this path, so a long list of such
                // axioms can be stopped between two listener calls.
                if (operationInterrupt != null && operationInterrupt.isInterrupted())
                    throw new InterruptedException();
                listener.axiomRead(axiom, module);
            }
        }
    }

    /**
     * Collects the rules contained in a formula: rules, conjunctions of rules, universally quantified
     * implications (as rules <code>consequent :- antecedent</code>) and facts (as rules without body).
     */
    public static void collectRules(Formula formula, ArrayList<Rule> rules) {
        // Rule is tested before Implication, so an existing rule is kept unchanged. Forall only
        // unwraps its formula, and a null formula adds nothing. For example, forall X (p(X) ->
        // q(X)) gives the rule q(X) :- p(X), and a bare p(a) gives p(a) with an empty body.
        if (formula instanceof Rule)
            rules.add((Rule) formula);
        else if (formula instanceof Conjunction)
            for (Formula f : ((Conjunction) formula).getConjuncts())
                collectRules(f, rules);
        else if (formula instanceof Forall)
            collectRules(((Forall) formula).getFormula(), rules);
        else if (formula instanceof Implication)
            rules.add(KAON2Manager.factory().rule(((Implication) formula).getConsequent(),
                    new Formula[] { ((Implication) formula).getAntecedent() }));
        else if (formula != null)
            rules.add(KAON2Manager.factory().rule(formula, new Formula[0]));
    }
}
