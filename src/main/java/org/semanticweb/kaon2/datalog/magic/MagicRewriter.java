/*
 * Rewrites a rule set by Magic Sets for one goal predicate and binding pattern. rewrite indexes
 * the rules by head predicate, seeds a worklist with the adorned goal, and repeatedly takes an
 * adorned predicate off it, asks the MagicStrategy to rewrite the rules defining it, and hands
 * each RewriteStep to processRewriting. That method emits demand rules, schedules newly demanded
 * adorned predicates through markPredicate, and records the rewritten rule. The pending map,
 * processed map and free queue are shared by these calls and track which defining rules an adorned
 * predicate still needs rewritten. Finally collectRules drops subsumed rules and gathers the rest
 * as the result.
 */
package org.semanticweb.kaon2.datalog.magic;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A basic Magic Sets rewriter.  Starting from the adorned goal, the rules
 * are adorned by traversing the rule graph, and the adorned rules are
 * rewritten to restrict bindings using new <i>demand</i> predicates.
 */
public class MagicRewriter {

    /**
     * Passed to the strategy as the registry on every rewriteRule call.
     */
    protected final BuiltinRegistry program;
    protected final MagicStrategy strategy;
    protected final Predicate goal;
    protected final boolean[] adornment;
    /**
     * Built once by adornPredicate, so its arity is the number of bound goal arguments.
     */
    protected final Predicate adornedGoal;

    /**
     * Static, so a single value is shared by all rewriters; methods copy it into a local on entry.
     */
    public static boolean shortCircuit;

    public MagicRewriter(BuiltinRegistry program, MagicStrategy strategy, Predicate goal, boolean[] adornment) {
        this.program = program;
        this.strategy = strategy;
        this.goal = goal;
        this.adornment = adornment;
        this.adornedGoal = adornPredicate(this.goal, this.adornment);
    }

    public Predicate getGoal() {
        return goal;
    }
    
    public boolean[] getAdornment() {
        return adornment;
    }

    public Predicate getAdornedGoal() {
        return adornedGoal;
    }

    /**
     * A new RuleCollector per call keeps separate calls apart. The returned collection is its
     * result list, which collectRules fills with the rules that survive subsumption.
     */
    public Collection<Rule> rewrite(InterruptFlag interrupts, Collection<Rule> rules) throws KAON2Exception, InterruptedException {
        RuleCollector collector = new RuleCollector();
        computeRewriting(interrupts, rules, new AdornedPredicate(goal, adornment), collector);
        collectRules(collector);
        return collector.result;
    }

