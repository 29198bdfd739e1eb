/*
 * One node of a linked chain of rule head positions sharing a predicate; new nodes are prepended,
 * so the newest comes first.
 */
package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Rule;

public class HeadOccurrence {

    public final Rule rule;
    public final int headIndex;
    public final HeadOccurrence next;

    public HeadOccurrence(Rule rule, int headIndex, HeadOccurrence next) {
        this.rule = rule;
        this.headIndex = headIndex;
        this.next = next;
    }
}
