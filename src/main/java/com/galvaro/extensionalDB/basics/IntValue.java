package com.galvaro.extensionalDB.basics;

import java.io.Serializable;

/**
 * Simple wrapper class which presents an integer value. 
 */
public final class IntValue implements Serializable {

	private static final long serialVersionUID = 2401276516316049721L;

	protected final int value;
	
	public IntValue(int value) {
		this.value = value;
	}

	/**
	 * @return Returns the value.
	 */
	public int getValue() {
		return value;
	}
	
	
}
