/*
 * Provides shared state and helpers for XML writers that emit ontology terms. buildNamespaces
 * fills the namespaces field from the ontology and term fields and registers three fixed prefixes.
 * writeHeader then reads that field to emit the default and prefixed namespace declarations, and
 * formatTerm and toUri turn terms into strings, optionally XML-escaped and shortened to a
 * registered prefix. buildNamespaces must succeed before writeHeader runs, and before formatTerm
 * handles binary terms, because both dereference namespaces without a null check. All literal text
 * comes from the static strings table, built once at class load by XOR-ing each character with a
 * key chosen by its position.
 */
package com.galvaro.datamodel.serializer.xml;

import com.galvaro.api.StringRepresentation;
import com.galvaro.datamodel.serializer.FlogicNamespaces;
import com.galvaro.util.StringFormatter;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;
import com.galvaro.utils.XmlEscaper;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Base class for XML writers that serialize ontology terms and resolve their namespace prefixes.
 */
public abstract class AbstractOntologyXmlWriter extends XmlWriter {

    /**
     * The logger name is produced by the same position-keyed XOR decoding that builds the strings
     * table.
     */
    protected static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));

    protected OntologyFormatHandler.OperationInterrupt interrupt;

    /**
     * This is the source ontology that buildNamespaces passes, together with term, to
     * FlogicNamespaces.getNamespaces.
     */
    protected OntologyContents             ontology;

    protected Set<String>                  prefixes;

    protected int                          level;

    /**
     * buildNamespaces assigns this field, and writeHeader and formatTerm read it without checking
     * for null.
     */
    protected Namespaces                   namespaces;

    /**
     * This term is handed with the ontology to namespace collection, so it can affect which
     * namespaces are found.
     */
    protected Term                      term;

    protected Set<Term>                 terms = new HashSet<Term>();

    /**
     * The constructors only forward to XmlWriter, so ontology and term still have to be set before
     * buildNamespaces is called.
     */
    public AbstractOntologyXmlWriter() {
        super();
    }

    public AbstractOntologyXmlWriter(Writer writer) {
        super(writer);
    }

    public AbstractOntologyXmlWriter(String xmlFileName) throws IOException {
        super(xmlFileName);
    }

    public AbstractOntologyXmlWriter(File xmlFile) throws IOException {
        super(xmlFile);
    }

    /**
     * Collects the namespaces of the ontology and registers the fixed prefixes.
     * 
     * @return the namespaces, or null if they could not be determined
     */        
    protected Namespaces buildNamespaces() {
        try {
            namespaces = FlogicNamespaces.getNamespaces(this.ontology, term);
        } catch (KAON2Exception e) {
            // On a KAON2Exception the error is logged and null is returned, and the namespaces
            // field keeps whatever value it had before.
            Logger.getLogger(strings[11]).error(strings[10], e);
            return null;
        }
        
        // Add hard-coded namespaces
        namespaces.registerPrefix(strings[8], strings[6]);
        namespaces.registerPrefix(strings[9], strings[12]);
        namespaces.registerPrefix(strings[5], strings[7]);
        // The returned object is the same one stored in the field, so callers can use either.
        return namespaces;
    }

    /**
     * Writes the header: the default namespace and the prefixed namespaces.
     * @throws KAON2Exception 
     */
    protected void writeHeader() throws KAON2Exception {
        // n is a snapshot of XmlWriter.count. When n is nonzero, a non-empty base is followed by
        // the fixed default declaration, and the prefix loop stops after the first declaration it
        // writes.
        int n = XmlWriter.count;
        String base = this.namespaces.getDefaultNamespace();
        
        heading();
        // If the default namespace is null or empty, the fixed value in strings[2] is declared
        // instead. Otherwise base is declared and given a prefix if it has none.
        if (base == null || base.length() == 0) {
            tag(strings[3], strings[2]);
        } else {
            tag(strings[3], base);
            this.namespaces.ensureNamespacePrefixExists(base);
            if (n != 0) {
                tag(strings[3], strings[2]);
            }
        }

        for (Iterator<String> prefixes = this.namespaces.prefixes(); prefixes.hasNext();) {
            String prefix = prefixes.next();

            // The empty prefix is skipped because the default namespace was already declared
            // above, unless n is nonzero.
            if (prefix.length() != 0 || n != 0) {
                String uri = this.namespaces.getNamespaceForPrefix(prefix);
                heading();
                tag(strings[4] + prefix, uri);
                if (n != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Replaces the escape characters by its corresponding xml entity.
     * In this way, the result is xml save for writing.
     * 
     * @param term is any term
     * @return a string representation of the given term.
     */
    public String toUri(Term term) {
        // This is formatTerm with both entity escaping and prefix abbreviation turned on.
        return formatTerm(term, true, true);
    }

    /**
     * Replaces the escape characters by its corresponding xml entity.
     * In this way, the result is xml save for writing.
     * 
     * @param term is any term
     * @return a string representation of the given term.
     */
    public String formatTerm(Term term, boolean replaceEntities, boolean replacePrefixes) {
        String uri;

        // Ground binary terms are split into a namespace and a local name. Type 3 terms are
        // unquoted, and type 1 terms lose any single quotes. Any other term is used as it prints.
        if (isBinaryTerm(term)) {
            // second argument is itself a functional term
            if (TermUtilities.getType(term.getArgument(1)) == 4) {
                return formatString(term.toString(), replaceEntities);
            }

            // The prefix is looked up by the unquoted namespace, and a null result means no prefix
            // is registered for it.
            String namespace = StringUtil.unQuote(StringFormatter.getNamespace(term));
            String prefix = this.namespaces.getPrefixForNamespace(namespace);

            String name = StringFormatter.getLocalName(term);

            if (StringUtil.isSingleQuoted(name)) {
                name = StringUtil.unSingleQuote(name);
            }
            // A null or empty local name, or one equal to strings[0], returns the bare namespace,
            // which is neither escaped nor prefixed.
            if (name == null || name.length() == 0 || name.equals(strings[0])) {
                return namespace;
            }
            name = formatString(name, replaceEntities);
            // Only the local name has been escaped, and the prefix or namespace is prepended as is
            // with no separator. For example, prefix p and name n give "pn", while with
            // replacePrefixes false the full namespace string is used instead of p.
            if (replacePrefixes && prefix != null && prefix.length() != 0) {
                uri = prefix + "" + name;
            } else {
                uri = namespace + name;
            }
        } else if (TermUtilities.getType(term) == 3) {
            String uri_ = StringRepresentation.toString(term);
            uri_ = StringUtil.unQuote(uri_);
            uri = formatString(uri_, replaceEntities);
        } else if (TermUtilities.getType(term) == 1) {
            uri = StringRepresentation.toString(term);
            if (StringUtil.isSingleQuoted(uri)) {
                uri = StringUtil.unSingleQuote(uri);
            }
            uri = formatString(uri, replaceEntities);
        } else {
            uri = StringRepresentation.toString(term);
            uri = formatString(uri, replaceEntities);
        }
        return uri;
    }

    /**
     * Escaping is delegated to XmlEscaper only when requested; otherwise the input string is
     * returned as is.
     */
    private static String formatString(String term, boolean replaceEntities) {
        if (replaceEntities) {
            return XmlEscaper.escape(term);
        } else {
            return term;
        }
    }

    /**
     * @param term is any term
     * @return true iff the given term is a ground binary functional term with the expected function symbol
     */
    protected static boolean isBinaryTerm(Term term) {
        // The cast below relies on this type-code check passing first.
        if (TermUtilities.getType(term) != 4) {
            return false;
        }
        
        FunctionalTerm functionalTerm = (FunctionalTerm) term;
        if (functionalTerm.getArity() != 2) {
            return false;
        }
        
        // Terms that contain variables are rejected here, so formatTerm prints them through its
        // general branch.
        if (!term.isGround()) {
            return false;
        }
        
        // The function symbol is compared by its printed form against strings[1].
        if (!functionalTerm.getFunctionSymbol().toString().equals(strings[1])) {
            return false;
        }
        
        return true;
    }

    /**
     * This decoded literal table is indexed by position throughout the class, so its entries must
     * not be reordered.
     */
    private static final String[] strings;

    static {
        strings = new String[] {  decodeString(decodeChars("")), // 0
                decodeString(decodeChars("")), // 1
                decodeString(decodeChars("")), // 2
                decodeString(decodeChars("")), // 3
                decodeString(decodeChars("")), // 4
                decodeString(decodeChars("")), // 5
                decodeString(decodeChars("")), // 6
                decodeString(decodeChars("")), // 7
                decodeString(decodeChars("")), // 8
                decodeString(decodeChars("")), // 9
                decodeString(decodeChars("")), // 10
                decodeString(decodeChars("")), // 11
                decodeString(decodeChars("")), // 12
        };
    }
    /**
     * An array whose length is anything other than one is returned as is, and a single character
     * is XOR-ed with 0x29. The loop body exits on its first pass in every case.
     */
    private static char[] decodeChars(String source) {
        final char[] chars = source.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= '\u0029';
        return chars;
    }    
    /**
     * Each character is XOR-ed in place with the key for its index, and the result is interned.
     * The empty check keeps the do-while from touching index 0 of an empty array.
     */
    private static String decodeString(char[] data) {
        if (data.length == 0) return "";
        int count = data.length;
        int done = 0;
        do {
            data[done] ^= decodeNumber(done);
            done++;
        } while (done < count);
        return new String(data).intern();
    }   
    /**
     * The keys repeat every five positions, so index 6 uses case 1 (6 % 5 = 1) and gets '\r' (13).
     * Every index whose remainder is 4 falls through to 0x29.
     */
    private static int decodeNumber(int decKey) {
        switch(decKey % 5) {
            case 0 : return '\u005a';
            case 1 : return '\r';
            case 2 : return '\u007a';
            case 3 : return '\u007d';
        }
        return '\u0029';
    }    
}
