/*
 * Provides a functional term whose matching, unification, instantiation and substitution each work
 * by casting the arguments to MatchableTerm and recursing into them argument by argument. Ground
 * terms are meant to be shared through the term registry: makeShared and readResolve intern them,
 * and equals compares a ground term by identity alone. Non-ground terms compare structurally. The
 * instantiation methods build their results through the IOntoBrokerFactory, while substitute and
 * substituteWithIndices rewrite this term's own argument array. Every argument loop stops early
 * once Tuple.loopBreak is set.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.util.BitSets;
import com.galvaro.util.TermUtilities;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

@SuppressWarnings({"PMD"})
public class DBFunctionalTerm extends FunctionalTermImpl implements MatchableTerm {
    
  // Holds a value stored by setValue and returned by getValue2; neither equality nor matching
  // reads it.
  protected Object payload = null;  
  // Set by mark and never cleared in this class.
  protected boolean marked = false;
  
  private static final long serialVersionUID = -2658194244596540848L;
    
  public DBFunctionalTerm(Object functionSymbol, Term[] arguments) {
      this(functionSymbol, arguments, false);
  }

  // The two-argument constructor passes false for variableCarrier; the flag goes straight to the
  // superclass.
  public DBFunctionalTerm(Object functionSymbol, Term[] arguments, boolean variableCarrier) {
      super(functionSymbol, arguments, variableCarrier);
  }

  @Override
  public boolean equals( Object o) {
            
      // A ground term is equal only to itself. The static factories and readResolve send ground
      // terms through the term registry.
      if (ground) 
          return (o == this);
      // Reached only for non-ground terms, which are equal to another DBFunctionalTerm when arity,
      // function symbol and each argument match in order.
      if (!(o instanceof DBFunctionalTerm))
          return false;
            
      DBFunctionalTerm t = (DBFunctionalTerm) o;
      // Arity is checked before the argument loop, so terms of different length fail here rather
      // than in the loop.
      if (t.getArity() != getArity())
          return false;
      if (!functionSymbol.equals(t.functionSymbol)) 
          return false;
      
      for (int i = 0; i < arguments.length; i++) {
          if (!arguments[i].equals(t.arguments[i]))
                return false;
          
          if (Tuple.loopBreak) break;
      }
      return true;
  }

  public void mark() {
      marked = true;
    
  }
  
  public boolean isMarked() {
      return marked;
  }

  // Holds only when every argument matches the bit set; a term with no arguments matches any set.
  public boolean matchesBitSet(BitSet variables) {
      for (int i = 0; i < getArity(); i++) {
          if (!((MatchableTerm)getArguments()[i]).matchesBitSet(variables))
              return false;
          
          if (Tuple.loopBreak) break;
      }
      return true;
  }
  
  // The same positions array goes to each argument; this term stores nothing itself.
  public void setPositions(int[] positions){        
           for (int i = 0; i< arguments.length; i++){
               ((MatchableTerm)arguments[i]).setPositions(positions);
               if (Tuple.loopBreak) break;
           }           
  }

  // A null term counts as a match, and a Variable is asked to unify with this term so that the
  // variable side handles the binding. Otherwise the function symbol and arity must agree, and
  // then the arguments are unified left to right against one shared binding map.
  public boolean unify(Term term,Map<Variable, Term> binding) {
      if (term == null) return true;
      
      if( term instanceof Variable )
          return ( (MatchableTerm)term).unify(this, binding);
      
      if (this == term) return true;
      
      if (!(term instanceof FunctionalTerm))
          return false;
    
      
      if (!functionSymbol.equals(TermUtilities.getValue(term)) || getArity() != ((FunctionalTerm)term).getArity())
          return false;
      
      Term[] localArgs = this.getArguments();
      Term[] remoteArgs = ((FunctionalTerm)term).getArguments();
      
      for (int i=0;i < localArgs.length ;i++){             
          if( !( (MatchableTerm)localArgs[i]).unify(remoteArgs[i],binding) ) 
              return false;
          
          if (Tuple.loopBreak) break;
      }
      return true;
  }

     
  // Writes the results back into this term's own argument array and returns this same object, so
  // any other holder of this term sees the new arguments.
  public Term substitute(Map<String,Variable> binding) {
      for( int i =0 ; i < arguments.length; i++ ){
          arguments[i] = ( ( MatchableTerm )arguments[i] ).substitute( binding );
          
          if (Tuple.loopBreak) break;
      }
      return this;
  }


  // Works in place like substitute, also passing the indices map to each argument.
  public Term substituteWithIndices(Map<String,Variable> binding, Map<String,Integer> indices) {
      for( int i =0 ; i < arguments.length; i++ ){
          arguments[i] = ( ( MatchableTerm )arguments[i] ).substituteWithIndices( binding , indices );
          
          if (Tuple.loopBreak) break;
      }
      return this;
  }
  
  // Returns the largest arity() reported by any argument, or -1 when there are no arguments; for
  // example, arguments reporting 2 and 5 give 5.
  public int arity() {
      int i = -1;
      for (int j = 0; j < arguments.length; j++) {
          int k = ((MatchableTerm)arguments[j]).arity();
          if (k > i) i = k;
          
          if (Tuple.loopBreak) break;
      }
    return i;
  }

  /*
   * Matches 'term' against this term: same function symbol and arity,
   * and each argument checked recursively with 'forbidden'.
   */
  public boolean containsTerm(Term[] forbidden, Term term) {
      // Any term of arity below 1 fails unless it is this object. A term of arity 1 or more is
      // cast to FunctionalTerm and must then agree in arity and function symbol before each
      // argument is checked.
      if (this == term) return true;
      
      if (term.getArity() < 1)
          return false;
      
      FunctionalTerm ft = (FunctionalTerm) term;
      
      if (getArity() != ft.getArity())
          return false;
      if (!functionSymbol.equals(ft.getFunctionSymbol())) 
          return false;
      
      Term[] otherArgs = ft.getArguments();
      
      for (int i = 0; i < arguments.length; i++) {
          if (!((MatchableTerm)arguments[i]).containsTerm(forbidden, otherArgs[i]))
                return false;
          
          if (Tuple.loopBreak) break;
      }
      return true;
  }
  
  /*
   * Matches this term against a non-variable 'term': same function symbol
   * and arity, and each argument checked recursively with 'forbidden'.
   */
  public boolean containsTermIn(Term term, Term[] forbidden)
  {
      // A Variable is rejected before the identity check; any other non-functional term fails
      // after it.
      if (term instanceof Variable)
          return false;
      
      if (this == term)
          return true;
      
      if (!(term instanceof FunctionalTerm))
          return false;
      
      if (!functionSymbol.equals(TermUtilities.getValue(term)) || getArity() != ((FunctionalTerm)term).getArity())
          return false;
      
      Term[] localArgs = this.getArguments();
      Term[] remoteArgs = ((FunctionalTerm)term).getArguments();
      
      for (int i=0;i < localArgs.length ;i++){             
          if( !( (MatchableTerm)localArgs[i] ).containsTermIn( remoteArgs[i] , forbidden ) ) return false;
          
          if (Tuple.loopBreak) break;
      }
      
      return true;  
  
  }

 // A ground term is returned unchanged. Otherwise every argument is instantiated, and the result
 // is always built with getGroundFunction, whatever the arguments turn out to be.
 public Term instantiate(Term[] values,boolean isStrict) {
    
     if (isGround())
         return this;
    
     Term[] newArgs = new Term[arguments.length];
    
     for (int i = 0; i < arguments.length; i++) {
         newArgs[i] = ((MatchableTerm)arguments[i]).instantiate(values, isStrict);    
         if (Tuple.loopBreak) break;
     }          
    
     return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(functionSymbol, newArgs);
    
  }

  public Term instantiateWithFlags(Term[] values,boolean isConst,boolean markStrict) {
      if (ground)
          return this;      
    
      Term[] newArgs = new Term[arguments.length];
    
      for (int i = 0; i < arguments.length; i++) {
          newArgs[i] = ((MatchableTerm)arguments[i]).instantiateWithFlags(values, isConst,markStrict);
          
          if (Tuple.loopBreak) break;
      }          
    
      return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(functionSymbol, newArgs);
  }
  
  // The parameter ground hides the inherited field. this.ground decides the early return, while
  // the parameter is what reaches the arguments.
  public Term instantiateValues(Object[] queryValues, boolean ground,boolean strict)
  {
      if (this.ground)
          return this;      
      
      Term[] newArgs = new Term[arguments.length];
      
      for (int i = 0; i < arguments.length; i++) 
      {
          newArgs[i] = ((MatchableTerm)arguments[i]).instantiateValues(queryValues,ground,strict);
          if (Tuple.loopBreak) break;    
      }
      
      return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(functionSymbol, newArgs);
  }
  
  // The factory is chosen from the projected arguments. For example, f(X, a) becomes a ground
  // function when X projects to a ground value, and an ordinary functional term when X stays a
  // variable.
  public Term projectOnto(Term[] values,BitSet markedVariables) {
      if (isGround())
          return this;
    
      boolean isGround = true;
      
      Term[] newArgs = new Term[arguments.length];
    
      
      for (int i = 0; i < arguments.length; i++) {
          newArgs[i] = ((MatchableTerm)arguments[i]).projectOnto(values,markedVariables );
          isGround &= newArgs[i].isGround();
          if (Tuple.loopBreak) break;
      }
    
      if (isGround) 
          return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(functionSymbol, newArgs);
      else
          return ((IOntoBrokerFactory)KAON2Manager.factory()).functionalTerm(functionSymbol, newArgs);  
  }
  
  // Returns this when each argument comes back as the identical object, which includes a term with
  // no arguments. Otherwise the result is a new ground or non-ground term, depending on the new
  // arguments.
  public Term applySubstitution(Map<Variable,Term> substitution) {
      boolean isSame = true;
      boolean isGround = true;
    
      Term[] newArguments = new Term[arguments.length];
      for (int i = 0; i < newArguments.length; i++)
      {
          newArguments[i] = ((MatchableTerm) arguments[i]).applySubstitution(substitution);
          isSame = isSame && (newArguments[i] == arguments[i]);
          if (!newArguments[i].isGround())
              isGround = false;
          if (Tuple.loopBreak) break;
      }
    
      if (isSame)
          return this;
      else if(!isGround)
          return KAON2Manager.factory().functionalTerm(functionSymbol, newArguments);
      else
          return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(functionSymbol, newArguments);
  }

  // Non-strict instantiation, so a ground term comes back as itself.
  public Term rebind(Term[] substitution) {
      return this.instantiate(substitution, false);
  }


  // Recomputed by TermUtilities on each call; nothing is cached.
  public BitSet getVariableSet() {        
      return TermUtilities.getVariablePositions(this);
  }
  
  public void setValue(Object v) {
      payload = v;      
  }
     
  public Object getValue2() {
      return payload;  
  }
  
  // Deserialized terms go through the term registry, the same path as makeShared, because equals
  // compares ground terms by identity.
  @Override
  protected Object readResolve() {
      return registry.intern(this);
  }
  
  // With no arguments, returns the interned constant. When BitSets.containsNonGround reports no
  // non-ground argument, the term is interned; otherwise a new term is returned that is not
  // interned.
  public static FunctionalTerm createInterned(Object functionSym, Term[] arguments) {
      if (arguments.length == 0)
          return ObjectTerm.internConstant(functionSym);
      
      if (!BitSets.containsNonGround(arguments))
              return makeShared(functionSym, arguments);
      else
          return new DBFunctionalTerm(functionSym, arguments);
  }
  
  public static FunctionalTermImpl makeShared(Object functionSym, Term[] arguments) {
      return registry.intern(new DBFunctionalTerm(functionSym, arguments));
  }

  // Unlike makeListTerm, an empty list is not turned into a constant; the term is interned
  // whatever its arguments.
  public static FunctionalTermImpl createFromListOrConstant(Object functionSym, List<? extends Term> arguments) {
      Term[] args = new Term[arguments.size()];
      arguments.toArray(args);
      return registry.intern(new DBFunctionalTerm(functionSym, args));
  }

  public static DBFunctionalTerm newTerm(Object functionSym, Term[] arguments) {
      return new DBFunctionalTerm(functionSym, arguments);
  }
  
  // With an empty list, returns the interned constant for the symbol; otherwise the term is
  // interned just as in createFromListOrConstant.
  public static FunctionalTerm makeListTerm(Object functionSym, List<? extends Term> arguments) {
      if (arguments.isEmpty())
          return ObjectTerm.internConstant(functionSym);
      
      Term[] args = new Term[arguments.size()];
      arguments.toArray(args);
      return registry.intern(new DBFunctionalTerm(functionSym, args));
  }
  
  


}
