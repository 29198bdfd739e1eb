package com.galvaro.importx;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.EventListener;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The container for an object which knows how to read.
 * This interface extends EventListener with methods for a context which allows read operations.
 */
@ExcludePublicMembers
public interface IOListener extends EventListener {
    /**
     * Announces the start of a round of importing. 
     *
     * @param ontologyBaseURI  The base URI of the ontology or rule set being imported. 
     * @throws KAON2Exception
     */
    void importStarted(String ontologyBaseURI) throws KAON2Exception;
    
    /**
     * Notifies that a new import module had been obtained.
     * 
     * @param module  The new module.
     * @throws KAON2Exception
     */
    void moduleRetrieved(Term module) throws KAON2Exception;

    /**
     * Announces the end of a round of importing. 
     * @throws KAON2Exception 
     * @throws InterruptedException
     */
    void importEnded() throws KAON2Exception, InterruptedException;
    
    /**
     * Handler for a prefix-to-namespace map.
     * 
     * @param prefix     A namespace prefix.
     * @param namespace  The namespace corresponding to the prefix.
     * @throws KAON2Exception
     */
    void namespaceMappingRead(String prefix, String namespace) throws KAON2Exception;
    
    /**
     * Handler for an ontology property.
     * 
     * @param propertyIRI   The IRI of the ontology property.
     * @param propertyValue The ontology property value.
     * @throws KAON2Exception
     */
    void ontologyPropertyRead(String propertyIRI, Object propertyValue) throws KAON2Exception;
    
    /**
     * Handler for axioms.
     * 
     * @param axiom  The new axiom.
     * @param IRI    The location which identifies the axiom.
     * @throws KAON2Exception 
     * @throws InterruptedException
     */
    void axiomRead(Axiom axiom, String IRI) throws KAON2Exception, InterruptedException;
    
    /**
     * Handler for whitespace in the input file.
     *
     * @param whitespace The whitespace in the input file.
     * @throws KAON2Exception 
     */
    void whitespaceRead(String whitespace) throws KAON2Exception;
    
    void setDefaultModule(Term module);
    
    void setDefaultNamespace(String namespace) throws KAON2Exception;
    
    void setOpenProgressListener(ProgressListener listener);
    
    IEDB edb();
    
    IProgram idb();
    
    IConfig config();
    
    Namespaces getNamespaces();
}
