package com.galvaro.flogic.flparser.compilernodes;

/**
 * A node that stands for a formula: a rule, a conjunction, a molecule, an atom ...
 */
public interface Formula extends CompilerNode {
}
