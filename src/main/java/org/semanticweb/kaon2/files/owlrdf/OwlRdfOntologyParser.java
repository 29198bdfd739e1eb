/*
 * Turns RDF/XML into ontology axioms in two phases. While RdfXmlParser reads the input it calls
 * back resourceTriple and literalTriple, which build a graph of RdfNode objects keyed by URI: type
 * and structural triples set bit flags and the primaryNode, secondaryNode and value slots, and all
 * other triples become located edges. Each callback first forwards the triple to an optional
 * downstream handler. Once the input has been read, emitOntology sorts the nodes, reports the
 * ontology header, converts every node into axioms through emitNode, and then emits declarations.
 * All graph state exists only between initialize and reset, so calls must run in that order.
 */
package org.semanticweb.kaon2.files.owlrdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.semanticweb.kaon2.util.SWRLBuiltIns;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * All parse state lives in instance fields that initialize assigns and reset clears, so one
 * instance can run only one parse at a time. The bit flags below are combined in each node's flags
 * field and tested through hasFlag, hasTypeOtherThan and hasRestriction.
 */
public class OwlRdfOntologyParser implements OntologyHandler {     
   
    /**
     * Optional downstream handler, fixed at construction. Each forwarding callback checks it for
     * null. When it is set, it sees setBaseUri, endDocument and every triple before this class
     * handles them. namespaceMapping is not forwarded.
     */
    protected final OntologyHandler nextHandler;     
    /**
     * Last value passed to setBaseUri. emitOntology uses it as the ontology URI when no node was
     * typed as an ontology. reset does not clear it.
     */
    protected String baseUri;     
    /**
     * Receives namespace mappings, the ontology header, every axiom and the final importEnded for
     * the current parse.
     */
    protected ImportListener importListener;     
    /**
     * One node per distinct URI string seen as subject, predicate or object, created on demand by
     * nodeFor. Its size also bounds argument counts in argumentCapacity.
     */
    protected Map<String, RdfNode> nodesByUri;     
    /**
     * First subject whose type triple set the ONTOLOGY flag. Later ontology-typed subjects keep
     * the flag but do not replace this one.
     */
    protected RdfNode ontologyNode;     
    /**
     * Answers the isOfType queries that decide how a node is emitted. emitOntology passes it every
     * import URI through addImport before the emitNode loop starts.
     */
    protected NodeTypeChecker typeChecker;     
    /**
     * Checked once per node in emitNode and once per edge in buildNodeAxioms, so a long emission
     * can be stopped between steps.
     */
    protected InterruptFlag interruptFlag;     
    /**
     * Source of the SAX Locator used for edge positions and error messages. getLocator
     * dereferences it, so location helpers work only between initialize and reset.
     */
    protected RdfXmlParser parser;     
    /**
     * declareEntity emits no declaration for any entity whose URI is in this set.
     */
    protected Set<String> declaredUris;     
    /**
     * Every axiom passes through this visitor in emitAxiom, after the import listener has seen it.
     */
    protected AxiomVisitor axiomVisitor;     
      
    /**
     * initialize types each URI in this set as an annotation property at the start of every parse,
     * before any triple is read.
     */
    protected static final Set<String> ANNOTATION_PROPERTY_URIS;     
    /**
     * Includes the import predicate STRINGS[92] that emitOntology treats specially on the ontology
     * node.
     */
    protected static final Set<String> ONTOLOGY_PROPERTY_URIS;     
    /**
     * Contributes only to BUILT_IN_PROPERTY_URIS.
     */
    protected static final Set<String> RESERVED_PROPERTY_URIS;     
    /**
     * Union of the three sets above. declareEntity never declares an entity whose URI is in it.
     */
    protected static final Set<String> BUILT_IN_PROPERTY_URIS;     
      
    /**
     * Flags from CLASS through ALL_DIFFERENT record node kinds. markType sets them and rejects a
     * node that already carries a conflicting kind.
     */
    protected static final int CLASS = 0x1;     
    protected static final int DATATYPE = 0x2;     
    protected static final int OBJECT_PROPERTY = 0x4;     
    protected static final int DATA_PROPERTY = 0x8;     
    protected static final int ANNOTATION_PROPERTY = 0x10;     
    protected static final int INDIVIDUAL = 0x20;     
    protected static final int LIST = 0x40;     
    protected static final int ONTOLOGY = 0x80;     
    protected static final int VARIABLE = 0x100;     
    protected static final int RULE = 0x200;     
    protected static final int CLASS_ATOM = 0x400;     
    protected static final int PREDICATE_ATOM = 0x800;     
    protected static final int OBJECT_PROPERTY_ATOM = 0x1000;     
    protected static final int DATA_PROPERTY_ATOM = 0x2000;     
    protected static final int BUILT_IN_ATOM = 0x4000;     
    protected static final int EQUALITY_ATOM = 0x8000;     
    protected static final int INEQUALITY_ATOM = 0x10000;     
    protected static final int ALL_DIFFERENT = 0x20000;     
    /**
     * Flags from ALL_VALUES_FROM through COMPLEMENT_OF record which restriction or constructor a
     * node is. hasRestriction checks them so that each one is set at most once per node.
     */
    protected static final int ALL_VALUES_FROM = 0x100000;     
    protected static final int SOME_VALUES_FROM = 0x200000;     
    protected static final int HAS_VALUE = 0x400000;     
    protected static final int MIN_CARDINALITY = 0x800000;     
    protected static final int MAX_CARDINALITY = 0x1000000;     
    protected static final int EXACT_CARDINALITY = 0x2000000;     
    protected static final int ONE_OF = 0x4000000;     
    protected static final int INTERSECTION_OF = 0x8000000;     
    protected static final int UNION_OF = 0x10000000;     
    protected static final int COMPLEMENT_OF = 0x20000000;     
    /**
     * This is the sign bit, 0x80000000. buildDescription sets it after emitting the equivalence
     * axiom of a named complex class, so that the equivalence is reported only once per node.
     */
    protected static final int EQUIVALENCE_EMITTED = -2147483648;     

