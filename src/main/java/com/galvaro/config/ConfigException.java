package com.galvaro.config;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Signals a configuration value the reasoner does not accept.
 */
public class ConfigException extends KAON2Exception {

    public ConfigException(String message) {
        super(message);
    }
}
