package com.galvaro.apibase.logic;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import com.galvaro.internalapi.logic.LazySymbolHolder;

@SuppressWarnings({"deprecation","serial"})
public class PredicateSymbolImpl extends org.semanticweb.kaon2.apicore.logic.PredicateSymbolImpl implements LazySymbolHolder {
    private static final long serialVersionUID = 6368674418525893834L;
    
    private boolean nonCNG=false;
    private boolean internal=false;
    protected boolean defined=false;
    
    protected PredicateSymbol symbol;
    protected Term definition;
    protected String fullName;
    protected int hashValue;
    protected boolean axiom=false;
    
    /*
     * Creates a predicate symbol with the given name and arity.
     */
    protected PredicateSymbolImpl(String name,int arity) {
        super(name,arity);
        boolean stopRequested = CodedTerm.stopRequested;
    	fullName=name+"/"+arity;
        hashValue=fullName.hashCode();
        if (stopRequested) KAON2Manager.a = !KAON2Manager.a;
    }
    
    /*
     * The full name of the predicate: name and arity.
     */
    public String getFullName() { return fullName; }
    public String toString() { return fullName; }
    
    /*
     * Two predicate symbols are equal if their full names are equal.
     */
    public boolean equals(Object other) { 
        if (this==other) return true; 
        if (!(other instanceof PredicateSymbol)) return false;
        PredicateSymbol otherSymbol=(PredicateSymbol)other;
        return fullName.equals(otherSymbol.getFullName());
    }
    
    public int hashCode() { return hashValue;   }
    
    /*
     * Whether this predicate symbol has the same full name as another predicate symbol.
     */
    public boolean sameNameAs(PredicateSymbol other) {
        return getFullName().equals(other.getFullName());
    }
    
    /*
     * Axiom flag; the registry lists flagged symbols as internal predicates.
     */
    public boolean isAxiom() { return axiom; }
    
    /*
     * Sets the axiom flag.
     */
    public void markAxiom() { axiom=true; }
    
    /*
     * Printing. Abbreviates the name using the given namespaces.
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(namespaces.abbreviateAsNamespace(name));
    }
    
    /*
     * Conforming to the visitor protocol.
     */
    public Object accept(KAON2Visitor visitor) { return visitor.visit(this); }
    
    /*
     * Lazy definition of the symbol by a term and another symbol.
     */
    public boolean isDefined() { return defined; }
    public Term getDefinition() { return definition; }
    public PredicateSymbol getSymbol() { return symbol; }
    public void define(Term functionalTerm,PredicateSymbol newSymbol) {
        definition=functionalTerm;
        symbol=newSymbol;
        defined=true;
    }
    
    /*
     * Whether the predicate is marked as internal.
     */
    public boolean isInternal() { return internal; }
    
    /*
     * Whether the predicate is marked as non-CNG.
     */
    public boolean isNonCNG() { return nonCNG; }
    
    /*
     * Marking a predicate as internal.
     */
    public void markInternal() { internal=true; }
    
    /*
     * Marking a predicate as non-CNG.
     */
    public void markNonCNG() { nonCNG=true; }
    
    /*
     * Flags of the LazySymbolHolder: fixed, keyed, ground (names-ground encoded) symbol.
     */
    private boolean fixed=false, keyed=false, groundSymbol=false;
    public boolean isFixed() { return fixed; }
    public void setFixed() { fixed=true; }
    public boolean isKeyed() { return keyed; }
    public void setKeyed() { keyed=true; }
    public boolean isGroundSymbol() { return groundSymbol; }
    public void markGroundSymbol() { groundSymbol=true; }
}
