package com.galvaro.api.transform;

import com.galvaro.exception.TransformException;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.ProgressListener;

/**
 * Translates an ontology into the axioms of another language.
 */
public interface ITransform {

    /**
     * Sends the translated axioms of the source to the target and what cannot be translated to the message handler.
     *
     * @param msgHandler may be <code>null</code>
     * @param progressListener may be <code>null</code>
     */
    void transform(Ontology source, ITransformAxiomHandler target, ITransformMsgHandler msgHandler,
            ProgressListener progressListener) throws TransformException, InterruptedException;

    /** Stops a running {@link #transform}, which then throws <code>InterruptedException</code>. */
    void interrupt();

    /** @return a description of the transformation */
    String getInfo();
}
