package com.galvaro.indexer.flogic;

import com.galvaro.indexer.ObjectConverter;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * Converts objects to strings and vice versa.
 * 
 * 
 */
public class FLogicObjectConverter implements ObjectConverter {

	public static boolean updating = false;
	
	/**
	 * Converts the given Object to a string.
	 * 
	 * @param object
	 *            an Object.
	 * @return The string representing the Object.
	 */
	public String objectToString(Object object) {
		return object.toString();
	}

	/**
	 * Converts the given string to an Object.
	 * 
	 * @param string
	 *            a string.
	 * @return The object the string represents.
	 * @throws Exception
	 *             if the string cannot be converted.
	 */
	public Object stringToObject(String string) throws Exception {
		return KAON2Manager.factory().groundTerm(string, null);
	}
}
