/*
 * Represents zero-arity constant terms and keeps one instance per symbol value in a static map.
 * Creation goes through internConstant, which returns the stored term for an equal symbol or
 * creates, stores and returns a new one carrying a freshly drawn code. Deserialized instances are
 * swapped for the instance constantFor yields. The Term methods answer as for a closed, ground
 * term without arguments or variables.
 */
package com.galvaro.apibase.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.ValuePrinter;

@SuppressWarnings({"serial"})
public class ConstantTerm extends CodedTerm implements Constant {
    private static final long serialVersionUID = 6820723557510397684L;

    // Shared zero-length array returned by getArguments; having no elements, it cannot be changed
    // through a caller's reference.
    protected final static Term[] emptyArguments=new Term[0];
    // Returned by internConstant for a null symbol without consulting the map.
    protected final static ConstantTerm nullConstant;

    protected final Object functionSymbol;
    
    // Keyed by the symbol object itself, so lookups rely on the symbol's equals and hashCode.
    protected static Map<Object, ConstantTerm> constants;
    
    private static final String decodedText;
    
    static{
        // XOR-decodes the value of the null constant
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int j;
            switch (i % 5) {
            case 0 : j = '9'; break;
            case 1 : j = '\\'; break;
            case 2 : j = '+'; break;
            case 3 : j = 'K'; break;
            default: j = 'm';
            }
            chars[i] = (char)(chars[i] ^ j);
        }
        decodedText=new String(chars).intern();
        nullConstant=new com.galvaro.extensionalDB.basics.ObjectTerm(decodedText,true);
        constants=new org.semanticweb.kaon2.util.collections.WeakValueHashMap<Object,ConstantTerm>(32384,0.75f);
    }
    
    public ConstantTerm(Object functionSymbol, boolean withCode) {
        // Passed through to CodedTerm, whose boolean constructor draws a new code from the shared
        // counter whatever the flag's value.
        super(withCode);
        this.functionSymbol=functionSymbol;
    }
    
    public Object getFunctionSymbol() { return functionSymbol; }
    public int getArity() { return 0; }
    // A constant has arity 0, so every index is out of range.
    public Term getArgument(int index) { throw new ArrayIndexOutOfBoundsException(index); }
    public Term[] getArguments() { return emptyArguments; }
    public Object getValue() { return functionSymbol; }
    
    public Set<Variable> getFreeVariables() { return Collections.emptySet(); }
    public void getFreeVariables(Set<Variable> output) { }
    public boolean containsVariable(Variable variable) { return false; }
    
    public boolean isClosed() { return true; }
    public boolean isGround() { return true; }
    
    // A constant holds no variable, so any substitution leaves it unchanged.
    public Term apply(Map<Variable,Term> mu) { return this; }
    
    public void toString(StringBuffer buffer,Namespaces namespaces) { appendFLogic(true,buffer,namespaces); }
    public void appendFLogic(boolean specialIndividual,StringBuffer buffer,Namespaces namespaces) { 
        if (specialIndividual) {
            StringRepresentation.toFLogic(buffer,namespaces,this);
            if (!stopRequested)
                return;
    	}
        ValuePrinter.appendValue(functionSymbol,buffer,namespaces); 
    }
    
    public String toString() { StringBuffer buffer=new StringBuffer(); toString(buffer,Namespaces.INSTANCE); return buffer.toString(); }
    public Object accept(KAON2Visitor visitor) { return visitor.visit(this); }
    
    public static Iterator<ConstantTerm> allConstants() {
        return constants.values().iterator();
    }

    // Called by Java serialization; the code field is transient and comes back as 0, so the object
    // is replaced by the instance constantFor yields for the same symbol.
    protected Object readResolve() {
        return ConstantTerm.constantFor(this.functionSymbol);
    }

    /*
     * Obtains a constant term representing a given object value.
     * Individuals are returned as they are; a null symbol yields the null constant.
     */
    public static Constant constantFor(Object symbol) {
        if (symbol instanceof Individual)
            return (Individual)symbol;
        else
            return internConstant(symbol);
    }

    public static Constant internConstant(Object symbol) {
        if (symbol==null)
            return nullConstant;
        else {
            // Lookup and insertion run under one lock on the map, so two threads asking for equal
            // symbols at once get the same instance and only one code is drawn.
            synchronized (constants) {
                ConstantTerm result=constants.get(symbol);
                if (result==null) {
                    result=new ConstantTerm(symbol, true);
                    constants.put(symbol, result);
                }
                return result;
            }
        }
    }
}
