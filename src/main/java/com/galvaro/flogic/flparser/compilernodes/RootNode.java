package com.galvaro.flogic.flparser.compilernodes;

/**
 * The root node of one parsed statement.
 */
public interface RootNode extends CompilerNode {
}
