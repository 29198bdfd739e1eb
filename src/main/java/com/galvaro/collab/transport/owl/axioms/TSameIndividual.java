/*
 * Carries a same-individual axiom in transportable form: annotations go to TOWLAxiom, the
 * individuals stay in an array, and toString writes a keyword, each individual and a closing
 * bracket into a shared StringBuffer.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TIndividual;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class TSameIndividual extends TOWLAxiom implements SameIndividual {

	private static final long serialVersionUID = -8248218619309847998L;

	private final TIndividual[] _individuals;

	private final static String keyword;

	// the keyword is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		// Each character is rewritten in place with a key chosen by its index modulo 5, so index 7
		// uses the case 2 key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		keyword = new String(chars).intern();
	}

	public TSameIndividual(TAnnotation[] annotations, TIndividual[] individuals) {
		super(annotations);
		_individuals = individuals;
	}

	public TIndividual[] getTIndividuals() {
		return _individuals;
	}

	/**
	 * A new HashSet is built on every call, so array order is lost and individuals equal under
	 * equals collapse into one.
	 */
	public Set<Individual> getIndividuals() {
		return new HashSet<Individual>(Arrays.asList(_individuals));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(keyword);
		for (Individual individual : _individuals) {
			buffer.append(' ');
			individual.toString(buffer, namespaces);
		}
		buffer.append(']');
	}

}
