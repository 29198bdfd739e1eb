package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;

/**
 * Rewrites a rule for the head literal at the given index and its
 * adornment; rules without a head are passed with index -1 and no
 * adornment.
 */
public interface MagicStrategy {

    public RewriteStep rewriteRule(BuiltinRegistry registry, Rule rule, int headIndex, boolean[] headAdornment) throws KAON2Exception;
}
