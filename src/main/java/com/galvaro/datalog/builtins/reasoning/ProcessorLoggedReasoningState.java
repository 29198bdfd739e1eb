/*
 * Adds a datalog processor reference to the logged reasoning state; construction and behavior are
 * otherwise the parent's, and subclasses reach the processor through the protected field.
 */
package com.galvaro.datalog.builtins.reasoning;

import com.galvaro.datalog.builtins.BuiltinPredicate;

import org.semanticweb.kaon2.datalog.DatalogProcessor;

/**
 * A {@link LoggedReasoningState} created for a datalog processor.
 */
public class ProcessorLoggedReasoningState extends LoggedReasoningState {
	protected final DatalogProcessor processor;

	public ProcessorLoggedReasoningState(LoggedReasoningBuiltin owner, DatalogProcessor processor, boolean[] bound, BuiltinPredicate predicate) {
		super(owner, bound, predicate);
		this.processor = processor;
	}
}
