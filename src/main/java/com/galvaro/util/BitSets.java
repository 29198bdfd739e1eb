package com.galvaro.util;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Bit sets of argument positions.
 */
public final class BitSets {

    private BitSets() {
    }

    /**
     * @return the positions that hold a ground term in every tuple of the list
     */
    public static BitSet fromTuples(SimpleList<ITuple> tuples) {
        BitSet result = null;
        for (ITuple tuple : tuples) {
            Term[] args = tuple.getArguments();
            BitSet ground = new BitSet(args.length);
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null && args[i].isGround()) {
                    ground.set(i);
                }
            }
            if (result == null) {
                result = ground;
            } else {
                result.and(ground);
            }
        }
        return result == null ? new BitSet() : result;
    }

    /**
     * @return true if one of the terms is missing or not ground
     */
    public static boolean containsNonGround(Term[] terms) {
        for (Term term : terms) {
            if (term == null || !term.isGround()) {
                return true;
            }
        }
        return false;
    }
}
