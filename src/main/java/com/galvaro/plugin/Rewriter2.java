package com.galvaro.plugin;

/**
 * A rewriter plugged into the rule rewriting pipeline in addition to the standard ones.
 */
public interface Rewriter2 {
}
