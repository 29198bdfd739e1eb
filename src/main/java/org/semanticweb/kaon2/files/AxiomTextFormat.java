/*
 * Reads and writes ontologies as plain text: a header of @-directives, then axioms in bracket
 * syntax. readInfo reads only the first one or two non-blank lines to get the ontology URI and the
 * optional module. readOntology loads the whole document into a string and hands it to TextParser,
 * which moves one position cursor through the text and reports directives, axioms and the
 * whitespace between them to the ImportListener in document order. Prefix and default directives
 * update the parser's Namespaces as they are met, so they apply only to axioms and annotations
 * after them. write emits the header and then the axioms, replaying the stored text of preserved
 * formatting elements when the ontology keeps them.
 */
package org.semanticweb.kaon2.files;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.logic.TermParser;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualAnnotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.xml.sax.InputSource;

/**
 * The axiom text format: the axioms as the objects print themselves in bracket syntax (and as
 * {@link org.semanticweb.kaon2.api.KAON2Factory#axioms(Reader, Namespaces)} reads them), after a
 * header of directive lines:
 * <pre>
 * &#64;ontology http://example.org/family
 * &#64;module term
 * &#64;prefix ex http://example.org/family#
 * &#64;default http://example.org/family#
 * &#64;import http://example.org/people
 * &#64;annotation [annotation rdfs:comment "A family"]
 *
 * [subClassOf ex:Father ex:Parent]
 * </pre>
 * The first directive must be <code>&#64;ontology</code>; the others may also stand between axioms.
 * An axiom starting with <code>[</code> ends at its matching <code>]</code> and may span lines;
 * another axiom ends at the end of its line. The text between axioms is whitespace.
 */
public class AxiomTextFormat implements OntologyFormatHandler {
    /**
     * Passed to importStarted and to OntologyInfo, and compared by FileUtilities to pick this
     * exporter.
     */
    public static final String FORMAT_NAME = "axiom-text";
    /**
     * Used only when the input source gives bytes or a system ID and names no encoding of its own.
     */
    public static final String ENCODING = "UTF-8";

    protected static final String ONTOLOGY = "@ontology";
    protected static final String MODULE = "@module";
    protected static final String PREFIX = "@prefix";
    protected static final String DEFAULT = "@default";
    protected static final String IMPORT = "@import";
    protected static final String ANNOTATION = "@annotation";

    public OntologyInfo readInfo(InputSource inputSource) throws KAON2Exception, InvalidFormatException {
        try {
            Reader reader = openReader(inputSource);
            try {
                // readFirstLine skips blank lines, so leading empty lines before the ontology
                // directive are allowed.
                String first = readFirstLine(reader);
                String ontologyURI = directiveArgument(first, ONTOLOGY);
                // Both a first line that is not the directive (null) and a bare "@ontology" with
                // no URI (empty string) are rejected.
                if (ontologyURI == null || ontologyURI.length() == 0)
                    throw new InvalidFormatException();
                // the module directive, if any, comes right after the ontology directive
                Term module = null;
                // The reader has already consumed the first line and its line break, so this call
                // continues from the next line; at the end of the text it returns null, which
                // directiveArgument turns into null, leaving the module null.
                String second = readFirstLine(reader);
                String moduleText = directiveArgument(second, MODULE);
                if (moduleText != null)
                    module = parseTerm(moduleText, Namespaces.INSTANCE);
                return new OntologyInfo(ontologyURI, module, FORMAT_NAME);
            } finally {
                // The reader is closed even when InvalidFormatException or a parse error leaves
                // the block.
                reader.close();
            }
        } catch (IOException e) {
            // Only IOException is wrapped; InvalidFormatException and KAON2Exception from parsing
            // pass through unchanged.
            throw new KAON2Exception("Cannot read " + inputSource.getSystemId() + ": " + e.getMessage(), e);
        }
    }

