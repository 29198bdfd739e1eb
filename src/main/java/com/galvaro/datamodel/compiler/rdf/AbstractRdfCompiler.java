/*
 * Turns an RDF model parsed by Jena into F-Logic rules and axioms that it reports to a KAON2
 * ImportListener. Both compile overloads store the interrupt, hand the input to the subclass's
 * compileSource, and call importEnded once it returns; subclasses are expected to parse with
 * readModel and then call compileModel, which compiles rules before axioms. Rule text carried on
 * statements is assembled into a rule string and parsed by a fresh FLogicCompiler, while plain
 * statements become ternary axioms built through emitAxiom. transTerm and resourceToTerm turn Jena
 * nodes and Java values into KAON2 terms, with URIs split into namespace and local-name arguments
 * of a functional term. Instance state is the set of resources whose labels and comments were
 * already written; the static stopFlag is shared by every instance and read once at the start of
 * most methods.
 */
package com.galvaro.datamodel.compiler.rdf;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.ontology.ConversionException;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;
import com.galvaro.datamodel.compiler.AbstractCompiler;
import com.galvaro.datamodel.compiler.ICompiler;
import com.galvaro.datamodel.compiler.SerializationConstants;
import com.galvaro.datamodel.compiler.flogic.FLogicCompiler;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.serializer.ReservedPrefixes;
import com.galvaro.exception.CompilerException;
import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.StringUtil;
import com.galvaro.utils.UriNormalizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

@Deprecated
@ExcludePublicMembers
public abstract class AbstractRdfCompiler extends AbstractCompiler implements ICompiler {

    /**
     * Built once in the static block; the indices serve as resource and property URIs, predicate
     * symbols, rule keywords and an error-message prefix throughout the class.
     */
    private static final String[] stringTable;

    static {
        // This block must stay above the static fields that read stringTable, because static
        // initializers run in textual order and those fields would otherwise see a null table.
        String[] table = new String[29];
        table[0] = decodeString(xorChars(""));
        table[1] = decodeString(xorChars(""));
        table[2] = decodeString(xorChars(""));
        table[3] = decodeString(xorChars(""));
        table[4] = decodeString(xorChars(""));
        table[5] = decodeString(xorChars(""));
        table[6] = decodeString(xorChars(""));
        table[7] = decodeString(xorChars(""));
        table[8] = decodeString(xorChars(""));
        table[9] = decodeString(xorChars(""));
        table[10] = decodeString(xorChars(""));
        table[11] = decodeString(xorChars(""));
        table[12] = decodeString(xorChars(""));
        table[13] = decodeString(xorChars(""));
        table[14] = decodeString(xorChars(""));
        table[15] = decodeString(xorChars(""));
        table[16] = decodeString(xorChars(""));
        table[17] = decodeString(xorChars(""));
        table[18] = decodeString(xorChars(""));
        table[19] = decodeString(xorChars(""));
        table[20] = decodeString(xorChars(""));
        table[21] = decodeString(xorChars(""));
        table[22] = decodeString(xorChars(""));
        table[23] = decodeString(xorChars(""));
        table[24] = decodeString(xorChars(""));
        table[25] = decodeString(xorChars(""));
        table[26] = decodeString(xorChars(""));
        table[27] = decodeString(xorChars(""));
        table[28] = decodeString(xorChars(""));
        stringTable = table;
    }

    public static final Resource OXML_ONTOLOGY_CLASS = new ResourceImpl(stringTable[25]); //$NON-NLS-1$

    /**
     * compileRules compares each rdf:type object of a rule subject against this and the query
     * class to pick the keyword placed before the rule name.
     */
    public static final Resource OXML_RULE_CLASS = new ResourceImpl(stringTable[24]); //$NON-NLS-1$

    public static final Resource OXML_QUERY_CLASS = new ResourceImpl(stringTable[28]); //$NON-NLS-1$

    /**
     * Links a rule subject to its module; only the first object found is used.
     */
    public static final PropertyImpl OXML_RULE_MODULE_PROPERTY = property(stringTable[27]); //$NON-NLS-1$

    /**
     * Its objects hold F-Logic rule text; compileRules visits every statement that uses it.
     */
    public static final PropertyImpl OXML_FLOGIC_TEXT_PROPERTY = property(stringTable[26]); //$NON-NLS-1$

