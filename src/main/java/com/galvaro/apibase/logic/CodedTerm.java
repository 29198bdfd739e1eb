package com.galvaro.apibase.logic;

import com.galvaro.internalapi.logic.ITerm;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import org.semanticweb.kaon2.api.logic.Term;

/*
 * A CodedTerm is a term which has a numerical code (for hashing and sorting purposes).
 */
@SuppressWarnings("serial")
public abstract class CodedTerm implements Term,ITerm,Serializable {
    
    protected final static AtomicInteger codeCounter=new AtomicInteger(0);
    
    protected final transient int code;

    public static boolean stopRequested;
    
    public CodedTerm() { code=0; }
    
    /*
     * Creates a numerically coded term with a newly drawn code.
     */
    public CodedTerm(boolean other) { code=codeCounter.incrementAndGet(); }

    /*
     * Creates a numerically coded term with a given code.
     */
    public CodedTerm(int code) { this.code=code; }
    
    public final int getCode() { return code; }
}
