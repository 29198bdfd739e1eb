package org.semanticweb.kaon2.extensionapi.builtins;

/**
 * The context handed to expression evaluators and to the builtins that evaluate expressions.
 */
public interface ExpressionEvaluatorContext {
}