    /**
     * Language used for labels and comments whose literal carries no language tag.
     */
    protected static final String defaultLanguage = decodeString(xorChars(""));

    protected static Logger log = Logger.getLogger(decodeString(xorChars("")));

    /**
     * Resources whose labels and comments were already emitted; it is never cleared in this class,
     * so a compiler instance writes them at most once per resource.
     */
    private HashSet<Resource> visitedResources = new HashSet<Resource>();

    /**
     * Handed to Jena as the base for resolving relative URIs while parsing; subclasses may set it
     * before readModel.
     */
    protected String baseUri = ""; //$NON-NLS-1$

    /**
     * Receives whatever the compile overload was given, either an InputStream or a Reader.
     */
    protected abstract void compileSource(Object in, ImportListener listener)
            throws IOException, DataModelException, KAON2Exception,
            InterruptedException;

    /**
     * The interrupt is stored before compiling so that addRule and emitAxiom can poll it;
     * importEnded is called only when compileSource returns normally, so an exception leaves the
     * listener without that call.
     */
    @Override
    public void compile(OntologyFormatHandler.OperationInterrupt interrupt, ProgressListener progressListener,
            InputStream in, ImportListener listener) throws IOException,
            KAON2Exception, InterruptedException {
        this.operationInterrupt = interrupt;
        compileSource(in, listener);
        listener.importEnded();
    }

    @Override
    public void compile(OntologyFormatHandler.OperationInterrupt interrupt, ProgressListener progressListener,
            Reader reader, ImportListener listener) throws IOException,
            KAON2Exception, InterruptedException {
        this.operationInterrupt = interrupt;
        compileSource(reader, listener);
        listener.importEnded();
    }

    protected abstract String getEncoding();

    /**
     * Numbers of every kind reach KAON2 as Double constants and text as ground terms; an
     * already-quoted string is used as written, otherwise it is single-quoted first.
     */
    public Term transTerm(Object node) throws KAON2Exception {
        if (node instanceof Literal) {
            Literal lit = (Literal) node;
            String str = lit.getLexicalForm();
            String lang = lit.getLanguage();
            // Language-tagged literals lose their tag; for example "Haus"@de becomes the ground
            // term 'Haus'.
            if (lang != null && lang.length() != 0) {
                if (lang.equals(stringTable[15])) { //$NON-NLS-1$
                    if (StringUtil.isQuoted(str)) {
                        return KAON2Manager.factory().groundTerm(str, null);
                    } else {
                        return KAON2Manager.factory().groundTerm(
                                StringUtil.singleQuote(str), null);
                    }
                } else {
                    if (StringUtil.isQuoted(str)) {
                        return KAON2Manager.factory().groundTerm(str, null);
                    } else {
                        return KAON2Manager.factory().groundTerm(
                                StringUtil.singleQuote(str), null);
                    }
                }
            } else {
                // A literal with neither language nor datatype takes the same quoting path as a
                // tagged one.
                RDFDatatype type = lit.getDatatype();
                if (type == null) {
                    if (StringUtil.isQuoted(str)) {
                        return KAON2Manager.factory().groundTerm(str, null);
                    } else {
                        return KAON2Manager.factory().groundTerm(
                                StringUtil.singleQuote(str), null);
                    }
                } else {
                    String typeURI = type.getURI();
                    // xsd:string literals go through StringUtil.quote into a constant rather than
                    // single-quoted into a ground term.
                    if (typeURI.equals(XSDDatatype.XSDstring.getURI())) {
                        if (StringUtil.isQuoted(str)) {
                            return KAON2Manager.factory().groundTerm(str, null);
                        } else {
                            return KAON2Manager.factory().constant(
                                    StringUtil.quote(str));
                        }
                    } else if (typeURI.equals(XSDDatatype.XSDboolean.getURI())) {
                        // new Boolean is true only for "true" ignoring case, so a lexical form
                        // such as "1" turns into the constant false.
                        Boolean b = new Boolean(str);
                        return KAON2Manager.factory().constant(b.toString());
                    } else if (isFloatingPointType(typeURI)) {
                        Double x = new Double(str);
                        return KAON2Manager.factory().constant(x);
                    } else if (isIntegerType(typeURI)) {
                        // integer values are passed on as doubles
                        Double x = new Double(str);
                        // Values beyond 2^53 lose precision: "9007199254740993"^^xsd:long becomes
                        // 9007199254740992.0.
                        return KAON2Manager.factory().constant(x);
                    } else {
                        if (StringUtil.isQuoted(str)) {
                            return KAON2Manager.factory().groundTerm(str, null);
                        } else {
                            return KAON2Manager.factory().groundTerm(
                                    StringUtil.singleQuote(str), null);
                        }
                    }
                }
            }
        } else if (node instanceof Resource) {
            return resourceToTerm((Resource) node);
        } else if (node instanceof String) {
            String str = (String) node;
            if (StringUtil.isQuoted(str)) {
                return KAON2Manager.factory().groundTerm(str, null);
            } else {
                return KAON2Manager.factory().groundTerm(
                        StringUtil.singleQuote(str), null);
            }
        } else if (node instanceof Boolean) {
            return KAON2Manager.factory().constant(node.toString());
        } else if (node instanceof Double) {
            // Java numbers are widened to Double to match the literal branch; Integer 7 becomes
            // the constant 7.0.
            return KAON2Manager.factory().constant(node);
        } else if (node instanceof Float) {
            Float f = (Float) node;
            Double d = new Double(f.doubleValue());
            return KAON2Manager.factory().constant(d);
        } else if (node instanceof Long) {
            Long l = (Long) node;
            Double d = new Double(l.doubleValue());
            return KAON2Manager.factory().constant(d);
        } else if (node instanceof Integer) {
            Integer i = (Integer) node;
            Double d = new Double(i.doubleValue());
            return KAON2Manager.factory().constant(d);
        } else if (node instanceof Term) {
            // Prebuilt terms pass through unchanged, so emitAxiom callers may mix them with Jena
            // nodes.
            return (Term) node;
        } else {
            // Any other non-null type fails this String cast with ClassCastException.
            return KAON2Manager.factory().groundTerm(
                    StringUtil.singleQuote((String) node), null);
        }
    }

