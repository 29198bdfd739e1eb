package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

import java.util.Map;

/**
 * The transport form of a set of namespace declarations: the namespace of each prefix (in declaration order) and
 * the default namespace.
 */
public class TNamespaces implements Transportable {

	private static final long serialVersionUID = -8009214093519183337L;

	private final Map<String, String> _namespaceByPrefix;

	private final String _defaultNamespace;

	public TNamespaces(final Map<String, String> namespaceByPrefix, final String defaultNamespace) {
		_namespaceByPrefix = namespaceByPrefix;
		_defaultNamespace = defaultNamespace;
	}

	public Map<String, String> getNamespaceByPrefix() {
		return _namespaceByPrefix;
	}

	public String getDefaultNamespace() {
		return _defaultNamespace;
	}

}
