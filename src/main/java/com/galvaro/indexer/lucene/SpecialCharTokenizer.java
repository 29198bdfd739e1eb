package com.galvaro.indexer.lucene;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;

/**
 * Primitive tokenizer. Keeps letters, digits, underscores and special characters together
 * and counts the special characters in the owning tokenizer.
 */
class SpecialCharTokenizer extends CharTokenizer {

    final private OntoTokenizer owner;

    public SpecialCharTokenizer (OntoTokenizer owner, Reader in) {
        super(in);
        this.owner = owner;
    }

    protected boolean isTokenChar (char c) {
        if (Character.isLetterOrDigit(c))
            return true;
        if (Character.isWhitespace(c))
            return false;
        if (c == '_')
            return true;
        if (OntoTokenizer.isSpecial(c)) {
            owner.specialCount++;
            return true;
        }
        return false;
    }

    /**
     * Lower-cases all characters.
     */
    protected char normalize (char c) {
        return Character.toLowerCase(c);
    }
}
