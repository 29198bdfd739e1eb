package com.galvaro.datalog.builtins;

import com.galvaro.apibase.logic.PredicateSymbolImpl;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class acts as a wrapper around a <code>PredicateSymbol</code> and the
 * arguments of a literal. Its full name and URI carry a prefix.
 */
public class RewrittenPredicate extends PredicateSymbolImpl implements BuiltinPredicate {

	private static final long serialVersionUID = 5079487684602457688L;
	protected final PredicateSymbol predicateSymbol;
	protected final Term[] arguments;
	//prepended to the wrapped predicate's full name and URI
	private static final String prefix;

	static {
		// XOR-masked text, unmasked with a five-value key
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int key;
			switch(i % 5) {
				case 0: key = 104; break;
				case 1: key = 28; break;
				case 2: key = 27; break;
				case 3: key = 115; break;
				default: key = 5; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while(i < chars.length);
		prefix = new String(chars).intern();
	}

	public RewrittenPredicate(PredicateSymbol ps, Term[] arguments) {
		super(ps.getURI(), ps.getArity());
		boolean s = BuiltinManager.singleStep;
		this.predicateSymbol = ps;
		this.arguments = arguments;
		this.fullName = prefix + ps.getFullName();
		if(KAON2Manager.a) BuiltinManager.singleStep = !s;
	}

	public Term getArgument(int num) {
		return arguments[num];
	}

	public Term[] copyArguments() {
		return arguments.clone();
	}

	public PredicateSymbol getPredicateSymbol() {
		return predicateSymbol;
	}
	
	@Override
	public String getURI() {
		return prefix + super.getURI();
	}
}
