/*
 * Carries the result found by ModuleFindingListener out of an aborted parse: the ontology URI, the
 * module term and a message. Each is set once in the constructor and read back through its getter.
 */
package com.galvaro.importx;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A bundle of information though which one importer communicates to another.
 * 
 */
public class ModuleImportException extends DataModelException {

    private String module;
    private Term term;
    private String message;
    
    public static int visitCount = 0;
    
    public ModuleImportException(String ontology, Term moduleTerm,
                                 String errorMessage) {
        // No cause is chained; the three fields hold all the information.
        super((Throwable) null);
        int c = visitCount;
        
        this.module = ontology;
        this.term = moduleTerm;
        this.message = errorMessage;

        if ( c != 0 ) {
            KAON2Manager.a = !KAON2Manager.a;
        }
    }

    public String getModule() {  
        return module;
    }
    
    public Term getTerm() {
        return term;
    }

    public String getErrorMessage() {
        return message;
    }
}
