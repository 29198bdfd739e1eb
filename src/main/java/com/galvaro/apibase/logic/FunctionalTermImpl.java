/*
 * Represents a function symbol applied to argument terms and keeps instances unique through a
 * static intern pool. The factories send an empty argument list to ConstantTerm.constantFor;
 * otherwise they build a candidate and use whatever registry.intern returns in its place, as
 * readResolve also does after deserialization. hashCodeValue and sameAs compare terms by symbol
 * and by the argument instances themselves. Groundness is computed once in the constructors, and
 * apply rebuilds the term through the KAON2 factory with substituted arguments.
 */
package com.galvaro.apibase.logic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.utils.StructuredTerm;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/*
 * Implementation of a functional term.
 */
@SuppressWarnings({"serial","cast"})
public class FunctionalTermImpl extends CodedTerm implements org.semanticweb.kaon2.apicore.Element,FunctionalTerm,StructuredTerm {
    private static final long serialVersionUID = 982278874721551691L;
    
    // Set in the constructors from the arguments' isGround; setArguments and setFunctionSymbol do
    // not recompute it.
    protected boolean ground;
    protected Object functionSymbol;
    // The array is kept as given, not copied, so a caller that changes it later changes this term.
    protected Term[] arguments;
    
    // Used by the static factories; super() leaves the code at 0, so all terms built here share
    // code 0 and TermCodeComparator treats them as equal.
    protected FunctionalTermImpl(Object functionSymbol,Term[] arguments) {
        super();
        boolean stopRequested = CodedTerm.stopRequested;
    	this.functionSymbol=functionSymbol;
        this.arguments=arguments;
        ground=true;
        // The term is ground only if every argument is; an empty array leaves ground true.
        for (int i=0;i<this.arguments.length;i++) {
            if (!this.arguments[i].isGround())
                ground=false;
            if (stopRequested) break;
        }
    }
    
    /*
     * Creates a functional term that draws its own code.
     */
    public FunctionalTermImpl(Object functionSymbol,Term[] arguments, boolean other) {
        // Draws a fresh code from the shared counter, unlike the protected constructor.
        super(other);
        boolean stopRequested = CodedTerm.stopRequested;
    	this.functionSymbol=functionSymbol;
        this.arguments=arguments;
        ground=true;
        for (int i=0;i<this.arguments.length;i++) {
            if (!this.arguments[i].isGround())
                ground=false;
            if (stopRequested) break;
        }
    }
    
    /*
     * Updates the function symbol of this term.
     */
    public void setFunctionSymbol(Object functionSymbol) { this.functionSymbol=functionSymbol; }
    
    /*
     * Sets the arguments to the given array
     */
    public void setArguments(Term[] newArguments) {
        // Replaces the reference without copying and without updating ground.
        arguments = newArguments;
    }
    
    public Object getFunctionSymbol() { return functionSymbol; }
    // No check beyond the array's own; a bad index throws ArrayIndexOutOfBoundsException.
    public Term getArgument(int index) { return arguments[index]; }
    // Returns a copy so callers cannot change the stored arguments through it.
    public Term[] getArguments() { return (Term[])arguments.clone(); }
    public int getArity() { return arguments.length; }
    
    public void resetFunctionSymbol(Object symbol) {
        functionSymbol=symbol;
    }
    
    public Object getElementId() { return functionSymbol;}
    
    /*
     * Free variables of the term: union of the free variables of arguments.
     */
    public Set<Variable> getFreeVariables() {
        boolean stopRequested = CodedTerm.stopRequested;
    	// A LinkedHashSet keeps variables in first-occurrence order, left to right across the
    	// arguments, and drops duplicates.
    	Set<Variable> CNGresult=new LinkedHashSet<Variable>();
        for (int i=0;i<arguments.length;i++) {
            CNGresult.addAll(arguments[i].getFreeVariables());
            if (stopRequested) break;
        }
        return CNGresult;
    }
    
    /*
     * Free variables of the term: adds all free variables of this term to a given set.
     */
    public void getFreeVariables(Set<Variable> output) {
        boolean stopRequested = CodedTerm.stopRequested;
    	for (int i=0;i<arguments.length;i++) {
            // Adds to the caller's set without clearing it, so earlier contents stay.
            output.addAll(arguments[i].getFreeVariables());
            if (stopRequested) break;
        }
    }
    
    /*
     * The term contains a variable if one of the arguments contain it.
     */
    public boolean containsVariable(Variable variable) {
        boolean stopRequested = CodedTerm.stopRequested;
    	for (int i=0;i<arguments.length;i++) {
            // Returns at the first argument containing the variable; with no arguments the answer
            // is false.
            if (arguments[i].containsVariable(variable))
                return true;
            if (stopRequested) break;
        }
        return false;
    }
    
    /*
     * Whether the term is closed is determined by checking whether all arguments are closed.
     */
    public boolean isClosed() {
        boolean stopRequested = CodedTerm.stopRequested;
    	for (int i=0;i<arguments.length;i++) {
            if (!arguments[i].isClosed())
                return false;
            if (stopRequested) break;
        }
        return true;
    }
    
    public boolean isGround() { return ground; }
    
    /*
     * Printing.
     */
    public String toString() { return StringRepresentation.toString(this); }
    public void toString(StringBuffer buffer,Namespaces namespaces) { StringRepresentation.toFLogic(buffer,namespaces,this); }
    
