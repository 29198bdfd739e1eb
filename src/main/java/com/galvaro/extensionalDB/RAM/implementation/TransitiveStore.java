/*
 * Maintains the transitive closure of arcs given as ternary facts, kept separately for each value
 * of the third argument. addFact stores a new arc and joins it with stored paths that end at its
 * source and paths that start at its target. removeFact deletes an arc, and then deletes derived
 * paths that no longer have support. Both methods act only when the incoming predicate's name
 * joined with its arity equals strings[3], and they ignore every other fact. Closure tuples live
 * in the shared IEEDB under the arity-3 predicate built from strings[0], while hasOtherSupport
 * consults facts of the arity-3 predicate named by strings[2].
 */
package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.utils.SimpleList;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public class TransitiveStore implements FactHandler {

    /**
     * Database that receives closure tuples through its internal add and remove calls and answers
     * the filter and count queries made here.
     */
    private IEEDB store;

    /**
     * Arity-3 symbol under which closure tuples are stored; it is built once in the constructor
     * and returned by getPredicate.
     */
    private PredicateSymbol predicate;

    /**
     * Supplies the predicate symbols and the query variable placed in filter patterns.
     */
    IConfig config;

    /**
     * Constants set up once when the class loads: index 0 names the closure predicate, 1 the
     * pattern variable, 2 the supporting predicate, and 3 is compared with the incoming
     * name-plus-arity string.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat along the string; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public TransitiveStore(IConfig config, IEEDB store) {
        super();
        this.store = store;
        this.config = config;
        // The symbol is resolved once here, while the filter calls below request the same name and
        // arity from config again.
        predicate = this.config.predicateSymbol(strings[0], 3);
    }

    /* (non-Javadoc)
     * @see com.galvaro.extensionalDB.RAM.implementation.FactHandler#addFact(org.semanticweb.kaon2.api.logic.PredicateSymbol, com.galvaro.extensionalDB.basics.ITuple)
     */
    public void addFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
        final int bHaving = LoopFlags.loopBreak;
        
        // The test compares name and arity as one concatenated string, so a predicate p of arity 3
        // is checked as "p3".
        if (strings[3].equals(ps.getName() + ps.getArity())) {
            // Add the new arc
            store.addFactInternal(predicate, t);

            // Paths ending where t begins
            Term[] args = {config.variable(strings[1]), t.getArguments()[0],
                t.getArguments()[2]};
            // The pattern (?, source, group) matches stored paths whose second argument is t's
            // first argument and whose third argument equals t's; t must have at least three
            // arguments, and its third argument is carried unchanged into every derived tuple.
            Tuple pattern = new Tuple(args);

            SimpleList l = store.filter(
                    config.predicateSymbol(strings[0], 3), pattern, null)
                .getTuplesAsList();
            l.add(t);
            
            // Paths starting where t ends
            Term[] args2 = {t.getArguments()[1], config.variable(strings[1]),
                t.getArguments()[2]};
            Tuple pattern2 = new Tuple(args2);
            SimpleList l2 = store.filter(
                    config.predicateSymbol(strings[0], 3), pattern2, null)
                .getTuplesAsList();
            // With t in both lists, the join yields path+t, t+path, path+t+path and t itself.
            // Example: with (a,b,g) and (c,d,g) stored and t=(b,c,g), l holds (a,b,g) and t, and
            // l2 holds (c,d,g) and t. The pairs give (a,d,g), (a,c,g), (b,d,g) and (b,c,g).
            l2.add(t);

            // Join both lists into new paths
            Iterator i2;
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                i2 = l2.iterator();
                ITuple t2 = (ITuple) iter.next();
                while (i2.hasNext()) {
                    ITuple t3 = (ITuple) i2.next();
                    // A derived path runs from t2's start to t3's end and keeps t's group.
                    Tuple newpath = new Tuple(new Term[] {t2.getArguments()[0],
                            t3.getArguments()[1], t.getArguments()[2]});
                    store.addFactInternal(predicate, newpath);
                    if (bHaving != 0)
                        break;
                }
                if (bHaving != 0)
                    break;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.galvaro.extensionalDB.RAM.implementation.FactHandler#removeFact(org.semanticweb.kaon2.api.logic.PredicateSymbol, com.galvaro.extensionalDB.basics.ITuple)
     */
    public void removeFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
        final int bHaving = LoopFlags.loopBreak;
        
        // Nothing is removed while t is still supported, either by a matching strings[2] fact or
        // by a closure path to a predecessor of t's target.
        if (strings[3].equals(ps.getName() + ps.getArity()) && !hasOtherSupport(t)) {
            // t leaves the closure before the loops run, so the hasOtherSupport calls below can no
            // longer count t itself as a route.
            store.removeFactsInternalForInferable(predicate, t);

            // Remove paths ending where t begins if they have no other support
            Term[] args = {config.variable(strings[1]), t.getArguments()[0],
                t.getArguments()[2]};
            Tuple pattern = new Tuple(args);
            
            SimpleList l = store.filter(
                    config.predicateSymbol(strings[0], 3), pattern, null)
                .getTuplesAsList();
            ITuple t2;
            ITuple t3;
            Iterator i = l.iterator();
            while (i.hasNext()) {
                t2 = (ITuple) i.next();
                // A path (x, source, g) gives the candidate (x, target, g), which is removed only
                // when no strings[2] fact matches it directly; this loop does not call
                // hasOtherSupport.
                t3 = new Tuple(new Term[] {t2.getArguments()[0],
                        t.getArguments()[1], t.getArguments()[2]});
                if (store.getNumberOfFacts(
                        config.predicateSymbol(strings[2], 3), t3, null) == 0) {
                    store.removeFactsInternalForInferable(predicate, t3);
                }
                if (bHaving != 0)
                    break;
            }

            // Remove paths from where t begins on to where the paths starting at t's end lead, if they have no other support
            Term[] args2 = {t.getArguments()[1], config.variable(strings[1]),
                t.getArguments()[2]};
            Tuple pattern2 = new Tuple(args2);
            
            SimpleList l2 = store.filter(
                    config.predicateSymbol(strings[0], 3), pattern2, null)
                .getTuplesAsList();
            ITuple t4;
            ITuple t5;
            Iterator i4 = l2.iterator();
            while (i4.hasNext()) {
                t4 = (ITuple) i4.next();
                // A path (target, y, g) gives the candidate (source, y, g), which is kept when
                // hasOtherSupport finds a direct fact or another route.
                t5 = new Tuple(new Term[] {t.getArguments()[0],
                        t4.getArguments()[1], t.getArguments()[2]});
                if (!hasOtherSupport(t5)) {
                    store.removeFactsInternalForInferable(predicate, t5);
                }
                if (bHaving != 0)
                    break;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.galvaro.extensionalDB.RAM.implementation.FactHandler#getPredicate()
     */
    public PredicateSymbol getPredicate() {
        return predicate;
    }
    
    /**
     * Returns true when a strings[2] fact equals t, or when some strings[2] fact (u, target, g)
     * has a stored closure path (source, u, g). Example: for t=(a,c,g), a fact (b,c,g) together
     * with the closure tuple (a,b,g) counts as support.
     */
    private boolean hasOtherSupport(ITuple t) throws KAON2Exception {
        final int bHaving = LoopFlags.loopBreak;

        // A matching fact of the second predicate is a support
        if (store.getNumberOfFacts(
                config.predicateSymbol(strings[2], 3), t, null) > 0)
            return true;
        
        // Otherwise look for a path that reaches an arc ending in t's target
        Term[] args2 = {config.variable(strings[1]), t.getArguments()[1],
            t.getArguments()[2]};
        Tuple pattern2 = new Tuple(args2);
        
        SimpleList l2 = store.filter(
                config.predicateSymbol(strings[2], 3), pattern2, null)
            .getTuplesAsList();
        ITuple t3;
        Iterator i = l2.iterator();
        while (i.hasNext()) {
            t3 = new Tuple(new Term[] {t.getArguments()[0],
                    ((ITuple) i.next()).getArguments()[0], t.getArguments()[2]});
            if (store.getNumberOfFacts(
                    config.predicateSymbol(strings[0], 3), t3, null) > 0)
                return true;
            if (bHaving != 0)
                break;
        }
        return false;
    }
}