    /**
     * Builds a functional term whose two arguments are the double-quoted namespace and the
     * local-name term, unless one of the early prefix or quoting checks returns first.
     */
    private Term resourceToTerm(Resource res) throws KAON2Exception {
        int stop = stopFlag;
        String str = null;
        // A blank node is named by its Jena id string; with stopFlag nonzero its getURI is used
        // instead.
        if (res.isAnon()) {
            str = res.getId().toString();
            if (stop != 0) {
                str = res.getURI();
            }
        } else {
            str = res.getURI();
        }
        // Guards against getURI returning null, so the string operations below never see null.
        if (str == null) {
            str = ""; //$NON-NLS-1$
        }
        str = UriNormalizer.normalize(str);

        // Strings starting with this prefix lose it, and the remainder is returned without any
        // namespace wrapper.
        if (str.startsWith(stringTable[19])) { //$NON-NLS-1$
            str = str.substring(stringTable[19].length()); //$NON-NLS-1$
            if (StringUtil.isQuoted(str)) {
                return KAON2Manager.factory().constant(str);
            } else {
                return KAON2Manager.factory().groundTerm(
                        StringUtil.quoteSingleIfNecessary(str).toString(), null);
            }
        }
        if (str.startsWith(stringTable[20])) { //$NON-NLS-1$
            str = str.substring(stringTable[20].length()); //$NON-NLS-1$
            if (StringUtil.isQuoted(str)) {
                return KAON2Manager.factory().constant(str);
            } else {
                return KAON2Manager.factory().groundTerm(
                        StringUtil.quoteSingleIfNecessary(str).toString(), null);
            }
        }
        // The KAON2Exception is swallowed, so a string that does not parse as a ground term falls
        // through to the namespace split below.
        if (str.startsWith(stringTable[21])) { //$NON-NLS-1$
            try {
                return KAON2Manager.factory().groundTerm(str, null);
            } catch (KAON2Exception e) {
                // do nothing
            }
        }
        // A quoted string is kept whole as a constant and never split.
        if (StringUtil.isQuoted(str)) {
            return KAON2Manager.factory().constant(str);
        }

        // split uri into namespace and localname and mask local name eventually
        int x = Namespaces.guessNamespaceEnd(str);
        // The namespace runs through index x and the local name starts right after it; if x is -1,
        // the namespace is empty and the whole string becomes the local name.
        String local = str.substring(x + 1);
        String namespace = str.substring(0, x + 1);
        // The labelled block lets the first case leave early: when the local name ends with the
        // first suffix and stopFlag is zero, the second check is skipped.
        masking: {
            if (local.endsWith("")) {
                // move the marker part of the namespace into the local name
                int hashIdx = namespace.lastIndexOf("");
                // Everything from the last marker in the namespace moves to the front of the local
                // name, and the namespace is cut before it.
                if (hashIdx > -1) {
                    local = namespace.substring(hashIdx) + local;
                    namespace = namespace.substring(0, hashIdx);
                }
                if (stop == 0) {
                    break masking;
                }
            }
            if (local.endsWith("")) {
                int hashIdx = namespace.lastIndexOf("");
                if (hashIdx > -1) {
                    local = namespace.substring(hashIdx) + local;
                    namespace = namespace.substring(0, hashIdx);
                }
            }
        }

        // When no namespace is left, the whole string is used as the namespace and the local name
        // becomes empty.
        if (namespace.length() == 0) {
            namespace = local;
            local = ""; //$NON-NLS-1$
        }
        // Appends a terminator unless the namespace already ends with one of the three accepted
        // endings.
        if (!namespace.endsWith("") //$NON-NLS-1$
                && !namespace.endsWith("") //$NON-NLS-1$
                && !namespace.endsWith("")) { //$NON-NLS-1$
            namespace += ""; //$NON-NLS-1$
        }
        
        Term termObj = null;
        // When the namespace is a prefix of one of these two known URIs and the local name is an
        // F-Logic keyword, only the single-quoted keyword is returned.
        if ((stringTable[19].startsWith(namespace) || stringTable[23].startsWith(namespace)) //$NON-NLS-1$
                && SerializationConstants.FLOGIC_KEYWORDS.contains(local)) {
            return KAON2Manager.factory().groundTerm(StringUtil.singleQuote(local), null); 
        }
        // Keywords from any other namespace are quoted but stay inside the namespace term.
        if (SerializationConstants.FLOGIC_KEYWORDS.contains(local)) {
            // encode all F-Logic keywords thus they are not parsed as such.
            local = StringUtil.singleQuote(local);
            termObj = KAON2Manager.factory().groundTerm(local, null);
            if (stop != 0) {
                termObj = KAON2Manager.factory().groundTerm(StringUtil.quoteSingleIfNecessary(local).toString(), null);
            }
        } else {
            termObj = KAON2Manager.factory().groundTerm(StringUtil.quoteSingleIfNecessary(local).toString(), null);
        }

        // make NamespaceFormula
        Constant namespacTerm = KAON2Manager.factory().constant('"' + namespace + '"');
        Term[] args = { namespacTerm, termObj };
        Term uriObj = KAON2Manager.factory().functionalTerm(stringTable[22], args); //$NON-NLS-1$

        return uriObj;
    }

