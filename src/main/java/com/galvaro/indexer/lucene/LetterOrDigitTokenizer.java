package com.galvaro.indexer.lucene;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;

/**
 * Primitive tokenizer. Keeps runs of letters and digits together and lower-cases them.
 */
class LetterOrDigitTokenizer extends CharTokenizer {

    public LetterOrDigitTokenizer (Reader in) {
        super(in);
    }

    protected boolean isTokenChar (char c) {
        return Character.isLetterOrDigit(c);
    }

    /**
     * Lower-cases all characters.
     */
    protected char normalize (char c) {
        return Character.toLowerCase(c);
    }
}
