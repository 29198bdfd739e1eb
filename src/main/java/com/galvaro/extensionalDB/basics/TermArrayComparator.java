/*
 * Compares two CodedTerm arrays lexicographically by term code: the first position whose codes
 * differ decides, and arrays with equal codes everywhere compare as 0.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.CodedTerm;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders term arrays position by position by the codes of their terms.
 */
public class TermArrayComparator implements Comparator<CodedTerm[]>,
		Serializable {

	private static final long serialVersionUID = -7864251355211233609L;

	public int compare(CodedTerm[] t1, CodedTerm[] t2) {
		// The loop runs over t1's length only, so t2 must be at least as long, and a t1 that is a
		// prefix of t2 compares equal; for example, codes [1,5] against [1,7] give -1.
		for (int i = 0; i < t1.length; i++) {
			CodedTerm term1 = t1[i];
			CodedTerm term2 = t2[i];
			if (term1.getCode() != term2.getCode()) {
				if (term1.getCode() < term2.getCode())
					return -1;
				else
					return 1;
			}
		}
		return 0;
	}
}