    /**
     * processed holds adorned predicates already expanded with the mark they were expanded under,
     * and pending holds those still to expand with the rules they still owe.
     */
    protected void computeRewriting(InterruptFlag interrupts, Collection<Rule> rules, AdornedPredicate rootAdornedPredicate, RuleCollector collector) throws KAON2Exception, InterruptedException {
        boolean bypassChecks = shortCircuit;
        Map<AdornedPredicate, RuleMark> processed = new HashMap<AdornedPredicate, RuleMark>();
        Map<AdornedPredicate, RuleMark> pending = new HashMap<AdornedPredicate, RuleMark>();
        Set<AdornedPredicate> freeQueue = new HashSet<AdornedPredicate>();

        // The goal gets ALL with no source rule, so all of its defining rules are rewritten.
        pending.put(rootAdornedPredicate, new RuleMark(MarkType.ALL, null));

        // cross reference the rules with the predicates in their heads
        int headIndex;
        Predicate headPredicate;
        // Maps a predicate to the newest node of its chain. A disjunctive head adds nodes for
        // several literal positions, so one rule can sit in several chains.
        Map<Predicate, HeadOccurrence> headOccurrences = new HashMap<Predicate, HeadOccurrence>();
        for (Rule rule : rules) {
            interrupts.checkInterrupted();
            // A conjunctive head with more than one literal is rejected, with strings[0] as the
            // message.
            if (rule.isHeadConjunctive() && rule.getHeadLength() > 1)
                throw new KAON2Exception(strings[0]);
            headIndex = 0;
            while (headIndex < rule.getHeadLength()) {
                headPredicate = rule.getHeadLiteral(headIndex).getPredicate();
                headOccurrences.put(headPredicate, new HeadOccurrence(rule, headIndex, headOccurrences.get(headPredicate)));
                ++headIndex;
                if (bypassChecks) break;
            }
            if (bypassChecks) break;
        }

        // add all nullary constraint rules to the collector
        for (Rule rule : rules) {
            interrupts.checkInterrupted();
            // A headless rule has no adorned head to wait for, so it is rewritten up front with
            // index -1 and no adornment. Its body literals then seed demand alongside the goal.
            if (rule.getHeadLength() == 0)
                processRewriting(strategy.rewriteRule(program, rule, -1, null), headOccurrences.keySet(), processed, pending, freeQueue, collector);
            if (bypassChecks) break;
        }

        // process the rules
        AdornedPredicate current;
        Iterator<AdornedPredicate> queueIterator;
        RuleMark mark;
        HeadOccurrence occurrence;
        // Runs until nothing is pending. markPredicate adds entries while rules are rewritten, and
        // a processed predicate comes back only when it still owes its source rule.
        while (!pending.isEmpty()) {
            interrupts.checkInterrupted();
            // get a predicate to process, preferring the free ones
            if (!freeQueue.isEmpty()) {
                queueIterator = freeQueue.iterator();
                current = queueIterator.next();
                queueIterator.remove();
                if (bypassChecks) current = pending.keySet().iterator().next();
            } else {
                current = pending.keySet().iterator().next();
            }
            // process the rule marked for the predicate
            mark = pending.remove(current);
            // Recording the mark as processed before rewriting lets markPredicate, called during
            // this iteration, treat a recursive demand for the same adornment as already handled.
            updateMark(current, mark, processed, pending);
            // ONLY_SOURCE rewrites just the stored rule, at the head positions whose predicate
            // matches, since a disjunctive head may mention the predicate more than once.
            if (mark.mark == MarkType.ONLY_SOURCE) {
                headIndex = 0;
                while (headIndex < mark.rule.getHeadLength()) {
                    if (mark.rule.getHeadLiteral(headIndex).getPredicate().equals(current.predicate))
                        processRewriting(strategy.rewriteRule(program, mark.rule, headIndex, current.adornment), headOccurrences.keySet(), processed, pending, freeQueue, collector);
                    ++headIndex;
                    if (bypassChecks) break;
                }
            }
            // ALL_BUT_SOURCE skips the rule that demanded this predicate as a derived literal,
            // because that rule's rewritten form already has the literal in its head.
            if (mark.mark != MarkType.ONLY_SOURCE || bypassChecks) {
                occurrence = headOccurrences.get(current.predicate);
                while (occurrence != null) {
                    if (mark.mark != MarkType.ALL_BUT_SOURCE || mark.rule != occurrence.rule) {
                        processRewriting(strategy.rewriteRule(program, occurrence.rule, occurrence.headIndex, current.adornment), headOccurrences.keySet(), processed, pending, freeQueue, collector);
                    }
                    occurrence = occurrence.next;
                    if (bypassChecks) break;
                }
            }
            if (bypassChecks) break;
        }
    }
    /**
     * Turns one RewriteStep into output and new work. Body literals whose predicate heads some
     * input rule, and derived literals, get a demand rule and are scheduled for expansion. Body
     * literals of other predicates appear only in rule bodies.
     */
    protected void processRewriting(RewriteStep step, Set<Predicate> headPredicates, Map<AdornedPredicate, RuleMark> processed, Map<AdornedPredicate, RuleMark> pending, Set<AdornedPredicate> freeQueue, RuleCollector collector) {
        boolean bypassChecks = shortCircuit;
        Rule rule;
        int i = 0;
        while (i < step.bodyLiterals.length) {
            BoundLiteral body = step.bodyLiterals[i];
            if (headPredicates.contains(body.literal.getPredicate())) {
                rule = buildSubgoalRule(step, body);
                // A null result means no argument is bound or the rule is a symmetric equality; a
                // tautology would derive nothing new.
                if (rule != null && !rule.isTautology()) {
                   collector.addRule(rule);//demand规则的生成
                }
                // false: the demanded adornment needs all of its defining rules rewritten,
                // step.rule included.
                markPredicate(new AdornedPredicate(body.literal.getPredicate(), body.adornment), step.rule, processed, pending, freeQueue, false);
            }
            ++i;
            if (bypassChecks) break;
        }
        i = 0;
        while (i < step.derivedLiterals.length) {
            BoundLiteral body = step.derivedLiterals[i];
            rule = buildSubgoalRule(step, body);
            if (rule != null && !rule.isTautology()) {
               collector.addRule(rule);//demand规则的生成
            }
            // true: step.rule already derives this literal, so markPredicate may defer that rule
            // as the source.
            markPredicate(new AdornedPredicate(body.literal.getPredicate(), body.adornment), step.rule, processed, pending, freeQueue, true);
            ++i;
            if (bypassChecks) break;
        }
        // Kept apart from rulesByHead because the rewritten rule can have no head literal or
        // several, while rulesByHead keys on the first one.
        collector.addConstraint(buildHeadRule(step));//rewrited rule
    }   

