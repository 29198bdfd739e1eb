package com.galvaro.api.transform;

/**
 * Severity of a transformation message.
 */
public enum NMsgLevel {
    INFO,
    WARN,
    ERROR
}
