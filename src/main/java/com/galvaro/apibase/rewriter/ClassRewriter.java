/*
 * Rewrites axioms one by one into a list of the same size and order. A class member over a named
 * class becomes a positive isa literal, a subclass axiom between two named classes becomes a
 * positive sub literal, and any other axiom passes through unchanged.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.AxiomSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Turns class axioms over named classes into F-Logic facts: a class member into an isa fact, a subclass
 * axiom into a sub fact (both over the internal predicates, with the module as last argument).
 */
public class ClassRewriter extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    public ClassRewriter(IConfig config, AxiomSource source) {
        super(config, source);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> input) {
        List<Axiom> result = new ArrayList<Axiom>(input.size());
        for (Axiom axiom : input) {
            if (axiom instanceof ClassMember && ((ClassMember) axiom).getDescription() instanceof OWLClass) {
                ClassMember member = (ClassMember) axiom;
                // Example: individual i as a member of class C yields isa(i, constant of C's URI,
                // module), where the module comes from getModule, that is the source's module or
                // else the default one.
                result.add(factory.literal(true, NewFLogicStandards.isaPredicateInternal(), member.getIndividual(),
                        factory.constant(((OWLClass) member.getDescription()).getURI()), getModule()));
            } else if (axiom instanceof SubClassOf && ((SubClassOf) axiom).getSubDescription() instanceof OWLClass
                    && ((SubClassOf) axiom).getSuperDescription() instanceof OWLClass) {
                // Both sides must be named classes; a subclass axiom with a complex description on
                // either side is kept as it is.
                SubClassOf sub = (SubClassOf) axiom;
                result.add(factory.literal(true, NewFLogicStandards.subPredicateInternal(),
                        factory.constant(((OWLClass) sub.getSubDescription()).getURI()),
                        factory.constant(((OWLClass) sub.getSuperDescription()).getURI()), getModule()));
            } else
                result.add(axiom);
        }
        return result;
    }
}