    /**
     * Registers a demand. A predicate seen for the first time becomes pending, and a repeat demand
     * while still pending widens the mark to ALL so that no rule is skipped. Example: p adorned
     * bf, first demanded as a derived literal of R, is expanded under ALL_BUT_SOURCE R. A later
     * demand queues ONLY_SOURCE R, after which updateMark stores ALL, so further demands add
     * nothing.
     */
    protected void markPredicate(AdornedPredicate predicate, Rule rule, Map<AdornedPredicate, RuleMark> processed, Map<AdornedPredicate, RuleMark> pending, Set<AdornedPredicate> freeQueue, boolean sourceRuleMark) {
        boolean bypassChecks = shortCircuit;
        RuleMark mark = processed.get(predicate);
        if (mark == null) {
            // predicate is not already processed
            RuleMark pendingMark = pending.get(predicate);

            if (pendingMark == null) {
                // predicate is not already pending
                if (sourceRuleMark) {
                    // process all rules except the source rule
                    pending.put(predicate, new RuleMark(MarkType.ALL_BUT_SOURCE, rule));
                    if (bypassChecks)
                        pending.put(predicate, new RuleMark(MarkType.ALL, null));
                } else // process all rules
                    pending.put(predicate, new RuleMark(MarkType.ALL, null));
                // Only newly pending adornments with no bound argument enter the free queue.
                if (predicate.countBound() == 0) {
                    freeQueue.add(predicate);
                    if (bypassChecks) {
                        pendingMark.rule = null;
                        pendingMark.mark = MarkType.ALL;
                    }
                }
            } else {
                // predicate is already pending
                pendingMark.rule = null;
                pendingMark.mark = MarkType.ALL;
            }
            if (!bypassChecks) return;
        }

        // A processed mark of ALL needs nothing more. ALL_BUT_SOURCE means mark.rule, which is not
        // necessarily rule, was never rewritten for this adornment.
        if (mark.mark == MarkType.ALL_BUT_SOURCE) {
            // the processed mark skipped the source rule, so schedule
            // only that rule now
            pending.put(predicate, new RuleMark(MarkType.ONLY_SOURCE, mark.rule));
            if (predicate.countBound() == 0)
                freeQueue.add(predicate);
        }
    }

    /**
     * An ONLY_SOURCE run finishes the rule that the stored ALL_BUT_SOURCE mark skipped, so that
     * mark is upgraded in place to ALL. The processed entry exists because markPredicate issues
     * ONLY_SOURCE only for processed predicates.
     */
    protected void updateMark(AdornedPredicate predicate, RuleMark mark, Map<AdornedPredicate, RuleMark> processed, Map<AdornedPredicate, RuleMark> pending) {
        if (mark.mark == MarkType.ONLY_SOURCE) {
            RuleMark processedMark = processed.get(predicate);
            processedMark.rule = null;
            processedMark.mark = MarkType.ALL;
            if (!shortCircuit) return;
        }
        processed.put(predicate, mark);
    }

