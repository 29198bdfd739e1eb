/*
 * Translates the literals of a KAON2 F-Logic ontology into RDF axioms handed to an
 * ITransformAxiomHandler, and reports what it cannot translate through an ITransformMsgHandler.
 * transform opens the target and walks the Literal axioms of the source. It dispatches each one by
 * predicate to a transform method, which converts its arguments with saveURI and getRDFLiteral and
 * writes RDF literals through storeLiteral. Afterwards it queries each unsupported axiom type and
 * reports what it finds. The only state a running transform shares with other callers is the
 * interrupt flag, which interrupt sets and the main loop polls.
 */
package com.galvaro.api.transform;

import com.galvaro.api.transform.util.CalendarUtil;
import com.galvaro.api.transform.util.URITermConverter;
import com.galvaro.apibase.DefaultProgressListener;
import com.galvaro.exception.TransformException;
import com.galvaro.files.rdf.imp.XsdDatatypes;
import com.galvaro.files.rdf.shared.NFLOPredicates;
import com.galvaro.files.rdf.shared.NRDFPredicates;
import com.galvaro.files.rdf.shared.NURIConstants;
import com.galvaro.files.rdf.shared.RDFConstants;
import com.galvaro.utils.StringUtil;

import java.util.HashSet;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Simple translator from F-Logic to RDF.
 */
public class FLO2RDFSimpleTransform implements ITransform {

    protected static final boolean USE_INT_HEURISTIC = true;


    /**
     * Shared between interrupt and transform; transform checks it before handling each literal, so
     * an interrupt takes effect at the next literal, not in the middle of one.
     */
    private final InterruptFlag _interruptFlag = new InterruptFlag();

