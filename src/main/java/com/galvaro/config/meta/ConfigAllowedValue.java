/*
 * Wraps one allowed string so that values compare and hash by their text, a null text included;
 * toString gives the bare text back.
 */
package com.galvaro.config.meta;

/**
 * A value that a configuration key may take.
 */
public class ConfigAllowedValue {

    private final String value;

    public ConfigAllowedValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigAllowedValue)) {
            return false;
        }
        String other = ((ConfigAllowedValue) o).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, in line with equals treating two null values as equal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // Returns null when the wrapped value is null.
        return value;
    }
}
