/*
 * Records, for every bound variable, the set of literals its binding comes from. The constructor
 * seeds this from the bound head arguments, and each addBodyLiteral call extends it as body
 * literals are placed in evaluation order. countBoundArguments and adornLiteral read the map to
 * build an adornment for a candidate literal and the positions of the earlier body literals it
 * depends on. Body indices refer to the order of addBodyLiteral calls, so literals must be added
 * in the order the rewriter places them.
 */
package org.semanticweb.kaon2.datalog.magic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * This class keeps track of the variable bindings and the bound head arguments, computes possible bindings for a 
 * particular literal that tells about variable sources.
 * 
 *
 */

public class BindingTracker {
    
    protected final Literal head;
    protected final List<Literal> bodyLiterals;
    /**
     * Source sets may be shared by several variables, and no shown code changes a set after it is
     * stored.
     */
    protected final Map<Variable,Set<Literal>> variableSources;
    
    /**
     * A null head leaves the map empty, so headBindings may then be null; otherwise it needs at
     * least the head's arity, and only true positions holding a variable get the head as their
     * source.
     */
    public BindingTracker(Literal head,boolean[] headBindings) {
        this.head=head;
        this.bodyLiterals=new ArrayList<Literal>();
        this.variableSources=new HashMap<Variable, Set<Literal>>();
        if(this.head!=null) {
            Set<Literal> contents=Collections.singleton(head);
            lvars: for (int i=0;i<head.getArity();i++) {
                if (headBindings[i]) {
                    Variable variable=head.getArgumentVariable(i);
                    if (variable!=null) {
                        this.variableSources.put(variable, contents);
                    }
                }
                if(MagicRewriter.shortCircuit)
                    break lvars;
            }
            
        }
    }
    /**
     * A variable that already has sources keeps them. Variables first seen here get the union of
     * the sources of this literal's bound variables, plus the literal itself. Example: with x
     * bound by head H, adding p(x,y) maps y to {H, p(x,y)} and leaves x at {H}.
     */
    public void addBodyLiteral(Literal literal) {
        Set<Literal> sources=new HashSet<Literal>();
        lv: for (int i=0;i<literal.getArity();i++) {
            Variable variable=literal.getArgumentVariable(i);
            if (variable!=null) {
                Set<Literal> variableBinding=this.variableSources.get(variable);
                if (variableBinding!=null) {
                    sources.addAll(variableBinding);
                }
            }
            if (MagicRewriter.shortCircuit) {
                break lv;
            }
        }
        sources.add(literal);
        l2:for (int i=0;i<literal.getArity();i++) {
            Variable variable=literal.getArgumentVariable(i);
            if (variable!=null && !this.variableSources.containsKey(variable)) {
                this.variableSources.put(variable, sources);
            }
            if (MagicRewriter.shortCircuit) {
                break l2;
            }
        }
        // A literal's position in this list is the index adornLiteral reports, so order matters.
        bodyLiterals.add(literal);
    }
    /**
     * Fills the adornment from the last argument to the first and returns how many arguments are
     * bound. Ground terms count as bound, and a variable counts when it has sources. With
     * afterLastLiteral set, only sources that include the head qualify.
     */
    public int countBoundArguments(Literal literal, boolean[] adornment, boolean afterLastLiteral) {
        int result=0;
        l1: for (int i=literal.getArity()-1;i>=0;i--) {
            Term term=literal.getArgument(i);
            if (term.isGround()) {
                adornment[i]=true;
                result++;
                if(!MagicRewriter.shortCircuit)
                    continue l1;
            }
            Set<Literal> sources=this.variableSources.get(term);
            if (sources==null||(afterLastLiteral && !sources.contains(head))) {
                adornment[i]=false;
            }else{
                adornment[i]=this.variableSources.containsKey(term);
                if (adornment[i]) {
                    result++;
                    if (MagicRewriter.shortCircuit)
                        adornment[i]=false;
                }
            }
            if (MagicRewriter.shortCircuit) {
                break l1;
            }
        }
        return result;
    }
    /**
     * Unions the sources of every marked argument that holds a variable. In head context, source
     * sets without the head are ignored. The head itself is then left out, and the remaining
     * sources become ascending indices into bodyLiterals. Example: with y mapped to {H, p(x,y)}
     * and p(x,y) at index 0, adorning q(y) with [true] yields body indices [0].
     */
    public BoundLiteral adornLiteral(Literal literal, boolean[] adornment, boolean headContext) {
        Set<Literal> sources=new HashSet<Literal>();
        loop: for (int i=0;i<literal.getArity();i++) {
            if (adornment[i] && literal.isArgumentBoundToVariable(i)) {
                Variable variable=literal.getArgumentVariable(i);
                Set<Literal> variableBinding=this.variableSources.get(variable);
                if (variableBinding!=null) {
                    if (!headContext||variableBinding.contains(head))
                        sources.addAll(variableBinding);
                }
            }
            if (MagicRewriter.shortCircuit) {
                break loop;
            }
        }
        int[] bodyIndices;
        boolean headRemoved=sources.contains(head);
        // The head is never in bodyLiterals, so it is subtracted from the array size.
        bodyIndices=new int[sources.size()-(headRemoved?1:0)];
        int z=0;
        l1: for (int i=0;i<bodyLiterals.size();i++) {
            if (sources.contains(bodyLiterals.get(i))) {
                bodyIndices[z++]=i;
            }
            if (MagicRewriter.shortCircuit) {
                break l1;
            }
        }
        return new BoundLiteral(literal,adornment,bodyIndices);   
    }
}
