package com.galvaro.collab.client;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Collaborative ontology.
 */
public interface CollabOntology extends Ontology {
    void load(
        ClientListener progress, 
        LoadOptions options,
        long timeout
    ) throws KAON2Exception, InterruptedException;

    /**
     * Connect this ontology to its remote source.
     *
     * @throws KAON2Exception to indicate an error condition
     */
    public void connect() throws KAON2Exception;

    /**
     * Disconnect this ontology from its remote source.
     *
     * @throws KAON2Exception to indicate an error condition
     */
    public void disconnect() throws KAON2Exception;

    void addListener(ClientListener listener) throws KAON2Exception;

    void removeListener(ClientListener listener) throws KAON2Exception;

    /**
     * @return true iff this ontology is connected to its remote source
     */
    public boolean isConnected();

    /**
     * Refresh this ontology.
     *
     * @throws KAON2Exception to indicate an error condition
     */
    public void refresh() throws KAON2Exception;

    /**
     * Loads a list of rules into this ontology.
     *
     * @throws KAON2Exception to indicate an error condition
     */
    public void loadRules(
        List<Rule> rules,
        List<Term> answers,
        List<String> provides,
        boolean selectThrows,
        boolean standalone
    ) throws KAON2Exception;
}
