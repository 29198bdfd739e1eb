/*
 * Models a logic-program rule: head formulas joined by conjunction or disjunction according to a
 * flag, plus body formulas. Head and body are copied on creation and handed out as clones. Every
 * rewrite (substitution, normalisation, replacing head or body) builds a new rule through create
 * and the intern pool, keeping the axiom id. The rule also checks two syntactic properties,
 * tautology and range restriction, and builds its complement as the normalised body conjoined with
 * the negated head. A mutable axiom state rides along but plays no part in equality or hashing.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

import com.galvaro.internalapi.logic.IRule;

/**
 * An immutable, interned rule <code>head :- body</code>. The head is a conjunction or a disjunction of
 * formulas, the body a conjunction. All variables of a rule are implicitly universally quantified, so a
 * rule has no free variables.
 */
public class RuleImpl extends AbstractFormula implements IRule {
    private static final long serialVersionUID=-4496519262339420046L;

    protected static final InternPool<RuleImpl> cache=new InternPool<RuleImpl>();

    protected final Formula[] head;
    protected final boolean headConjunctive;
    protected final Formula[] body;
    /**
     * Unlike the other fields, this one is mutable. sameContent and computeHashCode ignore it, so
     * two rules that differ only in this state count as equal.
     */
    private IRule.AxiomState axiomState=new IRule.AxiomState();

    protected RuleImpl(Object ruleID,Formula[] head,boolean headConjunctive,Formula[] body) {
        super(ruleID);
        // The copies keep the caller's arrays out of the rule.
        this.head=head.clone();
        this.headConjunctive=headConjunctive;
        this.body=body.clone();
    }

    public static RuleImpl create(Object ruleID,Formula[] head,boolean headConjunctive,Formula[] body) {
        return cache.intern(new RuleImpl(ruleID,head,headConjunctive,body));
    }

    public static RuleImpl create(Object ruleID,List<? extends Formula> head,boolean headConjunctive,List<? extends Formula> body) {
        // The lists are turned into arrays, which the constructor then copies.
        return create(ruleID,head.toArray(new Formula[head.size()]),headConjunctive,body.toArray(new Formula[body.size()]));
    }

    public IRule.AxiomState getAxiomState() {
        return axiomState;
    }

    public void setAxiomState(IRule.AxiomState state) {
        axiomState=state;
    }

    public int getHeadLength() {
        return head.length;
    }

    public Formula getHeadFormula(int index) {
        return head[index];
    }

    public Formula[] getHeadFormulae() {
        return head.clone();
    }

    public Literal getHeadLiteral(int index) {
        // Throws ClassCastException if the head formula at that index is not a Literal. The same
        // holds for getBodyLiteral, and through toLiterals for the two literal array getters.
        return (Literal)head[index];
    }

    public Literal[] getHeadLiterals() {
        return toLiterals(head);
    }

    public int getBodyLength() {
        return body.length;
    }

    public Formula getBodyFormula(int index) {
        return body[index];
    }

    public Formula[] getBodyFormulae() {
        return body.clone();
    }

    public Literal getBodyLiteral(int index) {
        return (Literal)body[index];
    }

    public Literal[] getBodyLiterals() {
        return toLiterals(body);
    }

    /**
     * Each formula is cast, so a single non-literal makes the whole call fail.
     */
    protected static Literal[] toLiterals(Formula[] formulas) {
        Literal[] literals=new Literal[formulas.length];
        for (int index=0;index<formulas.length;index++)
            literals[index]=(Literal)formulas[index];
        return literals;
    }

    /**
     * All variables occurring in the rule.
     */
    public Set<Variable> getBoundVariables() {
        // Head variables come first, then body variables, each once, in order of first occurrence.
        Set<Variable> variables=new LinkedHashSet<Variable>();
        for (Formula formula : head)
            formula.getFreeVariables(variables);
        for (Formula formula : body)
            formula.getFreeVariables(variables);
        return variables;
    }

    /**
     * Adds nothing, because every variable of a rule is bound by the rule itself.
     */
    public void getFreeVariables(Set<Variable> variables) {
    }

    public boolean isClosed() {
        return true;
    }

    public boolean isGround() {
        return allGround(head) && allGround(body);
    }

    public boolean isHeadConjunctive() {
        return headConjunctive;
    }

