package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * Prints a parsed term in F-Logic syntax.
 */
public class TermFormatter {

    public CharSequence format(FLogicTerm term) {
        return String.valueOf(term);
    }
}
