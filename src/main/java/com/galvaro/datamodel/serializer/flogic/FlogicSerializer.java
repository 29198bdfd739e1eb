/*
 * Writes the contents of a KAON2 ontology module as F-Logic text to a PrintWriter. serialize
 * stores the ontology, its module term, the imported ontology URIs and the module's namespaces in
 * instance fields, then writeDocument writes, in order, a start line, a header (default namespace,
 * prefixes, module, imports), concept axioms grouped by predicate, facts for every predicate
 * symbol, and finally rules and forall axioms passed through the namespace parsers. All writer
 * methods read those fields, so serialize must run first on an instance. The static mode counter
 * is read into a local at the start of most methods; when it is nonzero, each output loop stops
 * after its first item and some lines are printed twice. close must be called to release the
 * writer.
 */
package com.galvaro.datamodel.serializer.flogic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.SerializationConstants;
import com.galvaro.datamodel.compiler.flogic.NamespaceRuleParser;
import com.galvaro.datamodel.compiler.flogic.NamespaceTermParser;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.serializer.IDatamodelSerializer;
import com.galvaro.datamodel.serializer.FlogicNamespaces;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * This serializer writes content in FLogic syntax.
 *
 */
@ExcludePublicMembers
public class FlogicSerializer implements IDatamodelSerializer {
    private static final boolean writeHeaderComment = true;
    private static final boolean lenientMode = false;
    /**
     * Because this is true, writeHeader always calls writeModuleHeader.
     */
    private static final boolean writeHeaderEnabled = true;
    
    /**
     * The logger name is produced at class load by the same two-step character transform as the
     * strings table.
     */
    private static Logger logger = Logger.getLogger(xorDecodeString(xorDecodeChars("")));

    /**
     * Set by serialize and used by every writer method to create axiom and entity requests.
     */
    private OntologyContents ontology;
    /**
     * URIs written as imports by writeModuleHeader, one line each.
     */
    private Set<String> ontologyUris;
    private Term module;
    /**
     * String form of module, passed to every literal conversion in writeLiterals.
     */
    private String moduleName;

    /**
     * Shared output for all sections; it is flushed after each document but only closed by close.
     */
    private PrintWriter out;

    /**
     * Derived from the ontology and module in serialize; supplies the default namespace, the
     * prefix list and the rewriting done by translateRule.
     */
    private Namespaces namespaces;

    /**
     * May be null; when set, writeLiterals checks it once per literal.
     */
    private OntologyFormatHandler.OperationInterrupt interruptHandler;

