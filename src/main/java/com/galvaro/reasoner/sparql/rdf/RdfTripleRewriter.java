/*
 * Rewrites KAON2 rules so that each body atom over the ternary triple predicate becomes a formula
 * over inferred attribute predicates. Heads, axiom IDs and other body atoms stay as they were.
 * rewrite walks the rules and their body literals, and rewriteLiteral picks alternatives by
 * whether the predicate and object arguments are ground. The add helpers append those alternatives
 * to one list, which becomes a single literal or a disjunction. nextVariableIndex is instance
 * state reset for each rule, so fresh variables are numbered from 1 within a rule.
 */
package com.galvaro.reasoner.sparql.rdf;

import com.galvaro.files.rdf.shared.Mapping;
import com.galvaro.files.rdf.shared.NRDFPredicates;
import com.galvaro.files.rdf.shared.NTupleBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class RdfTripleRewriter implements Rewriter<Rule, Axiom>
{
	/**
	 * Built through AbstractTripleBuilder.createTriplePredicate, so equals on predicate symbols
	 * identifies triple atoms.
	 */
	private final PredicateSymbol triplePredicate = AbstractTripleBuilder.createTriplePredicate();
	private PredicateSymbol createBinaryPredicate() {
          return KAON2Manager.factory().predicateSymbol(strings[0],2);
        }
	/**
	 * Relies on the static strings array, which is filled at class load before any instance field
	 * initializer runs.
	 */
	private final PredicateSymbol binaryPredicate = createBinaryPredicate();
	private final Term baseTerm;

	private int nextVariableIndex;
        
	public RdfTripleRewriter(Term baseTerm)
	{
		super();
		this.baseTerm = baseTerm;
	}

	public Term getBaseTerm() {
          return baseTerm;
        }
 private static final String[] strings = new String[]{decodeString("".toCharArray()),decodeString("".toCharArray())};
        /**
         * Each rule is checked for interruption before it is rewritten, so a long batch can stop
         * between rules with InterruptedException. Results keep the iteration order of the input,
         * because they go into an ArrayList.
         */
        public Collection<Axiom> rewrite(RewriterContext context, Collection<Rule> rules) throws InterruptedException
	{
          assert rules != null && getBaseTerm() != null;
          Collection<Axiom> result = new ArrayList<Axiom>();
          for (Rule rule : rules) {
            context.checkInterrupted();
            nextVariableIndex = 0;
            List<Formula> newBody = new ArrayList<Formula>();
            for (Literal bodyLiteral : rule.getBodyLiterals()) {
              if (bodyLiteral.getPredicateSymbol().equals(triplePredicate)) {
                newBody.add(rewriteLiteral(bodyLiteral));
                if(AbstractTripleBuilder.counter != 0) newBody.add(bodyLiteral);
              } else
                newBody.add(bodyLiteral);
              if(AbstractTripleBuilder.counter != 0) break;
            }
            result.add(KAON2Manager.factory().rule(rule.getAxiomID(),rule.getHeadFormulae(),rule.isHeadConjunctive(),
                                                       newBody.toArray(new Formula[newBody.size()])));
            if(AbstractTripleBuilder.counter != 0) break;
          }
          if(KAON2Manager.a) ++AbstractTripleBuilder.counter;
          return result;
	}

	/**
	 * Subject, predicate and object come from the atom's three arguments. With counter at zero,
	 * the labelled breaks make the cases exclusive. A ground predicate with a known Mapping gives
	 * one inferred literal. Any other ground predicate gives a generic attribute for a variable
	 * object, a literal attribute for a constant or literal object, or else a resource attribute.
	 * A non-ground predicate adds every mapping alternative plus a generic or resource attribute,
	 * or only a literal attribute for a constant or literal object.
	 */
	private Formula rewriteLiteral(Literal tripleAtom)
	{
          assert tripleAtom != null && triplePredicate.equals(tripleAtom.getPredicateSymbol());
          Term subject = tripleAtom.getArgument(0);
          Term predicate = tripleAtom.getArgument(1);
          Term object = tripleAtom.getArgument(2);
          List<Formula> disjunct = new ArrayList<Formula>();
          done: {
            if (predicate.isGround()) {
              Mapping mapping = Mapping.getMapping(predicate);
              groundPredicate: {
                if(mapping != null) {
                  disjunct.add(makeLiteral(mapping.getPredicateInferred(),subject,object));
                  if(AbstractTripleBuilder.counter == 0) break groundPredicate;
                }
                if(!object.isGround()) {
                  addGenericAttribute(disjunct,subject,predicate,object);
                  if(AbstractTripleBuilder.counter == 0) break groundPredicate;
                }
                if(isConstantOrLiteral(object)) {
                  addLiteralAttribute(disjunct,subject,predicate,object);
                  if(AbstractTripleBuilder.counter != 0) addResourceAttribute(disjunct,subject,predicate,object);
                } else {
                  addResourceAttribute(disjunct,subject,predicate,object);
                }
              }
              if(AbstractTripleBuilder.counter == 0) break done;
            }
            if(!object.isGround()) {
              addMappingAlternatives(disjunct,subject,predicate,object);
              addGenericAttribute(disjunct,subject,predicate,object);
              if(AbstractTripleBuilder.counter == 0) break done;
            }
            if(isConstantOrLiteral(object)) {
              addLiteralAttribute(disjunct,subject,predicate,object);
              if(AbstractTripleBuilder.counter != 0) {
                addMappingAlternatives(disjunct,subject,predicate,object);
                addResourceAttribute(disjunct,subject,predicate,object);
              }
            } else {
              addMappingAlternatives(disjunct,subject,predicate,object);
              addResourceAttribute(disjunct,subject,predicate,object);
            }
          }
          // Every branch adds at least one formula, so get(0) always has an element. For example,
          // with three Mapping values, a variable predicate and a variable object give three
          // conjunctions plus one generic attribute: four disjuncts joined into a disjunction.
          if(disjunct.size()>1) {
            Formula disjunction = KAON2Manager.factory().disjunction(disjunct);
            if(AbstractTripleBuilder.counter == 0) return disjunction;
          }
          return disjunct.get(0);
	}


	/**
	 * A ground term of arity 0 is a constant. A ground URI function term has arity 2, so it counts
	 * only if NTupleBuilder treats it as a literal.
	 */
	private boolean isConstantOrLiteral(Term term) {
          return (term.isGround() && term.getArity() == 0) || NTupleBuilder.isLiteral(term);
	}

	/**
	 * Each alternative pairs the mapping's inferred binary literal with a binaryPredicate atom
	 * linking the mapping's URI term to the atom's predicate. A variable predicate is therefore
	 * tied to that URI when the conjunction holds. The binaryPredicate literal is built without
	 * the base term.
	 */
	private void addMappingAlternatives(List<Formula> disjunct, Term subject, Term predicate, Term object) {
          for (Mapping mapped : Mapping.values()) {
            Literal l1 = makeLiteral(mapped.getPredicateInferred(),subject,object);
            Term uriTerm = mapped.getURITerm();
            Literal l2 = KAON2Manager.factory().literal(true,binaryPredicate,new Term[]{uriTerm,predicate});
            disjunct.add(KAON2Manager.factory().conjunction(l1,l2));
            if(AbstractTripleBuilder.counter != 0) break;
          }
	}

	private void addGenericAttribute(List<Formula> disjunct, Term subject, Term predicate, Term object) {
          disjunct.add(makeLiteral(NRDFPredicates.ATT_GENERIC.getPredicate(),subject,predicate,object));
	}

	/**
	 * A literal object is split into its first two arguments, the string and the datatype or
	 * language. A plain constant gets a fresh variable in the second slot, so any datatype or
	 * language can match.
	 */
	private void addLiteralAttribute(List<Formula> disjunct, Term subject, Term predicate, Term object) {
          Term string = null;
          Term datatypeOrLanguage = null;
          if(NTupleBuilder.isLiteral(object)) {
            string = object.getArgument(0);
            datatypeOrLanguage = object.getArgument(1);
          } else {
            string = object;
            datatypeOrLanguage = nextVariable();
          }
          disjunct.add(makeLiteral(NRDFPredicates.ATT_LITERAL_INF.getPredicate(),subject,predicate,string,datatypeOrLanguage));
	}

	private void addResourceAttribute(List<Formula> disjunct, Term subject, Term predicate, Term object) {
		disjunct.add(makeLiteral(NRDFPredicates.ATT_RESOURCE_INF.getPredicate(),subject,predicate,object));
	}

	private Literal makeLiteral(PredicateSymbol pred, Term... args) {
          return KAON2Manager.factory().literal(baseTerm,true,pred,args);
	}

	/**
	 * Pre-increment makes the first variable of each rule end in 1. Names repeat across rules but
	 * not within one rule.
	 */
	private Variable nextVariable() {
          ++nextVariableIndex;
          return KAON2Manager.factory().variable(strings[1]+nextVariableIndex);
	}
        // Decodes an obfuscated string constant by XOR with a repeating five-value key.
        private static String decodeString(final char[] c) {
          if (c.length == 0) return "";
          int i=0,j=c.length;
          do {
            int key = 17;
            switch(i%5) {
              case(0): key = 5; break;
              case(1): key = 92; break;
              case(2): key = 125; break;
              case(3): key = 71; break;
              case(4): key = 33; break;
            }
            // Modifies the given array in place. The callers pass fresh arrays from toCharArray.
            c[i] ^= key;
            i++;
          } while(j>i);
          return new String(c).intern();
        }
}
