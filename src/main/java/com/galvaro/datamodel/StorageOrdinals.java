/*
 * Maps each IConfig.Storage constant's ordinal to a fixed number from 1 to 6, so switches get case
 * values that do not depend on enum declaration order. The table is filled once at class load, and
 * each entry is guarded separately, so a constant absent at runtime only leaves its slot at zero.
 */
package com.galvaro.datamodel;

import com.galvaro.config.IConfig;

/**
 * ordinals of the config enum {@link IConfig.Storage} for switch statements
 */
class StorageOrdinals {
    /**
     * Indexed by ordinal and sized to the enum's constant count; any slot not assigned below stays
     * 0.
     */
    final static int[] ordinalMap = new int[IConfig.Storage.values().length];
    static {
        // Catching NoSuchFieldError skips just this constant if the loaded enum lacks it, letting
        // the later assignments still run.
        try {
            ordinalMap[IConfig.Storage.RAM_CHOOSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[IConfig.Storage.RAM_AVL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[IConfig.Storage.RAM_AVL_PACKED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[IConfig.Storage.RAM_TRIE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[IConfig.Storage.H2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[IConfig.Storage.ORACLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
