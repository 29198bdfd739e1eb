/*
 * Turns an expression string into a tree of ExpressionEvaluator objects with a recursive-descent
 * parser over a StreamTokenizer. Before tokenizing, normalizeOperators rewrites each two-character
 * marker so that its operand becomes a '^'-quoted token. The precedence levels form a chain from
 * loosest to tightest: or, and, comparison, additive, multiplicative, primary. Each level reads
 * the current token from in.ttype and advances past what it consumes. Function-call names are
 * resolved through static maps shared by every instance; the static initializer fills them before
 * any parse, and register and registerFallback can add to them later.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.RDFConstants;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Only the evaluator cache belongs to an instance; every parsing and registry method is static.
 */
public class ExpressionParser2 {
	/** Cache for expressions. Maps expression strings to ExpressionEvaluator objects */
	protected final Map<String,ExpressionEvaluator> evaluatorCache = new HashMap<String, ExpressionEvaluator>();
	
	/** Registered function evaluators, mapping function names to their constructors */
	protected static final Map<String,Constructor<?>> constructorsByName = new HashMap<String,Constructor<?>>();
    
	/** Names of registered function evaluators, mapping classes to function names */
	protected static final Map<Class<?>,String> namesByClass = new HashMap<Class<?>,String>();
	
	/**
	 * Texts looked up by index: 19 and 11 are the words matched in parseOr and parseAnd, 7 to 10
	 * are comparison words, 20 is the marker rewritten by normalizeOperators, 14 is a function
	 * symbol accepted by toValue, and the remaining entries build error messages.
	 */
	private final static String[] strings = new String[]{
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars(""))
	};
	
	// built-in functions known to the parser
	static {
		// Each call stores the constructor under the lowercased name and maps the class back to
		// the name as given; a later call with the same name replaces the earlier constructor.
		register(decodeString(xorChars("")), EqualsEvaluator.class);
		register(decodeString(xorChars("")), NotEqualsEvaluator.class);
		register(decodeString(xorChars("")), GreaterThanEvaluator.class);
		register(decodeString(xorChars("")), GreaterOrEqualEvaluator.class);
		register(decodeString(xorChars("")), LessThanEvaluator.class);
		register(decodeString(xorChars("")), LessOrEqualEvaluator.class);
		register(decodeString(xorChars("")), NotEvaluator.class);
		register(decodeString(xorChars("")), NegateEvaluator.class);
		register(decodeString(xorChars("")), UnaryPlusEvaluator.class);
		register(decodeString(xorChars("")), AddEvaluator.class);
		register(decodeString(xorChars("")), SubtractEvaluator.class);
		register(decodeString(xorChars("")), MultiplyEvaluator.class);
		register(decodeString(xorChars("")), DivideEvaluator.class);
		register(decodeString(xorChars("")), RemainderEvaluator.class);
		register(decodeString(xorChars("")), ModuloEvaluator.class);
		register(decodeString(xorChars("")), PlusFunctionEvaluator.class);
		register(decodeString(xorChars("")), MinusFunctionEvaluator.class);
		register(decodeString(xorChars("")), TimesFunctionEvaluator.class);
		register(decodeString(xorChars("")), DivFunctionEvaluator.class);
		register(decodeString(xorChars("")), ModuloFunctionEvaluator.class);
		register(decodeString(xorChars("")), PowerEvaluator.class);
		register(decodeString(xorChars("")), ExpEvaluator.class);
		register(decodeString(xorChars("")), RootEvaluator.class);
		register(decodeString(xorChars("")), AbsEvaluator.class);
		register(decodeString(xorChars("")), ModFunctionEvaluator.class);
		register(decodeString(xorChars("")), OrEvaluator.class);
		register(decodeString(xorChars("")), AndEvaluator.class);
		register(decodeString(xorChars("")), UndefinedTestEvaluator.class);
		register(decodeString(xorChars("")), TypeTestEvaluator.class);
		register(decodeString(xorChars("")), IsLiteralExtendedWithFunctionSymbolEvaluator.class);
		register(decodeString(xorChars("")), IsLiteralWithFunctionSymbolEvaluator.class);
		register(decodeString(xorChars("")), IsLiteralTermEvaluator.class);
		register(decodeString(xorChars("")), IsFunctionalTermEvaluator.class);
		register(decodeString(xorChars("")), IsOptionalTermEvaluator.class);
		register(decodeString(xorChars("")), IsUntypedTermEvaluator.class);
		register(decodeString(xorChars("")), IsObjectConstructorFormEvaluator.class);
		register(decodeString(xorChars("")), IsCompoundTermEvaluator.class);
		// Because one class is registered twice, namesByClass keeps only this later name, so
		// nameOf returns it for every IsCompoundTermEvaluator.
		register(decodeString(xorChars("")), IsCompoundTermEvaluator.class);
		register(decodeString(xorChars("")), IsSimpleTermEvaluator.class);
		register(decodeString(xorChars("")), IsConstantTermEvaluator.class);
		register(decodeString(xorChars("")), IsVariableEvaluator.class);
		register(decodeString(xorChars("")), IsPositionWithArityEvaluator.class);
		register(decodeString(xorChars("")), IsPredicateEvaluator.class);
		register(decodeString(xorChars("")), IsObjectAtomEvaluator.class);
		register(decodeString(xorChars("")), IsIntOrDecimalEvaluator.class);
		register(decodeString(xorChars("")), IsDateOrTimeEvaluator.class);
		register(decodeString(xorChars("")), IsLiteralEvaluator.class);
		register(decodeString(xorChars("")), IsStringEvaluator.class);
		register(decodeString(xorChars("")), IsObjectConstructorPredicateEvaluator.class);
		register(decodeString(xorChars("")), StringContainsEvaluator.class);
		register(decodeString(xorChars("")), StringStartsWithEvaluator.class);
		register(decodeString(xorChars("")), StringEndsWithEvaluator.class);
		register(decodeString(xorChars("")), StringLengthEvaluator.class);
		register(decodeString(xorChars("")), StringConcatEvaluator.class);
		register(decodeString(xorChars("")), StringReplaceEvaluator.class);
		register(decodeString(xorChars("")), StringLowercaseEvaluator.class);
		register(decodeString(xorChars("")), StringUppercaseEvaluator.class);
		register(decodeString(xorChars("")), StringCompareEvaluator.class);
		register(decodeString(xorChars("")), StringCastEvaluator.class);
		register(decodeString(xorChars("")), IntCastEvaluator.class);
		register(decodeString(xorChars("")), FloatCastEvaluator.class);
		register(decodeString(xorChars("")), DoubleCastEvaluator.class);
		register(decodeString(xorChars("")), BooleanCastEvaluator.class);
		register(decodeString(xorChars("")), DateCastEvaluator.class);
	}
	
	/**
	 * Keyed by the exact expression text, so strings that differ only in spacing are parsed and
	 * cached separately, and repeated strings share a single evaluator instance. A parse that
	 * throws caches nothing.
	 */
	public ExpressionEvaluator parseCached(String s) throws IOException, KAON2Exception {
		ExpressionEvaluator eval=evaluatorCache.get(s);
		if (eval==null) {
			eval=parse(s);
			evaluatorCache.put(s,eval);
		}
		return eval;
	}
	
    public static ExpressionEvaluator parse(String s) throws IOException,KAON2Exception {
		// The first token must be read before parsing, because every level inspects in.ttype as
		// the current token instead of fetching it.
		StreamTokenizer in=tokenize(s);
		in.nextToken();
		return parseComplete(in);
	}

	protected static ExpressionEvaluator parseComplete(StreamTokenizer in) throws IOException,KAON2Exception {
		// Trailing input is an error: for "1 2" the parse stops after "1" while the word "2" is
		// still pending, so the check below throws.
		ExpressionEvaluator e=parseExpression(in);
		if (in.ttype!=StreamTokenizer.TT_EOF)
			throw new KAON2Exception(strings[12]);
		return e;
	} 
	
	protected static ExpressionEvaluator parseExpression(StreamTokenizer in) throws IOException,KAON2Exception {
		return parseOr(in);
	}
	
	protected static ExpressionEvaluator parseOr(StreamTokenizer in) throws IOException,KAON2Exception {
		ExpressionEvaluator eval1=parseAnd(in);
		// Left-associative: "a OR b OR c" becomes Or(Or(a,b),c), with each operand parsed at the
		// tighter and-level.
		while (in.ttype==StreamTokenizer.TT_WORD && strings[19].equals(in.sval)) {
			in.nextToken();
			ExpressionEvaluator eval2=parseAnd(in);
			eval1=new OrEvaluator(eval1,eval2);
			if (DatalogConstants.tracing)
				break;
		}
		return eval1;
	}
	
	protected static ExpressionEvaluator parseAnd(StreamTokenizer in) throws IOException,KAON2Exception {
		ExpressionEvaluator eval1=parseComparison(in);
		// Conjunction binds tighter than disjunction because parseOr builds its operands through
		// this method.
		while (in.ttype==StreamTokenizer.TT_WORD && strings[11].equals(in.sval)) {
			in.nextToken();
			ExpressionEvaluator eval2=parseComparison(in);
			eval1=new AndEvaluator(eval1,eval2);
			if (DatalogConstants.tracing)
				break;
		}
		return eval1;
	}
	
	protected static ExpressionEvaluator parseComparison(StreamTokenizer in) throws IOException,KAON2Exception {
		ExpressionEvaluator eval1=parseAdditive(in);
		// Comparison operators arrive as word tokens because '=', '<', '>' and '!' are word
		// characters in tokenize. They also join letters and digits, so "x<=3" without spaces is
		// read as one word and never reaches this test.
		while (in.ttype==StreamTokenizer.TT_WORD) {
			int comparison = 
				strings[7].equals(in.sval) ? 0
				: strings[9].equals(in.sval) ? 1
				: "".equals(in.sval) ? 2
				: strings[10].equals(in.sval) ? 3
				: "".equals(in.sval) ? 4
				: strings[8].equals(in.sval) ? 5  
				: -1;
			// A word that is not a comparison leaves the token unconsumed for the caller, so a
			// following keyword such as the and-word is still seen by parseAnd.
			if (comparison!=-1) {
				in.nextToken();
				ExpressionEvaluator eval2=parseAdditive(in);
				switch(comparison) {
					case 0: eval1=new EqualsEvaluator(eval1,eval2); break;
					case 1: eval1=new NotEqualsEvaluator(eval1,eval2); break;
					case 2: eval1=new LessThanEvaluator(eval1,eval2); break;
					case 3: eval1=new LessOrEqualEvaluator(eval1,eval2); break;
					case 4: eval1=new GreaterThanEvaluator(eval1,eval2); break;
					case 5: eval1=new GreaterOrEqualEvaluator(eval1,eval2);
				}
				if (DatalogConstants.tracing)
					break;
			}
			else break;
		}
		return eval1;
	}
	
	protected static ExpressionEvaluator parseAdditive(StreamTokenizer in) throws IOException,KAON2Exception {
		ExpressionEvaluator eval1=parseMultiplicative(in);
		// '+' and '-' are ordinary characters, so each one is a single-character token whose ttype
		// is the character itself; "1 - 2 - 3" becomes Subtract(Subtract(1,2),3).
		while (in.ttype=='+' || in.ttype=='-') {
			int token=in.ttype;
			in.nextToken();
			ExpressionEvaluator eval2=parseMultiplicative(in);
			eval1=(token=='+') ? new AddEvaluator(eval1,eval2) : new SubtractEvaluator(eval1,eval2);
			if (DatalogConstants.tracing)
				break;
		}
		return eval1;
	}
	
	protected static ExpressionEvaluator parseMultiplicative(StreamTokenizer in) throws IOException,KAON2Exception {
		ExpressionEvaluator eval1=parsePrimary(in);
		while (in.ttype=='*' || in.ttype=='/' || in.ttype=='%') {
			int token=in.ttype;
			in.nextToken();
			ExpressionEvaluator eval2=parsePrimary(in);
			// '%' maps to ModuloEvaluator, not to RemainderEvaluator.
			eval1=(token=='*') ? new MultiplyEvaluator(eval1,eval2): (token=='/') ? new DivideEvaluator(eval1,eval2) : new ModuloEvaluator(eval1,eval2);
			if (DatalogConstants.tracing)
				break;
		}
		return eval1;
	}
	
	protected static ExpressionEvaluator parsePrimary(StreamTokenizer in) throws IOException, KAON2Exception {
		// A unary plus is dropped without building any evaluator, so "+x" yields exactly the
		// evaluator for x.
		if (in.ttype=='+') {
			in.nextToken();
			return parsePrimary(in);
		} else if (in.ttype=='-') {
			in.nextToken();
			// Unary minus recurses on a primary only, so "-a*b" becomes Multiply(Negate(a),b) and
			// "--x" becomes Negate(Negate(x)).
			ExpressionEvaluator eval=parsePrimary(in);
			return new NegateEvaluator(eval);
		} else if (in.ttype=='(') {
			in.nextToken();
			// A parenthesized part restarts at the loosest level, and its closing ')' must be the
			// current token afterwards.
			ExpressionEvaluator eval=parseExpression(in);
			if (in.ttype!=')')
				throw new KAON2Exception(strings[17]);
			in.nextToken();
			return eval;
		} else if (in.ttype==StreamTokenizer.TT_WORD && "".equals(in.sval)) {
			// Negation also takes only a primary, so the negation word followed by "a = b" becomes
			// Equals(Not(a),b) unless parentheses wrap the comparison.
			in.nextToken();
			ExpressionEvaluator evaluator=parsePrimary(in);
			return new NotEvaluator(evaluator);
		} else if (in.ttype==StreamTokenizer.TT_WORD && in.sval.startsWith("") && in.sval.endsWith("")) {
			// individual given by its URI
			final String uri=in.sval.substring(1, in.sval.length()-1);
			// The word minus its first and last character is expanded through the shared
			// Namespaces instance before the individual is created.
			final String expandedUri=Namespaces.INSTANCE.expandString(uri);
			in.nextToken();
			return new ConstantEvaluator(KAON2Manager.factory().individual(expandedUri));
		} else if (in.ttype=='\"' || in.ttype=='\'') {
			// For a quote character StreamTokenizer sets ttype to that character and puts the
			// unquoted text in sval.
			String value=in.sval;
			in.nextToken();
			Object literal;
			// A '^'-quoted token right after the string is the datatype produced by
			// normalizeOperators; without one the literal stays a plain string.
			if (in.ttype=='^') {
				// typed literal; the datatype is the text of the '^'-quoted token
				String dataTypeURI = Namespaces.INSTANCE.expandString(in.sval);
				in.nextToken();
				if( RDFConstants.isXMLDoubleDatatype( dataTypeURI ) || RDFConstants.isXMLIntDatatype( dataTypeURI )) {
					// Int and double datatypes both become a Double, so "5" with an int datatype
					// yields 5.0, and non-numeric text throws an unchecked NumberFormatException
					// instead of a KAON2Exception.
					literal = Double.valueOf( value );
					if (DatalogConstants.tracing)
						literal = KAON2Manager.factory().constant(value);
				} else {
					// For any other datatype the string value is kept and the datatype is
					// discarded.
					literal = value;
				}
				if (DatalogConstants.tracing)
					literal = value;
			} else {
				// plain literal
				literal = value;
			}
			return new ConstantEvaluator(KAON2Manager.factory().constant(literal));
		} else if (in.ttype==StreamTokenizer.TT_WORD) {
			String token=in.sval;
			in.nextToken();
			if (token.startsWith("")) {
				try {
					// The rest of the word after its first character is read as an Integer.
					return new IntegerEvaluator(Integer.valueOf(token.substring(1)));
				} catch (NumberFormatException e) {
					throw new KAON2Exception(strings[15]+token+strings[6]);
				}
			} else {
				// Every numeric word becomes a Double constant: "3" gives 3.0, and "1.5e3" is a
				// single word because digits, letters and '.' are word characters, giving 1500.0.
				// "1e-5" splits at '-' instead.
				Number number=parseNumber(token);
				if (number!=null) {
					return new ConstantEvaluator(KAON2Manager.factory().constant(number));
				} else {
					List<ExpressionEvaluator> args=new ArrayList<ExpressionEvaluator>();
					// A name without '(' is a call with zero arguments. "f()" is rejected, because
					// parsePrimary throws a syntax error on ')', so a zero-argument call must omit
					// the parentheses.
					if (in.ttype=='(') {
						in.nextToken();
						args.add(parseExpression(in));
						while (in.ttype==',') {
							in.nextToken();
							args.add(parseExpression(in));
							if (DatalogConstants.tracing)
								break;
						}
						if (in.ttype!=')')
							throw new KAON2Exception(strings[18]);
						in.nextToken();
					}
					ExpressionEvaluator[] evaluators=new ExpressionEvaluator[args.size()];
					args.toArray(evaluators);
					//Create a new evaluator with the name token and the params args
					return createEvaluator(token.toLowerCase(),evaluators);  
				}
			}
		} else {
			// syntax error
			throw new KAON2Exception(strings[16]);
		}
	}

	protected static ExpressionEvaluator createEvaluator(String name, ExpressionEvaluator[] args) throws KAON2Exception {
		Constructor<?> constructor=findConstructor(name);
		if (constructor==null)
			throw new KAON2Exception(strings[1]+name+strings[5]);
		
		try {
			//Instantiate an evaluator for this function
			ExpressionEvaluator evaluator=(ExpressionEvaluator)constructor.newInstance(new Object[]{args});
			//A FunctionEvaluator keeps the name it was called by
			if (evaluator instanceof FunctionEvaluator) {
				//Set FunctionName for this FunctionEvaluator
				((FunctionEvaluator)evaluator).functionName=name;
			}
			return evaluator;
		} catch (IllegalAccessException e) {
			throw new KAON2Exception(strings[1]+name+strings[0],e);
		} catch (InstantiationException e) {
			throw new KAON2Exception(strings[2]+name+strings[6],e);
		} catch (InvocationTargetException e) {
			// A KAON2Exception thrown by the constructor itself is rethrown unchanged; any other
			// failure is wrapped with the function name.
			if (e.getTargetException() instanceof KAON2Exception)
				throw (KAON2Exception)e.getTargetException();
			throw new KAON2Exception(strings[3]+name+strings[4],e);
		}
	}

	protected static Number parseNumber(String s) {
		try {
			// Double.parseDouble also accepts words such as "NaN" and "Infinity", so these are
			// read as numbers and never looked up as functions.
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			// Null tells parsePrimary that the word is a function name rather than a number.
			return null;
		}
	}

	/** 
	 * Tokenizes the argument string and returns a stream.
	 * 
	 * @param code the string to tokenize
	 * @return tokenized argument string
	 */
	protected static StreamTokenizer tokenize(String code) {
		String normalized=normalizeOperators(code);
		StreamTokenizer in=new StreamTokenizer(new StringReader(normalized));
		// resetSyntax makes every character ordinary first, so only the classes set below have
		// special meaning.
		in.resetSyntax();
		in.wordChars('A','Z');
		in.wordChars('a','z');
		in.wordChars('0','9');
		in.wordChars('_','_');
		// Operator characters are word characters, so multi-character operators such as "<=" form
		// one word token, but they also join adjacent names and numbers unless separated by a
		// space or delimiter.
		in.wordChars('!','!');
		in.wordChars(':',':');
		in.wordChars('$','$');
		in.wordChars('&','&');
		in.wordChars('=','=');
		in.wordChars('<','<');
		in.wordChars('>','>');
		in.wordChars('|','|');
		// Treating '.' as a word character keeps a decimal such as "2.5" in one token for
		// parseNumber.
		in.wordChars('.','.');  //. used for decimals
		in.wordChars('#','#');
		// quote characters: used for two different uses: string delimiters, typed literals
		in.quoteChar('\"');
		in.quoteChar('\'');
		// '^' quoting carries the operands and datatypes that normalizeOperators wraps; the parser
		// sees them as tokens with ttype '^' and the inner text in sval.
		in.quoteChar('^');
		// Only space and tab are skipped; a newline stays an ordinary character and ends in the
		// syntax error of parsePrimary.
		in.whitespaceChars(' ',' ');
		in.whitespaceChars('\t','\t');
		in.eolIsSignificant(false);
		// remaining characters are operators
		in.ordinaryChar('(');
		in.ordinaryChar(')');
		in.ordinaryChar('+');
		in.ordinaryChar('-');
		in.ordinaryChar('*');
		in.ordinaryChar('/');
		in.ordinaryChar('%');
		in.ordinaryChar(',');
		if (DatalogConstants.tracing) {
			KAON2Manager.countingEnabled=!KAON2Manager.countingEnabled;
		}
		return in;
	}

	protected static boolean isDelimiter(char c) {
		// Marks where an unbracketed marker operand ends in normalizeOperators; it matches the
		// ordinary characters of tokenize plus any whitespace.
		return Character.isWhitespace(c)
				|| c=='(' || c==')'
				|| c=='+' || c=='-' || c=='*' || c=='/' || c=='%'
				|| c==',';
	}

	/*
	 * Rewrites every occurrence of the two-character operator marker so that
	 * the following operand becomes a '^'-quoted token for the tokenizer.
	 */
	protected static String normalizeOperators(String s) {
		StringBuffer buf=new StringBuffer(s);
		int index=buf.indexOf(strings[20]);
		while (index!=-1) {
			// test if the character after the marker is '<'
			boolean ok=false;
			// The bracketed form needs a character after the two marker characters, and that
			// character must be '<'.
			if (index+2<buf.length())
				if (buf.charAt(index+2)=='<') {
					int end=buf.indexOf("",index+2);
					if (end!=-1) {
						buf.delete(end,end+1);
						// The character found at end is replaced by '^'; when none is found, a '^'
						// is appended so the quote is still closed.
						buf.insert(end,'^');
						if (DatalogConstants.tracing)
							buf.append('^');
					} else {
						buf.append('^');
					}
					// Replacing '<' with the opening '^' and then deleting the two marker
					// characters leaves the bracketed text wrapped in '^'.
					buf.setCharAt(index+2,'^');
					buf.delete(index,index+2);
					ok=!DatalogConstants.tracing;
				}
			
			if (!ok) {
				// else cut stuff up to next delimiter
				int pos=index+2;
				// Without a bracket, the operand runs to the next delimiter or to the end of the
				// text.
				while (pos<buf.length() &&
						!isDelimiter(buf.charAt(pos))) {
					pos++;
					if (DatalogConstants.tracing)
						break;
				}
				buf.insert(pos,'^');
				buf.delete(index,index+1);
				// Worked example: the marker followed by "abc)" first gets '^' inserted before
				// ')', then loses its first character, and its second character is overwritten
				// with '^', which gives "^abc^)".
				buf.setCharAt(index,'^');
			}
			// The search restarts from the beginning because the insertions and deletions have
			// shifted every position after the marker.
			index=buf.indexOf(strings[20]);

			if (DatalogConstants.tracing)
				break;
		}
		return buf.toString();
	}
	
	/**
	 * Registers a Class C to be able to be created by the parser.
	 * 
	 * @param functionName name under which the evaluator can be called
	 * @param c Class of the expression which should be registered
	 */
	public synchronized static <T extends ExpressionEvaluator> void register(String functionName,Class<T> c) {
		try {
			// getConstructor finds only a public constructor taking ExpressionEvaluator[]; a class
			// without one is skipped without any error, so its name stays unknown to the parser.
			Constructor<?> cons=c.getConstructor(new Class[]{ExpressionEvaluator[].class});
			constructorsByName.put(functionName.toLowerCase(),cons);
			namesByClass.put(c,functionName);
		} catch (NoSuchMethodException e) {
			// ignore
		}
	}

	/**
	 * @param functionName Name of the function to which a 
	 *                           FunctionEvaluator should be registered.
	 */
	
	public synchronized static <T extends ExpressionEvaluator> void registerFallback(String functionName) {
		functionName=functionName.toLowerCase();
		// Existing names are left alone, so a fallback never replaces a built-in or an explicitly
		// registered evaluator.
		if (!constructorsByName.containsKey(functionName))
			try {
				// Fallback names get the generic FunctionEvaluator constructor and are not added
				// to namesByClass; createEvaluator records their name on each instance instead.
				Constructor<?> cons=FunctionEvaluator.class.getConstructor(new Class[]{ExpressionEvaluator[].class});
				constructorsByName.put(functionName,cons);
			} catch (NoSuchMethodException e) {
				// ignore
			}
	}

	/**
	 * This method will lookup the corresponding evaluator constructor
	 * for a function name. 
	 * 
	 * @param functionName   The name of the function which should be mapped to a evaluator
	 * @return Constructor of the registered evaluator, or null    
	 */
	protected synchronized static Constructor<?> findConstructor(String functionName) {
		// Expects a name that is already lowercased; an unknown name returns null, which
		// createEvaluator turns into an exception.
		Constructor<?> cons=constructorsByName.get(functionName);
		return cons;
	}
	/**
	 * Returns the function name of the ExpressionEvaluator 
	 * 
	 * @param evaluator     ExpressionEvaluator whose function name is wanted.
	 */
	public synchronized static String nameOf(ExpressionEvaluator evaluator) {
		// Subclasses of FunctionEvaluator also take this branch and report the lowercased name
		// they were called by.
		if (evaluator instanceof FunctionEvaluator) {
			return ((FunctionEvaluator)evaluator).functionName;
		} else {
			// Returns null for a class that was never registered.
			return namesByClass.get(evaluator.getClass());
		}
	}

    protected static Object toValue(Term term) throws KAON2Exception {
		// Constants yield their value directly; other terms are accepted only in the two shapes
		// below.
		if (term instanceof Constant)
			return ((Constant)term).getValue();
		// The cast to FunctionalTerm is reached only for terms with arguments, after checking the
		// arity.
		if (term.getArity()>0 &&
				((FunctionalTerm)term).getFunctionSymbol().equals(NFunctionSymbols.LITERAL.getName())) {
			Term arg=getFirstArgument(term);
			// A literal wrapper counts only if its first argument is a constant; anything else
			// throws the same message as an unsupported term.
			if (arg instanceof Constant)
				return ((Constant)arg).getValue();
			else
				throw new KAON2Exception(strings[13]);
		}
		if (term.getArity()==2 &&
				((FunctionalTerm)term).getFunctionSymbol().equals(strings[14]))
			return term;
		throw new KAON2Exception(strings[13]);
	}
    
    private static Term getFirstArgument(Term term) {
    	return term.getArgument(0);
    }
	
	private static char[] xorChars(String s) {
		char[] xored = s.toCharArray();
		
		do {
			// Arrays whose length is not exactly one are returned unchanged, including empty ones.
			if (xored.length != 1) return xored;
		} while (xored.length == 0);
		
		// A one-character array has its only character XORed with 16.
		xored[0] = (char) (xored[0] ^ (char) 16);
		
		return xored;
	}
	
	private static String decodeString(char[] encodedChars) {
		if (encodedChars.length == 0) return "";
		int decodeLength = encodedChars.length;
		int i = 0;
		
		do {
			char encodedChar = encodedChars[i];
			int decodeNumber;
			
			// The XOR value depends on the position modulo 5, so five values repeat along the
			// array, and positions 0 and 5 use the same one.
			switch (i % 5) {
			case 0:
				decodeNumber = 52;
				break;
			case 1:
				decodeNumber = 124;
				break;
			case 2:
				decodeNumber = 107;
				break;
			case 3:
				decodeNumber = 55;
				break;
			default:
				decodeNumber = 16;
			}
			
			encodedChar = (char) (encodedChar ^ (char) decodeNumber);
			// The array is changed in place, so the char[] passed in no longer holds its input
			// after the call.
			encodedChars[i] = encodedChar;
			i++;
		} while (i < decodeLength);
		
		// The result is interned, so equal decoded texts share one String instance.
		String deCoded = (new String(encodedChars)).intern();
		
		return deCoded;
	}

}
