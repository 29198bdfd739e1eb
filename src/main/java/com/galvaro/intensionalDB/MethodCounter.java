package com.galvaro.intensionalDB;

/**
 * Opaque counter read by the loops of {@link Program}; stays 0.
 */
public class MethodCounter {
    public static int count = 0;
}
