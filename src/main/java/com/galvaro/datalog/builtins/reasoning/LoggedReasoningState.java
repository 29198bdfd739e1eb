/*
 * Keeps the per-evaluation state of its owning builtin: the bound flags, a term array and a value
 * array, both sized by the owner's d(). Opening through b_3 resets the counter, copies the second
 * term into the first two value slots and logs it when debug logging is on. g advances the
 * counter, and f reports the ready flag, which b_3 clears and c and g set.
 */
package com.galvaro.datalog.builtins.reasoning;

import com.galvaro.datalog.builtins.BuiltinPredicate;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.extension.f;
import org.semanticweb.kaon2.datalog.extension.o;

/**
 * The evaluation state of a {@link LoggedReasoningBuiltin}: like {@link ReasoningState} (one row whose first two
 * values are the second input term), and each opening is logged.
 */
public class LoggedReasoningState implements o {
	/** Opaque step counter; stays 0. */
	public static int stepCount = 0;

	protected final boolean[] bound;
	protected final Term[] terms;
	protected final Object[] values;
	protected final BuiltinPredicate predicate;
	protected boolean ready;
	protected int counter;
	final LoggedReasoningBuiltin owner;

	public LoggedReasoningState(LoggedReasoningBuiltin owner, boolean[] bound, BuiltinPredicate predicate) {
		this.owner = owner;
		this.bound = bound;
		this.predicate = predicate;
		terms = new Term[owner.d()];
		values = new Object[owner.d()];
		// Starts ready, before any opening.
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

	public void b_3() {
		counter = 0;
		ready = false;
		// Reads index 1 and writes indexes 0 and 1, so the owner's d() must be at least 2 or this
		// throws ArrayIndexOutOfBoundsException.
		values[0] = terms[1];
		values[1] = terms[1];
		// The null check lets the state run with no logger, and isDebugEnabled keeps the message
		// from being built when debug output is off.
		if (LoggedReasoningBuiltin.logger != null && LoggedReasoningBuiltin.logger.isDebugEnabled())
			LoggedReasoningBuiltin.logger.debug(predicate + ": " + terms[1]);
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
		// Counts each advance since the last opening; h reports this count, and b_3 resets it to
		// 0.
		counter++;
		ready = true;
	}

	public int h() {
		return counter;
	}
}