    /**
     * A rule is a tautology if its head follows from the body formulas alone: every head formula of a
     * conjunctive head, or some head formula of a disjunctive head, occurs in the body.
     */
    public boolean isTautology() {
        // An empty head never counts as a tautology.
        if (head.length==0)
            return false;
        List<Formula> bodyList=Arrays.asList(body);
        for (Formula formula : head) {
            // Membership uses equals on the body list. For a conjunctive head [p, q] and body [p,
            // q, r], every head formula is found and the result is true. For a disjunctive head
            // [p, s] and body [s], p is missing but s is found, so the loop returns true.
            boolean inBody=bodyList.contains(formula);
            if (headConjunctive && !inBody)
                return false;
            if (!headConjunctive && inBody)
                return true;
        }
        // Reached with a conjunctive head only when every head formula was found, or with a
        // disjunctive head only when none was.
        return headConjunctive;
    }

    /**
     * A rule is range restricted if every variable of the head occurs in a positive body formula.
     */
    public boolean isRangeRestricted() {
        Set<Variable> headVariables=new LinkedHashSet<Variable>();
        for (Formula formula : head)
            formula.getFreeVariables(headVariables);
        Set<Variable> positiveVariables=new LinkedHashSet<Variable>();
        // Default negations and negative literals are skipped. Every other body formula, compound
        // ones included, contributes all its free variables.
        for (Formula formula : body)
            if (!(formula instanceof DefaultNegation) && !(formula instanceof Literal && !((Literal)formula).isPositive()))
                formula.getFreeVariables(positiveVariables);
        // An empty head is always range restricted. For head p(X, Y) and body q(X), not r(Y), Y is
        // missing and the result is false.
        return positiveVariables.containsAll(headVariables);
    }

    /**
     * Returns a rule with the given head and body; a <code>null</code> argument keeps the present part.
     */
    public Rule replaceHeadOrBody(Formula[] newHead,Formula[] newBody) {
        // The head connective flag and the axiom id are kept.
        return create(axiomID,newHead==null ? head : newHead,headConjunctive,newBody==null ? body : newBody);
    }

    public Subsumption subsumes(Rule rule) {
        return new Subsumption(SubsumptionType.NO_SUBSUMPTION);
    }

    public boolean isInNNF() {
        return allInNNF(head) && allInNNF(body);
    }

    protected Formula computeNNF() {
        return create(axiomID,nnf(head),headConjunctive,nnf(body));
    }

    /**
     * The complement of <code>head :- body</code> is <code>body and not head</code>.
     */
    public Formula getClassicalComplementNNF() {
        return complement(nnf(body),classicalComplements(head));
    }

    public Formula getDefaultComplementNNF() {
        return complement(nnf(body),defaultComplements(head));
    }

    protected Formula complement(List<Formula> bodyNNF,List<Formula> headComplements) {
        List<Formula> conjuncts=new ArrayList<Formula>(bodyNNF);
        // A single head complement is added as is. Several are joined by the dual of the head's
        // connective, since not (A and B) is (not A) or (not B). For a disjunctive head [p, q] and
        // body [r], this gives r and ((not p) and (not q)). An empty head adds nothing, leaving
        // the body alone.
        if (headComplements.size()==1)
            conjuncts.add(headComplements.get(0));
        else if (!headComplements.isEmpty())
            conjuncts.add(headConjunctive ? DisjunctionImpl.create(null,headComplements) : ConjunctionImpl.create(null,headComplements));
        return ConjunctionImpl.create(null,conjuncts);
    }

    public Formula apply(Map<Variable,Term> substitution) {
        // Substitutes into every head and body formula and keeps the flag and the axiom id.
        return create(axiomID,apply(head,substitution),headConjunctive,apply(body,substitution));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        // The flag is added so that rules with the same head and body but different connectives
        // hash one apart.
        return arrayHash(head)*7+arrayHash(body)+(headConjunctive ? 1 : 0);
    }

    protected boolean sameContent(AbstractFormula other) {
        RuleImpl rule=(RuleImpl)other;
        return headConjunctive==rule.headConjunctive && sameArrays(head,rule.head) && sameArrays(body,rule.body);
    }

    protected Object readResolve() {
        // Deserialized rules go through the same pool as created ones.
        return cache.intern(this);
    }
}
