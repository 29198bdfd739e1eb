/*
 * Names a predicate by a URI string and an arity. Identity is by the full name, formed from the
 * name, a slash and the arity. equals, hashCode, sameAs and hashCodeValue all rest on it, so one
 * name with two arities gives two distinct symbols.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The base of predicate symbols: a name (a URI) and an arity. Two symbols are equal if their full names
 * <code>name/arity</code> are equal. Symbols made by {@link #create(String,int)} are interned.
 */
public class PredicateSymbolImpl implements PredicateSymbol, Element, Serializable {
    private static final long serialVersionUID=-1181003813596066183L;

    /**
     * Holds only instances of this exact class, made by create or restored by readResolve.
     */
    protected static final InternPool<PredicateSymbolImpl> cache=new InternPool<PredicateSymbolImpl>();

    protected final String name;
    protected final int arity;

    protected PredicateSymbolImpl(String name,int arity) {
        this.name=name;
        this.arity=arity;
    }

    public static PredicateSymbolImpl create(String name,int arity) {
        return cache.intern(new PredicateSymbolImpl(name,arity));
    }

    public String getName() {
        return name;
    }

    public int getArity() {
        return arity;
    }

    public String getURI() {
        return name;
    }

    public String getFullName() {
        // For name p and arity 2, this is p/2.
        return name+"/"+arity;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        // Only the name is written, abbreviated through the namespaces. Unlike toString(), the
        // arity is left out.
        buffer.append(namespaces.abbreviateAsNamespace(name));
    }

    public String toString() {
        return getFullName();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean equals(Object that) {
        // Compares against any PredicateSymbol by full name, so another implementation with the
        // same name and arity counts as equal.
        return this==that || (that instanceof PredicateSymbol && getFullName().equals(((PredicateSymbol)that).getFullName()));
    }

    public int hashCode() {
        return getFullName().hashCode();
    }

    public int hashCodeValue() {
        return hashCode();
    }

    public boolean sameAs(Element element) {
        return equals(element);
    }

    protected Object readResolve() {
        // Subclass instances are returned unchanged, since the pool holds this class only.
        return getClass()==PredicateSymbolImpl.class ? cache.intern(this) : this;
    }
}
