/*
 * Builds a lookup table from the ordinal of each FMethodCallType constant to a fixed number from 1
 * to 6. Any constant not listed keeps the default 0. A listed constant that is missing at run time
 * is skipped rather than failing class initialization.
 */
package org.semanticweb.kaon2.apicore.flogic;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;

class CallTypeOrdinalMap {
    static final int[] callTypeIndex;

    static  {
        // The table is sized to the current number of constants, so any ordinal can be looked up;
        // a NoSuchFieldError in one assignment leaves only that slot at 0.
        callTypeIndex = new int[FMethodCallType.values().length];
        try {
            callTypeIndex[FMethodCallType.NONINHERITABLE_SCALAR.ordinal()] = 1;
        } catch (NoSuchFieldError err) {
        }
        try {
            callTypeIndex[FMethodCallType.NONINHERITABLE_SET_VALUED.ordinal()] = 2;
        } catch (NoSuchFieldError err) {
        }
        try {
            callTypeIndex[FMethodCallType.INHERITABLE_SCALAR.ordinal()] = 3;
        } catch (NoSuchFieldError err) {
        }
        try {
            callTypeIndex[FMethodCallType.INHERITABLE_SET_VALUED.ordinal()] = 4;
        } catch (NoSuchFieldError err) {
        }
        try {
            callTypeIndex[FMethodCallType.SIGNATURE_SCALAR.ordinal()] = 5;
        } catch (NoSuchFieldError err) {
        }
        try {
            callTypeIndex[FMethodCallType.SIGNATURE_SET_VALUED.ordinal()] = 6;
        } catch (NoSuchFieldError err) {
        }
    }

    CallTypeOrdinalMap() {
    }
}
