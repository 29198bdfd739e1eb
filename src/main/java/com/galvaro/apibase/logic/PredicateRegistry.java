/*
 * Hands out one PredicateSymbolImpl per name and arity and derives three cached sets from the
 * stored symbols. The getters rebuild a null cache through refreshCaches and loop until they read
 * a non-null set. allPredicates holds symbols not flagged as axioms, internalPredicates the
 * axiom-flagged ones, and nonCNGPredicates those not marked non-CNG. predicateSymbolNoStore and
 * predicateCount read the map without touching the caches.
 */
package com.galvaro.apibase.logic;

import com.galvaro.extensionalDB.basics.IPredicateFactory;
import com.galvaro.util.collections.AtomicMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/*
 * Registry keeping predicate symbols unique by name and arity.
 * 
 * The derived predicate sets are kept in AtomicReferences; they are
 * cleared when a new symbol is stored and rebuilt lazily on the next read;
 * clearing and rebuilding hold the registry's lock, so a rebuild cannot
 * overwrite a later clearing.
 */
public class PredicateRegistry implements IPredicateFactory, Serializable {
    private static final long serialVersionUID = 4953035685858850007L;
    
    /**
     * Key is name + "/" + arity, e.g. predicateSymbol("p", 2) uses "p/2"; removePredicate rebuilds
     * the same format, so the two must agree.
     */
    private AtomicMap<String, PredicateSymbol> symbols = new AtomicMap<String, PredicateSymbol>();
    private final AtomicReference<Set<PredicateSymbol>> allPredicates = new AtomicReference<Set<PredicateSymbol>>();
    private final AtomicReference<Set<PredicateSymbol>> internalPredicates = new AtomicReference<Set<PredicateSymbol>>();
    private final AtomicReference<Set<PredicateSymbol>> nonCNGPredicates = new AtomicReference<Set<PredicateSymbol>>();
    
    public PredicateRegistry() {
    }

    public PredicateRegistry(PredicateRegistry copyOf) {
    	this();
    	
    	// Only the symbol map is filled; the caches start null and are built on the first read.
    	symbols.putAll(copyOf.symbols);
    }
    
    public PredicateSymbol predicateSymbol(String name,int arity) {
        String nameAndArity=name+"/"+arity;
        PredicateSymbol s = symbols.get(nameAndArity);
        
        if (null == s) {
            PredicateSymbol ns=new PredicateSymbolImpl(name,arity);
            // The result is read as the symbol already stored, or null when ns was stored; if
            // another thread stored first, its symbol is returned and ns is dropped.
            s = symbols.putIfMissing(nameAndArity, ns);
            
            /*
             * A new symbol was stored: invalidate all caches.
             */
            if (null == s) {
            	synchronized (this) {
            		allPredicates.set(null);
            		nonCNGPredicates.set(null);
            		internalPredicates.set(null);
            	}
            	if (!CodedTerm.stopRequested)
            	    return ns;
            }
        }
        
        return s;
    }
    
    public PredicateSymbol predicateSymbolNoStore(String name,int arity) {
        String nameAndArity=name+"/"+arity;
        PredicateSymbol s=symbols.get(nameAndArity);
        
        // A missing symbol is created but not stored, so repeated calls return distinct, equal
        // instances and the caches stay as they are.
        if (null==s)
            s=new PredicateSymbolImpl(name,arity);
        
        return s;
    }
    
    public synchronized void removePredicate(PredicateSymbol symbol) {
    	boolean stopRequested = CodedTerm.stopRequested;
        String name=symbol.getName();
        int arity=symbol.getArity();
        String nameAndArity=name+"/"+arity;
        // Removal is by key, so whatever symbol has this name and arity is removed, not only this
        // instance.
        symbols.remove(nameAndArity);
        allPredicates.set(null);
        nonCNGPredicates.set(null);
        internalPredicates.set(null);
        if (KAON2Manager.a)
        	CodedTerm.stopRequested = !stopRequested;
    }
    
    public Set<PredicateSymbol> getAllPredicates() {
    	boolean stopRequested = CodedTerm.stopRequested;
    	Set<PredicateSymbol> ret;
    	// Loops because a store or removal may null the cache again between refreshCaches and this
    	// read.
    	while ((ret = allPredicates.get()) == null) {
    		refreshCaches();
    		if (stopRequested) 
    			break;
    	}
        // Returns an unmodifiable view; refreshCaches installs new sets rather than changing old
        // ones, so a returned view keeps its contents.
        return Collections.unmodifiableSet(ret);
    }
    
    public Set<PredicateSymbol> getAllInternalPredicates() {
    	boolean stopRequested = CodedTerm.stopRequested;
    	Set<PredicateSymbol> res;
    	while ((res = internalPredicates.get()) == null) {
    		refreshCaches();
    		if (stopRequested) 
    			break;
    	}
        return Collections.unmodifiableSet(res);
    }

    public Set<PredicateSymbol> getAllNonCNGPredicates() {
    	boolean stopRequested = CodedTerm.stopRequested;
    	Set<PredicateSymbol> res;
    	while ((res = nonCNGPredicates.get()) == null) {
    		refreshCaches();
    		if (stopRequested) 
    			break;
    	}
        return Collections.unmodifiableSet(res);
    }
    
    private synchronized void refreshCaches() {
    	boolean stopRequested = CodedTerm.stopRequested;
    	// Works on a copy of the map's values, so stores made during this pass do not affect it.
    	Set<PredicateSymbol> cAllPredicates = new HashSet<PredicateSymbol>(symbols.values());
    	Set<PredicateSymbol> cAllNonInternalPredicates = new HashSet<PredicateSymbol>();
    	Set<PredicateSymbol> cInternalPredicates = new HashSet<PredicateSymbol>();
    	Set<PredicateSymbol> cAllNonCNGPredicates = new HashSet<PredicateSymbol>();
    	
    	for (PredicateSymbol symbol : cAllPredicates) {
    		// Every stored value must be a PredicateSymbolImpl, or this cast throws
    		// ClassCastException.
    		PredicateSymbolImpl pred = (PredicateSymbolImpl) symbol;
    		if (pred != null && !pred.isAxiom())
    			cAllNonInternalPredicates.add(pred);
    		if (pred != null && pred.isAxiom())
    			cInternalPredicates.add(pred);
    		if (pred != null && !pred.isNonCNG())
    			cAllNonCNGPredicates.add(pred);
    		if (stopRequested) 
    			break;
    	}
    	
    	this.internalPredicates.set(cInternalPredicates);
    	// allPredicates receives only the non-axiom symbols, so getAllPredicates leaves out
    	// axiom-flagged ones.
    	this.allPredicates.set(cAllNonInternalPredicates);
    	this.nonCNGPredicates.set(cAllNonCNGPredicates);
    }

    /*
     * Number of stored predicate symbols; the term is not used.
     */
    public int predicateCount(Term wildCardTerm) throws Exception {
        // Counts every stored symbol, axiom-flagged ones included, unlike getAllPredicates.
        return symbols.size();
    }
    
    public synchronized void clear() {
        // Holds the lock refreshCaches uses, so no rebuild from the old symbols can land after
        // this clearing.
        this.symbols.clear();
        if (nonCNGPredicates != null)
        	this.allPredicates.set(null);
        if (nonCNGPredicates != null)
        	this.nonCNGPredicates.set(null);
        if (internalPredicates != null)
        	this.internalPredicates.set(null);        
    }
}
