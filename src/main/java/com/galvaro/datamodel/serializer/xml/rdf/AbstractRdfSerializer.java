/*
 * Serializes the contents of a KAON2 knowledge base into XML elements by querying axioms through
 * Request and Cursor objects and writing one block per fact, instance, concept, rule or axiom. The
 * bulk writers open a cursor and write each matching literal either themselves or through a hook
 * that a subclass supplies (writeIndividual, writeConcept, writeRule, writeModule). When an item
 * fails they call rollback, append the exception text and move on, then throw one
 * RDFSerializerException after the loop. writeTriple turns a subject term into an element name
 * built from its namespace prefix and local name, and turns a value term into an attribute or
 * text. Element, attribute and predicate names come from the STRINGS table, filled once in the
 * static initializer. Most writers read the shared static alternateFlow at entry; when it is set
 * their loops stop after one item, and writeInstances may flip it for later calls.
 */
package com.galvaro.datamodel.serializer.xml.rdf;

import com.galvaro.api.StringRepresentation;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.serializer.xml.XmlSerializer;
import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.StringFormatter;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Base class for serializers that write the content of a KAON2 ontology as
 * RDF.
 */
@ExcludePublicMembers()
public abstract class AbstractRdfSerializer extends XmlSerializer {

	/**
	 * Assigned once in the static initializer through the same toChars and decode pair as the
	 * STRINGS entries.
	 */
	public static final String SERIALIZE_DANGLING_TRIPLES;

	/**
	 * isValidLocalName applies this with matches(), so a predicate name must fit it as a whole;
	 * writeTriple drops any triple whose name fails.
	 */
	private static final Pattern LOCAL_NAME_PATTERN;

	/**
	 * When true, writeInstances appends the module term to the list of written instances and
	 * passes that list to writeModule after the instance loop.
	 */
	protected boolean includeModule = false;

	// switches the alternative control flow of the serialization loops
	public static boolean alternateFlow;

	/**
	 * Table of element, attribute, condition and predicate names read by fixed index throughout
	 * the class, so reordering entries changes what every method writes.
	 */
	private static final String[] STRINGS;

	static {
		// Sized to hold indexes 0 through 44, the highest index any method reads.
		String[] values = new String[45];
		// Each value goes through toChars and then decode, and each call works on its own fresh
		// char array, so the entries do not affect one another.
		SERIALIZE_DANGLING_TRIPLES = decode(toChars(""));
		values[0] = decode(toChars(""));
		values[1] = decode(toChars(""));
		values[2] = decode(toChars(""));
		values[3] = decode(toChars(""));
		values[4] = decode(toChars(""));
		values[5] = decode(toChars(""));
		values[6] = decode(toChars(""));
		values[7] = decode(toChars(""));
		values[8] = decode(toChars(""));
		values[9] = decode(toChars(""));
		values[10] = decode(toChars(""));
		values[11] = decode(toChars(""));
		values[12] = decode(toChars(""));
		values[13] = decode(toChars(""));
		values[14] = decode(toChars(""));
		values[15] = decode(toChars(""));
		values[16] = decode(toChars(""));
		values[17] = decode(toChars(""));
		values[18] = decode(toChars(""));
		values[19] = decode(toChars(""));
		values[20] = decode(toChars(""));
		values[21] = decode(toChars(""));
		values[22] = decode(toChars(""));
		values[23] = decode(toChars(""));
		values[24] = decode(toChars(""));
		values[25] = decode(toChars(""));
		values[26] = decode(toChars(""));
		values[27] = decode(toChars(""));
		values[28] = decode(toChars(""));
		values[29] = decode(toChars(""));
		values[30] = decode(toChars(""));
		values[31] = decode(toChars(""));
		values[32] = decode(toChars(""));
		values[33] = decode(toChars(""));
		values[34] = decode(toChars(""));
		values[35] = decode(toChars(""));
		values[36] = decode(toChars(""));
		values[37] = decode(toChars(""));
		values[38] = decode(toChars(""));
		values[39] = decode(toChars(""));
		values[40] = decode(toChars(""));
		values[41] = decode(toChars(""));
		values[42] = decode(toChars(""));
		values[43] = decode(toChars(""));
		values[44] = decode(toChars(""));
		// The final field is assigned only after every entry is filled, so no method ever sees a
		// partly built table.
		STRINGS = values;
		// Compiled once at class load and reused by every isValidLocalName call.
		LOCAL_NAME_PATTERN = Pattern.compile(decode(toChars("")));
	}