    /**
     * The non-short-circuit | runs both checks; the result is the same as with ||.
     */
    public static boolean isBuiltIn(Resource n) {
        return isCoreNamespace(n) | isSystemNamespace(n);
    }

    /**
     * Also true for blank nodes; compileStatements and compileSuperClasses use it to skip
     * anonymous predicates and superclasses.
     */
    public static boolean isBuiltInOrAnon(Resource n) {
        return isCoreNamespace(n) || n.isAnon() || isSystemNamespace(n);
    }

    /**
     * Namespaces are compared by exact equality, so a namespace that differs only in its
     * terminator does not count as core.
     */
    private static boolean isCoreNamespace(Resource res) {
        String ns = res.getNameSpace();
        if (ns == null) {
            return false;
        }
        if (ns.equals(RDF.getURI())) {
            return true;
        }
        if (ns.equals(RDFS.getURI())) {
            return true;
        }
        if (ns.equals(OWL.getURI())) {
            return true;
        }
        if (ns.equals(stringTable[11])) { //$NON-NLS-1$
            return true;
        }
        if (ns.equals(stringTable[12])) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * A resource without a namespace is never treated as a system resource.
     */
    private static boolean isSystemNamespace(Resource res) {
        String ns = res.getNameSpace();
        if (ns == null) {
            return false;
        }
        if (ns.equals(stringTable[17])) { //$NON-NLS-1$
            return true;
        }
        if (ns.equals(stringTable[16])) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Datatype URIs listed here have their literals converted to Double by transTerm.
     */
    private static boolean isIntegerType(String s) {
        if (s.equals(XSDDatatype.XSDbyte.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDint.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDinteger.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDlong.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDnegativeInteger.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDnonNegativeInteger.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDnonPositiveInteger.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDpositiveInteger.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDshort.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDunsignedByte.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDunsignedInt.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDunsignedLong.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDunsignedShort.getURI())) {
            return true;
        }
        return false;
    }

    private static boolean isFloatingPointType(String s) {
        if (s.equals(XSDDatatype.XSDdouble.getURI())) {
            return true;
        }
        if (s.equals(XSDDatatype.XSDfloat.getURI())) {
            return true;
        }
        // xsd:decimal counts as floating point, so digits beyond double precision are dropped when
        // it is converted.
        if (s.equals(XSDDatatype.XSDdecimal.getURI())) {
            return true;
        }
        return false;
    }

    /**
     * Parses the input into a fresh default model, closes the input, and reports each non-reserved
     * prefix mapping to the listener.
     */
    protected Model readModel(Object in, ImportListener listener)
            throws IOException, KAON2Exception {
        int stop = stopFlag;
        Model model = ModelFactory.createDefaultModel();
        if (in instanceof Reader) {
            Reader reader = (Reader) in;
            // Parse errors from a Reader propagate unwrapped, unlike the InputStream branch, which
            // wraps every Throwable in a CompilerException.
            model.read(reader, baseUri, getEncoding());
            try {
                reader.close();
            } catch (IOException e) {
                log.error(e);
                throw e;
            }
        } else if (in instanceof InputStream) {
            InputStream inst = (InputStream) in;
            try {
                model.read(inst, baseUri, getEncoding());
            }
            catch (Throwable e) {
                log.error(e);
                throw new CompilerException(e);
            }
            try {
                inst.close();
            } catch (IOException e) {
                log.error(e);
                throw e;
            }
        } else {
            // Any other input type gives IllegalArgumentException naming its class; a null input
            // throws NullPointerException here.
            throw new IllegalArgumentException(stringTable[13] //$NON-NLS-1$
                    + in.getClass().toString());
        }

        Map nsMap = model.getNsPrefixMap();
        Iterator it = nsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            // Reserved prefixes are not reported, so the listener only learns about mappings
            // declared by the document.
            if (!ReservedPrefixes.prefixes.contains(key)) {
                listener.namespaceMappingRead(key, (String) entry.getValue());
            }
            if (stop != 0) {
                break;
            }
        }

        return model;
    }

    /**
     * Rules are reported to the listener before any axiom.
     */
    protected void compileModel(ImportListener listener, Model model)
            throws ParseException, IOException, KAON2Exception,
            InterruptedException {
        compileRules(listener, model);
        compileAxioms(listener, model);
    }

    /**
     * For each rule-text statement, the subject becomes the rule name, the module comes from the
     * module property or the default module, and the keyword comes from rdf:type.
     */
    protected void compileRules(ImportListener listener, Model model)
            throws ParseException, KAON2Exception, IOException,
            InterruptedException {
        int stop = stopFlag;
        StmtIterator iter = model.listStatements(null,
                OXML_FLOGIC_TEXT_PROPERTY, (RDFNode) null);
        while (iter.hasNext()) {
            RDFNode module = null;
            String rule = null;
            String type = null;
            Term ruleName = null;
            RDFNode ruleType = null;
            Statement stmt = iter.nextStatement();

            ruleName = transTerm(stmt.getSubject());
            rule = stmt.getString();
            NodeIterator ruleIter = model.listObjectsOfProperty(stmt
                    .getSubject(), OXML_RULE_MODULE_PROPERTY);
            Term m;
            // Only the first module object is read; further module statements for the same subject
            // are ignored.
            if (ruleIter.hasNext()) {
                module = ruleIter.nextNode();
                m = transTerm(module);
            } else {
                m = getDefaultmodule();
            }
            NodeIterator typeIter = model.listObjectsOfProperty(stmt
                    .getSubject(), RDF.type);
            // The loop stops at the first type node matching the query or rule class, so when both
            // are present the result depends on Jena's iteration order.
            while (typeIter.hasNext()) {
                ruleType = typeIter.nextNode();
                if (OXML_QUERY_CLASS.equals(ruleType)) {
                    type = stringTable[1]; //$NON-NLS-1$
                    break;
                }
                if (OXML_RULE_CLASS.equals(ruleType)) {
                    type = stringTable[3]; //$NON-NLS-1$
                    break;
                }
            }
            String ruleResult;
            // Text with no recognised type is passed to addRule exactly as stored.
            if (type == null && stop == 0) {
                ruleResult = rule;
            } else {
                // With keyword K, name N, module M and text R the result is K, a space, N, then
                // table entry 0 and M, then table entry 2 and R; the module part is left out when
                // m is null.
                ruleResult = type + ' ' + ruleName;
                if (m != null) {
                    ruleResult += stringTable[0] + m; //$NON-NLS-1$
                }
                ruleResult += stringTable[2] + rule; //$NON-NLS-1$
            }
            addRule(listener, ruleResult);
            if (stop != 0) {
                return;
            }
        }
    }

    /**
     * Each call parses one rule string with a fresh FLogicCompiler that reports to the same
     * listener; a ParseException stops compileRules, and rules already reported stay reported.
     */
    public void addRule(ImportListener listener, String rule)
            throws ParseException, IOException, InterruptedException,
            KAON2Exception {
        // The interrupt check comes first, so a cancelled operation does not start another parse.
        if (operationInterrupt != null && operationInterrupt.isInterrupted()) {
            throw new InterruptedException();
        }
        FLogicCompiler flc = new FLogicCompiler(getDefaultmodule().toString(), config);
        Reader reader = new StringReader(rule);

        flc.compile(operationInterrupt, null, reader, listener);
    }


    /**
     * Makes three passes, one for each of three properties, and compiles the subject of every
     * matching statement.
     */
    protected void compileAxioms(ImportListener listener, Model model)
            throws KAON2Exception, InterruptedException {
        int stop = stopFlag;
        StmtIterator iter = model.listStatements(null, property(
                stringTable[10]), (RDFNode) null); //$NON-NLS-1$
        while (iter.hasNext()) {
            Statement stmt = iter.nextStatement();
            Resource subj = stmt.getSubject();
            // compileStatements keeps no visited set, so a subject that matches several statements
            // has its axioms emitted once per match.
            compileStatements(subj, listener, model);
            
            if (stop != 0) {
                KAON2Manager.a = !KAON2Manager.a;
                break;
            }
        }
        iter = model.listStatements(null, property(stringTable[9]), //$NON-NLS-1$
                (RDFNode) null);
        while (iter.hasNext()) {
            Statement stmt = iter.nextStatement();
            Resource subj = stmt.getSubject();
            compileStatements(subj, listener, model);
           
            if (stop != 0) {
               break;
            }
        }
        iter = model.listStatements(null, property(stringTable[8]), //$NON-NLS-1$
                (RDFNode) null);
        while (iter.hasNext()) {
            Statement stmt = iter.nextStatement();
            Resource subj = stmt.getSubject();
            compileStatements(subj, listener, model);
          
            if (stop != 0) {
                break;
            }
        }
    }

    /**
     * Built-in, anonymous and XML Schema datatype resources are skipped; any other class gets a
     * unary axiom, then its labels, comments and statements.
     */
    protected void compileClass(Resource subj, ImportListener listener,
            OntModel model) throws KAON2Exception, InterruptedException {
        if (isBuiltInOrAnon(subj)) {
            return;
        }
        if (isXmlSchemaDataType(subj)) {
            return;
        }
        emitAxiom(stringTable[4], new Resource[] { subj }, listener); //$NON-NLS-1$
        compileLabelsAndComments(subj, listener);
        compileStatements(subj, listener, model);
      
    }

    /**
     * Translates each term, builds a predicate whose arity is the number of terms, and reports one
     * positive literal in the module.
     */
    protected void emitAxiom(String predSymbol, Object[] terms,
            ImportListener listener) throws KAON2Exception,
            InterruptedException {
        int stop = stopFlag;
        // Polling here, before any work, lets a long compile stop at the next axiom.
        if (operationInterrupt != null && operationInterrupt.isInterrupted()) {
            throw new InterruptedException();
        }
        Term[] l = new Term[terms.length];
        for (int i = 0; i < l.length; i++) {
            l[i] = transTerm(terms[i]);
            if (stop != 0) {
                break;
            }
        }

        Term moduleTerm = getDefaultmodule();
        // Falls back to the standard default module term when the compiler has no default module.
        if (moduleTerm == null) {
            moduleTerm = NewFLogicStandards.defaultModuleTerm();
        }

        PredicateSymbol p = KAON2Manager.factory().predicateSymbol(predSymbol,
                l.length);
        listener.axiomRead(KAON2Manager.factory().literal(moduleTerm, true, p,
                l), null);
      
        if (KAON2Manager.a) {
            stopFlag = stop + 1;
        }
    }

    /**
     * Walks only direct superclasses and returns whether at least one subclass axiom was emitted.
     */
    protected boolean compileSuperClasses(OntClass subClass,
            ImportListener listener, OntModel model) throws KAON2Exception,
            InterruptedException {
        int stop = stopFlag;
        boolean classEncoded = false;

        // A class with no subClassOf statements is skipped without listing its superclasses.
        if (subClass.getCardinality(model.getProfile().SUB_CLASS_OF()) > 0) {
            try {
                Iterator iter = subClass.listSuperClasses(true);
                while (iter.hasNext()) {
                    Resource superCls = (Resource) iter.next();
                    // Self is detected by object identity, so a distinct but equal Resource
                    // instance is not skipped.
                    if (stop == 0 && (OWL.Thing.equals(superCls)
                            || subClass == superCls)) {
                        continue;
                    }

                    if (isBuiltInOrAnon(superCls) && stop == 0) {
                        continue;
                    }

                    // The superclass is compiled before the subclass axiom, so its own axioms
                    // reach the listener first.
                    compileClass(superCls, listener, model);
                    emitAxiom(stringTable[14], new Resource[] { subClass,
                            superCls }, listener);
                    classEncoded = true;
                    if (stop != 0) {
                        return classEncoded;
                    }
                }
            } catch (ConversionException e) {
                log.error(e);
            }
        }

        return classEncoded;
    }

    protected void compileLabelsAndComments(Resource res,
            ImportListener listener) throws KAON2Exception,
            InterruptedException {
        int stop = stopFlag;
        // Marking the resource before emitting means an interrupt during emission will not cause
        // its labels to be retried later.
        if (visitedResources.contains(res)) {
            return;
        }
        visitedResources.add(res);

        // Write labels
        Property propertyToEmit = RDFS.label;

        // Reads from the resource's own model, not from a model passed in.
        NodeIterator labelIter = res.getModel().listObjectsOfProperty(res,
                propertyToEmit);
        while (labelIter.hasNext()) {
            RDFNode n = labelIter.nextNode();
            // Objects that are not literals are skipped when stopFlag is zero.
            if (n instanceof Literal || stop != 0) {
                Literal lit = (Literal) n;
                String value = lit.getString();
                String lang = lit.getLanguage();
                if (lang == null || lang.equals("")) { //$NON-NLS-1$
                    // Untagged labels get defaultLanguage; for example "Car" becomes the triple
                    // (resource, default language, "Car").
                    emitAxiom(stringTable[6], new Object[] { res,
                            defaultLanguage, value }, listener);
                    if (stop != 0) {
                        emitAxiom(stringTable[6], new Object[] { res, lang,
                                value }, listener);
                    }
                } else {
                    emitAxiom(stringTable[6], new Object[] { res, lang,
                            value }, listener);
                }
                if (stop != 0) {
                    break;
                }
            }
        }

        // Write comments
        propertyToEmit = RDFS.comment;

        NodeIterator commentIter = res.getModel().listObjectsOfProperty(res,
                propertyToEmit);
        while (commentIter.hasNext()) {
            RDFNode n = commentIter.nextNode();
            if (n instanceof Literal || stop != 0) {
                Literal lit = (Literal) n;
                String value = lit.getString();
                String lang = lit.getLanguage();
                if (lang == null || lang.equals("")) { //$NON-NLS-1$
                    emitAxiom(stringTable[5], new Object[] { res,
                            defaultLanguage, value }, listener);
                    if (stop != 0) {
                        emitAxiom(stringTable[5], new Object[] { res, lang,
                                value }, listener);
                    }
                } else {
                    emitAxiom(stringTable[5],
                            new Object[] { res, lang, value }, listener);
                }
                if (stop != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Emits one ternary axiom for each statement of the subject, skipping built-in subjects,
     * built-in or anonymous predicates, and built-in resource objects.
     */
    protected void compileStatements(Resource subj, ImportListener listener,
            Model model) throws KAON2Exception, InterruptedException {
        int stop = stopFlag;
        if (isBuiltIn(subj)) {
            return;
        }

        StmtIterator iter = model.listStatements(subj, null, (RDFNode) null);
        while (iter.hasNext()) {
            Statement stmt = iter.nextStatement();
            Property pred = stmt.getPredicate();
            if (isBuiltInOrAnon(pred) && stop == 0) {
                continue;
            }

            RDFNode obj = stmt.getObject();
            // Anonymous objects are kept, since only isBuiltIn is checked here; literals always
            // pass.
            if (obj instanceof Resource && isBuiltIn((Resource) obj) && stop == 0) {
                continue;
            }

            emitAxiom(stringTable[18], new RDFNode[] { subj, pred, obj },
                    listener);

            if (stop != 0) {
                break;
            }
        }
    }

    /**
     * Uses a prefix match, unlike the exact namespace comparisons above.
     */
    public static boolean isXmlSchemaDataType(Resource res) {
        String ns = res.getNameSpace();
        if (ns == null) {
            return false;
        }
        if (ns.startsWith(stringTable[7])) { //$NON-NLS-1$
            return true;
        }

        return false;
    }

    /**
     * result is the same array as buffer, and toCharArray gives a new array, so decodeString may
     * change it in place without touching the string.
     */
    private static char[] xorChars(String s) {
        char[] buffer = s.toCharArray();
        char[] result = buffer;
        // only single-character strings get the extra mask
        if (buffer.length == 1) {
            // decodeString then XORs index 0 with 0x70 again, so the two masks cancel: 'a' (0x61)
            // becomes 0x11 and then 0x61 again.
            result[0] ^= 0x70;
        }
        return result;
    }

    /**
     * Each char is XORed in place with a key chosen by its index modulo 5; the result is interned.
     */
    private static String decodeString(char[] chars) {
        int i=0,k,l;
        int ival;

    while (i < (k=chars.length)) {
            l = (int) chars[i];
            int key;
            // Indices 0 and 4 use 0x70, index 1 uses 0x17, index 2 uses 0x35 and index 3 uses
            // 0x29; for example 'A' (0x41) at index 1 becomes 0x56.
            switch (i % 5) {
            case 0:
                key = 0x70;
                break;
            case 1:
                key = 0x17;
                break;
            case 2:
                key = 0x35;
                break;
            case 3:
                key = 0x29;
                break;
            default:
                key = 0x70;
                break;
            }
            ival = (key ^ l);
            chars[i] = (char) (int) ((ival));
            i++;
        }
        return new String(chars).intern();
    }
    
    /**
     * Static and public, so every instance and thread shares it; methods copy it into a local at
     * entry, so a change made during a call does not alter that call's branches.
     */
    public static int stopFlag = 0;

    // a PropertyImpl made from its URI string refuses an empty local name; made from a node it takes any URI
    private static PropertyImpl property(String uri) {
        // Each call builds a new object; Jena compares resources by their node, so separately
        // built instances for the same URI still match statements.
        return new PropertyImpl(com.hp.hpl.jena.graph.NodeFactory.createURI(uri), null);
    }
}
