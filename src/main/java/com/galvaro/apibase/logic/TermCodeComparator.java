/*
 * Orders coded terms by ascending code; terms with equal codes compare as equal.
 */
package com.galvaro.apibase.logic;

import java.util.Comparator;

public class TermCodeComparator implements Comparator<CodedTerm> {
    
    public int compare(CodedTerm o1, CodedTerm o2) {
        // Compares instead of subtracting, which could overflow for codes far apart.
        return (o1.getCode()==o2.getCode() ? 0 : (o1.getCode()<o2.getCode() ? -1 : 1));
    }
}