    /**
     * The demand rule's head is the adorned literal over its bound arguments. Its body is the
     * adorned head binding plus the body literals at argumentIndices, with duplicates dropped and
     * order kept by the LinkedHashSet. Example: head binding h(X,W) and literal p(Z,Y), both
     * adorned {true,false}, with argumentIndices naming q(X,Z), give adorned p over Z derived from
     * adorned h over X and q(X,Z).
     */
    protected Rule buildSubgoalRule(RewriteStep step, BoundLiteral body) {
        boolean bypassChecks = shortCircuit;
        if (isSymmetricEquality(step.rule))
            return null;

        Literal head = adornLiteral(body.literal, body.adornment);
        if (head.getArity() > 0) {

            int[] argumentIndices = body.argumentIndices;
            Set<Literal> literals = new LinkedHashSet<Literal>();
            if (step.headBinding != null) {
                Literal headBinding = adornLiteral(step.headBinding.literal, step.headBinding.adornment);
                if (headBinding.getArity() > 0)
                    literals.add(headBinding);
            }

            int index = 0;
            while (index < argumentIndices.length) {
                literals.add(step.bodyLiterals[argumentIndices[index]].literal);
                ++index;
                if (bypassChecks) break;
            }
            Literal[] rbody = new Literal[literals.size()];
            literals.toArray(rbody);

            return KAON2Manager.factory().rule(head, rbody);
        }

        return null;
    }

    /**
     * The head is the head binding, if any, then the derived literals. The body is their adorned
     * forms that have a bound argument, then the original body literals. Example: head binding
     * p(X,Y) adorned {true,false} with body q(X,Z), r(Z,Y) gives head p(X,Y) and body adorned p
     * over X, q(X,Z), r(Z,Y).
     */
    protected Rule buildHeadRule(RewriteStep step) {
        boolean bypassChecks = shortCircuit;
        int size = step.derivedLiterals.length;
        int delta = 0;

        if (step.headBinding != null) delta = 1;

        Literal[] head = new Literal[size + delta];
        Literal headBinding;
        Set<Literal> tail = new LinkedHashSet<Literal>();

        if (step.headBinding != null) {
            head[0] = step.headBinding.literal;
            headBinding = adornLiteral(step.headBinding.literal, step.headBinding.adornment);
            if (headBinding.getArity() > 0) tail.add(headBinding);
        }

        int index = 0;
        while (index < step.derivedLiterals.length) {
            BoundLiteral body = step.derivedLiterals[index];
            head[index + delta] = body.literal;
            Literal headLiteral = adornLiteral(body.literal, body.adornment);
            if (headLiteral.getArity() > 0) 
                tail.add(headLiteral);
            ++index;
            if (bypassChecks) break;
        }

        int bodyIndex = 0;
        while (bodyIndex < step.bodyLiterals.length) {
            BoundLiteral body = step.bodyLiterals[bodyIndex];
            tail.add(body.literal);
            ++bodyIndex;
            if (bypassChecks) break;
        }

        Literal[] rbody = new Literal[tail.size()];
        tail.toArray(rbody);

        Rule res = KAON2Manager.factory().rule(head, false, rbody);
        if (KAON2Manager.countingEnabled) shortCircuit = !bypassChecks;
        return res;
    }

