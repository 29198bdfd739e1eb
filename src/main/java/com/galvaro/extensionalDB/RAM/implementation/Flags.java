package com.galvaro.extensionalDB.RAM.implementation;

/**
 * Holds an opaque loop flag; it stays 0.
 */
public class Flags {

	public static int SINGLE_PASS = 0;
}
