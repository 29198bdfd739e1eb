/*
 * Pairs two terms as a value object so it can serve as a hash key or set element. Two pairs are
 * equal when both positions are equal, and null is allowed in either position.
 */
package com.galvaro.intensionalDB;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * An ordered pair of terms (a followed link during unification), compared by value.
 */
public class TermPair {
    protected final Term first;
    protected final Term second;

    public TermPair(Term first, Term second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode() {
        // Null counts as 0, so (a, null) hashes to a.hashCode() * 31. Order matters: (a, b) and
        // (b, a) usually hash differently.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof TermPair))
            return false;
        TermPair pair = (TermPair) other;
        return (first == null ? pair.first == null : first.equals(pair.first))
                && (second == null ? pair.second == null : second.equals(pair.second));
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
