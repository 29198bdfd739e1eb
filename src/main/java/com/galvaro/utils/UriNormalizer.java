package com.galvaro.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Brings URIs into a normal form, so that equal resources get equal names.
 */
public final class UriNormalizer {

    private UriNormalizer() {
    }

    /**
     * Removes redundant "." and ".." path segments; a string that is no valid URI is returned
     * unchanged.
     */
    public static String normalize(String uri) {
        try {
            return new URI(uri).normalize().toString();
        } catch (URISyntaxException e) {
            return uri;
        }
    }
}
