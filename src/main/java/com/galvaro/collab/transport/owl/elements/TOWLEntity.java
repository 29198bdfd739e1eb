package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.TEntity;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;

/**
 * The base of the transport forms of named OWL entities; two entities are equal if they are of the same class
 * and have the same URI.
 */
public abstract class TOWLEntity implements OWLEntity, TEntity {

	private static final long serialVersionUID = -3790218400372254187L;

	private final String _uri;

	protected TOWLEntity(String uri) {
		_uri = uri;
	}

	public String getURI() {
		return _uri;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		BracketSyntax.appendName(buffer, namespaces, _uri);
	}

	public int hashCode() {
		return _uri.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj != null && obj.getClass() == getClass()) {
			return _uri.equals(((TOWLEntity) obj)._uri);
		}
		return false;
	}

}
