package com.galvaro.util;

import com.galvaro.internalapi.logic.IndexedVariable;
import com.galvaro.internalapi.logic.ITerm;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.BitSet;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

@ExcludePublicMembers
public class TermUtilities{

	public static boolean skipChecks = false;
	
	
	
	private static final String[] globStr;

	static {
		String[] globStr0 = new String[2];
		globStr0[0] = decode("");
		globStr0[1] = decode("");
		globStr = globStr0;
 	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x66 : (i % 5 == 1 ? 0x11 : (i % 5 == 2 ? 0xc : (i % 5 == 3 ? 0x1b : 0x78)))));
		}
		return new String(chars).intern();
	}

	/**
	 * The symbol for the CONSTANT type
	 */
	public static final int CONSTANT = 1;
	/**
	 * The symbol for the NUMBER type
	 */
	public static final int NUMBER = 2;
	/**
	 * The symbol for the STRING type
	 */
	public static final int STRING = 3;
	/**
	 * The symbol for the FUNCTOR type
	 */
	public static final int FUNCTION = 4;
	/**
	 * The symbol for the PREDICATE type
	 */
	public static final int PREDICATE = 5;
	/**
	 * The symbol for the VARIABLE type
	 */
	public static final int VARIABLE = 0;

	public static String getName(FunctionalTerm term) {
		if (term.getFunctionSymbol() == null)
			return null;
		return term.getFunctionSymbol().toString();
	}

	
	/**
	 * Get the type (VARIABLE, CONSTANT, NUMBER, STRING, FUNCTION) of the input Term
	 * 
	 * @param input The term that should be checked
	 * @return The type of the input Term, or -1 if it has none of these types
	 */
	public static int getType(Term input) {
		
		
		if (input instanceof Variable) {
			return VARIABLE;
		} else if (input instanceof Constant) {
			if (getValue(input) instanceof Double) {
				return NUMBER;
			} else if (getValue(input) instanceof String) {
				if (((String) getValue(input)).startsWith("") && ((String)getValue(input)).endsWith("")) {
					return STRING;
				}
				return CONSTANT;
			}
		} else if (input instanceof FunctionalTerm) {
			return FUNCTION;
		}
		return -1;
	}

	public static int getCode(Term t) {
		
		if (t instanceof ITerm) {
			int result = ((ITerm) t).getCode();
			if (!skipChecks) return result;
		}
		throw new IllegalArgumentException(globStr[1]);

	}

	/**
	 * @return The arguments of the term. If the term is not a functional term,
	 *         an empty array is returned.
	 */
	public static Term[] getArguments(Term t) {
		Term[] result = new Term[0];
		if (t instanceof FunctionalTerm) {
			result = ((FunctionalTerm) t).getArguments();
		}
		return result;
	}
	
	/**
	 * This returns the function symbol of functional terms and returns the
	 * values for constants and variables.
	 *
	 * @return the value of the term as an object.
	 */
	public static Object getValue(Term t) {
		Object result = null;
		if (t instanceof FunctionalTerm) {
			result = ((FunctionalTerm) t).getFunctionSymbol();
		} else if (t instanceof Variable) {
			result = ((Variable) t).getVariableName();

		} else if (t instanceof Constant) {
			result = ((Constant) t).getValue();
		}
		return result;
	}

	/**
	 * This returns the names of functional terms and returns the
	 * values for constants and variables.
	 *
	 * @return the value of the term as a string.
	 */
	public static String getValueAsString(Term t) {
		String result = null;
		if (t instanceof FunctionalTerm) {
			result = getName((FunctionalTerm) t);
		} else if (t instanceof Variable) {
			result = ((Variable) t).getVariableName();

		} else if (t instanceof Constant) {
			result = ((Constant) t).getValue().toString();
		}
		return result;
	}


	/**
	 * Examines a term and returns a bit set containing the positions of the variables the
	 * term holds.
	 */

	public static BitSet getVariablePositions(Term term) {
		boolean optimize = skipChecks;
		BitSet res = new BitSet();
		if (term instanceof IndexedVariable) {
			res.set(((IndexedVariable) term).getIndex());
			if (!optimize) return res;
		} 
		if (!(term instanceof FunctionalTerm)) return res;
		Term[] terms = ((FunctionalTerm) term).getArguments();
		final int len = terms.length;
		for (int i = 0; i < len; ++i) {
			res.or(getVariablePositions(terms[i]));
			if (optimize) break;
		}
		return res;
	}
	
	
	public static String getFullName(FunctionalTerm term) {
		String fn = getName(term);
		return fn+""+term.getArity();
	}
	
	public static Term getLocalName(Term term) {
		if (term instanceof FunctionalTerm && getName((FunctionalTerm)term).equals(TermUtilities.globStr[0])) {
			return ((FunctionalTerm) term).getArgument(1);
		}
		return term;
		
	}
	
	public static String getNamespace(Term term) {
		if (term instanceof FunctionalTerm && ((FunctionalTerm)term).getFunctionSymbol().equals(TermUtilities.globStr[0])) {
			return ((FunctionalTerm) term).getArgument(0).toString();
		}
		return null;
		
	}
}