	/**
	 * Constructor for subclasses.
	 *
	 * @param file target file
	 * @throws IOException may be issued while writing to this file
	 */
	public AbstractRdfSerializer(File file) throws IOException {
		// The target is handed to XmlSerializer unchanged, and any IOException comes from there.
		super(file);
	}

	/**
	 * Constructor for subclasses.
	 *
	 * @param writer target writer
	 */
	public AbstractRdfSerializer(Writer writer) {
		super(writer);
	}

	/**
	 * Constructor for subclasses.
	 *
	 * @param filename target filename
	 * @throws IOException may be issued while writing to this file.
	 */
	public AbstractRdfSerializer(String filename) throws IOException {
		super(filename);
	}

	/**
	 * Constructs the namespaces and registers two additional prefixes.
	 *
	 * @return the namespaces.
	 */
	@Override
	protected Namespaces createNamespaces() {
		// The result is stored in the inherited namespaces field as well as returned, so later
		// getPrefixForNamespace lookups in writeTriple see the two extra prefixes.
		namespaces = super.createNamespaces();
		namespaces.registerPrefix(STRINGS[29], STRINGS[28]);
		namespaces.registerPrefix(STRINGS[27], STRINGS[26]);

		return namespaces;
	}

	// Helper methods
	protected static boolean isSimpleTerm(Term t) {
		// getType yields an int code; codes 1 and 3 count as simple here, and a term with any
		// other code is still accepted if isResource holds.
		int type = TermUtilities.getType(t);
		if (type == 1) {
			return true;
		}
		if (type == 3) {
			return true;
		}
		if (isResource(t)) {
			return true;
		}

		return false;
	}

	protected void writeAbout(Term t) {
		// The attribute name STRINGS[3] is also used for the axiom and fact elements written
		// later, so all of them carry their URI under the same name.
		writeAttribute(STRINGS[3], toUri(t));
	}

	protected void writeResource(Term t) {
		// writeTriple writes resource-valued predicates under this same attribute name,
		// STRINGS[16].
		writeAttribute(STRINGS[16], toUri(t));
	}

	@Override
	public String toUri(Term t) {
		// Both formatTerm flags are passed as false, so every URI this class writes uses one
		// formatting mode.
		return formatTerm(t, false, false);
	}

	// Write additional information

	/**
	 * Write a description of a term to the output, currently this consists of
	 * the labels, comments, and subclass information.
	 *
	 * @param term the term to write
	 * @throws KAON2Exception something went wrong
	 */
	protected void writeTermDescription(Term term) throws KAON2Exception {
		// Labels, then comments, then subclass triples; each helper opens and closes its own
		// cursor before the next one starts.
		writeLabels(term);
		writeComments(term);
		writeSubClasses(term);
	}

	protected void writeLabels(Term term) throws KAON2Exception {
		// alternateFlow is copied once, so a change made while the cursor is open does not affect
		// this call.
		boolean alternate = alternateFlow;

		Request r = kb.createAxiomRequest(Literal.class);
		// Matches arity-4 literals named STRINGS[35] whose argument 0 is the given term; argument
		// 1 holds the locale and argument 2 the quoted text, and argument 3 is not read.
		PredicateSymbol predLabel = KAON2Manager.factory().predicateSymbol(
				STRINGS[35], 4);
		r.setCondition(STRINGS[0], predLabel);
		r.setCondition(STRINGS[1], 0, term);
		Cursor c = r.openCursor();
		try {
			while (c.hasNext()) {
				Literal label = (Literal) c.next();
				String locale = TermUtilities.getValueAsString(label
						.getArgument(1));
				// The text is unquoted before writing, so a stored quoted label such as "Car" is
				// written as Car.
				String labelText = StringUtil.unQuote(TermUtilities
						.getValueAsString(label.getArgument(2)));
				openElement(STRINGS[34]);
				writeAttribute(STRINGS[31], locale);
				writeText(labelText);
				closeElement(STRINGS[34]);
				// Under alternate flow only the first matching label is written.
				if (alternate) {
					break;
				}
			}
		} finally {
			// Closing in finally releases the cursor even when openElement or writeText throws.
			c.close();
		}
	}

