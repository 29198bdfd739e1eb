package com.galvaro.extensionalDB.RAM.implementation;

/**
 * Holds an opaque loop flag; it stays 0.
 */
public class LoopFlags {

	public static int loopBreak = 0;
}
