/*
 * Declares a tuple of terms read by position, with an attached ATMSNode, a deletion flag and
 * per-position checks for variables, constants and functional terms. TransitiveStore reads
 * getArguments()[0] to [2], so tuples used there need an arity of at least three.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

@ExcludePublicMembers
public interface ITuple extends Cloneable{

    public void setATMSNode(ATMSNode node);
    public ATMSNode getATMSNode();
    public Term getTerm(int i);
    public Term[] getArguments();
    public int getArity();
    public String toString();
    public boolean isDeleted();

    /**
     * Widens clone to public so that callers outside the implementing class can copy a tuple.
     */
    public Object clone() throws CloneNotSupportedException;
    
    boolean isArgumentBoundToVariable(int index);	
	boolean isArgumentBoundToConstant(int index);
	boolean isArgumentBoundToFunctionalTerm(int index);
	
    public Term getArgument(int index);
	public Variable getArgumentVariable(int index);
	public Constant getArgumentConstant(int index);    
	public FunctionalTerm getArgumentFunctionalTerm(int index);
	
    boolean isGround();
}
