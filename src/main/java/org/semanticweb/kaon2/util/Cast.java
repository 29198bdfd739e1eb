package org.semanticweb.kaon2.util;

/**
 * Casts without an unchecked warning at the call site.
 */
public final class Cast {
    private Cast() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(final Object object) {
        return (T)object;
    }
}
