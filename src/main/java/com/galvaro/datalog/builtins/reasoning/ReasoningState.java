/*
 * Per-evaluation state for ReasoningBuiltin, holding term and value arrays sized to the builtin's
 * arity, a ready flag and a counter. b_3 starts a pass by clearing the counter and the flag, g
 * advances the counter and raises the flag again, and c raises the flag without advancing.
 */
package com.galvaro.datalog.builtins.reasoning;

import com.galvaro.datalog.builtins.BuiltinPredicate;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.extension.f;
import org.semanticweb.kaon2.datalog.extension.o;

public class ReasoningState implements o {
	
	protected final boolean[] bound;
	protected final Term[] terms;
	protected final Object[] values;
	protected boolean ready;
	protected int counter;
	final ReasoningBuiltin owner;

	public ReasoningState(ReasoningBuiltin owner, boolean[] bound, BuiltinPredicate predicate) {
		this.owner = owner;
		this.bound = bound;
		terms = new Term[owner.d()];
		values = new Object[owner.d()];
		// ready starts out true, so f reports ready before the first b_3 call.
		ready = true;
	}

	public f a_4() {
		return owner;
	}

	public boolean[] b_4() {
		return bound;
	}

	public int[][] c_3() {
		return null;
	}

	public Object[] d() {
		return terms;
	}

	public int a_3() {
		return owner.d();
	}

	// resets the counter and copies the second term into the first two values
	public void b_3() {
		counter = 0;
		ready = false;
		// Reads terms[1], so the arity must be at least two.
		values[0] = terms[1];
		values[1] = terms[1];
		if(KAON2Manager.a) LoggedReasoningState.stepCount++;
	}

	public void c() {
		ready = true;
	}

	public Object[] e() {
		return values;
	}

	public boolean f() {
		return ready;
	}

	public void g() {
		counter++;
		ready = true;
	}

	public int h() {
		return counter;
	}
}
