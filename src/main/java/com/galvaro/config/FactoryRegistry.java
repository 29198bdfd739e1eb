package com.galvaro.config;

/**
 * The set of factories a configuration hands to the logic factory.
 */
public interface FactoryRegistry {
}
