package com.galvaro.config.meta;

import com.galvaro.config.ConfigException;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of configuration keys known to the reasoner.
 */
public class ConfigMetaRegistry {

    private static ConfigMetaRegistry instance;

    private final Map<String, ConfigKeyMeta> keys = new HashMap<String, ConfigKeyMeta>();

    private ConfigMetaRegistry() {
    }

    public static synchronized ConfigMetaRegistry getInstance() throws ConfigException {
        if (instance == null) {
            instance = new ConfigMetaRegistry();
        }
        return instance;
    }

    /**
     * @return the description of the key, or null if the key is unknown
     */
    public ConfigKeyMeta getKeyMeta(String key) {
        return keys.get(key);
    }
}
