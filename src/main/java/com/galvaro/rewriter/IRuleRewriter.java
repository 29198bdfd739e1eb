package com.galvaro.rewriter;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * This inteface must be implemented by all rewriter implementations that can rewrite
 * single rules of a program.
 *
 */
@ExcludePublicMembers
public interface IRuleRewriter extends IRewriter {
    /**
     * Rewrites the axiom contained in it.
     *
     * @param rule a rule of the program to be rewritten
     * @return the rewritten rule
     * @throws org.semanticweb.kaon2.api.KAON2Exception
     */
    Rule rewrite(Rule rule) throws KAON2Exception;

}
