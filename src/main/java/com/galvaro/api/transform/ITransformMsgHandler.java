package com.galvaro.api.transform;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Receives the problems found by a transformation.
 */
public interface ITransformMsgHandler {

    /**
     * @param msgId the message
     * @param msgLevel its severity
     * @param origin the axiom it is about
     */
    void setMsg(String msgId, NMsgLevel msgLevel, Axiom origin);
}
