/*
 * Holds one built-in literal for its SQL translation: name, arity, polarity, argument terms and
 * the translator that collected it. All fields are set once in the constructor; the terms array is
 * stored and returned as the same array, so changing it shows through.
 */
package com.galvaro.datamodel.externaldb.impl.defaultimpl;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * a built-in literal collected by a {@link BuiltinSqlTranslator} for its translation to SQL
 *
 */
public class BuiltinLiteral {

	private final BuiltinSqlTranslator translator;
	private final String name;
	private final int arity;
	private final boolean positive;
	private final Term[] terms;

	public BuiltinLiteral(BuiltinSqlTranslator translator, String name, int arity, boolean positive, Term[] terms) {
		this.translator = translator;
		this.name = name;
		this.arity = arity;
		this.positive = positive;
		this.terms = terms;
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	public boolean isPositive() {
		return positive;
	}

	public Term[] getTerms() {
		return terms;
	}
}