    /**
     * Subsumption is tested within the demand rules of one head predicate and within the rewritten
     * rules, so rules in different groups never remove each other.
     */
    protected void collectRules(RuleCollector collector) {
        boolean bypassChecks = shortCircuit;
        List<Rule> rls;
        for (Iterator<List<Rule>> i = collector.rulesByHead.values().iterator(); i.hasNext();) {
            rls = i.next();
            removeSubsumed(collector, rls);
            if (bypassChecks) break;
        }
        removeSubsumed(collector, collector.constraints);
    }
    /**
     * Sorting by size means a rule is compared only with the earlier rules, which are no larger. A
     * removed rule does not advance i, so the prefix before i holds only kept rules. Example: if A
     * of size 2 subsumes B of size 3, A is kept and B is dropped.
     */
    protected void removeSubsumed(RuleCollector collector, List<Rule> rls) {
        boolean bypassChecks = shortCircuit;
        // sort the rules
        Collections.sort(rls, RuleSizeComparator.SIZE_ORDER);

        //removed subsumed rules
        Rule rule;
        int i = 0;
        while (i < rls.size()) {
            rule = rls.get(i);
            if (isSubsumed(rule, rls, i)) {
                rls.remove(i);
                if (bypassChecks) {
                    collector.result.add(rule);
                    ++i;
                }
            } else {
                collector.result.add(rule);//collect the non-subsumed rules, e.g. demand-invoking rules
                ++i;
            }
            if (bypassChecks) break;
        }
    }
    /**
     * Searches rules[0..length) only; any subsumption type other than NO_SUBSUMPTION counts.
     */
    protected boolean isSubsumed(Rule rule, List<Rule> rules, int length) {
        boolean bypassChecks = shortCircuit;
        int i = 0;
        while (i < length) {
            if (rules.get(i).subsumes(rule).m_subsumptionType != Rule.SubsumptionType.NO_SUBSUMPTION) return true;
            ++i;
            if (bypassChecks) break;
        }
        return false;
    }

    /**
     * The name is strings[2], then the predicate name, then a suffix, and the arity is the bound
     * count. Example: {true,false,true} gives suffix bfb and arity 2. Equality with exactly one
     * bound argument gets the single suffix strings[1] instead, so bf and fb share one arity-1
     * symbol; its adornment needs at least two entries.
     */
    protected static Predicate adornPredicate(Predicate predicate, boolean[] adornment) {
        boolean bypassChecks = shortCircuit;
        StringBuffer buffer = new StringBuffer(strings[2]);
        buffer.append(predicate.toString());
        buffer.append("");
        int bound = 0;
        
        // equality with exactly one bound argument
        if (org.semanticweb.kaon2.datalog.equality.EqualityPredicates.EQUALITY.equals(predicate) && ((adornment[0] && !adornment[1]) || (adornment[1] && !adornment[0]))) {
            ++bound;
            buffer.append(strings[1]);
            if (!bypassChecks) 
                return KAON2Manager.factory().predicateSymbol(buffer.toString(), bound);
        }
        
        int i = 0;
        while (i < adornment.length) {
            if (adornment[i]) {
                ++bound;
                buffer.append('b');
                if (bypassChecks) buffer.append('f');
            }
            else buffer.append('f');
            ++i;
            if (bypassChecks) break;
        }
        return KAON2Manager.factory().predicateSymbol(buffer.toString(), bound);
    }

    /**
     * Keeps only the bound arguments in order: p(X,Y,Z) with {true,false,true} becomes the adorned
     * predicate over X and Z.
     */
    protected static Literal adornLiteral(Literal literal, boolean[] adornment) {        
        boolean bypassChecks = shortCircuit;
        Predicate predicate = adornPredicate(literal.getPredicate(), adornment);
        Term[] terms = new Term[predicate.getArity()];
        int am = 0;
        int a = 0;
        while (a < adornment.length) {
            if (adornment[a]) terms[am++] = literal.getArgument(a);
            ++a;
            if (bypassChecks) break;
        }
        return KAON2Manager.factory().literal(true, predicate, terms);
    }
    /**
     * Matches a rule with one positive equality head over two variables and one positive equality
     * body with the arguments swapped, as in X=Y derived from Y=X.
     */
    public static boolean isSymmetricEquality(Rule rule) {
        if (rule.getHeadLength() == 1 && rule.getBodyLength() == 1) {
            Literal head = rule.getHeadLiteral(0);
            Literal body = rule.getBodyLiteral(0);
            if (head.isPositive() && body.isPositive() && org.semanticweb.kaon2.datalog.equality.EqualityPredicates.EQUALITY.equals(head.getPredicate()) && org.semanticweb.kaon2.datalog.equality.EqualityPredicates.EQUALITY.equals(body.getPredicate())) {
                if (head.isArgumentBoundToVariable(0) && head.isArgumentBoundToVariable(1)) {
                    if (head.getArgument(0).equals(body.getArgument(1)) && head.getArgument(1).equals(body.getArgument(0))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * strings[0] is the message for rejected conjunctive heads, strings[1] the equality suffix and
     * strings[2] the prefix of adorned names.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
