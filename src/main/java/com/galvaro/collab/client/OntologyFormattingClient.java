/*
 * Implements KAON2 formatting operations for a remote ontology by forwarding them to the
 * collaboration source together with the session. Axiom arguments are first converted to transport
 * axioms by the marshaller; facts are filtered out by canPreserveFormattingForAxiom, so every
 * axiom-based call does nothing for a fact and getAxiomText returns null. The format name and the
 * preservation switch come from the local formatting config captured at construction, while
 * namespaces are fetched from the server on each call.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.collab.TNamespaces;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

public class OntologyFormattingClient extends AbstractOntologyClient implements OntologyFormatting {
	private final FormattingConfig formatConfig;

	/**
	 * Captures the formatting config here, so formattingPreservationEnabled and getFormatName read
	 * this one object.
	 */
	protected OntologyFormattingClient(ClientSession session) {
		super(session);
		this.formatConfig = session.getFormattingConfig();
	}

	public void addWhitespaceAfter(Axiom axiom, String whitespace) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom taxiom = marshaller.marshall(axiom);
			source.addWhitespaceAfter(session, taxiom, whitespace);
		}
	}

	public void addWhitespaceBefore(Axiom axiom, String whitespace) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom taxiom = marshaller.marshall(axiom);
			source.addWhitespaceBefore(session, taxiom, whitespace);
		}
	}

	/**
	 * Only the axiom's type matters: any axiom that is not a Fact gives true, whatever the
	 * preservation setting.
	 */
	public boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception {
		return !(axiom instanceof Fact);
	}

	public void clear() throws KAON2Exception {
		source.clearOntologyFormatting(session);
	}

	/**
	 * Both cursor methods throw UnsupportedOperationException on every call.
	 */
	public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom taxiom = marshaller.marshall(axiom);
			source.deleteWhitespaceAfter(session, taxiom);
		}
	}

	public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom taxiom = marshaller.marshall(axiom);
			source.deleteWhitespaceBefore(session, taxiom);
		}
	}

	public boolean formattingPreservationEnabled() throws KAON2Exception {
		return formatConfig.isPreservationEnabled();
	}

	/**
	 * A fact yields null rather than an exception, so callers must handle null text.
	 */
	public String getAxiomText(Axiom axiom) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom taxiom = marshaller.marshall(axiom);
			return source.getAxiomText(session, taxiom);
		} else {
			return null;
		}
	}

	public String getFormatName() throws KAON2Exception {
		return formatConfig.getFormatName();
	}

	/**
	 * Each call makes a remote request and builds a fresh wrapper around the unmarshalled
	 * namespaces; nothing is cached.
	 */
	public Namespaces getNamespaces() throws KAON2Exception {
		TNamespaces tnamespaces = source.getNamespaces(session);
		return new NamespacesWrapper(marshaller.unmarshall(tnamespaces));
	}

	public void registerNamespacePrefix(String prefix, String namespace) throws KAON2Exception {
		source.registerNamespacePrefix(session, prefix, namespace);
	}

	public void setDefaultNamespace(String namespace) throws KAON2Exception {
		source.setDefaultNamespace(session, namespace);
	}

	public void setAxiomText(Axiom axiom, String newAxiomSyntax) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom taxiom = marshaller.marshall(axiom);
			source.setAxiomText(session, taxiom, newAxiomSyntax);
		}
	}

}
