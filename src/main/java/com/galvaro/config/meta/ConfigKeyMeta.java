package com.galvaro.config.meta;

import java.util.Collection;

/**
 * What the reasoner knows about a configuration key: its kind of value and the values allowed.
 */
public interface ConfigKeyMeta {

    ConfigValueType getValueType();

    Collection<ConfigAllowedValue> getAllowedValues();
}
