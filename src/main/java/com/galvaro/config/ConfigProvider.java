package com.galvaro.config;

/**
 * Marks an object that supplies the reasoner configuration.
 */
public interface ConfigProvider {
}
