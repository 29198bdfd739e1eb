package com.galvaro.api.transform;

import com.galvaro.exception.TransformException;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Receives the axioms of a transformation, between {@link #start()} and {@link #end()}.
 */
public interface ITransformAxiomHandler {

    void start() throws TransformException;

    void setAxiom(Axiom axiom) throws TransformException;

    /** Called at the end of every transformation, also when it failed. */
    void end();
}
