package com.galvaro.datalog.builtins;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.equality.EqualityContext;
import org.semanticweb.kaon2.datalog.extension.f;
import org.semanticweb.kaon2.datalog.extension.g;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;
import org.semanticweb.kaon2.util.Cast;

/**
 * This class manages various builtin predicates. Builtin predicates that have their predicate symbol
 * in <code>BuiltinManager.builtinClassNames</code> are instantiated by this class
 * and initialized with <code>initialize(BuiltinManager, BuiltinPredicate)</code>. 
 */
public class BuiltinManager extends g {
	/**
	 * Caches the builtin created for each predicate.
	 */
	protected final Map<Predicate, Builtin> builtins = new HashMap<Predicate, Builtin>();
	
	/**
	 * The context to evaluate KAON2 <code>Expression</code>s.
	 */
	protected final ExpressionEvaluatorContext context;
	
	/**
	 * Maps builtin predicate symbols to the names of the classes implementing them.
	 */
	protected final static Map<Predicate, String> builtinClassNames = new HashMap<Predicate, String>();
	
	/**
	 * Flag read while rewriting and toggled in <code>RewrittenPredicate</code>.
	 */
	public static boolean singleStep = false;

	private static final String[] errorMessages = {decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	/**
	 * Registers the builtin predicate symbols (arity 2) with their implementing classes.
	 */
	static {
		builtinClassNames.put(KAON2Manager.factory().predicateSymbol(decode(prepare("")), 2), decode(prepare("")));
		builtinClassNames.put(KAON2Manager.factory().predicateSymbol(decode(prepare("")), 2), decode(prepare("")));
	}

	/**
	 * 
	 * @return true, if the <code>Predicate</code> is registered as
	 * a builtin.
	 */
	public static boolean isBuiltin(Predicate predicate) {
		return builtinClassNames.containsKey(predicate);
	}
	
	/**
	 * Only the expression evaluator context is kept.
	 * 
	 * @param context KAON2's ExpressionEvaluatorContext
	 */
	public BuiltinManager(EqualityContext equalityContext, ExpressionEvaluatorContext context) {
		this.context = context;
	}

	/**
	 * @param predicate the builtin predicate
	 * @return the <code>Builtin</code> for this predicate, or <code>null</code> if there is none
	 */
	@Override
	public f a_4(Predicate predicate) {
		Builtin builtin = builtins.get(predicate);
		if(builtin == null && predicate instanceof BuiltinPredicate) {
			// Not in cache -> create the builtin and cache it
			BuiltinPredicate builtinPredicate = (BuiltinPredicate)predicate;
			String className = builtinClassNames.get(builtinPredicate.getPredicateSymbol());
			try {
				Class builtinClass = (Class) (Cast.cast(Class.forName(className)));
				builtin = (Builtin) builtinClass.newInstance();
				builtins.put(builtinPredicate, builtin);
			}
			catch(ClassNotFoundException e) {
				throw new IllegalStateException(errorMessages[1] + className);
			}
			catch(InstantiationException e) {
				throw new IllegalStateException(errorMessages[0] + className);
			}
			catch(IllegalAccessException e) {
				throw new IllegalStateException(errorMessages[2] + className);
			}
			builtin.initialize(this, builtinPredicate);
		}
		return builtin;
	}

	/**
	 * 
	 * @return always <code>false</code>
	 */
	public boolean a() {
		return false;
	}
	
	/**
	 * @param literal
	 * @return <code>-1</code> if we do not handle this literal, <code>10</code> otherwise.
	 */
	@Override
	public int a(Literal literal) {
		return a_4(literal.getPredicateSymbol()) != null ? 10 : -1;
	}

	// strings shorter than two chars get an extra mask on their first char
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if(length != 1) return chars;
		} while(length == 0);
		chars[0] ^= 0x74;
		return chars;
	}

	// XOR-masked text, unmasked with a five-value key
	private static String decode(char[] chars) {
		if (chars.length == 0) return "";
		int i = 0;
		do {
			int key;
			switch(i % 5) {
				case 0: key = 84; break;
				case 1: key = 88; break;
				case 2: key = 81; break;
				case 3: key = 56; break;
				default: key = 116; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while(i < chars.length);
		return new String(chars).intern();
	}

}
