/*
 * Carries a subclass axiom in transportable form, holding a sub and a super description beside the
 * annotations kept by TOWLAxiom, and prints itself as keyword, sub description, a space, super
 * description and a closing bracket.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;

public class TSubClassOf extends TOWLAxiom implements SubClassOf {

	private static final long serialVersionUID = 6579404287741850567L;

	private final TDescription _subDescription;

	private final TDescription _superDescription;

	private final static String keyword;

	// the keyword is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		// The key cycles with the index modulo 5, so position 5 reuses the case 0 key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		keyword = new String(chars).intern();
	}

	public TSubClassOf(TAnnotation[] annotations, TDescription subDescription,
			TDescription superDescription) {
		super(annotations);
		_subDescription = subDescription;
		_superDescription = superDescription;
	}

	public TDescription getSubDescription() {
		return _subDescription;
	}

	public TDescription getSuperDescription() {
		return _superDescription;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(keyword);
		// No space separates the keyword from the sub description; only the two descriptions are
		// split by one space.
		_subDescription.toString(buffer, namespaces);
		buffer.append(' ');
		_superDescription.toString(buffer, namespaces);
		buffer.append(']');
	}

}
