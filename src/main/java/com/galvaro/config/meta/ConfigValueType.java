package com.galvaro.config.meta;

/**
 * Kind of value a configuration key takes.
 */
public enum ConfigValueType {
    /** one of the allowed values listed for the key */
    Value
}
