package com.galvaro.datalog.builtins.reasoning;

import com.galvaro.datalog.builtins.Builtin;
import com.galvaro.datalog.builtins.BuiltinManager;
import com.galvaro.datalog.builtins.BuiltinPredicate;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.extension.o;

public class LoggedReasoningBuiltin implements Builtin {

	protected BuiltinManager manager;
	protected BuiltinPredicate predicate;
	
	protected static Logger logger;

	static {
		// XOR-masked logger name, unmasked with a five-value key
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int key;
			switch(i % 5) {
				case 0: key = 113; break;
				case 1: key = 8; break;
				case 2: key = 73; break;
				case 3: key = 82; break;
				default: key = 74; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while(i < chars.length);
		logger = Logger.getLogger(new String(chars).intern());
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
		for(int k=0;k<bound.length-1;k++) {
		    if(!bound[k]) return -5;
		    if(count != 0) break;
		}
		return bound.length - (bound[bound.length - 1] ? 0 : 1);
	}

	/**
	 * @return a <code>LoggedReasoningState</code>, or a <code>ProcessorLoggedReasoningState</code>
	 * when a processor is given
	 */
	public o a(org.semanticweb.kaon2.datalog.DatalogProcessor datalogProcessor, BindingContext bindingContext, boolean[] bound, int[][] bindings) throws KAON2Exception {
		if(datalogProcessor == null) return new LoggedReasoningState(this, bound, predicate);
		return new ProcessorLoggedReasoningState(this, datalogProcessor, bound, predicate);
	}

}
