/*
 * Rewrites each member axiom of a named object property into a positive literal of the internal
 * att predicate and passes every other axiom through unchanged, giving one output axiom per input
 * axiom in input order.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.AxiomSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Turns a member axiom of a named object property into an F-Logic att fact (internal predicate, module
 * as last argument).
 */
public class ObjectPropertyRewriter extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    public ObjectPropertyRewriter(IConfig config, AxiomSource source) {
        super(config, source);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> input) {
        List<Axiom> result = new ArrayList<Axiom>(input.size());
        for (Axiom axiom : input) {
            // Members over a property expression that is not an ObjectProperty have no URI to turn
            // into a constant, so they fall to the else branch and stay as they are.
            if (axiom instanceof ObjectPropertyMember
                    && ((ObjectPropertyMember) axiom).getObjectProperty() instanceof ObjectProperty) {
                ObjectPropertyMember member = (ObjectPropertyMember) axiom;
                // Argument order is source, property constant, target, module; for example, a
                // member of p from a to b becomes att(a, p, b, module).
                result.add(factory.literal(true, NewFLogicStandards.attPredicateInternal(), member.getSourceIndividual(),
                        factory.constant(((ObjectProperty) member.getObjectProperty()).getURI()),
                        member.getTargetIndividual(), getModule()));
            } else
                result.add(axiom);
        }
        return result;
    }
}
