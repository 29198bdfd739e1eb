package com.galvaro.exception;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Signals a rule that is not range restricted.
 */
public class RuleRangeException extends DataModelException {

    public RuleRangeException(Rule rule) {
        super("rule is not range restricted: " + rule);
    }
}
