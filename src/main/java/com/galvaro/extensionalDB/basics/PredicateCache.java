/*
 * A literal whose predicate symbol comes from the KAON2 factory, with arity 0 and a name that the
 * static block builds once. The superclass also receives null and true. clearCache empties the
 * static instances collection inherited from the superclass.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.api.KAON2Manager;

public class PredicateCache extends org.semanticweb.kaon2.apicore.logic.LiteralImpl {

    /**
     * One String, set once by the static block and used by every constructor call.
     */
    private static final  String  strings;

    // Decodes the predicate name.
    static {
        char[]  chars   = "".toCharArray();
        int  len     = chars.length;
        int  index   = 0;
        int  limit   = len;
        char[] chars1 = chars;
        int        phase1 = len == 1 ? (byte) 0 : (byte) 1;

        while (true) {
            if (phase1 == 0) {
                int      charIndex = index;
                char[] chars2    = chars1;

                do {
                    char ch  = chars2[charIndex];
                    int  key;

                    // Each character's key is chosen from five fixed values by its position modulo
                    // 5, and the finished array is interned.
                    switch (index % 5) {
                    case 0 : key = 31; break;
                    case 1 : key = 22; break;
                    case 2 : key = 13; break;
                    case 3 : key = 102; break;
                    default : key = 48;
                    }

                    chars2[charIndex] = (char) (ch ^ key);
                    ++index;
                    limit = limit;
                    charIndex = limit;
                    chars2 = chars1;
                } while (limit == 0);

                phase1 = (byte) 1;
            } else {
                limit = limit;

                if (limit <= index) {
                    String str = (new String(chars1)).intern();

                    strings = str;

                    break;
                }

                phase1 = (byte) 0;
            }
        }
    }

    public PredicateCache() {
        // Each instance asks KAON2Manager.factory() for a predicate symbol with the shared name
        // and arity 0.
        super(null, true, KAON2Manager.factory()
                .predicateSymbol(strings, 0));
    }

    public static void clearCache() {
        // instances is not declared here, so it comes from the superclass; it must be static
        // because a static method uses it.
        instances.clear();
    }
}
