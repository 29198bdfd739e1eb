package com.galvaro.utils;

/**
 * Casts without an unchecked warning at the call site.
 */
public final class Cast {

    private Cast() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }
}