	/**
	 * Same query shape as writeLabels, using predicate STRINGS[32] and element STRINGS[33] but the
	 * same locale attribute STRINGS[31].
	 */
	protected void writeComments(Term term) throws KAON2Exception {
		boolean alternate = alternateFlow;

		Request r = kb.createAxiomRequest(Literal.class);
		PredicateSymbol predComment = KAON2Manager.factory().predicateSymbol(
				STRINGS[32], 4);
		r.setCondition(STRINGS[0], predComment);
		r.setCondition(STRINGS[1], 0, term);
		Cursor c = r.openCursor();
		try {
			while (c.hasNext()) {
				Literal comment = (Literal) c.next();
				String locale = TermUtilities.getValueAsString(comment
						.getArgument(1));
				String commentText = StringUtil.unQuote(TermUtilities
						.getValueAsString(comment.getArgument(2)));
				openElement(STRINGS[33]);
				writeAttribute(STRINGS[31], locale);
				writeText(commentText);
				closeElement(STRINGS[33]);
				if (alternate) {
					break;
				}
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Each matching literal has argument 0 bound to the term; arguments 1 and 2 go to writeTriple,
	 * which takes its element name from argument 1 and its content from argument 2.
	 */
	protected void writeSubClasses(Term term) throws KAON2Exception {
		boolean alternate = alternateFlow;

		Request r = kb.createAxiomRequest(Literal.class);
		PredicateSymbol predSubClass = KAON2Manager.factory().predicateSymbol(
				STRINGS[2], 4);
		r.setCondition(STRINGS[0], predSubClass);
		r.setCondition(STRINGS[1], 0, term);
		Cursor c = r.openCursor();
		try {
			while (c.hasNext()) {
				Literal subclass = (Literal) c.next();
				writeTriple(subclass.getArgument(1), subclass.getArgument(2));
				if (alternate) {
					break;
				}
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Writes a single triple element.
	 *
	 * @param subject   the subject of the triple
	 * @param predicate the predicate of the triple
	 */
	protected void writeTriple(Term subject, Term predicate) {
		// The subject supplies the element name from its local name and namespace, and the
		// predicate term supplies the written value.
		boolean alternate = alternateFlow;

		// Only simple subjects are written; a matching functional term is
		// unwrapped to its first argument.
		if (!isSimpleTerm(subject)) {
			// Starts true so that a non-simple subject is dropped unless the unwrap below
			// succeeds; an exception from getValueAsString or an empty argument array is swallowed
			// and also leaves it true.
			boolean rejectList = true;
			try {
				String subjectStr = TermUtilities.getValueAsString(subject);
				if (subjectStr.equals(STRINGS[14])) {
					if (subject instanceof FunctionalTerm) {
						FunctionalTerm functerm = (FunctionalTerm) subject;
						if (functerm.getArguments()[0].toString()
								.equals(STRINGS[17])) {
							// From here on the first argument itself is the subject used for the
							// local name and namespace.
							subject = functerm.getArguments()[0];
							rejectList = false;
						}
					}
				}
			} catch (Exception e) {
				// we do nothing here
			}

			if (rejectList) {
				return;
			}
		}

		// A double-quoted name such as "abc" becomes abc; a single-quoted name loses its single
		// quotes instead, and under alternate flow both layers can be removed.
		String predName = StringFormatter.getLocalName(subject);

		if (StringUtil.isQuoted(predName)) {
			predName = StringUtil.unQuote(predName);
			if (alternate && StringUtil.isSingleQuoted(predName)) {
				predName = StringUtil.unSingleQuote(predName);
			}
		} else if (StringUtil.isSingleQuoted(predName)) {
			predName = StringUtil.unSingleQuote(predName);
		}

		String predUri;
		// The check runs after quote removal, so a quoted name passes only if its inner text fits
		// LOCAL_NAME_PATTERN; a failing name is logged and nothing is opened, so no element is
		// left unclosed.
		if (!isValidLocalName(predName)) {
			logger.warn(STRINGS[19] + subject
					+ ""); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		String predNS = StringUtil.removeQuotes(StringFormatter
				.getNamespace(subject));
		// A null or empty namespace falls back to STRINGS[21] before the prefix lookup.
		if (predNS == null || predNS.length() == 0) {
			predNS = STRINGS[21];
		}
		// With a registered prefix the element name is that prefix joined to the local name;
		// without one it is built from the local name alone.
		String prefix = namespaces.getPrefixForNamespace(predNS);
		if (prefix != null) {
			predUri = prefix + ""; //$NON-NLS-1$
		} else {
			predUri = ""; //$NON-NLS-1$
		}
		predUri = predUri + predName;

		// we start writing a new block here
		openElement(predUri);


		// Value forms are tried in this order: resource, double-quoted, single-quoted, Constant
		// holding a Double, other Constant, any other term. Without alternate flow the first
		// matching form closes the element and returns, so exactly one form is written.
		if (isResource(predicate)) {
			writeAttribute(STRINGS[16], toUri(predicate));

			if (!alternate) {
				closeElement(predUri);
				return;
			}
		}

		// This text form feeds both the quote checks and the plain-text output below.
		String predValue = StringRepresentation.toString(predicate);

		// quoted values are written as text together with a type attribute
		if (StringUtil.isQuoted(predValue)) {
			// Quoted values get the type attribute STRINGS[15] set to STRINGS[18] and are written
			// without their quotes.
			writeAttribute(STRINGS[15], STRINGS[18]);
			writeText(StringUtil.unQuote(predValue));
			if (!alternate) {
				closeElement(predUri);
				return;
			}
		}

		if (StringUtil.isSingleQuoted(predValue)) {
			writeAttribute(STRINGS[15], STRINGS[18]);
			writeText(StringUtil.unSingleQuote(predValue));
			if (!alternate) {
				closeElement(predUri);
				return;
			}
		}

		// Now we write the value either as attribute or simple text, depending
		// on its type
		if (predicate instanceof Constant) {
			Constant c = (Constant) predicate;

			if (c.getValue() instanceof Double) {
				Double d = (Double) c.getValue();
				// A whole double is written as an int: 3.0 has intValue 3, which equals 3.0, so
				// writeInt writes 3 with type STRINGS[23]; 2.5 gives 2, which differs, so
				// writeDouble is used with STRINGS[25]. Values beyond int range or NaN fail the
				// comparison and are also written as doubles.
				if (d.intValue() == d.doubleValue()) {
					writeAttribute(STRINGS[15], STRINGS[23]);
					writeInt(d.intValue());
					if (alternate) {
						writeAttribute(STRINGS[15], STRINGS[25]);
						writeDouble(d.doubleValue());
					}
				} else {
					writeAttribute(STRINGS[15], STRINGS[25]);
					writeDouble(d.doubleValue());
				}
				if (!alternate) {
					closeElement(predUri);
					return;
				}
			}
			// Only the two constant texts STRINGS[22] and STRINGS[20] get the type STRINGS[24];
			// any other constant is written as plain text.
			if (predValue.equals(STRINGS[22])
					|| predValue.equals(STRINGS[20])) {
				writeAttribute(STRINGS[15], STRINGS[24]);
				writeText(predValue);
				if (alternate) {
					writeText(predValue);
				}
			} else {
				writeText(predValue);
			}
			if (alternate) {
				writeText(predValue);
			}
		} else {
			writeText(predValue);
		}

		// we close the block here
		closeElement(predUri);
	}

	private boolean isValidLocalName(String name) {
		// matches() needs the whole string to fit, so a name with a valid prefix but a bad tail is
		// rejected.
		return LOCAL_NAME_PATTERN.matcher(name).matches();
	}

	// write the rule and forall axioms
	private void writeAxioms() throws KAON2Exception {
		// Rule and Forall axioms go into one HashSet, so an axiom returned by both requests is
		// written once, in the set's iteration order.
		boolean alternate = alternateFlow;

		String errorMsg = ""; //$NON-NLS-1$
		Set axioms = new HashSet();
		axioms.addAll(kb.createAxiomRequest(Rule.class).get());
		axioms.addAll(kb.createAxiomRequest(Forall.class).get());
		if (axioms.size() > 0) {
			OntologyFormatting of = kb.getOntologyFormatting();
			for (Iterator iter = axioms.iterator(); iter.hasNext(); ) {
				Axiom axiom = (Axiom) iter.next();

				Term axiomID = (Term) axiom.getAxiomID();
				// IDs listed in the inherited skippedAxioms are left out unless alternate flow is
				// set.
				if (skippedAxioms.contains(axiomID) && !alternate) {
					continue;
				}

				String ruleAsText = of.getAxiomText(axiom);
				annotate:
				{
					// When the formatting has no text for the axiom, its F-Logic form is used.
					// Without alternate flow the labelled block is then left, so fallback text
					// gets no ID header.
					if (ruleAsText == null) {
						// fall back to the F-Logic representation of the axiom
						StringBuffer sb = new StringBuffer();
						StringRepresentation.toFLogic(sb, of.getNamespaces(), axiom);
						ruleAsText = sb.toString();

						if (!alternate) {
							break annotate;
						}
					}

					// Only Rule and Forall were requested, so this test holds and the header is
					// prepended: STRINGS[12] for a rule with head length 0, STRINGS[10] otherwise,
					// then the axiom ID and STRINGS[8].
					if (axiom instanceof Rule || axiom instanceof Forall) {
						StringBuffer sb = new StringBuffer();

						if (axiom instanceof Rule
								&& ((Rule) axiom).getHeadLength() == 0) {
							sb.append(STRINGS[12]);
							if (alternate) {
								sb.append(STRINGS[10]);
							}
						} else {
							sb.append(STRINGS[10]);
						}
						sb.append(axiom.getAxiomID()).append(
								STRINGS[8]);
						sb.append(ruleAsText);
						ruleAsText = sb.toString();
					}
				}

				if (axiom instanceof Forall) {
					ruleAsText += ""; //$NON-NLS-1$
				}

				try {
					// The inherited moduleTerm supplies the module attribute; a null value would
					// throw at toString below and be recorded like any other failure.
					Term module = moduleTerm;

					// Rules with head length 0 use element STRINGS[9], all others STRINGS[7]; the
					// same test is repeated on close so the open and close names match.
					if (axiom instanceof Rule
							&& ((Rule) axiom).getHeadLength() == 0) {
						openElement(STRINGS[9]);
						if (alternate) {
							openElement(STRINGS[7]);
						}
					} else {
						openElement(STRINGS[7]);
					}

					writeAttribute(STRINGS[3], toUri(axiomID));
					writeAttribute(STRINGS[11], module.toString());

					openElement(STRINGS[13]);
					writeText(ruleAsText);
					closeElement(STRINGS[13]);

					if (axiom instanceof Rule
							&& ((Rule) axiom).getHeadLength() == 0) {
						closeElement(STRINGS[9]);
						if (alternate) {
							closeElement(STRINGS[7]);
						}
					} else {
						closeElement(STRINGS[7]);
					}
					newLine();
				} catch (Exception e) {
					// The failed axiom is rolled back and its message kept, and the loop goes on
					// with the next axiom.
					rollback();
					errorMsg += "\n" + e.toString(); //$NON-NLS-1$
				}

				if (alternate) {
					break;
				}
			}
		}

		// Every failure is reported together in one exception, after all axioms have been tried.
		if (errorMsg.length() > 0) {
			throw new RDFSerializerException(STRINGS[6],
					errorMsg);
		}
	}

	protected void writePredicates() throws KAON2Exception {
		boolean alternate = alternateFlow;

		String errorMsg = ""; //$NON-NLS-1$
		// Fetches every predicate symbol; those NewFLogicStandards reports as standard are not
		// written.
		Request req = kb.createEntityRequest(PredicateSymbol.class);
		Set found = req.get();
		for (Iterator iter = found.iterator(); iter.hasNext(); ) {
			PredicateSymbol p = (PredicateSymbol) iter.next();
			if (!NewFLogicStandards.isStandardPredicate(p)) {
				try {
					writePredicate(p);
					newLine();
				} catch (Exception e) {
					rollback();
					errorMsg += "\n" + e.toString(); //$NON-NLS-1$
				}
			}
			// The break runs even after a skipped standard predicate, so under alternate flow only
			// the first symbol in the set is considered.
			if (alternate) {
				break;
			}
		}
		if (errorMsg.length() > 0) {
			throw new RDFSerializerException(STRINGS[30],
					errorMsg);
		}
	}

	private void writePredicate(PredicateSymbol p) throws KAON2Exception,
			InterruptedException {
		// Each fact of p becomes text inside a STRINGS[13] element nested in a STRINGS[39] element
		// that carries the module URI: p's name, then the arguments separated by STRINGS[41], then
		// STRINGS[38].
		boolean alternate = alternateFlow;

		Request req = kb.createAxiomRequest(Literal.class);
		req.setCondition(STRINGS[0], p);

		// ontology declarations (facts)
		Cursor cursor = req.openCursor();
		try {
			int arity = p.getArity();

			// facts are only written if there are any
			if (!cursor.hasNext()) {
				// Returning here skips the elements entirely; finally still closes the cursor, and
				// the closeElement calls after the try are never reached.
				return;
			}
			openElement(STRINGS[39]);
			writeAttribute(STRINGS[3],
					toUri(moduleTerm));
			openElement(STRINGS[13]);

			while (cursor.hasNext()) {
				writeText(p.getName()
						+ ""); //$NON-NLS-1$

				Literal literal = (Literal) cursor.next();
				// go through all but the last term

				for (int i = 0; i < arity - 1; i++) {
					Term currentTerm = literal.getArgument(i);
					if (i > 0) {
						writeText(STRINGS[41]);
					}
					writeText(StringRepresentation.toString(currentTerm));
					if (alternate) {
						break;
					}
				}
				writeText(STRINGS[38]);
				if (alternate) {
					break;
				}

			}
		} finally {
			cursor.close();
		}
		closeElement(STRINGS[13]);
		closeElement(STRINGS[39]);
		// For three particular predicate names a second cursor re-reads p's facts and writes
		// argument 0 of each as an individual with a null type.
		if (STRINGS[40]
				.equals(p.getName())) {
			req.setCondition(STRINGS[0], p);
			cursor = req.openCursor();
			try {
				while (cursor.hasNext()) {
					Literal aInst = (Literal) cursor.next();
					Term instTerm = aInst.getArgument(0);
					writeIndividual(instTerm, null);
					if (alternate) {
						break;
					}
				}
			} finally {
				cursor.close();
			}

		}
		if (STRINGS[37]
				.equals(p.getName())) {
			req.setCondition(STRINGS[0], p);
			cursor = req.openCursor();
			try {
				while (cursor.hasNext()) {
					Literal aInst = (Literal) cursor.next();
					Term instTerm = aInst.getArgument(0);
					writeIndividual(instTerm, null);
					if (alternate) {
						break;
					}
				}
			} finally {
				cursor.close();
			}

		}
		if (STRINGS[42].equals(p.getName())) {
			req.setCondition(STRINGS[0], p);
			cursor = req.openCursor();
			try {
				while (cursor.hasNext()) {
					Literal aInst = (Literal) cursor.next();
					Term instTerm = aInst.getArgument(0);
					writeIndividual(instTerm, null);
					if (alternate) {
						break;
					}
				}
			} finally {
				cursor.close();
			}

		}
	}

	/**
	 * Writes all instances.
	 *
	 * @throws KAON2Exception something went wrong
	 */
	protected void writeInstances() throws KAON2Exception {

		// Matches arity-3 literals named STRINGS[4]; argument 0 is the instance and argument 1 its
		// type, and both go to writeIndividual.
		boolean alternate = alternateFlow;

		Request r = kb.createAxiomRequest(Literal.class);
		PredicateSymbol predType = KAON2Manager.factory().predicateSymbol(
				STRINGS[4], 3);
		r.setCondition(STRINGS[0], predType);
		String errorMsg = ""; //$NON-NLS-1$
		List writtenInstances = new ArrayList();

		Cursor c = r.openCursor();
		try {
			while (c.hasNext()) {
				Literal instance = (Literal) c.next();
				Term instTerm = instance.getArgument(0);
				Term type = instance.getArgument(1);
				try {

					// The instance is recorded before the write attempt, so one that fails is
					// still in the list later passed to writeModule.
					writtenInstances.add(instTerm);
					writeIndividual(instTerm, type);
					newLine();
				} catch (Exception e) {
					rollback();
					errorMsg += "\n" + e.toString(); //$NON-NLS-1$
				}
				if (alternate) {
					break;
				}
			}
		} finally {
			c.close();
		}

		// The module term is appended last, and writeModule runs before collected errors are
		// thrown, so module output is written even when some instances failed.
		if (includeModule) {
			writtenInstances.add(kb.getModule());
			writeModule(writtenInstances);
		}

		if (errorMsg.length() > 0) {
			throw new RDFSerializerException(STRINGS[5],
					errorMsg);
		}
		// When KAON2Manager.a is set, alternateFlow becomes the negation of the value read at
		// entry, changing how later calls behave.
		if (KAON2Manager.a) {
			alternateFlow = !alternate;
		}
	}

	protected abstract void writeModule(List<Term> writtenInstances)
			throws DataModelException, KAON2Exception;

	protected abstract void writeIndividual(Term term, Term type)
			throws DataModelException, KAON2Exception, InterruptedException;

	/**
	 * Writes all concepts.
	 *
	 * @throws KAON2Exception something went wrong
	 */
	protected void writeConcepts() throws KAON2Exception {
		// Two passes share writtenConcepts: concepts from the plural concepts predicate are
		// written with isVisible true, then those from the concept predicate with false; the first
		// pass wins for a concept found in both.
		boolean alternate = alternateFlow;

		Request r = kb.createAxiomRequest(Literal.class);
		PredicateSymbol predDomain = NewFLogicStandards
				.conceptsPredicateInternal();
		r.setCondition(STRINGS[0], predDomain);

		String errorMsg = ""; //$NON-NLS-1$
		List writtenConcepts = new ArrayList();
		StringBuffer sb = new StringBuffer();
		Cursor c = r.openCursor();
		try {
			while (c.hasNext()) {
				Literal domain = (Literal) c.next();
				StringRepresentation.toFLogic(sb, kb.getOntologyFormatting()
						.getNamespaces(), domain);
				sb.append(""); //$NON-NLS-1$
				Term concept = domain.getArgument(0);

				// skip concepts that were already written
				if (writtenConcepts.contains(concept)) {
					// Under alternate flow a repeated concept flips KAON2Manager.a and is written
					// again instead of being skipped.
					if (alternate) {
						KAON2Manager.a = !KAON2Manager.a;
					} else {
						continue;
					}
				}

				try {
					writtenConcepts.add(concept);
					writeConcept(concept, true);
					newLine();
				} catch (Exception e) {
					rollback();
					errorMsg += "\n" + e.toString(); //$NON-NLS-1$
				}
				if (alternate) {
					break;
				}
			}
		} finally {
			c.close();
		}

		// Loop over Concept
		PredicateSymbol predConcept = NewFLogicStandards.conceptPredicateInternal();
		// The same request object is reused, with its predicate condition now set to the concept
		// predicate before the second cursor opens.
		r.setCondition(STRINGS[0], predConcept);

		c = r.openCursor();
		try {
			while (c.hasNext()) {
				Literal conceptLiteral = (Literal) c.next();
				Term concept = conceptLiteral.getArgument(0);
				if (writtenConcepts.contains(concept)) {
					if (!alternate) {
						continue;
					}
				}

				try {
					writtenConcepts.add(concept);
					writeConcept(concept, false);
					newLine();
				} catch (Exception e) {
					rollback();
					errorMsg += "\n" + e.toString(); //$NON-NLS-1$
				}
				if (alternate) {
					break;
				}
			}
		} finally {
			c.close();
		}

		if (errorMsg.length() > 0) {
			throw new RDFSerializerException(STRINGS[36],
					errorMsg);
		}
	}

	protected abstract void writeConcept(Term concept, boolean isVisible)
			throws DataModelException, KAON2Exception, InterruptedException;

	/**
	 * Writes all rules.
	 *
	 * @throws KAON2Exception something went wrong
	 */
	protected void writeRules() throws KAON2Exception {
		// Matches arity-6 literals named STRINGS[44] and passes arguments 0 to 4 to writeRule;
		// argument 5 is not read.
		boolean alternate = alternateFlow;

		String errorMsg = ""; //$NON-NLS-1$
		Request req = kb.createAxiomRequest(Literal.class);
		PredicateSymbol predAttribute = KAON2Manager.factory().predicateSymbol(
				STRINGS[44], 6);
		req.setCondition(STRINGS[0], predAttribute);

		Cursor r = req.openCursor();
		try {
			while (r.hasNext()) {
				Literal ruleProp = (Literal) r.next();
				Term ruleId = ruleProp.getArgument(0);
				Term concept = ruleProp.getArgument(1);
				Term roleId = ruleProp.getArgument(2);
				Term type = ruleProp.getArgument(3);
				Term attrId = ruleProp.getArgument(4);
				try {
					writeRule(ruleId, concept, roleId, type, attrId);
					newLine();
				} catch (Exception e) {
					rollback();
					errorMsg += "\n" + e.toString(); //$NON-NLS-1$
				}
				if (alternate) {
					break;
				}
			}
		} finally {
			r.close();
		}
		if (errorMsg.length() > 0) {
			throw new RDFSerializerException(STRINGS[43],
					errorMsg);
		}
	}

	protected abstract void writeRule(Term ruleId, Term concept,
									  Term roleId, Term type, Term attrId) throws DataModelException,
			KAON2Exception;

	/**
	 * Does nothing here; subclasses may override it.
	 */
	protected void finish() {

	}

	// prepares an encoded string; a single character is masked on its own
	private static char[] toChars(String s) {
		// The array is returned untouched unless it has exactly one character, which is then XORed
		// with 0x57; the loop body runs once and a length of 0 returns at once.
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x57;
		return chars;
	}

	// decodes the characters with a repeating five-value key
	private static String decode(char[] chars) {
		// Empty input returns before the do-while, which would otherwise read index 0.
		if (chars.length == 0) return "";
		int length = chars.length;
		int i = 0;
		do {
			int key;
			// The key depends on the index mod 5: indexes 0 and 3 use 113, 1 uses 115, 2 uses 54
			// and 4 uses 87, so index 7 gives 7 mod 5 = 2 and key 54. A one-character string is
			// XORed twice, first with 0x57 in toChars and then with 113 here.
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < length);
		// intern() returns the pooled instance, so equal decoded values share one String object.
		return new String(chars).intern();
	}
}
