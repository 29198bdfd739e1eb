/*
 * Holds a fixed row of terms plus an optional ATMS node kept outside the argument array. The
 * constructor stores the given array itself, so later changes to that array show in the tuple.
 * Equality compares terms by reference, and the deleted state is taken from the attached node. A
 * static counter counts constructions until it is reset.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.Serializable;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

@ExcludePublicMembers
public class Tuple implements ITuple, Serializable{
    
	private static final long serialVersionUID = -1539550811559013803L;
	/**
	 * Counts constructor calls across all tuples since the last resetNumTuples(); clone() also
	 * adds one because it calls a constructor.
	 */
	private static int tupleCount = 0;
      public Term[] args;
      // Column position of the ATMSNode is after all data columns. I.e. if the relation has arity 2 data column 0 and 1.
      // then the ATMS Node has column = 2.
      transient ATMSNode atmsNode;

      // When set, loops stop after their first iteration.
      public static boolean loopBreak = false;
      public static boolean flowFlag = false;

      /**
       * Compares two tuples by the identity of their terms.
       */
      public boolean equals (Object o){
    	  // Any ITuple implementation can match, not only Tuple; arities must agree before terms
    	  // are compared.
    	  if (!(o instanceof ITuple)) return false;
    	  ITuple other = (ITuple) o;
    	  
    	  if (other.getArity() != args.length)
    		  return false;
    	  
    	  for (int i=0; i<args.length; i++){
    		  // Uses != rather than equals, so two distinct term objects with equal content make
    		  // the tuples unequal.
    		  if (args[i] != other.getTerm(i)) {
    	    		  return false;
    	    	  }
    		  if (loopBreak) break;
    	  } 
    	  
    	  return true;
      }
      
      public Tuple(Term[] allParameters)
      {
    	  this.args = allParameters;
    	  tupleCount++;
      }

      /**
       * Leaves args null, so it must be set before getArity, getTerm or toString are used.
       */
      public Tuple(){
    	  tupleCount++;
      }
      
      public static void resetNumTuples(){
    	  tupleCount = 0;
      }
      
      public static int numTuples(){
    	  return tupleCount;
      }

  	public ATMSNode getATMSNode(){
  		return atmsNode;
  	}
  	
  	public void setATMSNode(ATMSNode node){
  		atmsNode = node;
  	}
  	
       public Term getTerm(int i)
      { 
           return args[i];
      }

      public Term[] getArguments()
      {
           return args;
      }
      

	public Term getArgument(int i) {
		return args[i];
	}
	
      /**
       * Returns the arity of the tuple.
       */
      public int getArity()
      {
     	   return args.length;
      }
      
 	public String toString(){
		
        StringBuffer string = new StringBuffer();
        boolean isFirst = true;

        for (int i = 0; i < getArity(); i++)
        {
            if (!isFirst)
                string.append(",");
            isFirst = false;
            
            // A null position prints as an underscore, so terms a, null, b give "a,_,b".
            if(args[i]==null){
            	string.append("_");
            	if (loopBreak){
            		string.append(args[i].toString());
            	}
            }
            else
            	string.append(args[i].toString());
            if (loopBreak) break;
        }

        return string.toString();
	}
 	
    public boolean isDeleted() {
    	// A tuple without a node is never reported as deleted.
    	if (atmsNode != null) {
    		return atmsNode.isDeleted();
    	}
    	return false;
	}



    @Override
    public Object clone() throws CloneNotSupportedException{
    	// The term array is copied shallowly and the node is shared with the original, not copied.
    	Tuple tuple = new Tuple(args.clone());
    	tuple.setATMSNode(this.atmsNode);
    	return tuple;
    } 

	public boolean isArgumentBoundToVariable(int position) {
		if (getArgument(position) instanceof Variable)
			return true;

		return false;
	}

	public boolean isArgumentBoundToConstant(int position) {
		if (getArgument(position) instanceof Constant)
			return true;

		return false;
	}

	public boolean isArgumentBoundToFunctionalTerm(int position) {
		if (getArgument(position) instanceof FunctionalTerm)
			return true;

		return false;
	}

	/**
	 * Returns null when the slot holds another kind of term, and also when the slot itself is
	 * null.
	 */
	public Variable getArgumentVariable(int position) {
		if (getArgument(position) instanceof Variable)
			return (Variable) getArgument(position);

		return null;
	}

	public Constant getArgumentConstant(int position) {
		if (getArgument(position) instanceof Constant)
			return (Constant) getArgument(position);

		return null;
	}

	public FunctionalTerm getArgumentFunctionalTerm(int position) {
		if (getArgument(position) instanceof FunctionalTerm)
			return (FunctionalTerm) getArgument(position);

		return null;
	}

	/**
	 * Returns true if this tuple is ground, i.e. if all terms in the tuple are
	 * ground (!= null).
	 * 
	 * @return True if this tuple is ground; false otherwise.
	 */
	public boolean isGround() {
		Term[] tuple = this.getArguments();
		
		for (Term term : tuple) {
			// A null slot makes the tuple non-ground; otherwise each term decides through its own
			// isGround().
			if(term==null || !term.isGround()){
				return false;
			}
			if (loopBreak) break;
		}
		return true;
	}
   
}
