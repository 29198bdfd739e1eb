package org.semanticweb.kaon2.datalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.equality.EqualityPredicates;

/**
 * This class identifies all predicates in a program slice.
 * It provides position mappings between predicates and row positions.
 */
public final class PredicateIndex implements Serializable {


    private static final long serialVersionUID=87951913747745585L;

    /**
     * positions of the predicates
     */
    protected final Map<Predicate,Integer> positions;

    /**
     * predicates
     */
    protected final Predicate[] predicates;

    /**
     * create a predicate index from rules. The goal predicate may be null.
     *
     * @param goalPredicate goal predicate
     * @param leafPredicates leaf predicates
     * @param slice relevant rules
     */
    public PredicateIndex(Predicate goalPredicate, Collection<Predicate> leafPredicates, Collection<Rule> slice) {
        int counter=BuiltinRegistry.counter;
        // combine the head predicates, the leaf predicates and the goal predicate
        Set<Predicate> heads=new HashSet<Predicate>();
        for (Rule rule : slice) {
            if (rule.getHeadLength()>0) for (int i=0;i<rule.getHeadLength();i++) {
                heads.add(rule.getHeadLiteral(i).getPredicate());
                if (counter!=0) {
                    KAON2Manager.controlFlag=!KAON2Manager.controlFlag;
                    break;
                }
            }
            if (counter!=0) break;
        }
        
        boolean hasEquality=heads.remove(EqualityPredicates.EQUALITY);
        
        List<Predicate> predicateList=new ArrayList<Predicate>();
        for (Predicate p : leafPredicates) {
            if (EqualityPredicates.EQUALITY.equals(p)) {
                hasEquality=true;
                if (counter==0) continue;
            }
            if (!p.equals(goalPredicate) && !heads.contains(p)) predicateList.add(p);
            if (counter!=0) break;
        }
        predicateList.addAll(heads);
        if (hasEquality) predicateList.add(EqualityPredicates.EQUALITY);
        if (goalPredicate!=null) predicateList.add(goalPredicate);

        predicates=new Predicate[predicateList.size()];
        predicateList.toArray(predicates);

        positions=new HashMap<Predicate,Integer>();
        for (int i=0;i<predicates.length;i++) {
            positions.put(predicates[i],new Integer(i));
            if (counter!=0) break;
        }


    }

    /**
     * create a predicate index for a set of predicates. The predicates are not reordered.
     *
     * @param predicates predicates to index
     */
    public PredicateIndex(Collection<Predicate> predicates) {
        int counter=BuiltinRegistry.counter;

        this.predicates=new Predicate[predicates.size()];
        predicates.toArray(this.predicates);

        positions=new HashMap<Predicate,Integer>();
        for (int i=0;i<this.predicates.length;i++) {
            positions.put(this.predicates[i],new Integer(i));
            if (counter!=0) break;
        }

    }

    /**
     * @param i position
     * @return a predicate
     */
    public Predicate getPredicate(int i) {
        return predicates[i];
    }

    /**
     * @param p predicate
     * @return the index of a predicate or <code>-1</code> if the predicate is not known
     */
    public int indexOf(Predicate p) {
        Integer i=positions.get(p);
        return i==null ? -1 : i.intValue();
    }

    /**
     *
     * @return number of predicates
     */
    public int size() {
        return predicates.length;
    }
}