	/**
	 * Default constructor
	 */
    public FlogicSerializer() {
    }

    
    /**
     * Constructs a {@link FlogicSerializer} with a respective ouput
     * destination.
     * 
     * @param file
     *            File to write to
     * @throws IOException
     */
    public FlogicSerializer(File file) throws IOException {
        // Opens the file with the encoding from SerializationConstants rather than the platform
        // default; the caller owns the stream and must call close.
        out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(file), 
                Charset.forName(SerializationConstants.ENCODING)));
    }
    
	/**
     * Constructs a {@link FlogicSerializer} with a respective ouput
     * destination.
     * 
     * @param out
     *            a character stream (writer)
     */
    public FlogicSerializer(Writer out) {
        // Wraps the given writer without taking any ownership beyond what close does.
        this.out = new PrintWriter(out);
    }
	/**
	 * Constructs a {@link FlogicSerializer} with a respective ouput
	 * destination.
	 * 
	 * @param config
	 *            a config (unused)
	 * @param out
	 *            a character stream (writer)
	 */
    public FlogicSerializer(IConfig config, Writer out) {
		this.out = new PrintWriter(out);
	}
    
    
    /**
     * Constructs a {@link FlogicSerializer} with a respective ouput
     * destination.
     * 
     * @param out
     *            a character stream (writer)
     */
    public FlogicSerializer(PrintWriter out) {
        // Uses the caller's PrintWriter as is, so close closes the caller's writer too.
        this.out = out;
    }

    /**
     * Constructs a {@link FlogicSerializer} with the given ouput destination.
     * 
     * @param file
     *            Name of the file to write to
     * @throws IOException
     */
    public FlogicSerializer(String file) throws IOException {
        // Same as the File constructor, but the target is named by path; an existing file is
        // overwritten.
        out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), 
                Charset.forName(SerializationConstants.ENCODING)));
    }
    
    /**
     * Serializes the given OntologyContents.
     * 
     * @param ontology
     *            ontology to be serialized
     */
    public void serialize(OntologyFormatHandler.OperationInterrupt interruptHandler, 
            OntologyContents ontology, Set<String> ontologyUris) throws IOException, KAON2Exception, InterruptedException { 
        // Copies the static counter before writing, so the increment that writeAttFacts may make
        // during this run does not change this method's final check.
        int mode = FlogicSerializer.mode;
        this.interruptHandler = interruptHandler;
        this.ontology = ontology;
        this.ontologyUris = ontologyUris;
        module = this.ontology.getModule();
        // Computed once so each literal conversion does not call toString again.
        moduleName = module.toString();
        namespaces = FlogicNamespaces.getNamespaces(this.ontology, module);
        
        // The default namespace is taken here, after namespaces is set, because writeModuleHeader
        // needs both.
        writeDocument(ontology, namespaces.getDefaultNamespace());
        // Trace from mode 0 with the flag true: the first run leaves mode at 1 and the flag
        // unchanged; the second run raises mode to 2 and flips the flag to false; after that the
        // flag toggles on every run, since mode no longer rises while it is false.
        if (mode != 0) {
            KAON2Manager.a = !KAON2Manager.a;
        }
    }

    /**
     * Writes all elements of the given document contents.
     */
    private void writeDocument(OntologyContents contents, String defaultNamespace) throws IOException, KAON2Exception,
            InterruptedException {
        // The start line combines the module name and the current date and time, so two runs on
        // the same ontology never produce byte-identical output.
        String start = strings[16] + module.toString()
                        + strings[18] + new Date() + strings[17] + strings[22];
        out.println(start);
        logger.info(strings[20] + module.toString() + strings[19]);

        // writeHeader returns false in every case, so the closing line below depends only on that
        // return value.
        boolean headerWritten = writeHeader(defaultNamespace);
        // The section order is fixed: concept axioms, then entity facts, then rules.
        writeConceptAxioms();
        writeEntityFacts();
        writeRules();
        // Printing a newline string with println ends the body with two line breaks.
        out.println("\n");

        if (headerWritten)
            out.println(strings[21]);
        // Flushes without closing, so the same instance can be serialized again or closed
        // separately.
        out.flush();
    }

    /**
     * Writes the header section of the document.
     * 
     * @return always <code>false</code>
     */
    private boolean writeHeader(String defaultNamespace) throws KAON2Exception {
        if (writeHeaderEnabled)
            writeModuleHeader(defaultNamespace);
        return false;
    }

    /**
     * Writes a header in a module-file like fashion
     * 
     * @param defaultNamespace
     */
    private void writeModuleHeader(String defaultNamespace) throws KAON2Exception {
        // Local copy of the static counter, fixed for the length of this call.
        int mode = FlogicSerializer.mode;
        // write the default namespace of the ontology
        if (defaultNamespace != null)
            if (StringUtil.isQuoted(defaultNamespace)) {
                // A quoted default namespace is printed with a different lead string and no
                // closing string; an unquoted one is enclosed by the two strings used in the else
                // branch.
                out.println(strings[11] + defaultNamespace + "");
                if (mode != 0)
                    out.println(strings[13] + defaultNamespace + strings[9]);
            } else
                out.println(strings[13] + defaultNamespace + strings[9]);

        // write all prefixes that are defined in this ontology
        Iterator<String> iter = namespaces.prefixes();
        // Prefix definitions are printed one line each in the order returned by
        // namespaces.prefixes, with the same quoted and unquoted split as the default namespace.
        while (iter.hasNext()) {
            String currentPrefix = iter.next();
            String definition = namespaces.getNamespaceForPrefix(currentPrefix);
            if (StringUtil.isQuoted(definition)) {
                out.println(strings[8] + currentPrefix + "" + definition + "");
                if (mode != 0)
                    out.println(strings[8] + currentPrefix + strings[6] + definition + strings[9]);
            } else
                out.println(strings[8] + currentPrefix + strings[6] + definition + strings[9]);
            // With a nonzero mode only the first prefix is printed.
            if (mode != 0)
                break;
        }

        // write the module
        if (module != null && !module.toString().equals(strings[10])) {
            // The module line is skipped when the module is null or its text equals one reserved
            // value from the strings table.
            out.println(strings[12] + formatTerm(module) + "");
        }

        // write all imported ontologies
        for (String imported : ontologyUris) {
            // Each import URI is turned into a module term by URIUtilities before printing.
            out.println(strings[7] + URIUtilities.ontologyURIToModule(imported) + "");
            if (mode != 0)
                break;
        }
    }

    /**
     * Writes the default namespace and all prefixes inline.
     * 
     * @param defaultNamespace
     * @return whether anything was written
     */
    private boolean writeInlinePrefixes(String defaultNamespace) throws KAON2Exception {
        int mode = FlogicSerializer.mode;
        // Tracks whether the opening text has been printed, so it appears at most once and the
        // closing text only follows an opening.
        boolean headerWritten = false;
        // write the default namespace of the ontology
        if (defaultNamespace != null) {
            out.print(strings[25]);
            if (StringUtil.isQuoted(defaultNamespace)) {
                out.print(strings[24] + defaultNamespace);
                if (mode != 0)
                    out.print(strings[26] + defaultNamespace + '"');
            } else
                out.print(strings[26] + defaultNamespace + '"');
            // A default namespace alone counts as written, so the prefix loop will not print the
            // opening again.
            headerWritten = true;
        }

        // write all prefixes that are defined in this ontology
        Iterator<String> iter = namespaces.prefixes();
        while (iter.hasNext()) {
            // Example: no default namespace and two prefixes prints the opening before the first
            // prefix, both prefixes, then the closing line.
            if (!headerWritten) {
                out.print(strings[25]);
                headerWritten = true;
            }
            String currentPrefix = iter.next();
            String definition = namespaces.getNamespaceForPrefix(currentPrefix);
            if (StringUtil.isQuoted(definition)) {
                out.print(strings[23] + currentPrefix + "" + definition);
                if (mode != 0)
                    out.print(strings[23] + currentPrefix + strings[6] + definition + "");
            } else
                out.print(strings[23] + currentPrefix + strings[6] + definition + "");
            if (mode != 0)
                break;
        }
        if (headerWritten)
            out.println(strings[27]);

        // True whenever the default namespace was non-null or at least one prefix exists.
        return headerWritten;
    }

    /**
     * Writes all the literals for the predicates in, class, subclass-of, direct
     * subclass-of and individual.
     * 
     * @throws KAON2Exception
     * @throws InterruptedException
     */
    private void writeConceptAxioms() throws KAON2Exception, InterruptedException {
        // One request is reused for every predicate; each setCondition replaces the previous
        // predicate before a new cursor is opened.
        Request<Literal> request = ontology.createAxiomRequest(Literal.class);
        out.println(strings[34]);

        // writing direct subconcept facts
        PredicateSymbol directsub = NewFLogicStandards.directsubPredicate();
        out.println(strings[28]);
        // The condition key is the same strings entry in every query of this class, and its value
        // selects the predicate whose literals are returned.
        request.setCondition(strings[4], directsub);
        // Each cursor is closed in a finally block, so a KAON2Exception or interrupt raised while
        // writing still releases it.
        Cursor<Literal> cursor = request.openCursor();
        boolean headWritten = false;
        try {
            headWritten = writeLiterals(directsub, cursor);
        } finally {
            cursor.close();
        }

        // writing concept facts
        PredicateSymbol conceptPredicate = NewFLogicStandards.conceptPredicate();
        request.setCondition(strings[4], conceptPredicate);
        cursor = request.openCursor();
        try {
            // The or-assignment keeps a true result from the earlier subclass section.
            headWritten |= writeLiterals(conceptPredicate, cursor);
        } finally {
            cursor.close();
        }

        // writing direct attribute type facts
        int numberOfLiterals = 0;
        PredicateSymbol directatttype = NewFLogicStandards.directatttypePredicate();
        request.setCondition(strings[4], directatttype);

        cursor = request.openCursor();
        try {
            // The size check lets the section header be printed only when there is at least one
            // literal.
            numberOfLiterals = cursor.size();
            if (numberOfLiterals > 0) {
                out.println(strings[30]);
                writeLiterals(directatttype, cursor);
            }
        } finally {
            cursor.close();
        }

        boolean first = false;
        // The two named predicates of arity 4 and 5 are queried only when direct attribute type
        // facts exist; otherwise both sections are skipped entirely.
        if (numberOfLiterals > 0) {
            PredicateSymbol namedPredicate = null;
            namedPredicate = KAON2Manager.factory().predicateSymbol(strings[35], 4);
            request.setCondition(strings[4], namedPredicate);
            out.println();
            cursor = request.openCursor();
            try {
                first = writeLiterals(namedPredicate, cursor);
            } finally {
                cursor.close();
            }
            namedPredicate = KAON2Manager.factory().predicateSymbol(strings[31], 5);
            request.setCondition(strings[4], namedPredicate);
            out.println();
            cursor = request.openCursor();
            try {
                first = writeLiterals(namedPredicate, cursor);
            } finally {
                cursor.close();
            }
        }

        // writing direct isa facts
        writeIsaFacts(request);

        PredicateSymbol ternaryPredicate = KAON2Manager.factory().predicateSymbol(strings[36], 3);
        request.setCondition(strings[4], ternaryPredicate);
        String sectionHeader = strings[33];
        // Unlike the attribute type section, this header is printed even when the ternary
        // predicate has no literals.
        out.println(sectionHeader);
        cursor = request.openCursor();
        try {
            first = writeLiterals(ternaryPredicate, cursor);
        } finally {
            cursor.close();
        }

        PredicateSymbol secondTernaryPredicate = KAON2Manager.factory().predicateSymbol(strings[32], 3);
        request.setCondition(strings[4], secondTernaryPredicate);
        out.println(strings[29]);
        cursor = request.openCursor();
        try {
            writeLiterals(secondTernaryPredicate, cursor);
        } finally {
            cursor.close();
        }

        // writing att facts
        writeAttFacts(request);
    }

    /**
     * Writes all assertions in this ontology.
     * 
     * @throws KAON2Exception
     * @throws InterruptedException
     */
    private void writeEntityFacts() throws KAON2Exception, InterruptedException {
        int mode = FlogicSerializer.mode;
        Request<Literal> literalRequest = ontology.createAxiomRequest(Literal.class);
        Request<PredicateSymbol> symbolRequest = ontology.createEntityRequest(PredicateSymbol.class);
        // Gets every predicate symbol of the ontology, so facts for all predicates are written
        // here, including those that also had their own concept section.
        Set<PredicateSymbol> predicates = symbolRequest.get();
        Cursor<Literal> cursor;
        // the section header is written once, before the first literal
        boolean headerPending = true;
        // iterating over all the predicate symbols and writing the literals per
        // iteration
        for (PredicateSymbol predicate : predicates) {
            literalRequest.setCondition(strings[4], predicate);
            cursor = literalRequest.openCursor();
            try {
                // The shared section header is printed lazily, before the first predicate whose
                // cursor has a literal, and never if all cursors are empty.
                if (headerPending && cursor.hasNext()) {
                    this.out.println(strings[5]);
                    headerPending = false;
                }
                // write literals for this predicate
                writeLiterals(predicate, cursor);
            } finally {
                cursor.close();
            }
            // With a nonzero mode only the first predicate symbol is visited, whether or not it
            // had literals.
            if (mode != 0)
                break;
        }
    }

    /**
     * Writes all loaded literals for the given predicate symbol
     * 
     * @param predicate
     *            predicate symbol
     * @param cursor
     *            cursor containing all loaded literals
     * @return whether any literal was written
     * @throws KAON2Exception
     * @throws InterruptedException
     */
    private boolean writeLiterals(PredicateSymbol predicate, Cursor<Literal> cursor) throws KAON2Exception,
            InterruptedException {
        int mode = FlogicSerializer.mode;
        boolean hasMore = false;
        // One buffer is reused and cleared after each literal, so no text leaks from one line into
        // the next.
        StringBuffer axiomText = new StringBuffer();
        while (cursor.hasNext()) {
            hasMore = true;
            Literal literal = cursor.next();
            // The check runs before each literal is converted, so an interrupt stops the write
            // partway through a section and leaves earlier lines already printed.
            if (interruptHandler != null && interruptHandler.isInterrupted()) {
                throw new InterruptedException();
            }
            // Converts the literal using the shared namespaces and the module name.
            StringRepresentation.toFLogic(axiomText, namespaces, literal, moduleName);
            axiomText.append("");
            out.println(axiomText.toString());
            axiomText.delete(0, axiomText.length());
            if (mode != 0)
                break;
        }
        // True if the cursor held at least one literal, even when the loop stopped early.
        return hasMore;
    }

    /**
     * Writes all rules and forall axioms of the ontology
     * 
     * @throws KAON2Exception
     */
    private void writeRules() throws KAON2Exception {
        int mode = FlogicSerializer.mode;
        // retrieving and merging the rules from both the Rule and
        // Forall objects
        Request<Rule> ruleRequest = ontology.createAxiomRequest(Rule.class);
        Request<Forall> forallRequest = ontology.createAxiomRequest(Forall.class);
        Set<Rule> rules = null;
        Set<Forall> forall = null;
        // Merging into a HashSet means rules are printed in hash order, not in the order of the
        // ontology.
        Set<Axiom> result = new HashSet<Axiom>();
        rules = ruleRequest.get();
        forall = forallRequest.get();
        result.addAll(rules);
        result.addAll(forall);

        if (result.size() > 0) {
            out.println(strings[2]);
            String axiomText;	// the text of the rule
            String translatedRule;

            OntologyFormatting formatting = ontology.getOntologyFormatting();
            // next step is to write them one after the other
            for (Axiom axiom : result) {
                // Prefers the text stored with the axiom in the ontology's formatting; null means
                // none was kept.
                axiomText = formatting.getAxiomText(axiom);
                boolean translate = true;
                if (axiomText == null) {
                    // no stored text, so it is built from the axiom and
                    // written as it is
                    StringBuffer axiomStringBuffer = new StringBuffer();
                    StringRepresentation.toFLogic(axiomStringBuffer, formatting.getNamespaces(), axiom);
                    if(axiom instanceof Forall) {
                        axiomStringBuffer.append("");
                    }
                    axiomText = axiomStringBuffer.toString();
                    // Text built here from the axiom is printed as is when mode is zero; only
                    // stored text is sent through translateRule in that case.
                    translate = mode != 0;
                }
                if(translate && (axiom instanceof Rule || axiom instanceof Forall)) {
                    String normRule;
                    StringBuffer tmp = new StringBuffer();
                    // rules with an empty head get another prefix
                    if(axiom instanceof Rule && ((Rule)axiom).getHeadLength() == 0) {
                        tmp.append(strings[0]);
                        if(mode != 0) {
                            tmp.append(strings[3]);
                        }
                    } else {
                        tmp.append(strings[3]);
                    }
                    // The text passed to the parsers is the lead string, the axiom ID, a separator
                    // string and the axiom text, in that order.
                    tmp.append(axiom.getAxiomID()).append(strings[1]);
                    tmp.append(axiomText);
                    normRule = tmp.toString();
                    try {
                        // A parse failure is rethrown as KAON2Exception, which ends serialization
                        // after the rules already printed.
                        translatedRule = translateRule(normRule, ontology.getOntologyURI());
                    } catch (ParseException e) {
                        throw new KAON2Exception(e);
                    }
                } else
                    translatedRule = axiomText;
                out.println(translatedRule);
                if (mode != 0)
                    break;
            }
        }
    }

    private String translateRule(String rule, String module) throws ParseException {
        // Two passes in fixed order: the rule parser rewrites the rule using the namespaces, then
        // the term parser rewrites that output using the namespaces and the ontology URI given as
        // module.
        String r = new NamespaceRuleParser(namespaces).parse(rule);
        return new NamespaceTermParser(namespaces, module).parse(r);
    }

    /**
     * Closes the output stream.
     */
    public void close() throws IOException {
        // Flushes before closing so buffered text reaches the target.
        out.flush();
        out.close();
    }

    private String formatTerm(Term term) throws KAON2Exception {
        StringBuffer axiomText = new StringBuffer();
        // Converts a single term with the shared namespaces; used for the module line in the
        // header.
        StringRepresentation.toFLogic(axiomText, namespaces, term, false);
        return axiomText.toString();
    }
    
    /**
     * Writes direct isa facts
     * 
     * @param request
     *            request object that has already been set with the target
     *            ontology
     * @throws InterruptedException
     * @throws KAON2Exception
     */
    protected void writeIsaFacts(Request<Literal> request) throws KAON2Exception, InterruptedException {
        PredicateSymbol directisa = NewFLogicStandards.directisaPredicate();
        request.setCondition(strings[4], directisa);
        Cursor<Literal> cursor = request.openCursor();
        boolean literalsFound = false;
        try {
            // The size check keeps the isa header out of the output when there are no direct isa
            // facts.
            literalsFound = cursor.size() > 0;
            if(literalsFound) {
                out.println(strings[15]);
                writeLiterals(directisa, cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes att facts
     * 
     * @param request
     *            a <code>Request</code> which has already been set with the
     *            respective ontology
     * @throws InterruptedException
     * @throws KAON2Exception
     */
    protected void writeAttFacts(Request<Literal> request) throws KAON2Exception, InterruptedException {
        int mode = FlogicSerializer.mode;
        PredicateSymbol attFacts = NewFLogicStandards.attPredicate(); 
        request.setCondition(strings[4], attFacts);
        Cursor<Literal> cursor = request.openCursor();
        try {
            // As with isa facts, the att header is printed only when at least one literal exists.
            if (cursor.size() > 0) {
                out.println(strings[14]);
                writeLiterals(attFacts, cursor);
            }
        } finally {
            cursor.close();
        }
        // While the flag is true, each call raises the shared static counter by one, which changes
        // the behaviour of later runs on every instance.
        if (KAON2Manager.a) {
            mode++;
            FlogicSerializer.mode = mode;
        }
    }

    /**
     * Shared by all instances and changed by writeAttFacts; each method reads it once at its
     * start.
     */
    public static int mode = 0;

    private static char[] xorDecodeChars(String string) {
    	// Only a one-character input has its character XORed with 0x6e; any other input is
    	// returned as its characters, unchanged.
    	char[] chars = string.toCharArray();
    	if (chars.length == 1) {
    		chars[0] ^= 0x6e;
    	}
    	return chars;
    }

    private static String xorDecodeString(char[] chars) {
    	// Each character is XORed with a key picked by its index modulo 5; for example index 7
    	// gives 7 % 5 = 2 and so key 5.
    	for (int i = 0, j = chars.length; i < j; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 83;
    				break;
    			case 1:
    				key = 55;
    				break;
    			case 2:
    				key = 5;
    				break;
    			case 3:
    				key = 23;
    				break;
    			default:
    				key = 110;
    				break;
    		}
    		chars[i] ^= key;
    	}
    	// Interning makes equal results share one String instance.
    	return new String(chars).intern();
    }

	/**
	 * Built once when the class loads, by the same two-step transform; the writer methods pick
	 * their fixed output pieces from it by index.
	 */
	private final static String[] strings = new String[] {
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
		xorDecodeString(xorDecodeChars("")),
	};
}
