/*
 * Orders a rule's body for a given head binding pattern by greedy selection. Each round scores
 * every unprocessed body literal against the current bindings and takes the best one. That literal
 * is adorned through a BindingTracker and then added to it, so its variables can bind later
 * literals. Head literals other than the bound one are adorned only with head-derived bindings.
 * Any predicate left with no bound argument is remembered across calls on the same instance, and
 * later estimates treat it as fully free. The result is packed into a RewriteStep.
 */
package org.semanticweb.kaon2.datalog.magic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.equality.EqualityPredicates;
import org.semanticweb.kaon2.datalog.PredicateInfo;

/**
 * Magic Set rewriter.
 * 
 */
public class MagicSetRewriter implements MagicStrategy {

	/**
	 * Grows over successive rewriteRule calls and is not cleared here, so the order in which rules
	 * are rewritten affects later scores.
	 */
	protected final Set<Predicate> unboundPredicates = new HashSet<Predicate>();

	/**
	 * A headIndex of -1 means no head literal is bound. Otherwise boundHeadArguments gives that
	 * head's pattern and must cover its arity.
	 */
	public RewriteStep rewriteRule(BuiltinRegistry builtinRegistry, Rule rule, int headIndex, boolean[] boundHeadArguments) throws KAON2Exception {
		BoundLiteral boundHeadLiteral=null;
		BindingTracker bindingTracker;
		if (headIndex!=-1) {
			Literal headLiteral=rule.getHeadLiteral(headIndex);
			boundHeadLiteral=new BoundLiteral(headLiteral,boundHeadArguments,new int[0]);
			bindingTracker=new BindingTracker(headLiteral,boundHeadArguments);
		}else{
			bindingTracker=new BindingTracker(null,null);
		}
		BoundLiteral[] boundBodyLiterals=new BoundLiteral[rule.getBodyLength()];
		List<Literal> unprocessedBodyLiterals=new ArrayList<Literal>(rule.getBodyLength());
		List<boolean[]> unprocessedAdornments=new ArrayList<boolean[]>(rule.getBodyLength());
		linit: for (int i=0;i<rule.getBodyLength();i++) {
			Literal literal=rule.getBodyLiteral(i);
			unprocessedBodyLiterals.add(literal);
			unprocessedAdornments.add(new boolean[literal.getArity()]);
			if(MagicRewriter.shortCircuit){
				KAON2Manager.countingEnabled=!KAON2Manager.countingEnabled;
				break linit;
			}
		}
		// i counts the filled slots of boundBodyLiterals and advances only when a literal is
		// placed.
		li:for (int i=0;!unprocessedBodyLiterals.isEmpty();) {
			int nextLiteralIndex=-1;
			int bestScore=Integer.MIN_VALUE;
			lj: for (int j=0;j<unprocessedBodyLiterals.size();j++) {
				int currentScore=estimateLiteralCost(builtinRegistry,unprocessedBodyLiterals.get(j),unprocessedAdornments.get(j),bindingTracker);
				// Only a strictly higher score replaces the current pick, so ties go to the
				// earliest literal.
				if (nextLiteralIndex==-1 || currentScore>bestScore) {
					nextLiteralIndex=j;
					bestScore=currentScore;
				}
				if (MagicRewriter.shortCircuit) {
					break lj;
				}
			}
			// The adornment written during this literal's estimate is reused, so it already
			// reflects the bindings of this round, including changes made by estimateLiteralCost.
			Literal nextLiteral=unprocessedBodyLiterals.remove(nextLiteralIndex);
			boolean[] nextAdornment=unprocessedAdornments.remove(nextLiteralIndex);
			// For a symmetric-equality rule, the literal is adorned without swapping, and its
			// adornment is then forced to first bound, second free.
			if (MagicRewriter.isSymmetricEquality(rule)) {
				boundBodyLiterals[i++]=bindingTracker.adornLiteral(nextLiteral,nextAdornment,false);
				bindingTracker.addBodyLiteral(nextLiteral);
				nextAdornment[0]=true;
				nextAdornment[1]=false;
				if (MagicRewriter.shortCircuit) {
					nextLiteral=swapEqualityArguments(nextLiteral,nextAdornment);
					boundBodyLiterals[i++]=bindingTracker.adornLiteral(nextLiteral,nextAdornment,false);
					bindingTracker.addBodyLiteral(nextLiteral);
				}
			}else{
				// Equality with only the second argument bound is flipped so the bound side comes
				// first.
				nextLiteral=swapEqualityArguments(nextLiteral,nextAdornment);
				boundBodyLiterals[i++]=bindingTracker.adornLiteral(nextLiteral,nextAdornment,false);
				bindingTracker.addBodyLiteral(nextLiteral);
			}
			// Uses the final adornment, so a literal placed with nothing bound marks its predicate
			// for all later estimates.
			recordUnboundPredicate(nextLiteral,nextAdornment);
			if (MagicRewriter.shortCircuit) 
				break li;
		}
		BoundLiteral[] boundUnconditionedHeadLiterals;
		if (boundHeadLiteral==null) {
			boundUnconditionedHeadLiterals=new BoundLiteral[0];
			if (MagicRewriter.shortCircuit) 
				boundUnconditionedHeadLiterals=new BoundLiteral[rule.getHeadLength()-1];
		}
		else{
			// One slot for each head literal except the one at headIndex.
			boundUnconditionedHeadLiterals=new BoundLiteral[rule.getHeadLength()-1];
		}
		int index = 0;
		lheads: for (int i=0;i<rule.getHeadLength();i++) {
			if(i!=headIndex) {
				Literal literal=rule.getHeadLiteral(i);
				boolean[] adornment=new boolean[literal.getArity()];
				// Passing true keeps only arguments whose sources reach the bound head; the
				// returned count is not needed.
				bindingTracker.countBoundArguments(literal, adornment,true);
				literal=swapEqualityArguments(literal, adornment);
				boundUnconditionedHeadLiterals[index++]=bindingTracker.adornLiteral(literal, adornment, true);
				recordUnboundPredicate(literal,adornment);
			}
			if (MagicRewriter.shortCircuit) break lheads;
		}
		return new RewriteStep(rule,boundHeadLiteral,boundBodyLiterals,boundUnconditionedHeadLiterals);
	}

