package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

/**
 * A condition of a request: the value that the named method must return, from the given version of the server
 * objects on (0: from any version).
 */
public abstract class TCondition implements Transportable {

	private static final long serialVersionUID = 4186364932151264398L;

	private final String _methodName;

	private final int _fromVersion;

	private final Object _expectedValue;

	protected TCondition(final String methodName, final int fromVersion, final Object expectedValue) {
		_methodName = methodName;
		_fromVersion = fromVersion;
		_expectedValue = expectedValue;
	}

	protected TCondition(final String methodName, final Object expectedValue) {
		this(methodName, 0, expectedValue);
	}

}
