/*
 * A TCondition subtype with no state of its own; both constructors pass the method name, the
 * expected value and, in one form, a from-version straight to the matching superclass constructor.
 */
package com.galvaro.collab.transport.collab;

public class TSingleValueCondition extends TCondition {
	private static final long serialVersionUID = 935384764198787293L;

	public TSingleValueCondition(final String methodName, final int fromVersion, final Object expectedValue) {
		super(methodName, fromVersion, expectedValue);
	}

	public TSingleValueCondition(final String methodName, final Object expectedValue) {
		super(methodName, expectedValue);
	}
}