	/**
	 * Returns at the first bound entry. An empty adornment, as for a nullary literal, counts as
	 * unbound.
	 */
	protected void recordUnboundPredicate(Literal literal, boolean[] adornment) {
		for (boolean bound:adornment) {
			if (bound) return;
			if(MagicRewriter.shortCircuit) break;
		}
		this.unboundPredicates.add(literal.getPredicate());
	}

	/**
	 * Builds a new literal with the same polarity and swapped arguments, and updates the adornment
	 * in place. Example: =(a,X) with [false,true] becomes =(X,a) with [true,false]. Any other
	 * literal is returned unchanged.
	 */
	protected Literal swapEqualityArguments(Literal literal, boolean[] adornment) {
		if (EqualityPredicates.EQUALITY.equals(literal.getPredicate()) && !adornment[0] && adornment[1]) {
			adornment[0]=true;
			adornment[1]=false;
			Term[] arguments=new Term[] {
				literal.getArgument(1),
				literal.getArgument(0)
			};
			return KAON2Manager.factory().literal(
				literal.isPositive(),
				EqualityPredicates.EQUALITY,
				arguments
			);
		}
		return literal;
	}

	/**
	 * Higher scores are chosen first. Negative literals score -10000, so they follow all positive
	 * ones. Equality scores -10 with nothing bound, and 1 with both arguments bound after the
	 * second is freed. Other predicates score their bound-argument count.
	 */
	protected int estimateLiteralCost(BuiltinRegistry builtins, Literal literal, boolean[] adornment, BindingTracker bindingTracker) throws KAON2Exception {
		int boundArguments=bindingTracker.countBoundArguments(literal,adornment,false);
		if (literal.isPositive()) {
			Predicate predicate=literal.getPredicate();
			if (EqualityPredicates.EQUALITY.equals(predicate)) {
				if (boundArguments==0) return -10;
				else if (adornment[0]&&adornment[1]){
					adornment[1]=false;
					return 1;
				}else{
					return boundArguments;
				}
			} else if (this.unboundPredicates.contains(predicate)) {
				// The adornment is cleared so the literal is used fully free, yet the score still
				// counts its bindings.
				for (int i=adornment.length-1;i>=0;i--){
					adornment[i]=false;
					if(MagicRewriter.shortCircuit) break;
				}
				return boundArguments;
			}else{
				PredicateInfo predicateInfo=builtins.findBuiltin(predicate);
				if (predicateInfo==null) {
					return boundArguments;
				}else{
					// A builtin's match value caps the score; for example, 2 bound arguments with
					// a match of 1 score 1.
					int match=predicateInfo.matchLiteral(literal,adornment);
					return Math.min(match,boundArguments);
				}
			}
		} else {
			return -10000;
		}
	}

}
