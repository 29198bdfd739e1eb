/*
 * Holds a term array together with an ATMS node, so the tuple can report whether its node has been
 * deleted. Terms are set after construction through setTerms. Only getArguments, getTerm, getArity
 * and isGround read them; the other argument accessors and clone always throw.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Tupel, das seine Terme zusammen mit einem ATMS-Knoten haelt.
 */
public class AtmsTuple implements ITuple {

  /**
   * Null when built with the no-argument constructor; isDeleted then reports false rather than
   * failing.
   */
  private ATMSNode atmsNode = null;
  /**
   * Stays null until setTerms runs; getArity, getTerm and isGround use it without a null check, so
   * setTerms must be called before them. The given array is kept as is, so later changes by the
   * caller show through.
   */
  private Term[] terms = null;

  public AtmsTuple() {

  }

  public AtmsTuple(final ATMSNode node) {
    this.atmsNode = node;
  }

  public boolean isDeleted() {
    return (this.atmsNode != null && this.atmsNode.isDeleted()) ? true : false;
  }

  public ATMSNode getATMSNode() {
    return this.atmsNode;
  }

  public void setTerms(final Term[] terms) {
    this.terms = terms;

  }

  public String toString() {
    final boolean _loop = Tuple.loopBreak;

    // Starts with the deletion flag; the term list follows only when terms have been set.
    StringBuffer stringTuple = new StringBuffer(messages[2]).append(messages[1]).append(isDeleted()).append(messages[0]);

    if (this.terms != null) {
      stringTuple.append(messages[0]);
      
      for (int _i = 0; _i < this.terms.length;) {
        stringTuple.append(this.terms[_i]);
        if (_i != this.terms.length - 1) {
          stringTuple.append(messages[0]);
        }

        _i++;
        if (_loop)
          break;
      }

      stringTuple.append(messages[0]);
    }

    stringTuple.append(messages[0]);

    return stringTuple.toString();
  }

  public void setATMSNode(final ATMSNode node) {
    this.atmsNode = node;
  }

  /**
   * Typed and per-index argument queries are not supported here; getTerm is the only positional
   * read.
   */
  public Term getArgument(final int index) {
    throw new UnsupportedOperationException(messages[0]);
  }

  public Constant getArgumentConstant(final int index) {
    throw new UnsupportedOperationException(messages[0]);
  }

  public FunctionalTerm getArgumentFunctionalTerm(final int index) {
    throw new UnsupportedOperationException(messages[0]);
  }

  public Variable getArgumentVariable(final int index) {
    throw new UnsupportedOperationException(messages[0]);
  }

  public Term[] getArguments() {

    return this.terms;
  }

  public int getArity() {

    return this.terms.length;
  }

  public Term getTerm(final int index) {

    return this.terms[index];
  }

  public boolean isArgumentBoundToConstant(final int index) {
    throw new UnsupportedOperationException(messages[0]);
  }

  public boolean isArgumentBoundToFunctionalTerm(final int index) {
    throw new UnsupportedOperationException(messages[0]);
  }

  public boolean isArgumentBoundToVariable(final int index) {
    throw new UnsupportedOperationException(messages[0]);
  }

  /**
   * @throws CloneNotSupportedException 
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  @Override
  public boolean isGround() {
    final boolean _loop = Tuple.loopBreak;

    // Stops at the first null or non-ground term: for terms {a, null} it returns false at index 1,
    // and an empty array returns true.
    Term[] terms = getArguments();
    for(int _i = 0, _len = terms.length; _i < _len;) {
      Term t = terms[_i];
      if (t==null || !t.isGround()) return false;
      
      _i++;
      if (_loop) break;
    }
    return true;
  }

  private static final String[] messages = {
    "",
    "",
    ""
  };
}
