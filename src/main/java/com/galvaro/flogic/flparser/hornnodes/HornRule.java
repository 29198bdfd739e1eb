package com.galvaro.flogic.flparser.hornnodes;

import java.util.Vector;

/**
 * A rule in Horn form: head and body atoms, an optional identifier and truth value.
 */
public class HornRule {

	private final Identifier identifier;
	private final Vector<HornAtom> head;
	private final Vector<HornAtom> body;
	private Object truthValue;

	/**
	 * @param identifier the rule name, or <code>null</code>
	 * @param head the head atoms
	 * @param body the body atoms
	 */
	public HornRule(Identifier identifier, Vector<HornAtom> head, Vector<HornAtom> body) {
		this.identifier = identifier;
		this.head = head;
		this.body = body;
	}

	public Identifier getIdentifier() {
		return identifier;
	}

	public Vector<HornAtom> getHead() {
		return head;
	}

	public Vector<HornAtom> getBody() {
		return body;
	}

	/**
	 * @return the truth value of the rule, <code>null</code> for the default one
	 */
	public Object getTruthValue() {
		return truthValue;
	}

	/**
	 * The name of a rule, with an optional namespace.
	 */
	public static class Identifier {

		private final String namespace;
		private final String localName;

		/**
		 * @param namespace the namespace, or <code>null</code>
		 * @param localName the local name
		 */
		public Identifier(String namespace, String localName) {
			this.namespace = namespace;
			this.localName = localName;
		}

		public boolean hasNamespace() {
			return namespace != null;
		}

		public String getNamespace() {
			return namespace;
		}

		public String getLocalName() {
			return localName;
		}

		public String toString() {
			return hasNamespace() ? namespace + localName : localName;
		}
	}
}
