package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.logic.TTerm;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;

/**
 * The transport form of a named individual. It is a term (a constant whose value is the individual itself), so
 * it can stand in query answers and in the arguments of terms.
 */
public class TIndividual extends TTerm implements Individual, TEntity {

	private static final long serialVersionUID = -5227130960343342180L;

	private final String _uri;

	public TIndividual(String uri) {
		super();
		_uri = uri;
	}

	public String getURI() {
		return _uri;
	}

	public Object getValue() {
		return this;
	}

	public Object getFunctionSymbol() {
		return this;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		BracketSyntax.appendName(buffer, namespaces, _uri);
	}

	public int hashCode() {
		return _uri.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof TIndividual) {
			return _uri.equals(((TIndividual) obj)._uri);
		}
		return false;
	}

}
