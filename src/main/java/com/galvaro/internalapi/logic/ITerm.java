package com.galvaro.internalapi.logic;

/**
 * A term carrying a numerical code (for hashing and sorting).
 */
public interface ITerm {
    int getCode();
}
