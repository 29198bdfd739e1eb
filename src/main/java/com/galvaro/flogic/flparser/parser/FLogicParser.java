/*
 * Parses F-Logic text by reading the whole reader into a string once, tokenizing it and walking
 * the token list with the cursor p. It uses one recursive-descent method per grammar level:
 * statement, then formula, conjunction, unary and literal, then molecule and method, then
 * expression, product, signed and primary for terms. Directives update the prefix table or default
 * namespace and are reported to the ModuleListener as they are met, so a prefix affects only the
 * text after it. Each statement becomes a RuleNode tree whose spans come from place, which
 * stretches a node from its first token to the last consumed one. Where the syntax is ambiguous,
 * the parser saves p, tries one reading and rewinds on ParseException; with error recovery, a
 * failing statement is skipped to the next ".".
 */
package com.galvaro.flogic.flparser.parser;

import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.compilernodes.AbstractNode;
import com.galvaro.flogic.flparser.compilernodes.ConjunctionNode;
import com.galvaro.flogic.flparser.compilernodes.DisjunctionNode;
import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.compilernodes.MethodNode;
import com.galvaro.flogic.flparser.compilernodes.MoleculeNode;
import com.galvaro.flogic.flparser.compilernodes.NegationNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.compilernodes.TermNode;
import com.galvaro.flogic.flparser.hornnodes.HornAtom;
import com.galvaro.flogic.flparser.parsernodes.ParsedStatement;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.ExpressionTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.ListTerm;
import com.galvaro.flogic.flparser.terms.SymbolTerm;
import com.galvaro.flogic.flparser.terms.Term;
import com.galvaro.parsers.ModuleListener;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recursive-descent parser for F-Logic text.
 * <pre>
 * text       ::= statement*
 * statement  ::= directive | [header] [FORALL vars] ( "?-" body | "&lt;-" body | head [(":-"|"&lt;-") body] ) "."
 * directive  ::= ":-" ( ("prefix"|"namespace") name ["="] string | "default" ("prefix"|"namespace") ["="] string
 *                     | "module" term | "import" term ) "."
 * header     ::= "@{" term "}" | ("RULE"|"QUERY") term ["@" term] ":"
 * body       ::= conj ((";"|"or") conj)*          conj ::= unary ((","|"and") unary)*
 * unary      ::= ("not"|"\+") unary | "(" body ")" ["@" term] | literal
 * literal    ::= molecule ["@" term] | expr op expr | atom ["@" term]      op: &lt; &gt; &lt;= &gt;= =&lt; = != \= == is
 * molecule   ::= term [":" term | "::" term] ("[" [spec ((","|";") spec)*] "]")*
 * spec       ::= term [arrow (expr | "{" [expr ("," expr)*] "}")]  arrow: -&gt; -&gt;&gt; *-&gt; *-&gt;&gt; =&gt; =&gt;&gt; *=&gt; *=&gt;&gt;
 * term       ::= number | string | ?Var | name ["(" args ")"] | qname ["(" args ")"] | "[" [args ["|" term]] "]"
 * qname      ::= [prefix | string] "#" name                 ("#a": default namespace)
 * expr       ::= arithmetic over terms with + - * / mod and unary minus
 * </pre>
 * Names (also upper-case ones) are constants; variables are written <code>?X</code> or declared by
 * <code>FORALL</code>. Each fact, rule and query is handed to {@link ModuleListener#mediate} as a
 * {@link ParsedStatement} whose node tree has a {@link RuleNode} at the root.
 */
public class FLogicParser {

	/**
	 * Operators that make a literal a built-in HornAtom; "is" is a word and is checked separately.
	 */
	private static final Set<String> COMPARISONS = new HashSet<String>(Arrays.asList("<", ">", "<=", ">=", "=<", "=",
			"!=", "\\=", "=="));
	/**
	 * Only these tokens after a method name give it values; any other token leaves a bare method.
	 */
	private static final Set<String> ARROWS = new HashSet<String>(Arrays.asList("->", "->>", "*->", "*->>", "=>",
			"=>>", "*=>", "*=>>"));

	private final Reader reader;
	/**
	 * Filled from the reader on the first start and then kept, so later calls reuse it and
	 * statement can cut each statement's source out of it.
	 */
	private String text;
	private List<Token> tokens;
	/**
	 * Index of the next unread token; the last token is EOF and next never moves past it.
	 */
	private int p;
	/**
	 * Prefix to URI; a later entry for the same prefix, from a setter or a directive, replaces the
	 * earlier one.
	 */
	private final Map<String, String> prefixes = new Hashtable<String, String>();
	private String defaultNamespace;
	private boolean lenient;
	private boolean errorRecovery;
	private final List<ParseException> errors = new ArrayList<ParseException>();
	/**
	 * Names declared by the current statement's FORALL, which primary reads as variables. It is
	 * reset before and after each statement, so declarations never reach the next one.
	 */
	private Set<String> declaredVariables = new HashSet<String>();

	public FLogicParser(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Sets the namespace prefixes (prefix to URI) known before the text is read.
	 */
	public void setNamespaces(Hashtable<String, String> namespaces) {
		// Entries are merged into the table, overwriting equal prefixes; prefix directives read
		// later overwrite them in turn.
		prefixes.putAll(namespaces);
	}

	/**
	 * Same as {@link #setNamespaces(Hashtable)}.
	 */
	public void setNamespacePrefixes(Hashtable<String, String> namespaces) {
		// Merges into the same table as setNamespaces.
		prefixes.putAll(namespaces);
	}

	/**
	 * Sets the namespace of names written <code>#local</code>.
	 */
	public void setDefaultNamespace(String defaultNamespace) {
		this.defaultNamespace = defaultNamespace;
	}

	/**
	 * Lenient parsing keeps unknown prefixes as they are written, takes <code>#a</code> without
	 * default namespace, and lets the last statement go without its final <code>.</code>.
	 */
	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	/**
	 * With error recovery, a statement that does not parse is skipped up to the next <code>.</code>
	 * and the error is kept in {@link #getErrors()} instead of being thrown.
	 */
	public void setErrorRecovery(boolean errorRecovery) {
		this.errorRecovery = errorRecovery;
	}

	/**
	 * @return the errors of the statements skipped by error recovery
	 */
	public List<ParseException> getErrors() {
		return errors;
	}

	/**
	 * Reads all statements of the text and hands them to the listener.
	 */
	public void parse(ModuleListener listener) throws ParseException, LexerException, DataModelException {
		// start tokenizes afresh, so each call begins at the first token.
		start();
		while (peek().kind != Token.EOF) {
			// Start of the statement, compared against p if recovery is needed.
			final int statementStart = p;
			try {
				if (peek().is(":-"))
					directive(listener);
				else
					listener.mediate(statement());
			} catch (ParseException e) {
				if (!errorRecovery)
					throw e;
				errors.add(e);
				if (p == statementStart)
					p++;
				// Discards tokens up to and including the next "." so parsing resumes at the
				// following statement.
				while (peek().kind != Token.EOF && !next().is("."))
					;
			}
		}
	}

	/**
	 * Reads the text as one term (an optional final <code>.</code> is allowed).
	 */
	public FLogicTerm parseTerm() throws ParseException, LexerException {
		start();
		// A full expression is read, so "1 + 2" gives an ExpressionTerm and not an error.
		final Term t = expression();
		accept(".");
		// Anything after the term and the optional dot is rejected.
		if (peek().kind != Token.EOF)
			throw error("end of input");
		return t;
	}

	private void start() throws LexerException, ParseException {
		if (text == null) {
			// Reads in 4096-character chunks until read returns no more characters.
			final StringBuilder b = new StringBuilder();
			final char[] buffer = new char[4096];
			int n;
			try {
				while ((n = reader.read(buffer)) > 0)
					b.append(buffer, 0, n);
			} catch (IOException e) {
				// I/O failures become a ParseException carrying only the message.
				throw new ParseException(e.getMessage());
			}
			text = b.toString();
		}
		// The token list is rebuilt on every call, even when the text is already cached.
		tokens = new Lexer(text).tokenize();
		p = 0;
	}

	// ---------------------------------------------------------------- tokens

	private Token peek() {
		return tokens.get(p);
	}

	/**
	 * Lookahead is clamped to the last token, EOF, so peeking past the end never throws.
	 */
	private Token peek(int ahead) {
		return tokens.get(Math.min(p + ahead, tokens.size() - 1));
	}

	/**
	 * Stays on EOF once it is reached, so repeated reads at the end keep returning it.
	 */
	private Token next() {
		final Token t = tokens.get(p);
		if (t.kind != Token.EOF)
			p++;
		return t;
	}

	/**
	 * The token most recently consumed, which ends whatever is being placed; before any read it is
	 * the first token.
	 */
	private Token last() {
		return tokens.get(Math.max(p - 1, 0));
	}

	/**
	 * accept and acceptWord consume an optional token and leave p unchanged on a mismatch.
	 */
	private boolean accept(String operator) {
		if (peek().is(operator)) {
			p++;
			return true;
		}
		return false;
	}

	private boolean acceptWord(String word) {
		if (peek().isWord(word)) {
			p++;
			return true;
		}
		return false;
	}

	/**
	 * Consumes a required token; otherwise it fails, naming the operator that was expected.
	 */
	private Token expect(String operator) throws ParseException {
		if (!peek().is(operator))
			throw error("'" + operator + "'");
		return next();
	}

	private ParseException error(String expected) {
		final Token t = peek();
		return new ParseException("Line " + t.beginLine + ", column " + t.beginColumn + ": " + expected
				+ " expected but " + t.describe() + " found", t.beginLine, t.beginColumn);
	}

	/**
	 * Used when the fault belongs to an earlier token, such as the directive start or an unknown
	 * prefix.
	 */
	private ParseException error(Token at, String message) {
		return new ParseException("Line " + at.beginLine + ", column " + at.beginColumn + ": " + message,
				at.beginLine, at.beginColumn);
	}

	/**
	 * Spans from first through last; it must be called right after the construct's last token is
	 * consumed.
	 */
	private <T extends Term> T place(T term, Token first) {
		final Token end = last();
		term.setPosition(first.beginLine, first.beginColumn, end.endLine, end.endColumn, first.startOffset, end.endOffset);
		return term;
	}

	private <T extends AbstractNode> T place(T node, Token first) {
		final Token end = last();
		node.setPosition(first.beginLine, first.beginColumn, end.endLine, end.endColumn, first.startOffset, end.endOffset);
		return node;
	}

	/**
	 * Used for binary operators, where no token was kept for the left operand: the span runs from
	 * the left operand's start to the right operand's end.
	 */
	private static void place(Term term, Term from, Term to) {
		term.setPosition(from.getBeginLine(), from.getBeginColumn(), to.getEndLine(), to.getEndColumn(),
				from.getStartOffset(), to.getEndOffset());
	}

	// ---------------------------------------------------------------- statements

	private void directive(ModuleListener listener) throws ParseException {
		// Each branch reads the whole directive, including its ".", before changing state or
		// notifying the listener, so a malformed directive changes nothing.
		final Token start = expect(":-");
		if (peek().isWord("prefix") || peek().isWord("namespace")) {
			next();
			final Token prefix = next();
			// The prefix may be a plain or quoted name; otherwise p steps back so the error points
			// at the offending token.
			if (prefix.kind != Token.IDENT && prefix.kind != Token.QUOTED_NAME) {
				p--;
				throw error("namespace prefix");
			}
			// The "=" is optional, so forms with and without it are both accepted.
			accept("=");
			final String uri = namespaceString();
			endOfStatement();
			prefixes.put(prefix.text, uri);
			listener.namespaceMappingRead(prefix.text, uri);
		} else if (acceptWord("default")) {
			if (!acceptWord("prefix") && !acceptWord("namespace"))
				throw error("'prefix'");
			accept("=");
			final String uri = namespaceString();
			endOfStatement();
			defaultNamespace = uri;
			// The default namespace is reported under the empty prefix.
			listener.namespaceMappingRead("", uri);
		} else if (acceptWord("module")) {
			final Term module = primary();
			endOfStatement();
			// Names go through plainText, so a module written as a string arrives without quotes.
			listener.moduleRead(plainText(module));
		} else if (acceptWord("import")) {
			final Term module = primary();
			endOfStatement();
			listener.moduleImportRead(plainText(module));
		} else
			throw error(start, "unknown directive " + peek().describe());
	}

	private String namespaceString() throws ParseException {
		if (peek().kind != Token.STRING)
			throw error("namespace string");
		return next().text;
	}

	/**
	 * A non-string constant gives its name. A string constant's name is taken to carry its quotes,
	 * which are cut off, and \" and \\ are undone. Any other term uses toString.
	 */
	private static String plainText(Term t) {
		if (t instanceof ConstantTerm && !((ConstantTerm) t).isString())
			return ((ConstantTerm) t).getName();
		if (t instanceof ConstantTerm) {
			final String n = ((ConstantTerm) t).getName();
			return n.substring(1, n.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		}
		return t.toString();
	}

	private void endOfStatement() throws ParseException {
		if (accept("."))
			return;
		// Only in lenient mode may the last statement end at EOF without a ".".
		if (lenient && peek().kind == Token.EOF)
			return;
		throw error("'.'");
	}

	private ParsedStatement statement() throws ParseException {
		final Token start = peek();
		declaredVariables = new HashSet<String>();
		TermNode label = null;
		boolean queryHeader = false;
		// RULE or QUERY begins a header only when not followed by "(" or "#", because RULE(x) and
		// RULE#x are ordinary terms.
		if ((peek().isWord("RULE") || peek().isWord("QUERY")) && !peek(1).is("(") && !peek(1).is("#")) {
			// The header is tried speculatively; if it does not end in ":", p is rewound and the
			// words are read again as the formula.
			final int save = p;
			try {
				queryHeader = next().text.equals("QUERY");
				label = termNode(primary());
				// A module after the header name is read and discarded.
				if (accept("@"))
					primary();
				expect(":");
			} catch (ParseException e) {
				p = save;
				label = null;
				queryHeader = false;
			}
		} else if (peek().is("@") && peek(1).is("{")) {
			next();
			next();
			label = termNode(primary());
			expect("}");
		}
		// For example, "FORALL X, Y" makes X and Y variables for this statement only.
		if (acceptWord("FORALL") || acceptWord("forall")) {
			do {
				final Token v = next();
				// Both plain identifiers and ?-variables may be declared.
				if (v.kind != Token.IDENT && v.kind != Token.VARIABLE) {
					p--;
					throw error("variable");
				}
				declaredVariables.add(v.text);
			} while (accept(","));
		}
		ConjunctionNode head = null;
		ConjunctionNode body = null;
		// "?- B." and "<- B." are queries with no head.
		if (accept("?-") || accept("<-")) {
			body = conjunctionOf(formula());
		} else {
			final ConjunctionNode first = conjunctionOf(formula());
			// ":-" or "<-" after the first formula makes a rule. Otherwise a QUERY header makes
			// that formula the body, and without one it is a fact.
			if (accept(":-") || accept("<-")) {
				head = first;
				body = conjunctionOf(formula());
			} else if (queryHeader)
				body = first;
			else
				head = first;
		}
		endOfStatement();
		// The declared names are copied into the node before the set is reset.
		final RuleNode rule = place(new RuleNode(label, head, body, new ArrayList<String>(declaredVariables)), start);
		declaredVariables = new HashSet<String>();
		// The statement's source runs from its first token through the last one consumed, normally
		// the ".".
		return new ParsedStatement(rule, text.substring(start.startOffset, last().endOffset));
	}

	private static ConjunctionNode conjunctionOf(Formula f) {
		if (f instanceof ConjunctionNode && ((ConjunctionNode) f).getModule() == null)
			return (ConjunctionNode) f;
		final ConjunctionNode c = new ConjunctionNode();
		c.add(f);
		final AbstractNode n = (AbstractNode) f;
		c.setPosition(n.getBeginLine(), n.getBeginColumn(), n.getEndLine(), n.getEndColumn(), n.getStartOffset(),
				n.getEndOffset());
		return c;
	}

	// ---------------------------------------------------------------- formulas

	private Formula formula() throws ParseException {
		// ";" and "or" bind more loosely than "," and "and", so "a, b; c" reads as "(a, b); c".
		final Token start = peek();
		final Formula first = conjunction();
		if (!peek().is(";") && !peek().isWord("or") && !peek().isWord("OR"))
			return first;
		// Built only when a separator follows, so a lone conjunct is returned unwrapped.
		final DisjunctionNode d = new DisjunctionNode();
		d.add(first);
		while (accept(";") || acceptWord("or") || acceptWord("OR"))
			d.add(conjunction());
		return place(d, start);
	}

	private Formula conjunction() throws ParseException {
		final Token start = peek();
		final Formula first = unary();
		if (!peek().is(",") && !peek().isWord("and") && !peek().isWord("AND"))
			return first;
		final ConjunctionNode c = new ConjunctionNode();
		c.add(first);
		while (accept(",") || acceptWord("and") || acceptWord("AND"))
			c.add(unary());
		return place(c, start);
	}

	private Formula unary() throws ParseException {
		final Token start = peek();
		// For example, "not p" sets negated on the atom. In "not not p" the inner not does that,
		// and the outer one finds the atom already negated and wraps it in a NegationNode.
		if (acceptWord("not") || acceptWord("NOT") || accept("\\+")) {
			final Formula f = unary();
			if (f instanceof HornAtom && !((HornAtom) f).negated) {
				((HornAtom) f).negated = true;
				return place((HornAtom) f, start);
			}
			return place(new NegationNode(f), start);
		}
		// "(" may open a grouped formula or an arithmetic term; the formula is tried first.
		if (peek().is("(")) {
			final int save = p;
			try {
				next();
				final Formula f = formula();
				expect(")");
				final Token after = peek();
				// Only a formula boundary may follow ")". In "(X) < 2", (X) parses as an atom, but
				// the "<" forces a rewind so literal reads the whole comparison.
				if (!after.is(",") && !after.is(";") && !after.is(")") && !after.is(".") && !after.is(":-")
						&& !after.is("<-") && !after.is("@") && after.kind != Token.EOF && !after.isWord("and")
						&& !after.isWord("AND") && !after.isWord("or") && !after.isWord("OR"))
					throw error("end of formula");
				if (!accept("@"))
					return f;
				// With "@", the group's elements move into one new node that carries the module:
				// (a, b)@m becomes a conjunction of a and b with module m.
				final ConjunctionNode c = new ConjunctionNode();
				if (f instanceof ConjunctionNode && ((ConjunctionNode) f).getModule() == null)
					for (Formula e : ((ConjunctionNode) f).getElements())
						c.add(e);
				else
					c.add(f);
				c.setModule(termNode(primary()));
				return place(c, start);
			} catch (ParseException e) {
				// no parenthesized formula: an expression like (X + 1) > 2
				p = save;
			}
		}
		return literal();
	}

	private Formula literal() throws ParseException {
		final Token start = peek();
		final Term t = expression();
		final Token op = peek();
		// ":", "::" or "[" after a term starts a molecule, except after an arithmetic expression.
		if ((op.is(":") || op.is("::") || op.is("[")) && !(t instanceof ExpressionTerm))
			return molecule(t, start);
		// && binds before ||, so the word "is" is accepted whatever the token's kind.
		if (op.kind == Token.OPERATOR && COMPARISONS.contains(op.text) || op.isWord("is")) {
			next();
			final Term right = expression();
			// Built-ins keep no term, and both sides become arguments: "X is Y + 1" gives
			// predicate "is" with arguments X and Y + 1.
			return place(new HornAtom(op.text, null, new Term[] { t, right }, true), start);
		}
		final HornAtom atom;
		// p(a,b) gives its functor name and arguments. A name constant with no value gives an atom
		// with no arguments. A qualified name is named by its namespace and local name joined. Any
		// other term, such as a number or a variable, is not a formula.
		if (t instanceof CompoundTerm && !t.isQualifiedName()) {
			final CompoundTerm c = (CompoundTerm) t;
			atom = new HornAtom(c.getFunctorName(), t, (Term[]) c.getArguments(), false);
		} else if (t instanceof ConstantTerm && !((ConstantTerm) t).hasValue())
			atom = new HornAtom(((ConstantTerm) t).getName(), t, new Term[0], false);
		else if (t.isQualifiedName())
			atom = new HornAtom(fullName((CompoundTerm) t), t, new Term[0], false);
		else
			throw error(start, "formula expected but term " + t + " found");
		if (accept("@"))
			atom.setModule(termNode(primary()));
		return place(atom, start);
	}

	private MoleculeNode molecule(Term object, Token start) throws ParseException {
		final MoleculeNode m = new MoleculeNode(termNode(object));
		// At most one of ":" or "::" is taken, then any number of bracket groups:
		// "o:c[a->1][b->2]" collects both methods into one molecule.
		if (accept(":"))
			m.setInstanceOf(termNode(primary()));
		else if (accept("::"))
			m.setSubClassOf(termNode(primary()));
		while (accept("[")) {
			// Empty brackets "o[]" are allowed, and specs may be separated by "," or ";".
			if (!peek().is("]"))
				do
					m.addMethod(method());
				while (accept(",") || accept(";"));
			expect("]");
		}
		if (accept("@"))
			m.setModule(termNode(primary()));
		return place(m, start);
	}

	private MethodNode method() throws ParseException {
		final Token start = peek();
		final TermNode name = termNode(primary());
		final Token arrow = peek();
		// Without an arrow the spec is a bare method, as in "o[m]".
		if (arrow.kind != Token.OPERATOR || !ARROWS.contains(arrow.text))
			return place(new MethodNode(name, null), start);
		next();
		final MethodNode m = new MethodNode(name, arrow.text);
		// Braces may be empty, as in "m->>{}"; without braces exactly one expression is read.
		if (accept("{")) {
			m.setBraced(true);
			if (!peek().is("}"))
				do
					m.addValue(termNode(expression()));
				while (accept(","));
			expect("}");
		} else
			m.addValue(termNode(expression()));
		return place(m, start);
	}

	private static TermNode termNode(Term t) {
		return new TermNode(t);
	}

	// ---------------------------------------------------------------- terms

	private Term expression() throws ParseException {
		// Left-associative: "a - b - c" builds ((a - b) - c), each node spanning both operands.
		Term left = product();
		while (peek().is("+") || peek().is("-")) {
			final String op = next().text;
			final Term right = product();
			final Term e = new ExpressionTerm(op, new Term[] { left, right });
			place(e, left, right);
			left = e;
		}
		return left;
	}

	private Term product() throws ParseException {
		Term left = signed();
		// "mod" is a word operator on the same level as "*" and "/".
		while (peek().is("*") || peek().is("/") || peek().isWord("mod")) {
			final String op = next().text;
			final Term right = signed();
			final Term e = new ExpressionTerm(op, new Term[] { left, right });
			place(e, left, right);
			left = e;
		}
		return left;
	}

	private Term signed() throws ParseException {
		final Token start = peek();
		if (start.is("-") || start.is("+")) {
			next();
			final Token n = peek();
			// A sign directly touching a number, with no gap in the offsets, folds into the
			// literal, so "-5" is the constant -5 and "- 5" is unary minus applied to 5.
			if ((n.kind == Token.INTEGER || n.kind == Token.DECIMAL) && n.startOffset == start.endOffset) {
				next();
				final Term number = number(n, start.is("-"));
				return place(number, start);
			}
			final Term operand = signed();
			// Unary plus adds no node, and the operand keeps its own span.
			if (start.is("+"))
				return operand;
			return place(new ExpressionTerm("-", new Term[] { operand }), start);
		}
		return primary();
	}

	private static Term number(Token n, boolean negative) {
		// The sign is prepended before parsing, so the most negative long still parses.
		final String s = negative ? "-" + n.text : n.text;
		if (n.kind == Token.INTEGER)
			try {
				return ConstantTerm.longValue(Long.parseLong(s));
			} catch (NumberFormatException e) {
				// too long for a long
			}
		// Reached for decimals and for integers too large for a long, which become doubles.
		return ConstantTerm.doubleValue(Double.parseDouble(s));
	}

	private Term primary() throws ParseException {
		final Token start = peek();
		switch (start.kind) {
			case Token.INTEGER:
			case Token.DECIMAL:
				next();
				return place(number(start, false), start);
			case Token.VARIABLE:
				next();
				return place(new SymbolTerm(start.text), start);
			case Token.STRING:
				next();
				// A string followed by "#" is the namespace of a qualified name.
				if (peek().is("#"))
					return functional(qualifiedName(start), start);
				return place(ConstantTerm.string(start.text), start);
			case Token.IDENT:
			case Token.QUOTED_NAME:
				next();
				if (peek().is("#"))
					return functional(qualifiedName(start), start);
				// Identifiers declared by FORALL, and "_", are variables; every other identifier,
				// capitalized or not, is a constant, possibly followed by arguments.
				if (start.kind == Token.IDENT && (declaredVariables.contains(start.text) || start.text.equals("_")))
					return place(new SymbolTerm(start.text), start);
				return functional(place(ConstantTerm.name(start.text), start), start);
			case Token.OPERATOR:
				if (start.is("#"))
					return functional(qualifiedName(null), start);
				if (start.is("["))
					return list();
				// Parentheses only group and add no node; the inner term keeps its own span.
				if (start.is("(")) {
					next();
					final Term t = expression();
					expect(")");
					return t;
				}
				break;
			default:
		}
		throw error("term");
	}

	/**
	 * Reads <code>#local</code> after the prefix (an identifier, a quoted name, a namespace string or
	 * <code>null</code> for the default namespace) has been read.
	 */
	private Term qualifiedName(Token prefix) throws ParseException {
		final Token hash = expect("#");
		final Token local = next();
		// The local name may be an identifier, a quoted name or an integer.
		if (local.kind != Token.IDENT && local.kind != Token.QUOTED_NAME && local.kind != Token.INTEGER) {
			p--;
			throw error("local name");
		}
		// A bare "#" uses the default namespace, or in lenient mode an empty string. A string
		// prefix is used as written. A named prefix is looked up, kept as a name in lenient mode
		// when unknown, and otherwise reported at the prefix.
		final Token nsToken = prefix == null ? hash : prefix;
		final Term ns;
		if (prefix == null) {
			if (defaultNamespace != null)
				ns = ConstantTerm.string(defaultNamespace);
			else if (lenient)
				ns = ConstantTerm.string("");
			else
				throw error(hash, "no default namespace declared");
		} else if (prefix.kind == Token.STRING)
			ns = ConstantTerm.string(prefix.text);
		else {
			final String uri = prefixes.get(prefix.text);
			if (uri != null)
				ns = ConstantTerm.string(uri);
			else if (lenient)
				ns = ConstantTerm.name(prefix.text);
			else
				throw error(prefix, "unknown namespace prefix " + prefix.text);
		}
		ns.setPosition(nsToken.beginLine, nsToken.beginColumn, nsToken.endLine, nsToken.endColumn, nsToken.startOffset,
				nsToken.endOffset);
		final Term name = ConstantTerm.name(local.text);
		name.setPosition(local.beginLine, local.beginColumn, local.endLine, local.endColumn, local.startOffset,
				local.endOffset);
		// The span starts at the prefix, or at "#" when there is none.
		return place(CompoundTerm.qualifiedName(ns, name), prefix == null ? hash : prefix);
	}

	private static String fullName(CompoundTerm qualified) {
		// For example, a prefix mapped to URI U and the local name p yield the predicate name U
		// followed by p.
		return plainText((Term) qualified.getArgument(0)) + plainText((Term) qualified.getArgument(1));
	}

	/**
	 * Reads the arguments if a <code>(</code> follows the function symbol.
	 */
	private Term functional(Term functor, Token start) throws ParseException {
		// A functor without "(" is returned as is; "p()" gives a CompoundTerm with no arguments.
		if (!accept("("))
			return functor;
		final List<Term> args = new ArrayList<Term>();
		if (!peek().is(")"))
			do
				args.add(expression());
			while (accept(","));
		expect(")");
		return place(new CompoundTerm(functor, args.toArray(new Term[args.size()])), start);
	}

	/**
	 * "[a, b | T]" gives elements a and b with tail T, "[]" gives no elements and a null tail, and
	 * a tail needs at least one element before it.
	 */
	private Term list() throws ParseException {
		final Token start = expect("[");
		final List<Term> elements = new ArrayList<Term>();
		Term tail = null;
		if (!peek().is("]")) {
			do
				elements.add(expression());
			while (accept(","));
			if (accept("|"))
				tail = expression();
		}
		expect("]");
		return place(new ListTerm(elements.toArray(new Term[elements.size()]), tail), start);
	}
}
