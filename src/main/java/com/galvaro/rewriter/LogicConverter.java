package com.galvaro.rewriter;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.DBFunctionalTerm;
import com.galvaro.extensionalDB.basics.DBVariable;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.MatchableTerm;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.IndexedVariable;
import com.galvaro.internalapi.logic.InternalLiteral;
import com.galvaro.internalapi.logic.InternalRule;
import com.galvaro.internalapibase.logic.DefaultLiteral;
import com.galvaro.internalapibase.logic.MutableLiteral;
import com.galvaro.internalapibase.logic.VariableBinder;
import com.galvaro.util.Cloner;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/** Converter for the logic objects.
 *  Converts from KAON2 public objects of Rule, Term, etc. into the
 *  internal representation as InternalRule, IndexedVariable, etc.
 *  
 */
public class LogicConverter extends AbstractProgramRewriter implements IProgramRewriter {

    @Override
    public IProgram rewrite(IProgram program, IEDB[] edbs) throws KAON2Exception, InterruptedException {
        return null;
    }

    /** Converts a (possibly non-ground) term into the internal representation.
     * @param term the term to convert
     * @return the converted term
     */
    public static MatchableTerm convertTerm(Term term, boolean useClone) {
        
        if (term instanceof Variable) return (MatchableTerm) convertVariable((Variable) term, useClone);
        if (term instanceof Constant) return convertConstant((Constant) term);
        return convertFunctionalTerm((FunctionalTerm) term, useClone);
    }
    
    
    /** Converts a variable into the internal representation.
     * @param var the variable to convert
     * @return the converted variable
     */
    public static IndexedVariable convertVariable(Variable var) {
        return convertVariable(var, false);
    }
    
    public static IndexedVariable convertVariable(Variable var, boolean cloneVar) {
        if (var instanceof DBVariable) {
            if (cloneVar) return (IndexedVariable) Cloner.copy(var); 
            return (IndexedVariable) var;
        } else
            return new DBVariable (var.getVariableName());
    }
    
    public static MatchableTerm convertConstant(Constant constant) {
        return (MatchableTerm) constant;
    }

    public static MatchableTerm convertFunctionalTerm(FunctionalTerm funcTerm, boolean useClones) {
        if (funcTerm.isGround()) return (MatchableTerm) funcTerm;
        
        Term [] newArgs = new Term[funcTerm.getArity()];
        int index = 0;
        for (Term arg : funcTerm.getArguments())
            newArgs[index++] = convertTerm(arg, useClones);
        return (MatchableTerm) DBFunctionalTerm.createInterned(funcTerm.getFunctionSymbol(), newArgs);
    }

    /** Converts the arguments of a tuple into the internal representation in place.
     * @return the converted tuple
     */
    public static ITuple convertTuple(ITuple tuple) {
        Term [] args = tuple.getArguments();
        for (int i = 0 ; i < args.length; i++)
            args[i] = convertTerm(args[i], true);
        return tuple;
    }

    
    public static InternalLiteral convertLiteral(Literal literal) {
        return convertLiteral(literal, false);
    }
    
    /** Converts a literal into the internal representation.
     * Does not index the variables.
     * @param literal to convert
     * @return the converted literal
     */
    public static InternalLiteral convertLiteral(Literal literal, boolean useClone) {
        if (literal instanceof InternalLiteral) {
            if (!(literal instanceof MutableLiteral) && !useClone)
                return (InternalLiteral) literal;
            else
                 return Cloner.copy( (InternalLiteral) literal);
        } else {
            Term[] args = new Term[literal.getArity()];
            int index = 0;
            for (Term arg : literal.getArguments())
                args[index++] =  convertTerm(arg, useClone);

            return new DefaultLiteral(literal.getPredicateSymbol(), literal.isPositive(), 
                                              args);
        }
    }
    
    
    /** Converts literals into the internal representation, e.g. InternalLiteral.
      * Indexes the free variables of each converted literal.
      * @param literals an array of literals to be converted
      * @return the converted literals
      */
    public static InternalLiteral[] convertLiterals(Literal[] literals) {
        return convertLiterals(literals, true);
    }
    
    
    public static InternalLiteral[] convertLiterals(Literal[] literals, boolean useClone) {    
        InternalLiteral[] converted = new InternalLiteral[literals.length];

        for (int i = 0; i < literals.length; i++) {
            converted[i]  =  convertLiteral(literals[i], useClone);

            // index the converted literal variables
            int index = 0;
            for (Variable var : (Set<Variable>) (Set) converted[i].getFreeVariables())
               ((IndexedVariable) var).setIndex(index++);
        }
        return converted;
    }
    
    public static InternalRule convertRule(Rule rule) {
        return convertRule(rule, true);
    }
    
    /** Converts a rule into the internal representation.
     * Does not index the variables in the rule.
     * @param rule the rule to convert
     * @return the converted rule
     */
    public static InternalRule convertRule(Rule rule, boolean useClone) {
        if (rule instanceof InternalRule) {
            if (useClone)
                return Cloner.copy( (InternalRule) rule);
            else
                return (InternalRule) rule;
        }
            Literal [] convertedHeads, convertedBodies;

            convertedHeads = new Literal[rule.getHeadLength()];
            int index = 0;
            for (Literal lit : rule.getHeadLiterals()) {
                convertedHeads[index++] =  convertLiteral(lit, useClone);
            }

            convertedBodies = new Literal[rule.getBodyLength()];
            index = 0;
            for (Literal lit : rule.getBodyLiterals()) {
                convertedBodies[index++] =  convertLiteral(lit, useClone);
            }
                        
            InternalRule newRule  = 
            new VariableBinder(rule.getAxiomID(), convertedHeads,
                         rule.isHeadConjunctive(), convertedBodies);
            
            if (rule instanceof IRule)
                newRule.setAxiomState(((IRule)rule).getAxiomState());
            
            return newRule;
    }
    
    /** Converts rules into the internal representation, i.e. InternalRule.
     * Does not index the variables in the rule.
     * @param rules an array of rules to be converted
     * @return the converted rules
     */
    public static InternalRule[] convertRules(Rule[] rules) {
        return convertRules(rules, true);
    }
    
    public static InternalRule[] convertRules(Rule[] rules, boolean useClones) {
        InternalRule[] convertedRules = new InternalRule[rules.length];
        for (int i = 0; i < rules.length; i++)
            convertedRules[i]  =  convertRule(rules[i], useClones);
        return convertedRules;
    }
}
