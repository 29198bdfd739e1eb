/*
 * Carries a sub-data-property axiom in transportable form: two data property expressions plus the
 * annotations held by TOWLAxiom, with toString writing keyword, sub property, space, super
 * property and a closing bracket into the caller's StringBuffer.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;

public class TSubDataPropertyOf extends TOWLAxiom implements SubDataPropertyOf {

	private static final long serialVersionUID = 7715263571065850951L;

	private final TDataPropertyExpression _subDataProperty;

	private final TDataPropertyExpression _superDataProperty;

	private final static String keyword;

	// the keyword is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		// Characters are rewritten in place, each with the key its index modulo 5 selects; index 4
		// falls to the default key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		keyword = new String(chars).intern();
	}

	public TSubDataPropertyOf(TAnnotation[] annotations,
			TDataPropertyExpression subDataProperty,
			TDataPropertyExpression superDataProperty) {
		super(annotations);
		_subDataProperty = subDataProperty;
		_superDataProperty = superDataProperty;
	}

	public TDataPropertyExpression getSubDataProperty() {
		return _subDataProperty;
	}

	public TDataPropertyExpression getSuperDataProperty() {
		return _superDataProperty;
	}

	/**
	 * Both property expressions must be non-null here, since toString is called on each without a
	 * check.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(keyword);
		_subDataProperty.toString(buffer, namespaces);
		buffer.append(' ');
		_superDataProperty.toString(buffer, namespaces);
		buffer.append(']');
	}

}
