/*
 * Orders rules by head plus body literal count, smallest first, so the subsumption pass compares a
 * rule only against rules no larger than it.
 */
package org.semanticweb.kaon2.datalog.magic;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Rule;

public class RuleSizeComparator implements Comparator<Rule> {

    protected RuleSizeComparator() {}

    public final static Comparator<Rule> SIZE_ORDER = new RuleSizeComparator();

    public int compare(Rule a, Rule b) {
        return (a.getHeadLength() + a.getBodyLength()) - (b.getHeadLength() + b.getBodyLength());
    }
}
