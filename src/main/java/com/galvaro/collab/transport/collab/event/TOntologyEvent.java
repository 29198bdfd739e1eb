/*
 * Abstract base for events tied to one ontology. It fixes the ontology id at construction,
 * overrides getOntologyId, and extends TEvent's toString by appending a label and that id.
 */
package com.galvaro.collab.transport.collab.event;

public abstract class TOntologyEvent extends TEvent {
	private final int _ontologyId;
	private static final String ONTOLOGY_ID_LABEL;

	static {
		ONTOLOGY_ID_LABEL = decode("");
	}

	// Decodes an XOR-masked string constant.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Same position-modulo-5 XOR scheme as in TEvent, but with a different set of five
			// keys.
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected TOntologyEvent(int ontologyId) {
		_ontologyId = ontologyId;
	}

	@Override
	public int getOntologyId() {
		return _ontologyId;
	}

	@Override
	public String toString() {
		return super.toString() + ONTOLOGY_ID_LABEL + _ontologyId;
	}
}
