/*
 * Builtin whose evaluation state is a ReasoningState, or a ProcessorReasoningState when a datalog
 * processor is supplied. BuiltinManager creates it by reflection and then calls initialize, which
 * stores the manager and the wrapped builtin predicate. Until that call both fields are null, so
 * d() and the state factory must not be used before it. The arity returned by d() comes from that
 * predicate and sizes the state's term and value arrays.
 */
package com.galvaro.datalog.builtins.reasoning;

import com.galvaro.datalog.builtins.Builtin;
import com.galvaro.datalog.builtins.BuiltinManager;
import com.galvaro.datalog.builtins.BuiltinPredicate;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.extension.o;

public class ReasoningBuiltin implements Builtin {

	protected BuiltinManager manager;
	protected BuiltinPredicate predicate;

	private static final String message;

	static {
		// XOR-masked text, unmasked with a five-value key
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int key;
			switch(i % 5) {
				case 0: key = 23; break;
				case 1: key = 58; break;
				case 2: key = 120; break;
				case 3: key = 125; break;
				default: key = 95; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while(i < chars.length);
		message = new String(chars).intern();
	}
	
	public void initialize(BuiltinManager manager, BuiltinPredicate predicate) {
		this.manager = manager;
		this.predicate = predicate;
	}

	public Predicate a() {
		return predicate;
	}

	public org.semanticweb.kaon2.datalog.RuleEvaluator b() {
		return manager;
	}

	/**
	 * @return <code>false</code>
	 */
	public boolean c() {
		return false;
	}

	/**
	 * @return the arity of the builtin predicate
	 */
	public int d() {
		return predicate.getArity();
	}

	public boolean e() {
		return true;
	}

	/**
	 * @return <code>-5</code> if an argument before the last one is unbound,
	 * otherwise the number of bound arguments.
	 */
	public int a(Literal literal, boolean[] bound) {
		int count = LoggedReasoningState.stepCount;
		// Example with arity 2: bound {true,false} gives 2-1=1, bound {true,true} gives 2, and
		// {false,true} returns -5 at k=0. An empty bound array would fail, because bound.length-1
		// then indexes -1.
		for(int k=0;k<bound.length-1;k++) {
		    if(!bound[k]) return -5;
		    if(count != 0) break;
		}
		return bound.length - (bound[bound.length - 1] ? 0 : 1);
	}

	/**
	 * @return a <code>ReasoningState</code>, or a <code>ProcessorReasoningState</code>
	 * when a processor is given
	 */
	public o a(org.semanticweb.kaon2.datalog.DatalogProcessor datalogProcessor, BindingContext bindingContext, boolean[] bound, int[][] bindings) throws KAON2Exception {
		// The second argument must already be bound when a state is requested; otherwise a
		// KAON2Exception is thrown before any state is built. bound therefore needs at least two
		// entries.
		if(!bound[1]) throw new KAON2Exception(message);
		if(datalogProcessor == null) return new ReasoningState(this, bound, predicate);
		return new ProcessorReasoningState(this, datalogProcessor, bound, predicate);
	}

}
