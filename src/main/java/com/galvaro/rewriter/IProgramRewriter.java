package com.galvaro.rewriter;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * This inteface must be implemented by all rewriter implementations that can rewrite a full program,
 * i.e. all its axioms.
 *
 *
 */
@ExcludePublicMembers
public interface IProgramRewriter extends IRewriter {
    /**
     * Rewrites all axioms of the program.
     *
     * @param program the program to be rewritten
     * @param edbs query dependent apriori information about the database relations
     * @return the rewritten program
     * @throws org.semanticweb.kaon2.api.KAON2Exception
     * @throws InterruptedException
     */
    IProgram rewrite(IProgram program, IEDB[] edbs) throws KAON2Exception, InterruptedException;
}
