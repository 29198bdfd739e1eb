/*
 * Adds a datalog processor reference to the reasoning state; everything else comes from the
 * parent, and subclasses reach the processor through the protected field.
 */
package com.galvaro.datalog.builtins.reasoning;

import com.galvaro.datalog.builtins.BuiltinPredicate;

import org.semanticweb.kaon2.datalog.DatalogProcessor;

/**
 * A {@link ReasoningState} created for a datalog processor.
 */
public class ProcessorReasoningState extends ReasoningState {
	protected final DatalogProcessor processor;

	public ProcessorReasoningState(ReasoningBuiltin owner, DatalogProcessor processor, boolean[] bound, BuiltinPredicate predicate) {
		super(owner, bound, predicate);
		this.processor = processor;
	}
}
