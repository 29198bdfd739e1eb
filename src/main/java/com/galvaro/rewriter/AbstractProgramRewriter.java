/*
 * Holds the settings that program rewriters share: configuration, protected variables, database
 * information and query key, each stored by a setter for subclasses to read. isProtectedVariable
 * answers membership in the protected variables by equals, so it relies on the stored array.
 */
package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Abstract superclass for all rewriter implementations.
 *
 */
@ExcludePublicMembers
public abstract class AbstractProgramRewriter implements IProgramRewriter {
  protected static Logger logger = Logger.getLogger("");

  protected IConfig config;
  /**
   * Starts as an empty array, so isProtectedVariable returns false before any setter call.
   */
  protected Variable[] protectedVars = new Variable[0];
  protected IEDB[] edbs;
  protected long queryKey;

    @Override
  public void setConfig(IConfig config) {
    this.config = config;
  }

    @Override
  public void setProtectedVars(Variable[] protectedVars) {
    // A null argument keeps the previous array rather than clearing it.
    if (protectedVars != null)
        this.protectedVars = protectedVars;
  }

  public boolean isProtectedVariable(Term term) {
    if (this.protectedVars != null) {
      for (Variable var : this.protectedVars) {
        if (((Object) term).equals(var))
          return true;
      }
    }
    return false;
  }

    @Override
  public void setEDBs(IEDB[] edbs) {
    this.edbs = edbs;
  }

    @Override
  public void setQueryKey(long queryKey) {
    this.queryKey = queryKey;
  }
}
