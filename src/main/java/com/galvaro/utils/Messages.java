package com.galvaro.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized message texts.
 */
public final class Messages {

    private static final String BUNDLE_NAME = "com.galvaro.utils.messages";

    private Messages() {
    }

    /**
     * @return the text for the key, or the key between exclamation marks if there is none
     */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