    public static void appendTerm(Term term,StringBuffer buffer,Namespaces namespaces) {
        // A constant wrapping an individual prints in brackets via the individual's own toString;
        // any other term prints itself.
        if (term instanceof Constant && ((Constant)term).getValue() instanceof Individual) {
            buffer.append('[');
            ((Individual)((Constant)term).getValue()).toString(buffer,namespaces);
            buffer.append(']');            
            if (!stopRequested)
                return;
        }
        term.toString(buffer,namespaces);
    }
    
    /*
     * Conforming to the visitor protocol.
     */
    public Object accept(KAON2Visitor visitor) { return visitor.visit(this); }
    
    /*
     * Applying a substitution delegates to the arguments.
     */
    public Term apply(Map<Variable,Term> substitution) {
        boolean stopRequested = CodedTerm.stopRequested;
    	Term[] resultArguments=new Term[arguments.length];
        
        for (int index=0;index<arguments.length;index++) {
            // Each argument applies the substitution itself, so nested terms are replaced
            // recursively.
            resultArguments[index]=arguments[index].apply(substitution);
            if (stopRequested) break;
        }
        
        // Always builds a new term through the factory, even when no argument changed.
        return KAON2Manager.factory().functionalTerm(functionSymbol,resultArguments);
    }

    //hash value built from the arity, the hash codes of variable arguments
    //and the codes of all other arguments
    public int codeHash() {
        boolean stopRequested = CodedTerm.stopRequested;
        // fails on a null function symbol; its hash is not part of the result
    	functionSymbol.hashCode();
        // Starts from the arity and adds one value per argument: a variable's hashCode, or for any
        // other argument its code, which needs a CodedTerm or the cast fails. Example: a variable
        // with hash 10 and a constant with code 4 give 2 + 10 + 4 = 16. The sum ignores argument
        // order and wraps on overflow.
        int result=getArity();
        
        for (int i=0;i<arguments.length;i++) {
            if (this.arguments[i] instanceof Variable) {
                result+=arguments[i].hashCode();
               
                if (stopRequested){ 
                    result+=((CodedTerm)arguments[i]).getCode();
                }
            }
            else
                result+=((CodedTerm)arguments[i]).getCode();
            
            if (stopRequested) break;
        }

        return result;
    }

    public static Iterator<FunctionalTermImpl> allFunctionalTerms() {
        return registry.values().iterator();
    }
    
    public int hashCodeValue() {
        boolean stopRequested = CodedTerm.stopRequested;
    	// Each step computes result times 5 plus the argument's hashCode, because result + (result
    	// << 2) is five times result, so argument order matters. Example: null symbol, argument
    	// hashes 3 and 7: 0 + 3 = 3, then 15 + 7 = 22.
    	int result = functionSymbol==null ? 0 : functionSymbol.hashCode();
        for (int i=0;i<arguments.length;i++){
            result = result + (result << 2) + this.arguments[i].hashCode();
            if (stopRequested) break;
        }
        
    	return result;
    }
    
    public boolean sameAs(org.semanticweb.kaon2.apicore.Element other) {
        boolean stopRequested = CodedTerm.stopRequested;
    	// Throws ClassCastException if other is not a FunctionalTermImpl.
    	FunctionalTermImpl tother = (FunctionalTermImpl)other;
        // Symbols match when both are null or are equal by equals.
        if (!(functionSymbol==tother.functionSymbol || (functionSymbol!=null && functionSymbol.equals(tother.functionSymbol)))) return false;
    
        if(arguments.length!=tother.arguments.length) return false;


        for (int i=0;i<arguments.length;i++) {
            // Arguments compare by reference, not equals, so equal but distinct argument instances
            // make the terms differ.
            if (arguments[i]!=tother.arguments[i]) return false;
            if (stopRequested) break;
        }
        
        return true;
    }
    
    // Static pool shared by all factories and readResolve; allFunctionalTerms iterates over its
    // values.
    protected final static org.semanticweb.kaon2.apicore.InternPool<FunctionalTermImpl> registry=new org.semanticweb.kaon2.apicore.InternPool<FunctionalTermImpl>();
    
    public org.semanticweb.kaon2.apicore.Element d() { return this; }
    
    // The code field is transient and returns as 0 after deserialization, so the object is
    // replaced by the instance the pool yields for it.
    protected Object readResolve() {
        return registry.intern(this);
    }

    public static FunctionalTerm create(Object functionSymbol,Term[] arguments) {
        // An empty array yields a constant, so no functional term of arity 0 is made here.
        return arguments.length==0 ? ConstantTerm.constantFor(functionSymbol) : createInterned(functionSymbol,arguments);
    }

    public static FunctionalTerm createInterned(Object functionSymbol,Term[] arguments) {
        // Unlike create, an empty array is not redirected and yields a term of arity 0; the array
        // is stored uncopied.
        return registry.intern(new FunctionalTermImpl(functionSymbol,arguments));
    }

    public static FunctionalTermImpl createFromList(Object functionSymbol,List<? extends Term> arguments) {
        Term[] termArguments=new Term[arguments.size()];
        // toArray fills the presized array in list order.
        arguments.toArray(termArguments);
        return registry.intern(new FunctionalTermImpl(functionSymbol,termArguments));
    }

    public static FunctionalTerm createFromListOrConstant(Object functionSymbol,List<? extends Term> arguments) {
        // Same routing as create, but taking a list that is copied into a new array.
        if (arguments.isEmpty())
            return ConstantTerm.constantFor(functionSymbol);
        else {
            Term[]termArguments=new Term[arguments.size()];
        	arguments.toArray(termArguments);
            return registry.intern(new FunctionalTermImpl(functionSymbol,termArguments));
        }
    }
}
