package com.galvaro.extensionalDB.h2;

/**
 * Hash functions of the stored values; public and static so that they can
 * also be registered as SQL functions.
 */
public class EdbFunctions {

	public static int hashCodeString(String value) {
		return value == null ? 0 : value.hashCode();
	}

	public static int hashCodeDouble(double value) {
		long bits = Double.doubleToLongBits(value);
		return (int) (bits ^ (bits >>> 32));
	}
}
