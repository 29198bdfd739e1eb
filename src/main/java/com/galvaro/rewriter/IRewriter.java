package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Minimum interface for all rewriter implementations
 * must implement.
 *
 */
@ExcludePublicMembers
public interface IRewriter {
  /**
   * Sets the configuration of this rewriter.
   *
   * @param config The configuration of this rewriter.
   */
  void setConfig(IConfig config);

  /**
   * Sets the protected variables of the axiom.
   *
   * @param protectedVars The protected variables of the axiom
   */
  void setProtectedVars(Variable[] protectedVars);

  /**
   * Sets a priori information (from database statistics) to this rewriter.
   *
   * @param edbs a priori information about the database relations
   */
  void setEDBs(IEDB[] edbs);

  /**
   * Sets the id of the query currently answered.
   *
   * @param queryKey the id of the query currently answered.
   */
  void setQueryKey(long queryKey);

}
