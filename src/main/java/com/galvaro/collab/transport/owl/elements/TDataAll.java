/*
 * Universal data restriction in transportable form: it holds one data range and an array of data
 * property expressions, and prints itself as a keyword, each property, then the range and a
 * closing bracket. Of the Description operations only the getters and toString work; normal forms,
 * simplification, visiting, comparison and hashing throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.Element;

public class TDataAll extends TDescriptionBase implements DataAll {

	private static final long serialVersionUID = 8488600713681605081L;

	private final TDataRange _dataRange;

	private final TDataPropertyExpression[] _dataProperties;

	private final static String keyword;

	// the keyword is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		// Each character is rewritten with the key selected by its index modulo 5; index 3 uses
		// the case 3 key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		keyword = new String(chars).intern();
	}

	public TDataAll(TDataRange dataRange,
			TDataPropertyExpression[] dataProperties) {
		super();
		_dataRange = dataRange;
		_dataProperties = dataProperties;
	}

	public TDataPropertyExpression[] getTDataProperties() {
		return _dataProperties;
	}

	public List<DataPropertyExpression> getDataProperties() {
		// The cast relies on array covariance; the returned fixed-size list writes through to this
		// object's array.
		return Arrays.asList((DataPropertyExpression[]) _dataProperties);
	}

	public TDataRange getDataRange() {
		return _dataRange;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public Description getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(keyword);
		// A space precedes every property and the range, so properties a and b with range r give
		// keyword, ' a b r', then ']'.
		for (DataPropertyExpression property : _dataProperties) {
			buffer.append(' ');
			property.toString(buffer, namespaces);
		}
		buffer.append(' ');
		_dataRange.toString(buffer, namespaces);
		buffer.append(']');
	}

	public boolean sameAs(Element other) {
		throw new UnsupportedOperationException();
	}

	public int hashCodeValue() {
		throw new UnsupportedOperationException();
	}

}