    /**
     * Message ids and info text, indexed by position throughout the class, so reordering entries
     * changes which message each call site reports; built once at class load by running each entry
     * through xorChars and then decodeString.
     */
    private static final String[] STRINGS = {decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    /**
     * Axiom types that transform cannot translate; after the literal pass each type is queried and
     * every matching axiom is reported, with Rule handled separately by head length.
     */
    private static final Class<Axiom>[] UNSUPPORTED_AXIOM_TYPES = new Class[]{
    OWLAxiom.class, Rule.class, Implication.class, Forall.class, Exists.class, Equivalence.class,
            Disjunction.class, DefaultNegation.class, Conjunction.class, ClassicalNegation.class };

    /**
     * Used in the constructor to build the reservedNS and synonyms ground terms that
     * transformAssertions compares against.
     */
    protected static String RESERVED_NS =  decodeString(xorChars("")) ;
    protected static String SYNONYMS    =  decodeString(xorChars("")) ;

    /**
     * Ground term of the quoted RESERVED_NS, matched against the first argument of a synonym
     * definition in transformAssertions.
     */
    private final Term reservedNS;
    /**
     * Replaces the attribute of an assertion once a synonym definition is recognised, so every
     * synonym is written under this one property.
     */
    private final Term synonyms;


    /**
     * Keys are the predicate name followed by its arity; literals whose key is in this set fall
     * through the dispatch in transform and are skipped without any message.
     */
    protected static final Set<String> PREDICATES_INTERNAL = new HashSet<String>();
    static {
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))   );
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))   );
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))  );
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))   );
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))  );
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))   );
        PREDICATES_INTERNAL.add( decodeString(xorChars("")) );
        PREDICATES_INTERNAL.add( decodeString(xorChars("")) );
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))   );
        PREDICATES_INTERNAL.add( decodeString(xorChars(""))       );
    }

    /**
     * Name-plus-arity keys of predicates that transform reports as WARN with a dedicated message
     * instead of translating.
     */
    protected static final Set<String> PREDICATES_MAPPING = new HashSet<String>();
    static {
        PREDICATES_MAPPING.add( decodeString(xorChars(""))       );
        PREDICATES_MAPPING.add( decodeString(xorChars("")) );
        PREDICATES_MAPPING.add( decodeString(xorChars(""))    );
        PREDICATES_MAPPING.add( decodeString(xorChars(""))    );
        PREDICATES_MAPPING.add( decodeString(xorChars(""))       );
    }

    /**
     * Name-plus-arity keys of predicates that transform reports only as INFO; any unknown key not
     * in the three sets is reported as WARN.
     */
    protected static final Set<String> PREDICATES_CATEGORY = new HashSet<String>();
    static {
        PREDICATES_CATEGORY.add( decodeString(xorChars(""))    );
        PREDICATES_CATEGORY.add( decodeString(xorChars(""))  );
        PREDICATES_CATEGORY.add( decodeString(xorChars(""))   );
        PREDICATES_CATEGORY.add( decodeString(xorChars(""))  );
    }

    public FLO2RDFSimpleTransform() {
        try {
            // Both terms are built up front so that transformAssertions can compare with equals; a
            // KAON2Exception here makes construction fail with IllegalStateException.
            reservedNS = KAON2Manager.factory().groundTerm(StringUtil.quote(RESERVED_NS), null);
            synonyms = KAON2Manager.factory().groundTerm(StringUtil.quote(RESERVED_NS) + "" + SYNONYMS, null);
        } catch (KAON2Exception e) {
                throw new IllegalStateException();
        }
    }

    /**
     * Check the term for a valid RDF language.
     * @param term message language
     * @throws ProcessingException
     */
    private void checkLanguage(Term term) throws ProcessingException {
        assert term != null;
        // Accepts only a constant whose value is a String; a functional term or a numeric constant
        // ends in ProcessingException, which transform reports as ERROR for that literal.
        if (term.getArity() == 0 && ((Constant) term).getValue() instanceof String) {
            return;
        }
        throw new ProcessingException(STRINGS[18] + term);
    }

    /**
     * Generate an appropriate RDF literal from an FL literal.
     * 
     * @param term term to process
     * @return RDF literal (content:language, XSD type)
     */
    private Term[] getRDFLiteral(Term term) throws ProcessingException {

        assert term != null;
        // Slot 0 holds the value and slot 1 the XSD type term; a null slot 1 after the branches
        // means the term is not a literal, and isValidLiteral relies on exactly that.
        Term[] result = new Term[2];
        result[1] = null;
        result[0] = null;

        // constant
        if (term.getArity() == 0) {
            Object value = ((Constant) term).getValue();

            // decimal numeric value
            if (value instanceof Double) {

                result[0] = term; // must be Double

                // integer value?
                double dbl = (Double) value;
                // Integer test by truncation: 3.0 equals (int) 3.0 and gets xsd integer, 3.5 does
                // not and gets xsd double; 1e10 truncates to Integer.MAX_VALUE, so it is typed as
                // double.
                if (dbl == (int) dbl) {
                    result[1] = NURIConstants.XSD_INTEGER.getTerm();
                } else {

                    // else try double
                    result[1] = NURIConstants.XSD_DOUBLE.getTerm();
                }
            }

            // string value
            else if (value instanceof String) {

                // quoted string?
                String str = value.toString();
                // Quoted strings lose their quotes before being stored, while unquoted ones are
                // kept as the original term; both get the empty type term from RDFConstants.
                if (StringUtil.isQuoted(str)) {

                    // and processed term
                    result[0] = KAON2Manager.factory().constant(StringUtil.unQuote(str));
                } else {

                    // else just use the simple term
                    result[0] = term;
                }

                result[1] = RDFConstants.getEmpty();
            }
        }

        // calendar
        else if (CalendarUtil.isCalendar(term)) {
            // The calendar's own XML Schema type, such as date or dateTime, picks the XSD type
            // term, and its lexical form becomes the value.
            XMLGregorianCalendar calendar = CalendarUtil.createCalendar(term);
            QName qName = calendar.getXMLSchemaType();

            // and processed term
            result[0] = KAON2Manager.factory().constant(calendar.toString());

            // XSD type
            result[1] = XsdDatatypes.getTypeTerm(qName);
        }

        // unhandled?
        if (result[1] == null) {
            // Any other term, such as a constant holding neither Double nor String, or a
            // non-calendar functional term, is converted to a namespace term and left untyped, so
            // callers write it as a resource.
            result[0] = saveURI(term);
        }

        return result;
    }

    /**
     * Matches a constant.
     * @param term term to check
     * @param other other object
     * @return TRUE - on match
     */
    private boolean matchConstant( Term term, Object other ) {
        assert term != null;
        // A functional term never matches; a constant matches only when its value equals other by
        // equals.
        return term.getArity() == 0 && ((Constant) term).getValue().equals(other);
    }

    private void storeLiteral(ITransformAxiomHandler target, Predicate predicate, Term ... terms) throws TransformException {
        // The predicate's arity must equal the number of terms, since the literal is built
        // positionally from them.
        assert target != null && predicate != null && predicate.getArity() == terms.length;

        // The first argument true makes a positive literal; the axiom goes to the target
        // immediately, with no buffering.
        Axiom literal = KAON2Manager.factory().literal(true, predicate, terms);
        target.setAxiom(literal);
    }

    /**
     * {@inheritDoc}
     */
    public void transform(Ontology source, ITransformAxiomHandler target, ITransformMsgHandler msgHandler, ProgressListener progressListener)
            throws TransformException, InterruptedException {
        // Null progress and message handlers are replaced by defaults below, so the rest of the
        // method calls them without null checks.
        assert source != null && target != null;

        // defaults
        if (progressListener == null) {
            progressListener = new DefaultProgressListener();
        }
        if (msgHandler == null) {
            // Discards every message, so without a handler warnings and errors from the transform
            // are dropped.
            msgHandler = new ITransformMsgHandler() {
                public void setMsg(String msgId, NMsgLevel msgLevel, Axiom origin) {
                }
            };
        }

        // Declared outside the try so the finally block can close it when the loop exits early.
        Cursor cursor = null;

        try {
            progressListener.operationStarted();

            // notify target
            target.start();

            // predicates
            Request request = source.createAxiomRequest(Literal.class);
            // Total literal count, used only as the denominator for workUnitCompleted.
            int size = request.size();

            cursor = request.openCursor();
            int count = 0;

            while (cursor.hasNext()) {
                // Polled before every literal so interrupt can stop the loop; the
                // InterruptedException then leaves through the finally block, which still ends the
                // target.
                _interruptFlag.checkInterrupted();

                Literal literal = (Literal) cursor.next();
                Predicate predicate = literal.getPredicate();

                // The predicate checks run in order and stop at the first match; each matching
                // predicate has its own transform method.
                try {
                    // primitives
                    if (NFLOPredicates.DIRECTISA.getPredicate().equals(predicate)) {
                        transformInstance(literal, target);
                    } else if (NFLOPredicates.DIRECTSUB.getPredicate().equals(predicate)) {
                        transformSubClass(literal, target);
                    }

                    // macros
                    else if (NFLOPredicates.DOCUMENTATION.getPredicate().equals(predicate)) {
                        transformMeta(literal, NURIConstants.COMMENT.getTerm(), target);
                    } else if (NFLOPredicates.REPRESENTATION.getPredicate().equals(predicate)) {
                        transformMeta(literal, NURIConstants.LABEL.getTerm(), target);
                    } else if (NFLOPredicates.ATT.getPredicate().equals(predicate)) {
                        transformAssertions(literal, target);
                    } else if (NFLOPredicates.DIRECTATTTYPE.getPredicate().equals(predicate)) {
                        transformDomainRange(literal, source, target, msgHandler);
                    }

                    // restricted to F-Logic
                    else if (NFLOPredicates.CONCEPT.getPredicate().equals(predicate)) {
                        transformConcepts(literal, target);
                    } else if (NFLOPredicates.RELATION_PROPERTY.getPredicate().equals(predicate)) {
                        // Relation properties and inverses have no RDF translation here and are
                        // only reported.
                        msgHandler.setMsg(STRINGS[10], NMsgLevel.WARN, literal);
                    } else if (NFLOPredicates.INVERSE.getPredicate().equals(predicate)) {
                        msgHandler.setMsg(STRINGS[15], NMsgLevel.WARN, literal);
                    } else {

                        // check predicate name and arity
                        PredicateSymbol predicateSymbol = literal.getPredicateSymbol();
                        // Name and arity concatenated form the key; a predicate named p with arity
                        // 2 becomes the key p2, matched against the three static sets.
                        String id = predicateSymbol.getName() + predicateSymbol.getArity();
                        // Internal predicates are skipped silently; the other two sets only choose
                        // the message and level.
                        if (!PREDICATES_INTERNAL.contains(id)) {
                            if (PREDICATES_MAPPING.contains(id)) {
                                msgHandler.setMsg(STRINGS[13], NMsgLevel.WARN, literal);
                            } else if (PREDICATES_CATEGORY.contains(id)) {
                                msgHandler.setMsg(STRINGS[16], NMsgLevel.INFO, literal);
                            } else {
                                msgHandler.setMsg(STRINGS[11], NMsgLevel.WARN, literal);
                            }
                        }
                    }

                } catch (ProcessingException pe) {
                    // A ProcessingException fails just this literal: it is reported as ERROR and
                    // the loop continues with the next one.
                    msgHandler.setMsg(pe.getMessage(), NMsgLevel.ERROR, literal);
                }

                count++;
                // Reports progress after every literal, including skipped and failed ones, so
                // count reaches size at the end of the loop.
                progressListener.workUnitCompleted(count, size);
            }
            cursor.close();

            // unsupported statements
            for (Class type : UNSUPPORTED_AXIOM_TYPES) {
                // Each type gets its own cursor, closed in its own finally block so a failure on
                // one type does not leave it open.
                Cursor typeCursor = source.createAxiomRequest(type).openCursor();
                try {
                    while (typeCursor.hasNext()) {
                        Axiom axiom = (Axiom) typeCursor.next();

                        // rules without a head are only reported as info
                        if (type.equals(Rule.class)) {
                            // A rule with no head atoms is reported at INFO level; any other rule
                            // is a WARN, and the continue skips the generic message below.
                            if (((Rule) axiom).getHeadLength() == 0) {
                                msgHandler.setMsg(STRINGS[17], NMsgLevel.INFO, axiom);
                            } else {
                                msgHandler.setMsg(STRINGS[14], NMsgLevel.WARN, axiom);
                            }

                            continue;
                        }

                        // else everything else is not supported
                        msgHandler.setMsg(type.getSimpleName() + STRINGS[12], NMsgLevel.WARN, axiom);
                    }

                } finally {
                    typeCursor.close();
                }
            }
            // Reached only when both passes finish; a KAON2Exception instead aborts the progress
            // listener and is wrapped as TransformException.
            progressListener.operationCompleted();

        } catch (KAON2Exception e) {
            progressListener.operationAborted();
            throw new TransformException(e);
        } finally {
            // target.end runs on every exit path, including interrupts and failures, so every
            // start call is paired with an end.
            target.end();

            // A failure while closing in cleanup is ignored so it cannot hide the exception that
            // is already propagating.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (KAON2Exception e) {
            }
        }
    }

    /**
     * Save URI as a building block.
     * @param uriTerm UriTerm
     * @return URI
     */
    private Term saveURI(Term uriTerm) {
        // Converts in two steps: the term to a URI, then that URI to the RDF namespace term used
        // in the output.
        return URITermConverter.toNSTermRDF(URITermConverter.toURI(uriTerm));
    }

    private void transformConcepts(Literal term, ITransformAxiomHandler target) throws TransformException {
        assert term != null && target != null;
        Term head = saveURI(term.getArgument(0));
        // Declares the first argument an RDF class by typing it with the class constant.
        storeLiteral(target, NRDFPredicates.TYPE.getPredicate(), head, NURIConstants.CLASS.getTerm());
    }

    /**
     * Transform general assertions into attribute assertions.
     * 
     * <p>
     * <b>NOTE</b> Needs revamping: common functionality with @see
     * transformMeta.
     * 
     * @param term F-Logic assertions
     * @param target axiom handler
     * @throws ProcessingException
     */
    private void transformAssertions(Literal term, ITransformAxiomHandler target) throws ProcessingException, TransformException {
        assert term != null && target != null;

        // try to extract synonyms w/ language
        Term language = term.getArgument(1);
        // Set only when the attribute is a synonym definition; it then takes the place of the XSD
        // type of the value.
        Term predicate = null;
        if (language.getArity() == 2) {
            FunctionalTerm def = (FunctionalTerm) language;
            // A synonym definition is a binary term with function symbol STRINGS[8], whose first
            // argument is reservedNS and whose second is a unary SYNONYMS term; its single
            // argument is kept as the type or language of the value.
            if (def.getFunctionSymbol().equals(STRINGS[8]) && //
                    def.getArgument(0).equals(reservedNS) && //
                    def.getArgument(1).getArity() == 1) {

                FunctionalTerm elements = (FunctionalTerm) def.getArgument(1);
                if (elements.getFunctionSymbol().equals(SYNONYMS)) {

                    // synonyms actually define the property
                    language = synonyms;
                    predicate = elements.getArgument(0);
                }
            }
        }

        // Subject from argument 0 and property from the attribute, which may by now be the shared
        // synonyms term.
        Term head = saveURI(term.getArgument(0));
        Term predicateTerm = saveURI(language);

        Term[] content = getRDFLiteral(term.getArgument(2));
        // A synonym type overwrites whatever getRDFLiteral found, so even a value converted to a
        // namespace term is then written as a literal.
        if (predicate != null) {
            content[1] = predicate;
        }

        // typed literal
        if (isValidLiteral(content)) {
            // Typed literals carry four terms: subject, property, value and type.
            storeLiteral(target, NRDFPredicates.ATT_LITERAL.getPredicate(), head, predicateTerm, content[0], content[1]);
            return;
        }

        // else write it out as a resource
        storeLiteral(target, NRDFPredicates.ATT_RESOURCE.getPredicate(), head, predicateTerm, content[0]);
    }

    private void transformDomainRange(Literal term, Ontology source, ITransformAxiomHandler target, ITransformMsgHandler msgHandler)
            throws TransformException {
        assert term != null && target != null && source != null && msgHandler != null;

        // Arguments 0, 1 and 2 are the domain class, the attribute and the range class; all three
        // are converted before use.
        Term dtd = saveURI(term.getArgument(0));
        Term predicate = saveURI(term.getArgument(1));
        Term className = saveURI(term.getArgument(2));

        // cardinality test
        Term minCard = term.getArgument(3);
        Term maxCard = term.getArgument(4);
        // Any cardinality other than the pair CARD_MIN and CARD_MAX only gives a warning; the
        // domain and range below are still written.
        if (!matchConstant(minCard, RDFConstants.CARD_MIN) || !matchConstant(maxCard, RDFConstants.CARD_MAX)) {
            msgHandler.setMsg(STRINGS[7], NMsgLevel.WARN, term);
        }

        // attribute uniqueness
        try {
            // Looks up other attribute type literals for the same attribute; more than one result
            // in get(0, 3) means the attribute is typed more than once, which is reported as WARN.
            Request request = source.createAxiomRequest(Literal.class);
            request.setCondition(STRINGS[4], NFLOPredicates.DIRECTATTTYPE.getPredicate());
            request.setCondition(STRINGS[5], 1, predicate);

            int size = request.get(0, 3).size();
            if (size > 1) {
                msgHandler.setMsg(STRINGS[6], NMsgLevel.WARN, term);
            }

        } catch (KAON2Exception keo) {
            // A failed lookup ends the whole transform through the outer handler instead of being
            // reported for this literal.
            throw new TransformException(keo);
        }

        // One literal for rdfs domain and one for rdfs range, both keyed on the converted
        // attribute.
        storeLiteral(target, NRDFPredicates.DOMAIN.getPredicate(), predicate, dtd);
        storeLiteral(target, NRDFPredicates.RANGE.getPredicate(), predicate, className);
    }

    private void transformInstance(Literal term, ITransformAxiomHandler target) throws TransformException {
        assert term != null && target != null;
        Term head = saveURI(term.getArgument(0));
        Term className = saveURI(term.getArgument(1));
        // States that the first argument is an instance of the class in the second argument.
        storeLiteral(target, NRDFPredicates.TYPE.getPredicate(), head, className);
    }

    /**
     * Transform meta information into annotation assertions.
     * 
     * <p>
     * <b>NOTE</b> Needs revamping: common functionality with @see
     * transformAssertions.
     * 
     * @param literal literal to check
     * @param meta annotation property (comment, label)
     * @param target axiom handler
     * @throws ProcessingException
     */
    private void transformMeta(Literal literal, Term meta, ITransformAxiomHandler target) throws ProcessingException, TransformException {
        assert literal != null && meta != null && target != null;
        Term concept = saveURI(literal.getArgument(0));
        Term language = literal.getArgument(1);
        Term content = literal.getArgument(2);

        // Runs before the content is translated, so a literal with a bad language fails without
        // any translation work.
        checkLanguage(language);

        Term[] translated = getRDFLiteral(content);
        // Meta content must translate to a typed value; anything that getRDFLiteral turns into a
        // resource is an error here, unlike in transformAssertions.
        if (!isValidLiteral(translated)) {
            throw new ProcessingException(STRINGS[9] + content);
        }

        // The language term takes the fourth slot where transformAssertions would put the XSD
        // type.
        storeLiteral(target, NRDFPredicates.ATT_LITERAL.getPredicate(), concept, meta, translated[0], language);
    }

    private void transformSubClass(Literal term, ITransformAxiomHandler target) throws TransformException {
        assert term != null && target != null;
        Term childClass = saveURI(term.getArgument(0));
        Term parentClass = saveURI(term.getArgument(1));
        // Writes a subclass literal with the child class first and the parent second.
        storeLiteral(target, NRDFPredicates.SUBCLASS.getPredicate(), childClass, parentClass);
    }

    /**
     * Check if translated literal is valid.
     */
    private boolean isValidLiteral(Term[] terms) {
        assert terms.length == 2;
        // Slot 1 is the type or language term; slot 0 is always filled by getRDFLiteral, so only
        // slot 1 tells a literal from a resource.
        return terms[1] != null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ITransform#interrupt
     */
    public void interrupt() {
        // Only sets the flag; the running transform notices it when it checks before its next
        // literal.
        _interruptFlag.interrupt();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ITransform#getInfo
     */
    public String getInfo() {
        // Joins four entries of the STRINGS table, in the order 2, 1, 3, 0.
        return STRINGS[2] + STRINGS[1] + STRINGS[3] + STRINGS[0];
    }


private static char[] xorChars(String string){
    char[] r = string.toCharArray();
    char[] o = r;
    // Only a one-character input is changed, by XOR with 126; longer and empty inputs come back
    // untouched, and the array returned is the one from toCharArray, changed in place.
    if(o.length <2){
        if(o.length==0)
            return r;
        r[0]^= 126;
        return r;
    }

    return r;
}

private static String decodeString(char[] cs){

    char []o=cs;
    // Both branches XOR each character with the key for its position and intern the result, so
    // equal inputs yield the same String instance.
    if(cs.length>1)
    {

        for(int noParityBits=0; noParityBits<o.length; noParityBits++){

            // The array is changed in place, so after this loop the caller's array holds the
            // result.
            cs[noParityBits] ^=getXORKey(noParityBits);
        }

        return new String( cs ).intern();
    }
    for(int i=0, max = o.length; i<max; ++i){

        char c=o[i];
        // A one-character input reaching here has already been XORed with 126 by xorChars; for
        // example 65 becomes 63, and XOR with the key 8 for position 0 gives 55.
        cs[i]=(char)(c^(getXORKey(i)));
    }
    return new String( cs ).intern();
}

private static int getXORKey(int offset){
    // Keys repeat every five positions: offsets 0, 1, 2, 3 and 4 give 8, 112, 90, 25 and 126, so
    // offset 7 uses the key for 2, which is 90.
    switch(offset%5){
        case 3:
            return 25;
        case 0:
            return 8;
        case 2:
            return 90;
        case 1:
            return 112;
    }
    // Reached only when offset mod 5 is 4, or a negative remainder, which no caller here passes.
    return 126;

}

}
