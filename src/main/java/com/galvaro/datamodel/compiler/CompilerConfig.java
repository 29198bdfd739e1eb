package com.galvaro.datamodel.compiler;

/**
 * The settings of the compilers, as the factory hands them out.
 */
public interface CompilerConfig {
}
