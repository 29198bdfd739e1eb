/*
 * One map entry in transport form, a string key and its value, which Marshaller builds for each
 * entry of a map it sends.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

public class TKeyValuePair implements Transportable {

	private static final long serialVersionUID = 2671391170856219442L;

	private final String _key;

	private final Object _value;

	public TKeyValuePair(final String key, final Object value) {
		_key = key;
		_value = value;
	}

	public String getKey() {
		return _key;
	}

	public Object getValue() {
		return _value;
	}

}