    // encoded string table, decoded once during class initialization
    private static final String[] STRINGS = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))};
      
    /**
     * The handler may be null. Fields stay unset until initialize runs.
     */
    public OwlRdfOntologyParser(OntologyHandler ontologyHandler) {         
        nextHandler = ontologyHandler;     
    }         
      
    /**
     * Runs initialize, the triple-collecting parse, and then emitOntology. The inner finally calls
     * reset whether emission succeeds or fails. MalformedRdfException becomes a bare
     * InvalidFormatException. Any SAXException, including the ones emitOntology and emitAxiom
     * build from a KAON2Exception, becomes a KAON2Exception that keeps the cause and prefixes the
     * message.
     */
    public void parse(InterruptFlag interruptFlag, InputSource inputSource, ImportListener importListener, OntologyResolver ontologyResolver) throws KAON2Exception, InvalidFormatException, IOException, InterruptedException {         
        try {     
            initialize(interruptFlag,importListener, ontologyResolver);                 
            try {     
                parser.parse(interruptFlag,inputSource,this);                 
                emitOntology();     
            } catch (MalformedRdfException e) {     
                throw new InvalidFormatException();     
            } finally {     
                reset();     
            }     
        } catch (SAXException e) {     
            throw new KAON2Exception(STRINGS[45]+e.getMessage(),e);     
        }     
    }     
      
    /**
     * Must run before any callback, because nodeFor needs nodesByUri and the location helpers need
     * parser. The two collections are sized for 100000 entries up front so that large documents do
     * not cause repeated rehashing.
     */
    public void initialize(InterruptFlag interruptFlag,ImportListener importListener, OntologyResolver ontologyResolver) throws SAXException {         
        this.interruptFlag=interruptFlag;     
        this.importListener=importListener;     
    	nodesByUri=new HashMap<String, RdfNode>(100000);     
                       
        // Passing STRINGS[137] selects the annotation-property branch of markType. Each built-in
        // annotation URI therefore starts with the ANNOTATION_PROPERTY flag and lands in the
        // annotation bucket of emitOntology.
        Iterator<String> iter=ANNOTATION_PROPERTY_URIS.iterator();     
        while (iter.hasNext()) {     
            String builtInUri=iter.next();     
            markType(nodeFor(builtInUri),STRINGS[137]);     
        }     
                   
        typeChecker=new NodeTypeChecker(this,interruptFlag,ontologyResolver);     
        parser=new RdfXmlParser();     
        declaredUris=new HashSet<String>(100000);     
        axiomVisitor=new AxiomVisitor(this);         
    }     
              
    /**
     * Drops every per-parse reference, so the node graph can be garbage collected. baseUri and
     * nextHandler are kept. After this call getLocator and nodeFor fail until initialize runs
     * again.
     */
    public void reset() {     
    	parser=null;     
        interruptFlag=null;     
        importListener=null;     
    	nodesByUri=null;     
    	ontologyNode=null;     
    	typeChecker=null;     
        declaredUris=null;     
        axiomVisitor=null;         
    }             
              
    /**
     * Forwards first and then stores, so the downstream handler sees the base URI even if this
     * class later fails.
     */
    public void setBaseUri(String baseUri) throws SAXException {     
        if (nextHandler!=null)     
            nextHandler.setBaseUri(baseUri);     
        this.baseUri=baseUri;     
    }     
      
    public void endDocument() throws SAXException {     
        if (nextHandler!=null)     
            nextHandler.endDocument();     
    }     
                                                             
    /**
     * Goes only to the import listener. A KAON2Exception from the listener is wrapped as a
     * WrappedKAON2Exception inside a SAXException, so it can travel through the parser's SAX error
     * path.
     */
    public void namespaceMapping(String prefix, String namespace) throws SAXException {     
     	try {     
            importListener.namespaceMappingRead(prefix,namespace);     
        } catch (KAON2Exception e) {     
            throw new SAXException(STRINGS[138]+e.getLocalizedMessage(),new WrappedKAON2Exception(e));     
        }     
    }     
      
    /**
     * Triples with a node as object. Subject, predicate and object nodes are created even when a
     * structural branch consumes the triple, so every URI appears in nodesByUri and is visited by
     * emitOntology. Each structural predicate below fills one slot on the subject and returns. A
     * second triple for the same slot fails with a located parse error instead of overwriting the
     * slot.
     */
    public void resourceTriple(String subject, String predicate, String objectUri) throws SAXException {     
        if (nextHandler!=null)     
            nextHandler.resourceTriple(subject,predicate,objectUri);                 
        RdfNode subjectNode=nodeFor(subject);     
        RdfNode predicateNode=nodeFor(predicate);     
        RdfNode objectNode=nodeFor(objectUri);     
       
        // Type triple. When markType recognises the object as a kind it sets the flag, and no edge
        // is stored. Otherwise the edge is kept, and later buildPropertyAxiom handles it, or
        // emitOntology counts an untyped subject with such an edge as an individual.
        if (STRINGS[64].equals(predicate)) {     
            if (markType(subjectNode,objectUri)) {     
                // Only the first ontology-typed subject is kept. The null test stops a later one
                // from taking its place.
                if (subjectNode.hasFlag(ONTOLOGY) && ontologyNode==null) {     
                    ontologyNode=subjectNode;     
                }     
                return;             
            }     
            subjectNode.addEdge(lineNumber(),columnNumber(),predicateNode,objectNode);     
            return;     
        }     
         
        // Stores the list item in value and flags the subject as LIST. listNodes, listLiterals and
        // listItems read this value as the element of the list cell.
        if (STRINGS[11].equals(predicate)) {     
        	markType(subjectNode,STRINGS[9]);     
        	if (subjectNode.value!=null)     
            	throw parseError(STRINGS[4]+subject+STRINGS[15]);     
        	subjectNode.value=objectNode;                 
        	return;     
        }     
          
        // Stores the rest of the list in secondaryNode. The list walkers follow this slot until
        // they reach the terminator node STRINGS[3].
        if (STRINGS[76].equals(predicate)) {     
            markType(subjectNode,STRINGS[9]);     
            if (subjectNode.secondaryNode!=null)     
                throw parseError(STRINGS[4]+subject+STRINGS[56]);     
            subjectNode.secondaryNode=objectNode;     
            return;     
        }     
          
        // Marks the subject as a RULE. primaryNode is the list that buildRule turns into body
        // literals.
        if (STRINGS[75].equals(predicate)) {     
            markType(subjectNode,STRINGS[65]);     
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[79]+subject+STRINGS[68]);     
            subjectNode.primaryNode=objectNode;             
            return;     
        }     
          
        // Marks the subject as a RULE. secondaryNode is the list that buildRule turns into head
        // literals.
        if (STRINGS[71].equals(predicate)) {     
            markType(subjectNode,STRINGS[65]);     
            if (subjectNode.secondaryNode!=null)     
                throw parseError(STRINGS[79]+subject+STRINGS[51]);     
            subjectNode.secondaryNode=objectNode;                 
            return;     
        }     
          
        // Marks a predicate atom. buildLiteral uses primaryNode's URI as the predicate symbol,
        // with arity equal to the number of arguments.
        if (STRINGS[80].equals(predicate)) {     
            markType(subjectNode,STRINGS[47]);     
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[55]+subject+STRINGS[48]);     
            subjectNode.primaryNode=objectNode;             
            return;     
        }             
              
        // Marks a class atom. buildLiteral turns primaryNode into a Description through
        // toDescription.
        if (STRINGS[83].equals(predicate)) {     
            markType(subjectNode,STRINGS[87]);     
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[61]+subject+STRINGS[72]);     
            subjectNode.primaryNode=objectNode;                 
            return;     
        }     
          
        // Sets no flag itself, so the atom's kind must come from its own type triple. It is
        // refused on a subject that hasTypeOtherThan reports as neither an object-property atom
        // nor a data-property atom. buildLiteral reads primaryNode as the property.
        if (STRINGS[77].equals(predicate)) {     
            if (subjectNode.hasTypeOtherThan(OBJECT_PROPERTY_ATOM | DATA_PROPERTY_ATOM)) {     
                throw parseError(STRINGS[59]);     
            }                 
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[84]+subject+STRINGS[88]);     
            subjectNode.primaryNode=objectNode;     
            return;     
        }     
          
        // Marks a built-in atom. buildLiteral passes primaryNode's URI to
        // SWRLBuiltIns.importLiteral together with the arguments.
        if (STRINGS[85].equals(predicate)) {     
            markType(subjectNode,STRINGS[52]);     
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[62]+subject+STRINGS[58]);     
            subjectNode.primaryNode=objectNode;             
            return;     
        }     
          
        // Marks the subject as a CLASS. secondaryNode becomes the property of a restriction, which
        // buildDescription requires for the value, hasValue and cardinality kinds.
        if (STRINGS[89].equals(predicate)) {     
            markType(subjectNode,STRINGS[63]);     
            if (subjectNode.secondaryNode!=null)     
                throw parseError(STRINGS[4]+subject+STRINGS[46]);     
            subjectNode.secondaryNode=objectNode;     
            return;     
        }     
          
        // Marks the subject as a CLASS and fills primaryNode. It is refused once any cardinality
        // flag is present or primaryNode is already filled.
        if (STRINGS[73].equals(predicate)) {     
            markType(subjectNode,STRINGS[63]);     
            if (subjectNode.hasRestriction(MIN_CARDINALITY | MAX_CARDINALITY | EXACT_CARDINALITY))     
                throw parseError(STRINGS[4]+subject+STRINGS[54]);     
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[4]+subject+STRINGS[81]);     
            subjectNode.primaryNode=objectNode;     
            return;     
        }     
          
        // Same checks as the branch above, with different error texts.
        if (STRINGS[82].equals(predicate)) {     
            markType(subjectNode,STRINGS[63]);     
            if (subjectNode.hasRestriction(MIN_CARDINALITY | MAX_CARDINALITY | EXACT_CARDINALITY))     
                throw parseError(STRINGS[4]+subject+STRINGS[53]);     
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[4]+subject+STRINGS[66]);     
            subjectNode.primaryNode=objectNode;     
            return;     
        }     
          
        // Marks an ALL_DIFFERENT node. buildDifferentIndividuals reads primaryNode as the member
        // list.
        if (STRINGS[49].equals(predicate)) {     
            markType(subjectNode,STRINGS[74]);     
            if (subjectNode.primaryNode!=null)     
                throw parseError(STRINGS[4]+subject+STRINGS[69]);     
            subjectNode.primaryNode=objectNode;     
            return;     
        }     
          
        // Each predicate in this chain maps to one restriction or constructor flag. Mapping them
        // to a shared flag lets one block handle all of them.
        int propertyFlag=0;      
        if (STRINGS[86].equals(predicate))     
            propertyFlag=SOME_VALUES_FROM;            
        else if (STRINGS[78].equals(predicate))     
        	propertyFlag=ALL_VALUES_FROM;         
        else if (STRINGS[70].equals(predicate))     
        	propertyFlag=UNION_OF;         
        else if (STRINGS[67].equals(predicate))     
        	propertyFlag=INTERSECTION_OF;     
        else if (STRINGS[17].equals(predicate))     
        	propertyFlag=HAS_VALUE;             
                       
        // The subject becomes a CLASS, gets the flag, and stores the filler or operand list in
        // primaryNode. Example: two triples on one subject both mapping to SOME_VALUES_FROM make
        // hasRestriction true on the second, which fails.
        if (propertyFlag!=0) {     
            markType(subjectNode,STRINGS[63]);     
            if (subjectNode.hasRestriction(propertyFlag))     
                throw parseError(STRINGS[4]+subject+STRINGS[22]);     
            subjectNode.addFlag(propertyFlag);                 
        	subjectNode.primaryNode=objectNode;     
            return;     
        }                 
                   
        // These two can describe either a class or a data range, so the block does not mark CLASS.
        // It only rejects subjects already typed as something other than CLASS or DATATYPE.
        int negativePropertyFlag=0;         
        if (STRINGS[50].equals(predicate))     
        	negativePropertyFlag=ONE_OF;     
        else if (STRINGS[57].equals(predicate))     
        	negativePropertyFlag=COMPLEMENT_OF;     
                           
        if (negativePropertyFlag!=0) {     
        	if (subjectNode.hasTypeOtherThan(CLASS | DATATYPE))     
        		throw parseError(STRINGS[4]+subject+STRINGS[60]);     
            if (subjectNode.hasRestriction(negativePropertyFlag))     
                throw parseError(STRINGS[4]+subject+STRINGS[22]);     
            subjectNode.addFlag(negativePropertyFlag);                 
            subjectNode.primaryNode=objectNode;     
            return;     
        }                 
          
        // Any other predicate is stored as an edge with the current line and column, and is turned
        // into axioms by buildNodeAxioms after parsing.
        subjectNode.addEdge(lineNumber(),columnNumber(),predicateNode,objectNode);     
    }                 
      
    /**
     * Triples with a literal object. The object is parsed before dispatch, so a malformed literal
     * fails at its own location whichever branch would use it.
     */
    public void literalTriple(String subject, String predicate, String literal, String language, String type) throws SAXException {     
        if (nextHandler!=null)     
            nextHandler.literalTriple(subject,predicate,literal,language,type);     
              
        RdfNode subjectNode=nodeFor(subject);     
        RdfNode predicateNode=nodeFor(predicate);     
          
        Object literalValue=parseLiteral(literal,language,type);     
          
        // Literal list item. listLiterals accepts cells whose value is not a node, which is what
        // this branch stores.
        if (STRINGS[11].equals(predicate)) {     
        	markType(subjectNode,STRINGS[9]);     
        	if (subjectNode.value!=null)     
            	throw parseError(STRINGS[4]+subject+STRINGS[15]);     
        	subjectNode.value=literalValue;     
        	return;     
        }             
          
        // Marks the subject with the datatype kind of markType. The lexical form is parsed again
        // as type STRINGS[19], ignoring the triple's own datatype and language.
        if (STRINGS[21].equals(predicate)) {     
        	markType(subjectNode,STRINGS[14]);     
        	if (subjectNode.value!=null)     
        		throw parseError(STRINGS[4]+subject+STRINGS[8]);     
    		subjectNode.value=parseLiteral(literal,null,STRINGS[19]);     
        	return;     
        }     
          
        // Allowed only on atom nodes. The literal is parsed as STRINGS[20] and stored in value.
        // buildLiteral negates the atom only when this value equals Boolean.FALSE.
        if (STRINGS[13].equals(predicate)) {     
        	if (subjectNode.hasTypeOtherThan(CLASS_ATOM | PREDICATE_ATOM | OBJECT_PROPERTY_ATOM | DATA_PROPERTY_ATOM | BUILT_IN_ATOM | EQUALITY_ATOM | INEQUALITY_ATOM))     
        		throw parseError(STRINGS[7]);     
        	if (subjectNode.primaryNode!=null)     
        		throw parseError(STRINGS[10]+subject+STRINGS[18]);     
        	subjectNode.value=parseLiteral(literal,null,STRINGS[20]);     
            return;     
        }     
          
        // Literal-valued restriction slots. These store into value, while the resource-valued
        // hasValue branch stores into primaryNode, and buildDescription tells the two apart by
        // which slot is filled.
        int propertyFlag=0;      
        if (STRINGS[12].equals(predicate))     
            propertyFlag=MIN_CARDINALITY;     
        else if (STRINGS[16].equals(predicate))     
            propertyFlag=MAX_CARDINALITY;         
        else if (STRINGS[6].equals(predicate))             
            propertyFlag=EXACT_CARDINALITY;         
        else if (STRINGS[17].equals(predicate))     
        	propertyFlag=HAS_VALUE;             
                       
        if (propertyFlag!=0) {     
        	// Cardinalities are parsed again as STRINGS[19], so buildDescription finds a Number in
        	// value. A hasValue literal keeps the datatype given by the triple.
        	if ((propertyFlag & (MIN_CARDINALITY | MAX_CARDINALITY | EXACT_CARDINALITY))!=0)     
        		literalValue=parseLiteral(literal,null,STRINGS[19]);     
            if (subjectNode.hasRestriction(propertyFlag))     
                throw parseError(STRINGS[4]+subject+STRINGS[22]);     
        	subjectNode.addFlag(propertyFlag);                     
        	subjectNode.value=literalValue;     
            return;     
        }                     
                       
        // Other literals become edges whose object is the parsed value and not a node.
        // buildNodeAxioms uses this difference to choose data assertions over object assertions.
        subjectNode.addEdge(lineNumber(),columnNumber(),predicateNode,literalValue);     
    }         
              
    /**
     * A missing datatype defaults to STRINGS[37]. A language tag is kept only with that default
     * type, giving a StringWithLanguage. With any other type the tag is dropped and
     * DatatypeManager parses the text. A parse failure becomes a located SAXParseException that
     * keeps the KAON2Exception as cause.
     */
    protected Object parseLiteral(String literal, String language, String type) throws SAXException {     
        if (type==null)     
            type=STRINGS[37];         
        if (language!=null && STRINGS[37].equals(type))     
            return new StringWithLanguage(literal,language);     
        else {     
            try {     
                return DatatypeManager.INSTANCE.parseObject(literal,type);    
            } catch (KAON2Exception e) {
                throw wrapError(e); 
            }
        }     
    }     
                           
    /**
     * Runs after parsing. It sorts nodes into declaration buckets, reports the ontology header,
     * emits the axioms of each node, and finally emits declarations. importEnded is in a finally
     * block so the listener always sees the import close, even when emission fails. A
     * KAON2Exception from the listener is rethrown as a SAXException.
     */
    protected void emitOntology() throws SAXException, InterruptedException {     
        try {     
            try {     
    	        Collection<RdfNode> annotationProperties=new ArrayList<RdfNode>();     
    	        Collection<RdfNode> dataProperties=new ArrayList<RdfNode>();     
    	        Collection<RdfNode> objectProperties=new ArrayList<RdfNode>();     
    	        Collection<RdfNode> dataRanges=new ArrayList<RdfNode>();     
    	        Collection<RdfNode> descriptions=new ArrayList<RdfNode>();     
    	        Collection<RdfNode> individuals=new ArrayList<RdfNode>();     
    					
                // Each node goes into at most one bucket, chosen by the first flag that matches in
                // the order annotation, data, object, datatype, class. Example: a node carrying
                // both ANNOTATION_PROPERTY and CLASS is declared only as an annotation property.
                // Anonymous datatypes and classes get no declaration.
                Iterator<RdfNode> nodeIterator=nodesByUri.values().iterator();     
                while (nodeIterator.hasNext()) {     
                    RdfNode node=nodeIterator.next();     
                    if ((node.flags & ANNOTATION_PROPERTY)!=0) {     
                        annotationProperties.add(node);     
                    } else if ((node.flags & DATA_PROPERTY)!=0) {     
                        dataProperties.add(node);     
                    } else if ((node.flags & OBJECT_PROPERTY)!=0) {     
                        objectProperties.add(node);     
                    } else if ((node.flags & DATATYPE)!=0 && !isAnonymous(node.uri)) {     
                        dataRanges.add(node);     
                    } else if ((node.flags & CLASS)!=0) {     
                        if (!isAnonymous(node.uri))     
                            descriptions.add(node);     
    			    } else if (node.flags==INDIVIDUAL) {     
                        individuals.add(node);     
                    } else if (node.flags==0) {     
                        RdfEdge edge=node.firstEdge;                 
                        while (edge!=null) {     
                            if (edge.predicate!=null && STRINGS[64].equals(edge.predicate.uri)) {     
                                individuals.add(node);     
                                break;     
			                }         
                            edge=edge.next;                 
                        }     
		            }     
                }     
                // The ontology node's edges are reported only here, because emitNode skips nodes
                // flagged ONTOLOGY. An edge with the import predicate and a string target is
                // registered both with the listener and with typeChecker. Every other edge becomes
                // an ontology annotation whose constant is the object's URI or its literal value.
                if (ontologyNode!=null) {     
                    importListener.importStarted(ontologyNode.uri,null,STRINGS[91]);     
                    RdfEdge edge=ontologyNode.firstEdge;                 
                    while (edge!=null) {     
                        Object target;     
                        // A node object is reduced to its URI string, so an import given as a
                        // resource passes the String test below.
                        if (edge.object instanceof RdfNode) 
                            target=((RdfNode)edge.object).uri;     
                        else 
                            target=edge.object;     
                        String propertyUri=edge.predicate.uri;     
                        if (STRINGS[92].equals(edge.predicate.uri) && target instanceof String) {     
                            importListener.ontologyImportRead((String)target);     
                            typeChecker.addImport((String)target);     
                        } else {     
                            AnnotationByConstant annotation=KAON2Manager.factory().annotationByConstant(KAON2Manager.factory().annotationProperty(propertyUri),KAON2Manager.factory().constant(target));     
                            importListener.ontologyAnnotationRead(annotation);                         
                        }             
                        edge=edge.next;                     
                    }     
                } else {     
                    // With no ontology-typed node, the base URI from setBaseUri names the
                    // ontology.
                    importListener.importStarted(baseUri,null,STRINGS[91]);     
                }     
                // The imports have already been given to typeChecker, so every type lookup during
                // emission can use them.
                Iterator<RdfNode> iterator=nodesByUri.values().iterator();     
                while (iterator.hasNext()) {     
                    RdfNode node=iterator.next();     
                    emitNode(node);     
                }     
                     
                // now emit declarations in arbitrary order     
                iterator=annotationProperties.iterator();     
                // Declarations come after all axioms. Within each bucket the order follows
                // nodesByUri's iteration order. declareEntity filters out already-declared,
                // built-in and well-known URIs.
                while (iterator.hasNext()) {     
                    RdfNode node=iterator.next();     
                    declareEntity(KAON2Manager.factory().annotationProperty(node.uri));      
                }     
                iterator=dataProperties.iterator();     
                while (iterator.hasNext()) {     
                    RdfNode node=iterator.next();     
                    declareEntity(KAON2Manager.factory().dataProperty(node.uri));     
                }     
                iterator=objectProperties.iterator();     
                while (iterator.hasNext()) {     
                    RdfNode node=iterator.next();     
                    declareEntity(KAON2Manager.factory().objectProperty(node.uri));     
                }     
                iterator=dataRanges.iterator();     
                while (iterator.hasNext()) {     
                    RdfNode node=iterator.next();     
                    declareEntity(KAON2Manager.factory().datatype(node.uri));     
                }             
                iterator=descriptions.iterator();     
                while (iterator.hasNext()) {     
                    RdfNode node=iterator.next();     
                    declareEntity(KAON2Manager.factory().owlClass(node.uri));     
                }             
                iterator=individuals.iterator();     
                while (iterator.hasNext()) {     
                    RdfNode node=iterator.next();     
                    declareEntity(KAON2Manager.factory().individual(node.uri));     
                }             
            } finally {     
                importListener.importEnded();     
            }     
    	} catch (KAON2Exception e) {     
    	    SAXException saxException=new SAXException(e);     
    	    throw saxException;     
    	}                     
    }             
      
    /**
     * The listener sees the axiom before the visitor does. If the listener throws, the visitor is
     * not called. Either failure reaches the caller as a SAXException that wraps the
     * KAON2Exception.
     */
    protected void emitAxiom(Axiom axiom) throws SAXException {     
        try {     
            importListener.axiomRead(axiom,null);         
            axiom.accept(axiomVisitor);     
        } catch (KAON2Exception e) {     
        	SAXException saxException=new SAXException(e);     
        	throw saxException;     
        }             
    }     
    
    /**
     * Valid only while parser is set, that is, between initialize and reset.
     */
    protected Locator getLocator() {
        return parser.getLocator(); 
    }
    
    /**
     * Returns -1 when the parser gives no locator. The value is stored with each edge.
     */
    protected int lineNumber() {     
        if (getLocator()!=null)     
            return getLocator().getLineNumber();     
        else     
            return -1;     
    }     
      
    /**
     * Returns -1 when there is no locator, to match lineNumber.
     */
    protected int columnNumber() {     
        if (getLocator()!=null)     
            return getLocator().getColumnNumber();     
        else     
            return -1;     
    }     
      
    /**
     * Puts the current line and column in front of the message. Without a locator the message is
     * returned as is, with string concatenation turning a null message into the text null.
     */
    protected String describeLocation(String message) {     
        if (getLocator()==null)     
            return ""+message;     
        else     
            return STRINGS[36]+getLocator().getLineNumber()+STRINGS[35]+getLocator().getColumnNumber()+STRINGS[34]+message;     
    }         
      
    /**
     * Builds the exception but does not throw it. Every caller writes throw parseError(...), so
     * the compiler sees the branch end.
     */
    protected SAXParseException parseError(String message) {     
        return new SAXParseException(describeLocation(message),getLocator());     
    }     
      
    /**
     * Like parseError, but keeps the KAON2Exception as the cause and uses its message.
     */
    protected SAXParseException wrapError(KAON2Exception e) {     
        SAXParseException s=new SAXParseException(describeLocation(e.getMessage()),getLocator(),e);     
        return s;     
    }     
    
    /**
     * A rule node yields one rule axiom, and an ALL_DIFFERENT node yields one differentIndividuals
     * axiom. List, ontology, variable and atom nodes yield nothing here, because they are read
     * only when a rule, restriction or list refers to them. Every other node goes to
     * buildNodeAxioms.
     */
    protected void emitNode(RdfNode node) throws SAXException, InterruptedException {     
        interruptFlag.checkInterrupted();     
       
        // emit rules     
        if (node.hasFlag(RULE)) {     
            emitAxiom(buildRule(node));      
            return;     
        }     
                
        // emit differentIndividual axioms     
        if (node.hasFlag(ALL_DIFFERENT)) {     
        	buildDifferentIndividuals(node);     
        	return;     
        }     
        
        // emit node axioms     
        if (!node.hasFlag((LIST | ONTOLOGY | VARIABLE | CLASS_ATOM | PREDICATE_ATOM | OBJECT_PROPERTY_ATOM | DATA_PROPERTY_ATOM | BUILT_IN_ATOM | EQUALITY_ATOM | INEQUALITY_ATOM))) {     
            buildNodeAxioms(node);         
        }     
    }         
    
    /**
     * A URI that RdfXmlParser reports as generated gives a rule with a null URI. Both the body
     * list in primaryNode and the head list in secondaryNode are required. Each list cell becomes
     * one Literal through buildLiteral, in list order.
     */
    protected Rule buildRule(RdfNode node) throws SAXException, InterruptedException {     
        String ruleUri;     
        if (RdfXmlParser.isGeneratedUri(node.uri))     
            ruleUri=null;     
        else     
            ruleUri=node.uri;     
          
        if (node.primaryNode==null)     
            throw parseError(STRINGS[79]+node.uri+STRINGS[94]);     
        if (node.secondaryNode==null)     
            throw parseError(STRINGS[79]+node.uri+STRINGS[96]);     
          
        List<RdfNode> bodyNodes=listNodes(node.primaryNode);                  
        List<Literal> body=new ArrayList<Literal>(bodyNodes.size());     
        Iterator<RdfNode> iterator=bodyNodes.iterator();     
        while (iterator.hasNext()) {     
            RdfNode n=iterator.next();     
            body.add(buildLiteral(n));     
        }     
                  
        List<RdfNode> headNodes=listNodes(node.secondaryNode);                  
        List<Literal> head=new ArrayList<Literal>(headNodes.size());     
        iterator=headNodes.iterator();     
        while (iterator.hasNext()) {     
            RdfNode n=iterator.next();     
            head.add(buildLiteral(n));     
        }     
          
        // The property STRINGS[95] decides the third argument of the rule factory: only a value
        // equal to Boolean.TRUE makes it false, and an absent or any other value makes it true.
        Object ruleOption=node.getPropertyValue(STRINGS[95]);     
        boolean optionAbsent;     
        if (Boolean.TRUE.equals(ruleOption))     
            optionAbsent=false;     
        else     
            optionAbsent=true;         
                          
        return KAON2Manager.factory().rule(ruleUri,body,optionAbsent,head);     
    }         
      
    /**
     * Atoms other than equality and inequality need their predicate in primaryNode. Arguments come
     * from edges whose property starts with STRINGS[180]. The property STRINGS[170] appends a
     * whole list of items. Any other suffix is read as a 1-based argument position. Example:
     * suffix 2 pads the argument list with nulls to size 2 and sets index 1. A second edge for the
     * same position silently replaces the first.
     */
    protected Literal buildLiteral(RdfNode node) throws SAXException, InterruptedException {     
        if (node.primaryNode==null && node.hasTypeOtherThan((EQUALITY_ATOM | INEQUALITY_ATOM)))     
            throw parseError(STRINGS[175]+node.uri+STRINGS[179]);         
                 
        List<Term> arguments=new ArrayList<Term>();     
        long maxArguments=argumentCapacity(node);     
        RdfEdge edge=node.firstEdge;     
        while (edge!=null) {             
            String propertyUri=edge.predicate.uri;     
            // Any edge outside the argument prefix is rejected, including rdf-like edges stored on
            // the atom node.
            if (!propertyUri.startsWith(STRINGS[180]))     
                throw parseError(STRINGS[119]+propertyUri+STRINGS[169]);     
            if (propertyUri.equals(STRINGS[170])) {     
                if (edge.object instanceof RdfNode) {     
                    // List arguments are appended after the arguments gathered so far, in list
                    // order. Each item goes through toTerm, so nodes become variables or
                    // individuals and literal values become constants.
                    List<Object> collection=listItems((RdfNode)edge.object);     
                    Iterator<Object> iterator=collection.iterator();     
                    while (iterator.hasNext()) {     
                        Object item=iterator.next();     
                        arguments.add(toTerm(item));     
                    }     
                } else 
                    throw parseError(STRINGS[178]);     
            } else {     
                Term term=toTerm(edge.object);     
                String argumentIndexString=propertyUri.substring(STRINGS[180].length());     
                int argumentIndex;     
                try {     
                    argumentIndex=Integer.parseInt(argumentIndexString);     
                } catch (NumberFormatException nfe) {     
                	throw parseError(STRINGS[173]+argumentIndexString+STRINGS[179]);     
                }     
                // Rejects zero and negative positions, and positions above argumentCapacity,
                // before padding. An unchecked large index would otherwise grow the list to that
                // size.
                if (argumentIndex<=0)     
                    throw parseError(STRINGS[173]+argumentIndex+STRINGS[179]);     
                if (argumentIndex>maxArguments)     
                    throw parseError(STRINGS[177]+node.uri+STRINGS[179]);     
                while (arguments.size()<argumentIndex)     
                    arguments.add(null);     
                arguments.set(argumentIndex-1,term);     
            }     
            edge=edge.next;     
        }         
                          
        // check that all arguments are supplied     
        Iterator<Term> termIterator=arguments.iterator();     
        while (termIterator.hasNext()) {     
            Term term=termIterator.next();     
            if (term==null)     
                throw parseError(STRINGS[177]+node.uri+STRINGS[179]);     
        }             
      
        // The arity rules depend on the atom kind: a class atom needs exactly 1 argument, and
        // property, equality and inequality atoms need exactly 2. A predicate atom takes its arity
        // from the number of arguments. Built-in atoms let SWRLBuiltIns.importLiteral build the
        // predicate from the URI and the argument terms.
        Predicate atomPredicate=null;     
        if (node.hasFlag(PREDICATE_ATOM))     
            atomPredicate=KAON2Manager.factory().predicateSymbol(node.primaryNode.uri,arguments.size());             
        else if (node.hasFlag(CLASS_ATOM)) {     
            if (arguments.size()!=1)     
                throw parseError(STRINGS[174]+node.uri+STRINGS[176]);     
            atomPredicate=toDescription(node.primaryNode);     
        } else if (node.hasFlag(OBJECT_PROPERTY_ATOM)) {     
            if (arguments.size()!=2)     
                throw parseError(STRINGS[182]+node.uri+STRINGS[183]);     
            atomPredicate=KAON2Manager.factory().objectProperty(node.primaryNode.uri);     
        } else if (node.hasFlag(DATA_PROPERTY_ATOM)) {     
            if (arguments.size()!=2)     
                throw parseError(STRINGS[172]+node.uri+STRINGS[183]);     
            atomPredicate=KAON2Manager.factory().dataProperty(node.primaryNode.uri);     
        } else if (node.hasFlag(EQUALITY_ATOM)) {     
            if (arguments.size()!=2)     
                throw parseError(STRINGS[171]);                 
            atomPredicate=KAON2Manager.factory().equal();     
        } else if (node.hasFlag(INEQUALITY_ATOM)) {     
            if (arguments.size()!=2)     
                throw parseError(STRINGS[181]);                 
            atomPredicate=KAON2Manager.factory().notEqual();     
        } else if (node.hasFlag(BUILT_IN_ATOM)) {                 
        	try {                     
        		atomPredicate=SWRLBuiltIns.importLiteral(node.primaryNode.uri,arguments);                     
        	} catch (KAON2Exception e) {     
        		SAXException saxException=new SAXException(e);     
        		throw saxException;     
        	}                                     
        }     
                   
        boolean positive=!Boolean.FALSE.equals(node.value);     
        return KAON2Manager.factory().literal(positive,atomPredicate,arguments);     
    }     
      
    /**
     * Upper bound on the argument positions an atom may use. Each indexed edge adds 1 and each
     * list edge adds the total node count. Example: edges for positions 1 and 2 give capacity 2,
     * so an edge for position 3 fails. A long is used because adding the node count once per list
     * edge could overflow an int.
     */
    private long argumentCapacity(RdfNode node) {     
        long capacity=0;     
        RdfEdge edge=node.firstEdge;     
        while (edge!=null) {     
            if (STRINGS[170].equals(edge.predicate.uri))     
                capacity+=nodesByUri.size();     
            else     
                capacity++;     
            edge=edge.next;     
        }     
        return capacity;     
    }     
      
    /**
     * A node flagged VARIABLE becomes a variable. When its URI starts with
     * VariableNamespace.PREFIX, that prefix and the character after it are removed. Any other node
     * becomes an individual named by its URI, and a non-node value becomes a constant.
     */
    protected Term toTerm(Object value) {     
        if (value instanceof RdfNode) {     
            RdfNode node=(RdfNode)value;     
            if (node.hasFlag(VARIABLE)) {     
                String variableName=node.uri;     
                if (variableName.startsWith(VariableNamespace.PREFIX)) {     
                    variableName=variableName.substring(VariableNamespace.PREFIX.length()+1);     
                } else if (variableName.startsWith("")) {     
                    variableName=variableName.substring(1);     
		        }     
                return KAON2Manager.factory().variable(variableName);     
            } else {     
                return KAON2Manager.factory().individual(node.uri);     
            }     
        } else {     
            return KAON2Manager.factory().constant(value);     
        }     
    }         
    
    /**
     * Needs primaryNode to be a list of nodes. Each member's URI is used as an individual whatever
     * flags the member has. All members go into a single axiom, not into pairs.
     */
    protected void buildDifferentIndividuals(RdfNode node) throws SAXException {     
        if (node.primaryNode==null)     
            throw parseError(STRINGS[4]+node.uri+STRINGS[90]);             
                                 
        List<RdfNode> memberNodes=listNodes(node.primaryNode);         
        List<Individual> members=new ArrayList<Individual>(memberNodes.size());                 
                     	        
        Iterator<RdfNode> iterator=memberNodes.iterator();                 
        while (iterator.hasNext()) {             
            RdfNode member=iterator.next();             
        	members.add(KAON2Manager.factory().individual(member.uri));             
        }                 
        
        emitAxiom(KAON2Manager.factory().differentIndividuals(members));     
    }                 	
    
    /**
     * Three filters apply, and any one of them suppresses the declaration: the URI is already in
     * declaredUris, it is a built-in property URI, or its namespace as guessed by Namespaces is a
     * well-known one.
     */
    protected void declareEntity(OWLEntity entity) throws SAXException {     
        if (!declaredUris.contains(entity.getURI()) && !BUILT_IN_PROPERTY_URIS.contains(entity.getURI()) && !Namespaces.isWellKnownNamespace(Namespaces.guessNamespace(entity.getURI())))     
            emitAxiom(KAON2Manager.factory().declaration(entity));    
    }             
            
    /**
     * Decides the node's role once, then turns each stored edge into axioms for that role. The
     * role is the first match among class, datatype, object property, data property and annotation
     * property, with individual as the fallback. Each edge must fit the role, or a located parse
     * error stops emission.
     */
    protected void buildNodeAxioms(RdfNode node) throws SAXException, InterruptedException {     
        Description description=null;     
        ObjectProperty objectProperty=null;     
        DataProperty dataProperty=null;     
        AnnotationProperty annotationProperty=null;     
        Individual individual=null;     
        DataRange dataRange=null;     
          
        if (typeChecker.isOfType(node,CLASS))     
            description=buildDescription(node);             
        else if (typeChecker.isOfType(node,DATATYPE))     
            dataRange=buildDataRange(node);             
        else if (typeChecker.isOfType(node,OBJECT_PROPERTY))     
            objectProperty=KAON2Manager.factory().objectProperty(node.uri);     
        else if (typeChecker.isOfType(node,DATA_PROPERTY))     
            dataProperty=KAON2Manager.factory().dataProperty(node.uri);             
        else if (typeChecker.isOfType(node,ANNOTATION_PROPERTY))     
            annotationProperty=KAON2Manager.factory().annotationProperty(node.uri);             
        else     
            individual=KAON2Manager.factory().individual(node.uri);      
          
        // The INDIVIDUAL flag adds an individual view alongside any other role. Edges that require
        // a single role then fail their exclusivity checks, while annotations are emitted once for
        // each role present.
        if (node.hasFlag(INDIVIDUAL)) {     
            individual=KAON2Manager.factory().individual(node.uri);       
        }     
          
        RdfEdge edge=node.firstEdge;     
        while (edge!=null) {      
            interruptFlag.checkInterrupted();                 
          
            RdfNode predicate=edge.predicate;     
            // Subclass, equivalent-class and disjoint-class edges need a node object and a class
            // subject. Each edge gives one binary axiom, with the object turned into a description
            // through toDescription.
            if (STRINGS[101].equals(predicate.uri)||STRINGS[104].equals(predicate.uri)||STRINGS[133].equals(predicate.uri)) {     
                if (!(edge.object instanceof RdfNode))     
                    throw parseError(STRINGS[124]+predicate.uri+STRINGS[134]);     
                if (description==null)     
                    throw parseError(STRINGS[109]+predicate.uri+STRINGS[121]);     
                Description target=toDescription((RdfNode)edge.object);     
                Axiom classAxiom;     
                if (STRINGS[101].equals(predicate.uri))     
                    classAxiom=KAON2Manager.factory().subClassOf(description,target);     
                else if (STRINGS[104].equals(predicate.uri))     
                    classAxiom=KAON2Manager.factory().equivalentClasses(new Description[] {description,target});     
                else     
                   classAxiom=KAON2Manager.factory().disjointClasses(new Description[] {description,target});     
                 emitAxiom(classAxiom);         
            } else if (STRINGS[132].equals(predicate.uri)) {     
                if (!(edge.object instanceof RdfNode))     
                    throw parseError(STRINGS[108]);             
                Description target=toDescription((RdfNode)edge.object);     
                if (objectProperty!=null)                                                                        
                      emitAxiom(KAON2Manager.factory().objectPropertyDomain(objectProperty,target));     
                if (dataProperty!=null)     
                    emitAxiom(KAON2Manager.factory().dataPropertyDomain(dataProperty,target));     
                if (description!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                    throw parseError(STRINGS[112]+node.uri+STRINGS[125]);     
            } else if (STRINGS[98].equals(predicate.uri)) {     
                if (!(edge.object instanceof RdfNode))     
                    throw parseError(STRINGS[107]);                 
                if (objectProperty!=null) {     
                    Description target=toDescription((RdfNode)edge.object);                             
                    emitAxiom(KAON2Manager.factory().objectPropertyRange(objectProperty,target));     
                }     
                if (dataProperty!=null) {     
                    DataRange target=buildDataRange((RdfNode)edge.object);                             
                    emitAxiom(KAON2Manager.factory().dataPropertyRange(dataProperty,target));     
                }     
                if (description!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                    throw parseError(STRINGS[136]+node.uri+STRINGS[125]);     
            } else if (STRINGS[123].equals(predicate.uri)||STRINGS[117].equals(predicate.uri)) {     
                boolean subProperty=STRINGS[123].equals(predicate.uri);     
                if (!(edge.object instanceof RdfNode))     
                    throw parseError(STRINGS[124]+predicate.uri+STRINGS[134]);     
                RdfNode target=(RdfNode)edge.object;     
                if (objectProperty!=null) {     
                    if (target.hasTypeOtherThan(OBJECT_PROPERTY))     
                        throw parseError(STRINGS[126]+target.uri+STRINGS[128]);     
                    ObjectProperty propertyTarget=KAON2Manager.factory().objectProperty(target.uri);                     
                    Axiom axiom;     
                    if (subProperty) {     
                        axiom=KAON2Manager.factory().subObjectPropertyOf(objectProperty,propertyTarget);     
                    } else {     
                        axiom=KAON2Manager.factory().equivalentObjectProperties(new ObjectPropertyExpression[] {objectProperty,propertyTarget});     
                    }     
                    emitAxiom(axiom);     
                }     
                if (dataProperty!=null) {     
                    if (target.hasTypeOtherThan(DATA_PROPERTY))     
                        throw parseError(STRINGS[126]+target.uri+STRINGS[127]);     
                    DataProperty propertyTarget=KAON2Manager.factory().dataProperty(target.uri);                     
                    Axiom axiom;     
                    if (subProperty) {     
                        axiom=KAON2Manager.factory().subDataPropertyOf(dataProperty,propertyTarget);     
                    } else {     
                        axiom=KAON2Manager.factory().equivalentDataProperties(new DataPropertyExpression[] {dataProperty,propertyTarget});     
                    }     
                    emitAxiom(axiom);     
                }     
                if (description!=null || annotationProperty!=null || individual!=null || dataRange!=null) {     
                    if (subProperty)     
                        throw parseError(STRINGS[115]+node.uri+STRINGS[125]);     
                    else     
                        throw parseError(STRINGS[116]+node.uri+STRINGS[125]);     
                }     
            } else if (STRINGS[99].equals(predicate.uri)) {     
                if (!(edge.object instanceof RdfNode))     
                    throw parseError(STRINGS[135]);     
                RdfNode target=(RdfNode)edge.object;     
                if (objectProperty!=null) {     
                    if (target.hasTypeOtherThan(OBJECT_PROPERTY))     
                        throw parseError(STRINGS[126]+target.uri+STRINGS[128]);     
                    ObjectProperty propertyTarget=KAON2Manager.factory().objectProperty(target.uri);     
                    Axiom axiom=KAON2Manager.factory().inverseObjectProperties(objectProperty,propertyTarget);     
                    emitAxiom(axiom);         
                }     
                if (description!=null || dataProperty!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                    throw parseError(STRINGS[131]+node.uri+STRINGS[100]);     
            } else if (STRINGS[122].equals(predicate.uri) || STRINGS[106].equals(predicate.uri)) {     
            	if (!(edge.object instanceof RdfNode))     
                    throw parseError(STRINGS[114]+predicate.uri+STRINGS[134]);     
    			if (individual==null)     
                    throw parseError(STRINGS[118]+predicate.uri+STRINGS[105]+node.uri+STRINGS[111]);     
                if (description!=null || objectProperty!=null || dataProperty!=null || annotationProperty!=null || dataRange!=null)     
                    throw parseError(STRINGS[131]+node.uri+STRINGS[125]);     
                Individual target=KAON2Manager.factory().individual(((RdfNode)edge.object).uri);     
                Axiom axiom;     
                if (STRINGS[122].equals(predicate.uri))     
                    axiom=KAON2Manager.factory().differentIndividuals(new Individual[] {individual,target});     
                else     
                    axiom=KAON2Manager.factory().sameIndividual(new Individual[] {individual,target});     
                emitAxiom(axiom);                                                     
            } else if (STRINGS[64].equals(predicate.uri)) {     
    			if (!(edge.object instanceof RdfNode))     
                    throw parseError(STRINGS[124]+predicate.uri+STRINGS[134]);                 
                buildPropertyAxiom(node,(RdfNode)edge.object,description,objectProperty,dataProperty,annotationProperty,individual,dataRange);     
            } else if (typeChecker.isOfType(predicate,ANNOTATION_PROPERTY)) {     
                Object annotationValue;     
                if (edge.object instanceof RdfNode) {     
                    RdfNode n=(RdfNode)edge.object;     
                    String targetString=((RdfNode)edge.object).uri;     
                    if (typeChecker.isOfType(n,CLASS))     
                        annotationValue=KAON2Manager.factory().owlClass(targetString);     
                    else if (typeChecker.isOfType(n,DATATYPE))     
                        annotationValue=KAON2Manager.factory().datatype(targetString);     
                    else if (typeChecker.isOfType(n,OBJECT_PROPERTY))     
                        annotationValue=KAON2Manager.factory().objectProperty(targetString);     
                    else if (typeChecker.isOfType(n,DATA_PROPERTY))     
                        annotationValue=KAON2Manager.factory().dataProperty(targetString);             
                    else if (typeChecker.isOfType(n,ANNOTATION_PROPERTY))     
                        annotationValue=KAON2Manager.factory().annotationProperty(targetString);             
                    else     
                        annotationValue=KAON2Manager.factory().individual(targetString);     
                } else {     
                    annotationValue=KAON2Manager.factory().constant(edge.object);     
                }                     
                Constant target;     
                if (annotationValue instanceof Constant)     
                    target=(Constant)annotationValue;     
                else     
                    target=KAON2Manager.factory().constant(annotationValue);     
                AnnotationProperty annotation=KAON2Manager.factory().annotationProperty(predicate.uri);     
                if (description instanceof OWLClass)     
                    emitAxiom(KAON2Manager.factory().entityAnnotation(annotation,(OWLClass)description,target));     
                if (dataRange instanceof Datatype)     
                    emitAxiom(KAON2Manager.factory().entityAnnotation(annotation,(Datatype)dataRange,target));     
                if (objectProperty!=null)     
                    emitAxiom(KAON2Manager.factory().entityAnnotation(annotation,objectProperty,target));         
                if (dataProperty!=null)     
                    emitAxiom(KAON2Manager.factory().entityAnnotation(annotation,dataProperty,target));                 
                if (annotationProperty!=null)     
                    emitAxiom(KAON2Manager.factory().entityAnnotation(annotation,annotationProperty,target));         
                if (individual!=null)     
                 	emitAxiom(KAON2Manager.factory().entityAnnotation(annotation,individual,target));                 
            } else if (edge.object instanceof RdfNode) {     
            	if (individual==null)     
                    throw parseError(STRINGS[102]+predicate.uri+STRINGS[105]+node.uri+STRINGS[111]);                 
    			if (isBuiltIn(predicate))     
                    throw parseError(STRINGS[119]+predicate.uri+STRINGS[130]);     
            	if (typeChecker.isOfType(predicate,DATA_PROPERTY) || typeChecker.isOfType(predicate,ANNOTATION_PROPERTY))     
                    throw parseError(STRINGS[129]+predicate.uri+STRINGS[110]);             
    			RdfNode objectNode=(RdfNode)edge.object;     
    			if (isBuiltIn(objectNode))     
                    throw parseError(STRINGS[103]+objectNode.uri+STRINGS[130]);     
            	ObjectProperty property=KAON2Manager.factory().objectProperty(predicate.uri);     
            	Individual object=KAON2Manager.factory().individual(objectNode.uri);     
            	emitAxiom(KAON2Manager.factory().objectPropertyMember(property,individual,object));     
    		} else if (!(edge.object instanceof RdfNode)) {     
                if (individual==null)     
                    throw parseError(STRINGS[120]+predicate.uri+STRINGS[105]+node.uri+STRINGS[111]);                 
    			if (isBuiltIn(predicate))     
                    throw parseError(STRINGS[119]+predicate.uri+STRINGS[130]);     
            	if (typeChecker.isOfType(predicate,OBJECT_PROPERTY) || typeChecker.isOfType(predicate,ANNOTATION_PROPERTY))     
                    throw parseError(STRINGS[129]+predicate.uri+STRINGS[113]);             
            	DataProperty property=KAON2Manager.factory().dataProperty(predicate.uri);                             
            	emitAxiom(KAON2Manager.factory().dataPropertyMember(property,individual,KAON2Manager.factory().constant(edge.object)));      
    		}     
          
    		edge=edge.next;             
    	}     
    }         
      
    /**
     * The parameter named predicate is the object of a type edge. Characteristic types emit
     * objectPropertyAttribute or dataPropertyAttribute with the fixed codes 1 to 7, and only the
     * first type allows data properties. Deprecation types emit a deprecated annotation. Types in
     * the five ignored namespaces are skipped. Any other type is a class membership of an
     * individual.
     */
    protected void buildPropertyAxiom(RdfNode node, RdfNode predicate, Description description, ObjectProperty objectProperty, DataProperty dataProperty, AnnotationProperty annotationProperty, Individual individual, DataRange dataRange) throws SAXException, InterruptedException {     
        if (STRINGS[161].equals(predicate.uri)) {     
            if (objectProperty!=null) {     
                emitAxiom(KAON2Manager.factory().objectPropertyAttribute(objectProperty,1));             
            }     
            if (dataProperty!=null) {     
                emitAxiom(KAON2Manager.factory().dataPropertyAttribute(dataProperty,1));             
            }     
            if (description!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[147]+node.uri+STRINGS[125]);     
        } else if (STRINGS[158].equals(predicate.uri)) {     
    		// markType adds OBJECT_PROPERTY for STRINGS[151], STRINGS[157] and STRINGS[158] but
    		// returns false, so the type edge survives. Example: a STRINGS[158] type triple both
    		// makes the node an object property and, through this branch, emits attribute code 2.
    		if (objectProperty!=null) {     
                emitAxiom(KAON2Manager.factory().objectPropertyAttribute(objectProperty,2));     
            }     
    		if (description!=null || dataProperty!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[140]+node.uri+STRINGS[100]);     
    	} else if (STRINGS[151].equals(predicate.uri)) {     
    		if (objectProperty!=null) {     
                emitAxiom(KAON2Manager.factory().objectPropertyAttribute(objectProperty,3));     
            }     
    		if (description!=null || dataProperty!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[164]+node.uri+STRINGS[100]);     
        } else if (STRINGS[157].equals(predicate.uri)) {     
    		if (objectProperty!=null) {     
                emitAxiom(KAON2Manager.factory().objectPropertyAttribute(objectProperty,4));     
            }     
    		if (description!=null || dataProperty!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[163]+node.uri+STRINGS[100]);     
        } else if (STRINGS[156].equals(predicate.uri)) {     
            if (objectProperty!=null) {     
                emitAxiom(KAON2Manager.factory().objectPropertyAttribute(objectProperty,5));     
            }     
            if (description!=null || dataProperty!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[141]+node.uri+STRINGS[100]);         
        } else if (STRINGS[155].equals(predicate.uri)) {     
            if (objectProperty!=null) {     
                emitAxiom(KAON2Manager.factory().objectPropertyAttribute(objectProperty,6));     
            }     
            if (description!=null || dataProperty!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[139]+node.uri+STRINGS[100]);         
        } else if (STRINGS[159].equals(predicate.uri)) {     
            if (objectProperty!=null) {     
                emitAxiom(KAON2Manager.factory().objectPropertyAttribute(objectProperty,7));     
            }     
            if (description!=null || dataProperty!=null || annotationProperty!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[160]+node.uri+STRINGS[100]);         
        } else if (STRINGS[144].equals(predicate.uri)) {     
            // Only a named class can be deprecated here. The method returns right after emitting,
            // and every other role falls through to the error.
            if (description instanceof OWLClass) {     
                emitAxiom(deprecatedAnnotation((OWLClass)description));     
                return;     
            }     
            throw parseError(STRINGS[152]+node.uri+STRINGS[148]);         
        } else if (STRINGS[162].equals(predicate.uri)) {     
            // Same pattern for a named datatype. An anonymous data range is not a Datatype and
            // fails.
            if (dataRange instanceof Datatype) {     
                emitAxiom(deprecatedAnnotation((Datatype)dataRange));     
                return;     
            }     
            throw parseError(STRINGS[150]+node.uri+STRINGS[142]);             
        } else if (STRINGS[146].equals(predicate.uri)) {     
            // The property-deprecation type covers object, data and annotation properties. Class,
            // individual and datatype roles are rejected after any property axiom has been
            // emitted.
            if (objectProperty!=null) {     
                emitAxiom(deprecatedAnnotation(objectProperty));     
            }     
            if (dataProperty!=null) {     
                emitAxiom(deprecatedAnnotation(dataProperty));     
            }     
            if (annotationProperty!=null) {     
                emitAxiom(deprecatedAnnotation(annotationProperty));     
            }     
    		if (description!=null || individual!=null || dataRange!=null)     
                throw parseError(STRINGS[145]+node.uri+STRINGS[125]);         
        } else if (predicate.uri.startsWith(STRINGS[42])||predicate.uri.startsWith(STRINGS[40])||predicate.uri.startsWith(STRINGS[41])||predicate.uri.startsWith(STRINGS[154])||predicate.uri.startsWith(STRINGS[43])) {     
            // just ignore     
            return;     
        } else {     
        	// The type node is turned into a description, so an anonymous class expression gives a
        	// membership in that expression. Any non-individual role is an error, even after the
        	// membership has been emitted.
        	if (individual!=null) {             
                // this is a class assertion axiom             
        	    if (isBuiltIn(predicate))     
        	        throw parseError(STRINGS[149]+predicate.uri+STRINGS[130]);         
        		Description classDescription=toDescription(predicate);     
        		emitAxiom(KAON2Manager.factory().classMember(classDescription,individual));     
        	}     
            if (description!=null || objectProperty!=null || dataProperty!=null || annotationProperty!=null || dataRange!=null)     
                throw parseError(STRINGS[153]+predicate.uri+STRINGS[143]+node.uri+STRINGS[165]);         
     	}     
    }         
      
    /**
     * Builds the entity annotation that uses the factory's deprecated property with the constant
     * Boolean.TRUE.
     */
    protected Axiom deprecatedAnnotation(OWLEntity entity) {     
        return KAON2Manager.factory().entityAnnotation(KAON2Manager.factory().deprecated(),entity,KAON2Manager.factory().constant(Boolean.TRUE));             
    }         
      
    /**
     * Namespaces.guessNamespace extracts the namespace. When none can be guessed the node is not
     * built-in. Otherwise the namespace must equal one of seven fixed strings.
     */
    protected boolean isBuiltIn(RdfNode node) {     
        String namespace=Namespaces.guessNamespace(node.uri);     
        if (namespace==null)     
            return false;     
        return STRINGS[41].equals(namespace)||     
               STRINGS[44].equals(namespace)||     
               STRINGS[42].equals(namespace)||                  
               STRINGS[40].equals(namespace)||     
               STRINGS[43].equals(namespace)||     
               STRINGS[39].equals(namespace)||     
               STRINGS[38].equals(namespace);     
    }             
      
    /**
     * Anonymity is decided only by whether the URI text contains STRINGS[93]. toDescription,
     * buildDataRange and emitOntology all rely on this test.
     */
    protected boolean isAnonymous(String uri) {     
        return uri.contains(STRINGS[93]);     
    }     
      
    /**
     * Get-or-create: the same URI string always yields the same node, so edges and slots set by
     * different triples meet on one object. Never returns null.
     */
    protected RdfNode nodeFor(String nodeUri) {     
        RdfNode node=nodesByUri.get(nodeUri);     
    	if (node==null) {     
            node=new RdfNode(nodeUri);     
    	    nodesByUri.put(nodeUri,node);     
    	}             
    	return node;     
    }         
    
    /**
     * A recognised type URI sets its flag after checking that the node carries no conflicting
     * kind. The error names the earlier declaration's location. A true result tells resourceTriple
     * that the triple is fully consumed. An unknown type returns false and sets nothing, so the
     * triple stays as an edge.
     */
    protected boolean markType(RdfNode node, String typeUri) throws SAXException {     
        if (STRINGS[63].equals(typeUri)) {     
            if (node.hasTypeOtherThan(CLASS)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[195]+node.declarationLocation()+"");     
            }                 
            node.addFlag(CLASS);     
            return true;     
        } else if (STRINGS[14].equals(typeUri) || STRINGS[209].equals(typeUri)) {     
            if (node.hasTypeOtherThan(DATATYPE)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[210]+node.declarationLocation()+"");     
            }                 
            node.addFlag(DATATYPE);     
            return true;     
        } else if (STRINGS[198].equals(typeUri)) {     
            if (node.hasTypeOtherThan(OBJECT_PROPERTY)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[200]+node.declarationLocation()+"");     
            }     
            node.addFlag(OBJECT_PROPERTY);     
            return true;     
        } else if (STRINGS[151].equals(typeUri) ||     
        		  STRINGS[157].equals(typeUri) ||     
        		  STRINGS[158].equals(typeUri) )     
        {     
            if (node.hasTypeOtherThan(OBJECT_PROPERTY)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[200]+node.declarationLocation()+"");     
            }     
            node.addFlag(OBJECT_PROPERTY);     
            return false;     
        } else if (STRINGS[194].equals(typeUri)) {     
            if (node.hasTypeOtherThan(DATA_PROPERTY)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[211]+node.declarationLocation()+"");     
            }            
            node.addFlag(DATA_PROPERTY);     
            return true;     
        } else if (STRINGS[137].equals(typeUri)) {     
            if (node.hasTypeOtherThan(ANNOTATION_PROPERTY)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[188]+node.declarationLocation()+"");     
            }     
            node.addFlag(ANNOTATION_PROPERTY);     
            return true;                 
        } else if (STRINGS[9].equals(typeUri)) {     
            if (node.hasTypeOtherThan(LIST)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[208]+node.declarationLocation()+"");     
            }                 
            node.addFlag(LIST);     
            return true;     
        } else if (STRINGS[192].equals(typeUri)) {     
            if (node.hasTypeOtherThan(ONTOLOGY)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[204]+node.declarationLocation()+"");     
            }     
            node.addFlag(ONTOLOGY);     
            return true;             
        } else if (STRINGS[187].equals(typeUri)) {     
            if (node.hasTypeOtherThan(VARIABLE)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[199]+node.declarationLocation()+"");     
            }     
            node.addFlag(VARIABLE);     
            return true;                 
        } else if (STRINGS[65].equals(typeUri)) {     
            if (node.hasTypeOtherThan(RULE)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[201]+node.declarationLocation()+"");     
            }                             
            node.addFlag(RULE);     
            return true;     
        } else if (STRINGS[47].equals(typeUri)) {     
            if (node.hasTypeOtherThan(PREDICATE_ATOM)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[206]+node.declarationLocation()+"");     
            }                                 
            node.addFlag(PREDICATE_ATOM);     
            return true;     
    	} else if (STRINGS[87].equals(typeUri)) {     
            if (node.hasTypeOtherThan(CLASS_ATOM)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[186]+node.declarationLocation()+"");     
            }         
            node.addFlag(CLASS_ATOM);     
            return true;     
    	} else if (STRINGS[205].equals(typeUri)) {     
    		if (node.hasTypeOtherThan(OBJECT_PROPERTY_ATOM)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[207]+node.declarationLocation()+"");     
            }     
            node.addFlag(OBJECT_PROPERTY_ATOM);     
            return true;     
        } else if (STRINGS[197].equals(typeUri)) {     
        	if (node.hasTypeOtherThan(DATA_PROPERTY_ATOM)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[203]+node.declarationLocation()+"");     
            }         
            node.addFlag(DATA_PROPERTY_ATOM);     
            return true;     
        } else if (STRINGS[52].equals(typeUri)) {     
    	    if (node.hasTypeOtherThan(BUILT_IN_ATOM)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[202]+node.declarationLocation()+"");     
            }                         
            node.addFlag(BUILT_IN_ATOM);     
            return true;             
        } else if (STRINGS[191].equals(typeUri)) {     
            if (node.hasTypeOtherThan(EQUALITY_ATOM)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[196]+node.declarationLocation()+"");     
            }                                 
            node.addFlag(EQUALITY_ATOM);     
            return true;     
        } else if (STRINGS[193].equals(typeUri)) {     
            if (node.hasTypeOtherThan(INEQUALITY_ATOM)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[189]+node.declarationLocation()+"");     
            }                 
            node.addFlag(INEQUALITY_ATOM);     
            return true;     
        } else if (STRINGS[74].equals(typeUri)) {     
            if (node.hasTypeOtherThan(ALL_DIFFERENT)) {     
                throw parseError(STRINGS[23]+node.uri+STRINGS[190]+node.declarationLocation()+"");     
            }                 
            node.addFlag(ALL_DIFFERENT);     
            return true;     
        } else {     
            return false;     
        }                 
    }     
      
    /**
     * A named node becomes a plain class reference without recursion. That keeps named classes
     * from being rebuilt at each use, and their definitions are emitted once from their own node.
     * Anonymous nodes are built recursively.
     */
    protected Description toDescription(RdfNode node) throws SAXException, InterruptedException {     
        if (!isAnonymous(node.uri))     
            return KAON2Manager.factory().owlClass(node.uri);     
        else     
       		return buildDescription(node); 	    
    }     
      	         
    /**
     * The subject must be a class according to typeChecker. Kinds are checked in the fixed order
     * values-from, hasValue, cardinality, oneOf, intersection or union, complement, and plain
     * class. Only the first matching kind is used, even if a node carries several flags.
     */
    protected Description buildDescription(RdfNode node) throws SAXException, InterruptedException {     
        Description description;     
        if (!typeChecker.isOfType(node,CLASS))     
            throw parseError(STRINGS[23]+node.uri+STRINGS[28]);                     
        // The combined mask matches either kind. The property node must not be typed as a class,
        // datatype, annotation property, individual or list. An object property gets a class
        // filler, and a data property gets a data-range filler.
        if (typeChecker.isOfType(node,ALL_VALUES_FROM|SOME_VALUES_FROM)) {     
            if (node.primaryNode==null)     
                throw parseError(STRINGS[29]+node.uri+STRINGS[25]);     
            if (node.secondaryNode==null)     
                throw parseError(STRINGS[29]+node.uri+STRINGS[31]);     
            RdfNode nodeFiller=node.primaryNode;     
            RdfNode propertyNode=node.secondaryNode;                 
            if (typeChecker.isOfType(propertyNode,CLASS|DATATYPE|ANNOTATION_PROPERTY|INDIVIDUAL|LIST))     
                throw parseError(STRINGS[23]+propertyNode.uri+STRINGS[32]);                     
            if (typeChecker.isOfType(propertyNode,OBJECT_PROPERTY)) {     
                ObjectProperty property=KAON2Manager.factory().objectProperty(propertyNode.uri);                     
                Description filler=toDescription(nodeFiller);                     
                if (node.hasFlag(ALL_VALUES_FROM)) {     
                    description=KAON2Manager.factory().objectAll(property,filler);     
                } else {             
                    description=KAON2Manager.factory().objectSome(property,filler);     
                }     
            } else if ((typeChecker.isOfType(propertyNode,DATA_PROPERTY))) {     
                DataProperty property=KAON2Manager.factory().dataProperty(propertyNode.uri);                 
                List<DataPropertyExpression> properties=new ArrayList<DataPropertyExpression>(1);     
            	properties.add(property);                 
            	DataRange range=buildDataRange(nodeFiller);                 
        		if (node.hasFlag(ALL_VALUES_FROM)) {             
        			description=KAON2Manager.factory().dataAll(range,properties);     
                } else {     
                    description=KAON2Manager.factory().dataSome(range,properties);             
                }     
        	} else if (propertyNode.uri==STRINGS[24] || propertyNode.hasFlag(LIST)) {                 
                // property is a list of properties                 
                List<RdfNode> propertyNodes=listNodes(propertyNode);                 
        	    List<DataPropertyExpression> properties=new ArrayList<DataPropertyExpression>(propertyNodes.size());     
                Iterator<RdfNode> iterator=propertyNodes.iterator();     
      			while (iterator.hasNext()) {     
      				RdfNode currentNode=iterator.next();     
      				properties.add(KAON2Manager.factory().dataProperty(currentNode.uri));     
      			}     
      			DataRange range=buildDataRange(nodeFiller);     
                if (node.hasFlag(ALL_VALUES_FROM)) {     
                    description=KAON2Manager.factory().dataAll(range,properties);                    
                } else {     
                    description=KAON2Manager.factory().dataSome(range,properties);             
                }     
            } else {     
            	throw parseError(STRINGS[23]+propertyNode.uri+STRINGS[33]);                             
    		}     
        } else if (node.hasFlag(HAS_VALUE)) {                 
            if (node.primaryNode==null && node.value==null)     
                throw parseError(STRINGS[29]+node.uri+STRINGS[30]);     
            if (node.secondaryNode==null)     
                throw parseError(STRINGS[29]+node.uri+STRINGS[31]);                     
                                 
            RdfNode propertyNode=node.secondaryNode;     
            DataProperty dataProperty;                 
            	                 
            if (node.primaryNode!=null) {                 
            	ObjectProperty objectProperty=KAON2Manager.factory().objectProperty(propertyNode.uri);     
                Individual individual=KAON2Manager.factory().individual(node.primaryNode.uri);                     
                description=KAON2Manager.factory().objectHasValue(objectProperty,individual);     
        	} else {                 
            	dataProperty=KAON2Manager.factory().dataProperty(propertyNode.uri);     
            	description=KAON2Manager.factory().dataHasValue(dataProperty,KAON2Manager.factory().constant(node.value));     
        	}                 
        } else if (node.hasFlag(MIN_CARDINALITY) || node.hasFlag(MAX_CARDINALITY) || node.hasFlag(EXACT_CARDINALITY)) {     
            if (!(node.value instanceof Number))     
                throw parseError(STRINGS[29]+node.uri+STRINGS[26]);     
            if (node.secondaryNode==null)     
                throw parseError(STRINGS[29]+node.uri+STRINGS[31]);         
                  
            int cardinalityType=0;     
            int cardinality=0;     
            if (node.hasFlag(MIN_CARDINALITY)) {     
                cardinalityType=0;     
                cardinality=((Number)node.value).intValue();     
            } else if (node.hasFlag(MAX_CARDINALITY)) {         
                cardinalityType=1;     
                cardinality=((Number)node.value).intValue();     
            } else {     
                cardinalityType=2;     
                cardinality=((Number)node.value).intValue();     
            }         
                          
            RdfNode propertyNode=node.secondaryNode;     
            if (typeChecker.isOfType(propertyNode,CLASS|DATATYPE|ANNOTATION_PROPERTY|INDIVIDUAL|LIST))     
                throw parseError(STRINGS[23]+propertyNode.uri+STRINGS[32]);             
            if (typeChecker.isOfType(propertyNode,OBJECT_PROPERTY)) {     
                Description target=KAON2Manager.factory().thing();     
                if (node.primaryNode!=null)     
                    target=toDescription(node.primaryNode);                 
                ObjectProperty property=KAON2Manager.factory().objectProperty(propertyNode.uri);                 
                description=KAON2Manager.factory().objectCardinality(cardinalityType,cardinality,property,target);                
            } else if (typeChecker.isOfType(propertyNode,DATA_PROPERTY)) {     
                DataRange target=KAON2Manager.factory().rdfsLiteral();     
                if (node.primaryNode!=null) {     
                    target=buildDataRange(node.primaryNode);     
                }     
                DataProperty property=KAON2Manager.factory().dataProperty(propertyNode.uri);                 
                description=KAON2Manager.factory().dataCardinality(cardinalityType,cardinality,property,target);     
            } else {     
                throw parseError(STRINGS[23]+propertyNode.uri+STRINGS[33]);     
            }     
        } else if (node.hasFlag(ONE_OF)) {     
            List<RdfNode> memberNodes=listNodes(node.primaryNode);     
            List<Individual> members=new ArrayList<Individual>(memberNodes.size());     
            Iterator<RdfNode> iterator=memberNodes.iterator();     
            while (iterator.hasNext()) {     
                RdfNode n=iterator.next();     
        		Individual individual=KAON2Manager.factory().individual(n.uri);     
        		members.add(individual);     
            }     
            description=KAON2Manager.factory().objectOneOf(members);     
    	} else if (node.hasFlag(INTERSECTION_OF) || node.hasFlag(UNION_OF)) {     
    		List<RdfNode> memberNodes=listNodes(node.primaryNode);     
            List<Description> members=new ArrayList<Description>(memberNodes.size());     
            Iterator<RdfNode> iterator=memberNodes.iterator();     
            while (iterator.hasNext()) {     
                RdfNode n=iterator.next();     
        		Description member=toDescription(n);     
        		members.add(member);     
            }         
            if (node.hasFlag(INTERSECTION_OF))     
                description=KAON2Manager.factory().objectAnd(members);     
            else     
                description=KAON2Manager.factory().objectOr(members);                     
    	} else if (node.hasFlag(COMPLEMENT_OF)) {     
    		Description member=toDescription(node.primaryNode);     
            description=KAON2Manager.factory().objectNot(member);                    
        } else {     
            if (node.secondaryNode!=null)     
                throw parseError(STRINGS[29]+node.uri+STRINGS[27]);                     
        	description=KAON2Manager.factory().owlClass(node.uri);     
    	}                    
      
    	// emit all class equivalence axioms     
    	if (!isAnonymous(node.uri) && !(description instanceof OWLClass)) {     
    	    OWLClass cl=KAON2Manager.factory().owlClass(node.uri);         
                     
    	    if (!node.hasFlag(EQUIVALENCE_EMITTED)) {     
                emitAxiom(KAON2Manager.factory().equivalentClasses(new Description[] {cl,description}));     
                node.addFlag(EQUIVALENCE_EMITTED);     
    	    }     
    	    return cl;     
    	} else {     
        	return description;     
        }     
    }         
      
      
    /**
     * A named node is returned as a datatype at once, without any type check. Anonymous nodes must
     * be datatypes and support only a literal oneOf or a recursive complement. A leftover
     * secondaryNode means a property was attached and is rejected.
     */
    protected DataRange buildDataRange(RdfNode node) throws SAXException, InterruptedException {     
    	DataRange dataRange;     
        if (!isAnonymous(node.uri))     
            return KAON2Manager.factory().datatype(node.uri);     
        if (!typeChecker.isOfType(node,DATATYPE))     
            throw parseError(STRINGS[23]+node.uri+STRINGS[167]);                 
        if (typeChecker.isOfType(node,ONE_OF)) {     
            List<Object> members=listLiterals(node.primaryNode);     
            List<Constant> constants=new ArrayList<Constant>(members.size());     
            Iterator<Object> iterator=members.iterator();     
            while (iterator.hasNext()) {     
                Object o=iterator.next();     
                constants.add(KAON2Manager.factory().constant(o));     
            }                 
            dataRange=KAON2Manager.factory().dataOneOf(constants);     
        } else if (node.hasFlag(COMPLEMENT_OF)) {     
            DataRange member=buildDataRange(node.primaryNode);     
            dataRange=KAON2Manager.factory().dataNot(member);     
        } else {     
           throw parseError(STRINGS[168]+node.uri+STRINGS[166]);     
        }             
        if (node.secondaryNode!=null)     
            throw parseError(STRINGS[168]+node.uri+STRINGS[166]);                     
        return dataRange;     
    }                         
      
    /**
     * Walks list cells through secondaryNode until it reaches the node whose URI equals the
     * terminator STRINGS[3]. Each cell must be flagged LIST, hold a node as its value and have a
     * tail. Example: cells A, B, terminator give the values of A and B in order. Passing the
     * terminator itself gives an empty list.
     */
    protected List<RdfNode> listNodes(RdfNode node) throws SAXException {         
    	List<RdfNode> result=new ArrayList<RdfNode>();     
            
    	while (!STRINGS[3].equals(node.uri)) {     
            if (!node.hasFlag(LIST))     
                throw parseError(STRINGS[4]+node.uri+STRINGS[2]);             
            if (node.value==null)     
                throw parseError(STRINGS[1]+node.uri+STRINGS[0]);     
            if (!(node.value instanceof RdfNode))     
                throw parseError(STRINGS[1]+node.uri+STRINGS[212]);                     
            if (node.secondaryNode==null)     
                throw parseError(STRINGS[1]+node.uri+STRINGS[5]);     
                                 
            result.add((RdfNode)node.value);     
            node=node.secondaryNode;     
    	}     
            
        return result;     
    }         
      
    /**
     * Same walk as listNodes, but each value must be a literal and not a node. dataOneOf uses it.
     */
    protected List<Object> listLiterals(RdfNode node) throws SAXException {         
    	List<Object> result=new ArrayList<Object>();     
            
    	while (!STRINGS[3].equals(node.uri)) {     
            if (!node.hasFlag(LIST))     
                throw parseError(STRINGS[4]+node.uri+STRINGS[2]);             
            if (node.value==null)     
                throw parseError(STRINGS[1]+node.uri+STRINGS[0]);     
            if (node.value instanceof RdfNode)     
                throw parseError(STRINGS[1]+node.uri+STRINGS[97]);                     
            if (node.secondaryNode==null)     
                throw parseError(STRINGS[1]+node.uri+STRINGS[5]);     
                          
            result.add(node.value);     
            node=node.secondaryNode;     
    	}     
            
        return result;     
    }             
      
    /**
     * Same walk without any type check on values, so nodes and literals can be mixed. buildLiteral
     * needs this for argument lists.
     */
    protected List<Object> listItems(RdfNode node) throws SAXException {     
    	List<Object> result=new ArrayList<Object>();     
      
    	while (!STRINGS[3].equals(node.uri)) {     
            if (!node.hasFlag(LIST))     
                throw parseError(STRINGS[4]+node.uri+STRINGS[2]);     
            if (node.value==null)     
                throw parseError(STRINGS[1]+node.uri+STRINGS[0]);     
            if (node.secondaryNode==null)     
                throw parseError(STRINGS[1]+node.uri+STRINGS[5]);     
                                 
            result.add(node.value);     
            node=node.secondaryNode;     
    	}     
            
        return result;     
    }     
      
    /**
     * Runs only the RDF/XML reader with a NullImportListener. Success is signalled by an
     * OntologyInfoException carrying the ontology URI. All other failures become
     * InvalidFormatException, except interruption, which becomes a KAON2Exception. A SAXException
     * that wraps an InvalidFormatException rethrows the wrapped one.
     */
    public static OntologyInfo readInfo(InputSource inputSource) throws KAON2Exception, InvalidFormatException {         
        try {     
            RdfXmlParser parser=new RdfXmlParser();     
            parser.parse(InterruptFlag.NO_INTERRUPT,inputSource,new NullImportListener());     
        } catch (MalformedRdfException e) {     
            throw new InvalidFormatException();     
        } catch (OntologyInfoException e) {     
            return new OntologyInfo(e.ontologyUri,null,STRINGS[91]);     
        } catch (SAXException e) {     
            if (e.getException() instanceof InvalidFormatException)     
                throw (InvalidFormatException)e.getException();     
            else     
                throw new InvalidFormatException();     
        } catch (IOException e) {     
            throw new InvalidFormatException();     
        } catch (InterruptedException interruptedException) {     
            throw new KAON2Exception(STRINGS[185],interruptedException);     
        }     
      
        // Reaching here means the input ended without naming an ontology. A source without a
        // system id gets a KAON2Exception, and any other source is reported as an invalid format.
        if (inputSource.getSystemId()==null)     
            throw new KAON2Exception(STRINGS[184]);     
        else     
            throw new InvalidFormatException();     
    }         

    /**
     * Copies the text into a char array. An array of exactly one char has that char XORed with 7
     * before decode runs, and longer or empty arrays are returned unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars=text.toCharArray();
        if (chars.length==1)
            chars[0]^=7;
        return chars;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5, cycling 50, 80, 56, 19, 7.
     * Example: index 6 gives 6 % 5 = 1, so key 80. The result is interned, so equal strings share
     * one instance.
     */
    private static String decode(char[] chars) {
        for (int index=0;index<chars.length;index++) {
            int key;
            switch (index%5) {
                case 0:
                    key=50;
                    break;
                case 1:
                    key=80;
                    break;
                case 2:
                    key=56;
                    break;
                case 3:
                    key=19;
                    break;
                default:
                    key=7;
                    break;
            }
            chars[index]=(char)(chars[index]^key);
        }
        return new String(chars).intern();
    }
      
	static {     
		// Static initialisers run in textual order, so STRINGS is already filled when this block
		// runs and STRINGS[92] below can be read.
		ANNOTATION_PROPERTY_URIS=new HashSet<String>();     
    	ANNOTATION_PROPERTY_URIS.add(decode(prepare("")));     
    	ANNOTATION_PROPERTY_URIS.add(decode(prepare("")));     
    	ANNOTATION_PROPERTY_URIS.add(decode(prepare("")));     
    	ANNOTATION_PROPERTY_URIS.add(decode(prepare("")));     
    	ANNOTATION_PROPERTY_URIS.add(decode(prepare("")));     
    		
        ONTOLOGY_PROPERTY_URIS=new HashSet<String>();     
        // The import predicate that emitOntology checks on the ontology node is also a member of
        // this set.
        ONTOLOGY_PROPERTY_URIS.add(STRINGS[92]);     
        ONTOLOGY_PROPERTY_URIS.add(decode(prepare("")));     
        ONTOLOGY_PROPERTY_URIS.add(decode(prepare("")));     
        ONTOLOGY_PROPERTY_URIS.add(decode(prepare("")));     

        RESERVED_PROPERTY_URIS=new HashSet<String>();     
        RESERVED_PROPERTY_URIS.add(decode(prepare("")));     
        RESERVED_PROPERTY_URIS.add(decode(prepare("")));     
            
        BUILT_IN_PROPERTY_URIS=new HashSet<String>();     
        // The union copies the three sets as they are at this point, after all of them have been
        // filled.
        BUILT_IN_PROPERTY_URIS.addAll(ANNOTATION_PROPERTY_URIS);     
        BUILT_IN_PROPERTY_URIS.addAll(ONTOLOGY_PROPERTY_URIS);     
        BUILT_IN_PROPERTY_URIS.addAll(RESERVED_PROPERTY_URIS);     
    }         
      
}