    public void readOntology(OperationInterrupt interrupt, InputSource inputSource, ImportListener listener)
            throws KAON2Exception, InvalidFormatException, InterruptedException {
        String text;
        try {
            Reader reader = openReader(inputSource);
            try {
                // The whole document is read into memory in 8192-character chunks, because
                // TextParser looks backwards (atLineStart) and rewinds its position, which a
                // stream cannot do.
                StringBuilder buffer = new StringBuilder();
                char[] chunk = new char[8192];
                for (int read = reader.read(chunk); read != -1; read = reader.read(chunk))
                    buffer.append(chunk, 0, read);
                text = buffer.toString();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new KAON2Exception("Cannot read " + inputSource.getSystemId() + ": " + e.getMessage(), e);
        }
        // Parsing starts only after the reader is closed, so listener callbacks run on the
        // in-memory copy.
        new TextParser(text, interrupt, listener).parse();
    }

    /**
     * Writes an ontology in this format: the header, then the preserved elements of the formatting
     * in their order with their text, then the other axioms, one a line.
     */
    public static void write(InterruptFlag interruptFlag, Writer writer, String ontologyURI, Term module,
            Set<Annotation> annotations, Set<String> imports, OntologyContents contents)
            throws KAON2Exception, IOException, InterruptedException {
        OntologyFormatting formatting = contents.getOntologyFormatting();
        // The same namespaces produce the @prefix and @default lines and abbreviate every axiom
        // and annotation, so the written abbreviations resolve when the header is read back.
        Namespaces namespaces = formatting.getNamespaces();
        writer.write(ONTOLOGY + ' ' + ontologyURI + '\n');
        if (module != null) {
            StringBuffer buffer = new StringBuffer();
            // Printed with Namespaces.INSTANCE, the same namespaces readInfo uses to parse the
            // module back.
            module.toString(buffer, Namespaces.INSTANCE);
            writer.write(MODULE + ' ' + buffer + '\n');
        }
        for (Iterator<String> prefixes = namespaces.prefixes(); prefixes.hasNext();) {
            String prefix = prefixes.next();
            writer.write(PREFIX + ' ' + prefix + ' ' + namespaces.getNamespaceForPrefix(prefix) + '\n');
        }
        // The @default line is written only when a default namespace is set.
        if (namespaces.getDefaultNamespace() != null)
            writer.write(DEFAULT + ' ' + namespaces.getDefaultNamespace() + '\n');
        for (String imported : imports)
            writer.write(IMPORT + ' ' + imported + '\n');
        // Annotations follow the prefix lines, so the reader has registered the prefixes before it
        // parses an abbreviated annotation.
        for (Annotation annotation : annotations) {
            StringBuffer buffer = new StringBuffer();
            annotation.toString(buffer, namespaces);
            writer.write(ANNOTATION + ' ' + buffer + '\n');
        }
        // With preservation, preserved elements come first in their stored order and with their
        // stored text; the other axioms follow, one a line.
        if (formatting.formattingPreservationEnabled()) {
            // the whitespace elements carry the line breaks
            boolean atLineStart = true;
            FormattingElementCursor cursor = formatting.createPreservedAxiomsCursor();
            try {
                for (cursor.next(); !cursor.afterLast(); cursor.next()) {
                    interruptFlag.checkInterrupted();
                    Axiom axiom = cursor.getCurrentAxiom();
                    String text = cursor.getCurrentText();
                    if (axiom != null) {
                        // An axiom without stored text is printed anew in bracket syntax.
                        if (text == null)
                            text = toText(axiom, namespaces);
                        if (!atLineStart)
                            writer.write('\n');
                    }
                    // Elements whose text is null or empty write nothing and leave atLineStart as
                    // it was.
                    if (text != null && text.length() != 0) {
                        writer.write(text);
                        atLineStart = Character.isWhitespace(text.charAt(text.length() - 1));
                    }
                }
            } finally {
                cursor.close();
            }
            // Makes sure the non-preserved axioms start on a fresh line.
            if (!atLineStart)
                writer.write('\n');
            cursor = formatting.createNonPreservedAxiomsCursor();
            try {
                for (cursor.next(); !cursor.afterLast(); cursor.next()) {
                    interruptFlag.checkInterrupted();
                    // One axiom a line, matching the reader, which ends an unbracketed axiom at
                    // the line break and a bracketed one at its matching bracket.
                    writer.write(toText(cursor.getCurrentAxiom(), namespaces) + '\n');
                }
            } finally {
                cursor.close();
            }
        } else {
            // This empty line comes back on reading as a whitespace element "\n", since parse
            // consumes only the line break that ends the last header line.
            writer.write('\n');
            // The interrupt flag is checked before each axiom, so an interrupted export stops
            // between lines.
            for (Axiom axiom : contents.createAxiomRequest(Axiom.class).getAll()) {
                interruptFlag.checkInterrupted();
                writer.write(toText(axiom, namespaces) + '\n');
            }
        }
    }

    /** @return the axiom in bracket syntax, abbreviated with the namespaces */
    public static String toText(Axiom axiom, Namespaces namespaces) {
        StringBuffer buffer = new StringBuffer();
        // The formatter is a visitor that appends the axiom's bracket form to the buffer.
        axiom.accept(new SquaredBracketFormatter(buffer, namespaces));
        return buffer.toString();
    }

    protected static Reader openReader(InputSource inputSource) throws IOException {
        // A character stream wins and any encoding on the source is ignored; otherwise the byte
        // stream is used, and without one the system ID is opened as a URL.
        if (inputSource.getCharacterStream() != null)
            return inputSource.getCharacterStream();
        InputStream stream = inputSource.getByteStream();
        if (stream == null)
            stream = new java.net.URL(inputSource.getSystemId()).openStream();
        // Falls back to UTF-8 when the source names no encoding.
        String encoding = inputSource.getEncoding() != null ? inputSource.getEncoding() : ENCODING;
        return new BufferedReader(new InputStreamReader(stream, encoding));
    }

    /** @return the first line that is not blank, or <code>null</code> at the end of the text */
    protected static String readFirstLine(Reader reader) throws IOException {
        // Reads one character at a time so that the reader stops right after the line break and a
        // second call continues with the next line. A "\r\n" pair gives an empty line that is
        // skipped. A line reaching 65536 characters is returned at that point without trimming.
        StringBuilder line = new StringBuilder();
        for (int c = reader.read(); c != -1; c = reader.read()) {
            if (c == '\n' || c == '\r') {
                if (line.toString().trim().length() != 0)
                    return line.toString().trim();
                line.setLength(0);
            } else if (line.length() < 65536)
                line.append((char) c);
            else
                return line.toString();
        }
        // At the end of the text, the last line counts only if it is not blank; a text of only
        // blank lines gives null.
        return line.toString().trim().length() != 0 ? line.toString().trim() : null;
    }

    /** @return the text after the directive keyword, or <code>null</code> if the line is not that directive */
    protected static String directiveArgument(String line, String directive) {
        // The match is case-sensitive, and the line must begin with the keyword; callers pass
        // lines that are already trimmed.
        if (line == null || !line.startsWith(directive))
            return null;
        // Example: "@importX" against IMPORT fails here, "@import" alone passes and gives "", and
        // callers treat "" as a missing argument.
        if (line.length() > directive.length() && !Character.isWhitespace(line.charAt(directive.length())))
            return null;
        return line.substring(directive.length()).trim();
    }

    protected static Term parseTerm(String text, Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer = TermParser.newTokenizer(new StringReader(text));
        // TermParser.parseTerm starts from the current token, so the tokenizer must first be
        // advanced to the first token.
        nextToken(tokenizer);
        return TermParser.parseTerm(tokenizer, namespaces);
    }

    protected static void nextToken(StreamTokenizer tokenizer) throws KAON2Exception {
        try {
            tokenizer.nextToken();
        } catch (IOException e) {
            // The reader is a StringReader, but StreamTokenizer still declares IOException, so it
            // is wrapped here.
            throw new KAON2Exception(e.getMessage(), e);
        }
    }

    /**
     * Reads an annotation as <code>[annotation property value]</code>; the value is an individual
     * written <code>[name]</code> or a constant.
     */
    protected static Annotation parseAnnotation(String text, Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer = TermParser.newTokenizer(new StringReader(text));
        nextToken(tokenizer);
        // Expected token order: '[', the word "annotation" in any case, a property name, a value
        // term, then ']'.
        if (tokenizer.ttype != '[')
            throw TermParser.unexpected(tokenizer);
        nextToken(tokenizer);
        if (tokenizer.ttype != StreamTokenizer.TT_WORD || !tokenizer.sval.equalsIgnoreCase("annotation"))
            throw TermParser.unexpected(tokenizer);
        nextToken(tokenizer);
        if (tokenizer.ttype != StreamTokenizer.TT_WORD)
            throw TermParser.unexpected(tokenizer);
        // expandString resolves an abbreviation such as rdfs:comment against the prefixes
        // registered so far.
        AnnotationProperty property = KAON2Manager.factory().annotationProperty(namespaces.expandString(tokenizer.sval));
        nextToken(tokenizer);
        Term value = TermParser.parseTerm(tokenizer, namespaces);
        // Checks that the token after the value term is the closing bracket.
        if (tokenizer.ttype != ']')
            throw TermParser.unexpected(tokenizer);
        // The value's kind picks the annotation type; a term that is neither, such as a variable,
        // is rejected.
        if (value instanceof Individual)
            return IndividualAnnotation.create(property, (Individual) value);
        else if (value instanceof Constant)
            return KAON2Manager.factory().annotationByConstant(property, (Constant) value);
        else
            throw new KAON2Exception("The annotation value " + value + " is neither an individual nor a constant.");
    }

    /**
     * Splits the text into directives, axioms and whitespace and reports them to the listener.
     */
    protected static class TextParser {
        /**
         * The whole document; position is the single cursor every method reads and advances.
         */
        protected final String text;
        protected final OperationInterrupt interrupt;
        protected final ImportListener listener;
        protected final Namespaces namespaces;
        protected int position;

        protected TextParser(String text, OperationInterrupt interrupt, ImportListener listener) {
            this.text = text;
            this.interrupt = interrupt;
            this.listener = listener;
            this.namespaces = new Namespaces();
        }

        protected void parse() throws KAON2Exception, InvalidFormatException, InterruptedException {
            // Blank lines before the ontology directive are skipped, as in readInfo.
            skipBlank();
            String first = readLine();
            String ontologyURI = directiveArgument(first, ONTOLOGY);
            if (ontologyURI == null || ontologyURI.length() == 0)
                throw new InvalidFormatException();
            Term module = null;
            // Remembers the end of the ontology line so the position can be rewound when the next
            // line is not @module, leaving that line for the header loop or the axiom loop.
            int afterFirst = position;
            skipBlank();
            String moduleText = directiveArgument(readLine(), MODULE);
            if (moduleText != null)
                module = parseTerm(moduleText, namespaces);
            else
                position = afterFirst;
            // importStarted comes before every other callback; the finally block makes importEnded
            // follow even when parsing throws or is interrupted.
            listener.importStarted(ontologyURI, module, FORMAT_NAME);
            try {
                // the header: directives up to the first line that is not one
                while (true) {
                    // If the next non-blank character is not '@', the position goes back to the
                    // start of the line, so blank lines between header and first axiom are not
                    // swallowed.
                    int lineStart = position;
                    skipBlank();
                    if (position < text.length() && text.charAt(position) == '@')
                        directive(readLine());
                    else {
                        position = lineStart;
                        break;
                    }
                }
                // the line break ending the header belongs to it
                if (position < text.length() && text.charAt(position) == '\r')
                    position++;
                if (position < text.length() && text.charAt(position) == '\n')
                    position++;
                // Collects runs of whitespace characters between axioms; each run is reported
                // once, as a single whitespaceRead, before the next directive or axiom or at the
                // end of the text.
                StringBuilder whitespace = new StringBuilder();
                while (position < text.length()) {
                    // Checked once per loop step; a null interrupt means the read is never
                    // interrupted.
                    if (interrupt != null && interrupt.isInterrupted())
                        throw new InterruptedException();
                    char c = text.charAt(position);
                    if (Character.isWhitespace(c)) {
                        whitespace.append(c);
                        position++;
                    } else if (c == '@' && atLineStart()) {
                        flushWhitespace(whitespace);
                        directive(readLine());
                        // the line break of a directive line is not whitespace
                        if (position < text.length() && text.charAt(position) == '\r')
                            position++;
                        if (position < text.length() && text.charAt(position) == '\n')
                            position++;
                    } else {
                        flushWhitespace(whitespace);
                        // The text may yield several axioms. Its text is attached only when it
                        // yields exactly one; with several, each axiom gets null, and with none no
                        // callback is made.
                        String axiomText = readAxiomText();
                        List<Axiom> axioms = KAON2Manager.factory().axioms(axiomText, namespaces);
                        for (Axiom axiom : axioms)
                            listener.axiomRead(axiom, axioms.size() == 1 ? axiomText : null);
                    }
                }
                // Whitespace after the last axiom is reported too, so trailing blank lines
                // survive.
                flushWhitespace(whitespace);
            } finally {
                listener.importEnded();
            }
        }

        protected void directive(String line) throws KAON2Exception {
            String argument;
            if ((argument = directiveArgument(line, PREFIX)) != null) {
                int space = indexOfWhitespace(argument);
                if (space == -1)
                    throw new KAON2Exception("A prefix directive needs a prefix and a namespace: " + line);
                String prefix = argument.substring(0, space);
                String namespace = argument.substring(space).trim();
                namespaces.registerPrefix(prefix, namespace);
                listener.namespaceMappingRead(prefix, namespace);
            } else if ((argument = directiveArgument(line, DEFAULT)) != null) {
                // The default namespace is reported to the listener as a mapping for the empty
                // prefix.
                namespaces.setDefaultNamespace(argument);
                listener.namespaceMappingRead("", argument);
            } else if ((argument = directiveArgument(line, IMPORT)) != null)
                listener.ontologyImportRead(argument);
            else if ((argument = directiveArgument(line, ANNOTATION)) != null)
                listener.ontologyAnnotationRead(parseAnnotation(argument, namespaces));
            else
                throw new KAON2Exception("Unknown directive: " + line);
        }

        protected void flushWhitespace(StringBuilder whitespace) throws KAON2Exception {
            // The buffer is cleared after reporting, so a run is never reported twice.
            if (whitespace.length() != 0) {
                listener.whitespaceRead(whitespace.toString());
                whitespace.setLength(0);
            }
        }

        protected boolean atLineStart() {
            // Scans backwards from the position; true when only whitespace lies between it and a
            // line break or the start of the text. Example: "  @prefix" at the very start gives
            // true.
            for (int i = position - 1; i >= 0; i--) {
                char c = text.charAt(i);
                if (c == '\n' || c == '\r')
                    return true;
                if (!Character.isWhitespace(c))
                    return false;
            }
            return true;
        }

        protected void skipBlank() {
            // Skips line breaks as well as spaces, so it can move across several lines.
            while (position < text.length() && Character.isWhitespace(text.charAt(position)))
                position++;
        }

        /** @return the rest of the current line, trimmed; the line break is not consumed */
        protected String readLine() {
            // Stops at either '\r' or '\n' and leaves it unconsumed, which is why callers consume
            // "\r" and "\n" themselves.
            int start = position;
            while (position < text.length() && text.charAt(position) != '\n' && text.charAt(position) != '\r')
                position++;
            return text.substring(start, position).trim();
        }

        /**
         * @return the text of the axiom at the position: up to the matching bracket if it starts with
         *         one, otherwise up to the end of the line
         */
        protected String readAxiomText() throws KAON2Exception {
            // A text starting with '[' ends at its matching ']'; any other text ends at the first
            // line break outside quotes and brackets.
            int start = position;
            boolean bracketed = text.charAt(position) == '[';
            int depth = 0;
            // The open quote character, or 0; inside quotes, brackets and line breaks do not
            // count, and a backslash skips the next character so an escaped quote does not close.
            char quote = 0;
            while (position < text.length()) {
                char c = text.charAt(position);
                if (quote != 0) {
                    if (c == '\\')
                        position++;
                    else if (c == quote)
                        quote = 0;
                } else if (c == '"' || c == '\'')
                    quote = c;
                else if (c == '[')
                    depth++;
                else if (c == ']') {
                    depth--;
                    // Example: "[subClassOf [some p C] D]" takes depth to 1, 2, 1, 0 and returns
                    // at the last bracket, position just after it.
                    if (bracketed && depth == 0) {
                        position++;
                        return text.substring(start, position);
                    }
                } else if (!bracketed && depth <= 0 && (c == '\n' || c == '\r'))
                    break;
                position++;
            }
            // Reaching the end of the text in bracketed mode means the brackets never balanced.
            if (bracketed)
                throw new KAON2Exception("The axiom starting at character " + start + " has no closing bracket.");
            // Trailing whitespace is trimmed and the position moved back to the end of the axiom,
            // so for "p(x)  \n" the axiom is "p(x)" and "  \n" is then read as whitespace.
            int end = position;
            while (end > start && Character.isWhitespace(text.charAt(end - 1)))
                end--;
            position = end;
            return text.substring(start, end);
        }

        /**
         * Returns the index of the first whitespace character, or -1 when there is none.
         */
        protected static int indexOfWhitespace(String text) {
            for (int i = 0; i < text.length(); i++)
                if (Character.isWhitespace(text.charAt(i)))
                    return i;
            return -1;
        }
    }
}
