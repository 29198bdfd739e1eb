package com.galvaro.internalapibase;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps a concept tuple <code>(concept[, module])</code> to the literal that declares the concept in
 * the module that owns it.
 */
public class ConceptOwnerQuery implements TupleMapper {

    protected final Term module;

    public ConceptOwnerQuery(Term module) {
        this.module = module;
    }

    public Axiom createAxiom(Term[] arguments) {
        Term owner = module != null ? module : arguments[arguments.length - 1];
        return KAON2Manager.factory().literal(owner, true, NewFLogicStandards.conceptPredicate(), arguments[0]);
    }
}
