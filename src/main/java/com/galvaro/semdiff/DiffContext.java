package com.galvaro.semdiff;

/**
 * The context of a semantic diff run.
 */
public class DiffContext {
}
