/*
 * Carries a sub-object-property axiom in transportable form whose sub side is an array of object
 * property expressions and whose super side is one expression. The getters expose the sub side as
 * the raw array or as a list view over it, and toString prints a single sub property bare but
 * several in brackets.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class TSubObjectPropertyOf extends TOWLAxiom implements
		SubObjectPropertyOf {

	private static final long serialVersionUID = 5741791410847598628L;

	private final TObjectPropertyExpression[] _subObjectProperties;

	private final TObjectPropertyExpression _superObjectProperty;

	private final static String keyword;

	// the keyword is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		// The key for each character is picked by its index modulo 5 and repeats every five
		// positions.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		keyword = new String(chars).intern();
	}

	public TSubObjectPropertyOf(TAnnotation[] annotations,
			TObjectPropertyExpression[] subObjectProperties,
			TObjectPropertyExpression superObjectProperty) {
		super(annotations);
		_subObjectProperties = subObjectProperties;
		_superObjectProperty = superObjectProperty;
	}

	public TObjectPropertyExpression[] getTSubObjectProperties() {
		return _subObjectProperties;
	}

	public List<ObjectPropertyExpression> getSubObjectProperties() {
		// Arrays.asList returns a fixed-size view backed by the array, so set writes through to it
		// and add or remove throw.
		return Arrays.asList((ObjectPropertyExpression[]) _subObjectProperties);
	}

	public TObjectPropertyExpression getSuperObjectProperty() {
		return _superObjectProperty;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(keyword);
		// Exactly one sub property prints bare; zero or several print bracketed and
		// space-separated, e.g. p and q give '[p q]' and an empty array gives '[]'.
		if (_subObjectProperties.length == 1) {
			_subObjectProperties[0].toString(buffer, namespaces);
		} else {
			buffer.append('[');
			boolean first = true;
			for (ObjectPropertyExpression expression : _subObjectProperties) {
				if (first) {
					first = false;
				} else {
					buffer.append(' ');
				}
				expression.toString(buffer, namespaces);
			}
			buffer.append(']');
		}
		buffer.append(' ');
		_superObjectProperty.toString(buffer, namespaces);
		buffer.append(']');
	}

}
