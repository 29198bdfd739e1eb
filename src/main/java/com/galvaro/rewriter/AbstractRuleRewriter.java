/*
 * Stores the same four settings for rule rewriters through plain setters for subclasses to read.
 */
package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Abstract superclass for all rewriter implementations.
 *
 */
@ExcludePublicMembers
public abstract class AbstractRuleRewriter implements IRuleRewriter {
  protected IConfig config;
  /**
   * Starts as null, and setProtectedVars stores null as given, so readers must check for it.
   */
  protected Variable[] protectedVars;
  protected IEDB[] edbs;
  protected long queryKey;

  public void setConfig(IConfig config) {
    this.config = config;
  }

  public void setProtectedVars(Variable[] protectedVars) {
    this.protectedVars = protectedVars;
  }

  public void setEDBs(IEDB[] edbs) {
    this.edbs = edbs;
  }

  public void setQueryKey(long queryKey) {
    this.queryKey = queryKey;
  }
}
