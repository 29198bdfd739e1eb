package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.logic.TermParser;

/**
 * The keywords of the bracket syntax of OWL elements and axioms (<code>[keyword argument ...]</code>) and the
 * parsers and printers shared by the element and axiom classes. Entities are written as their (abbreviated)
 * URI, constants as terms; the tokenizer is that of {@link TermParser#newTokenizer}.
 */
public class BracketSyntax {
    // descriptions
    public static final String SOME="some";
    public static final String ALL="all";
    public static final String AND="and";
    public static final String OR="or";
    public static final String NOT="not";
    public static final String ONE_OF="oneOf";
    public static final String HAS_VALUE="hasValue";
    /** Indexed by the cardinality type: 0 minimum, 1 maximum, 2 exact. */
    public static final String[] CARDINALITY={ "atLeast","atMost","exactly" };
    public static final String DATA_SOME="dataSome";
    public static final String DATA_ALL="dataAll";
    public static final String DATA_HAS_VALUE="dataHasValue";
    /** Indexed by the cardinality type: 0 minimum, 1 maximum, 2 exact. */
    public static final String[] DATA_CARDINALITY={ "dataAtLeast","dataAtMost","dataExactly" };
    // data ranges
    public static final String DATA_NOT="dataNot";
    public static final String DATA_ONE_OF="dataOneOf";
    // property expressions and annotations
    public static final String INVERSE="inverse";
    public static final String ANNOTATION="annotation";
    // entity kinds (in declarations and entity annotations)
    public static final String CLASS="class";
    public static final String OBJECT_PROPERTY="objectProperty";
    public static final String DATA_PROPERTY="dataProperty";
    public static final String ANNOTATION_PROPERTY="annotationProperty";
    public static final String INDIVIDUAL="individual";
    public static final String DATATYPE="datatype";

    /**
     * Appends <code>[keyword</code>; the caller appends the arguments, each preceded by a space, and ']'.
     */
    public static void open(StringBuffer buffer,String keyword) {
        buffer.append('[').append(keyword);
    }

    /**
     * Appends a space and the bracket form of the given object.
     */
    public static void append(StringBuffer buffer,Namespaces namespaces,Object object) {
        buffer.append(' ');
        if (object instanceof OWLEntity)
            appendName(buffer,namespaces,((OWLEntity)object).getURI());
        else if (object instanceof Term)
            ((Term)object).toString(buffer,namespaces);
        else if (object instanceof DataRange)
            ((DataRange)object).toString(buffer,namespaces);
        else if (object instanceof DataPropertyExpression)
            ((DataPropertyExpression)object).toString(buffer,namespaces);
        else if (object instanceof org.semanticweb.kaon2.api.owl.elements.Description)
            ((org.semanticweb.kaon2.api.owl.elements.Description)object).toString(buffer,namespaces);
        else if (object instanceof org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression)
            ((org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression)object).toString(buffer,namespaces);
        else
            buffer.append(object);
    }

    /**
     * Appends a URI abbreviated with the namespaces, or in double quotes if the abbreviation would not read back
     * as the same word.
     */
    public static void appendName(StringBuffer buffer,Namespaces namespaces,String uri) {
        String abbreviated=namespaces.abbreviateAsNamespace(uri);
        if (TermParser.isWord(abbreviated) && abbreviated.charAt(0)!='?' && !TermParser.isNumber(abbreviated) && uri.equals(namespaces.expandString(abbreviated)))
            buffer.append(abbreviated);
        else
            ValuePrinter.appendValue(uri,buffer,namespaces);
    }

    /**
     * Appends a space and the bracket form of each object.
     */
    public static void appendAll(StringBuffer buffer,Namespaces namespaces,Collection<?> objects) {
        for (Object object : objects)
            append(buffer,namespaces,object);
    }

    /**
     * Appends a space and a constant as a term: an individual as <code>[name]</code>, a data value as it prints itself.
     */
    public static void appendConstant(StringBuffer buffer,Namespaces namespaces,Constant constant) {
        buffer.append(' ');
        if (constant instanceof Individual)
        {
            buffer.append('[');
            appendName(buffer,namespaces,((Individual)constant).getURI());
            buffer.append(']');
        }
        else
            constant.toString(buffer,namespaces);
    }

    /**
     * Reads a URI from the current word (expanding a prefix) or quoted string and moves past it.
     */
    public static String parseURI(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        if (tokenizer.ttype=='"') {
            String uri=tokenizer.sval;
            DescriptionBase.skipToken(tokenizer);
            return uri;
        }
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String uri=namespaces.expandString(tokenizer.sval);
        DescriptionBase.skipToken(tokenizer);
        return uri;
    }

    /**
     * Reads a non-negative integer from the current token and moves past it.
     */
    public static int parseInt(StreamTokenizer tokenizer) throws KAON2Exception {
        int result;
        if (tokenizer.ttype==StreamTokenizer.TT_NUMBER)
            result=(int)tokenizer.nval;
        else {
            DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
            try {
                result=Integer.parseInt(tokenizer.sval);
            }
            catch (NumberFormatException e) {
                throw new KAON2Exception("Expected a number but found '"+tokenizer.sval+"' at line "+tokenizer.lineno()+".");
            }
        }
        if (result<0)
            throw new KAON2Exception("Expected a non-negative number but found "+result+" at line "+tokenizer.lineno()+".");
        DescriptionBase.skipToken(tokenizer);
        return result;
    }

    public static Individual parseIndividual(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().individual(parseURI(tokenizer,namespaces));
    }

    public static DataPropertyExpression parseDataProperty(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().dataProperty(parseURI(tokenizer,namespaces));
    }

    /**
     * Parses a constant (a data value or an individual) with the term parser.
     */
    public static Constant parseConstant(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        int line=tokenizer.lineno();
        Term term=TermParser.parseTerm(tokenizer,namespaces);
        if (!(term instanceof Constant))
            throw new KAON2Exception("Expected a constant but found '"+term+"' at line "+line+".");
        return (Constant)term;
    }

    /**
     * Parses a data range: the name of a datatype, <code>[dataNot range]</code> or <code>[dataOneOf constant ...]</code>.
     */
    public static DataRange parseDataRange(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        if (tokenizer.ttype==StreamTokenizer.TT_WORD)
            return KAON2Manager.factory().datatype(parseURI(tokenizer,namespaces));
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.consumeToken(tokenizer);
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        DataRange result;
        if (DATA_NOT.equalsIgnoreCase(tokenizer.sval))
            result=DataNotFactory.parse(tokenizer,namespaces);
        else if (DATA_ONE_OF.equalsIgnoreCase(tokenizer.sval))
            result=DataOneOfRange.parse(tokenizer,namespaces);
        else
            throw new KAON2Exception("Unknown data range '"+tokenizer.sval+"' at line "+tokenizer.lineno()+".");
        DescriptionBase.expectToken(tokenizer,']');
        DescriptionBase.consumeToken(tokenizer);
        return result;
    }

    /**
     * Parses <code>p1 ... pn range</code> up to the closing bracket (not consumed): the data properties are
     * added to the list and the data range, which comes last, is returned.
     */
    public static DataRange parsePropertiesAndRange(StreamTokenizer tokenizer,Namespaces namespaces,List<DataPropertyExpression> properties) throws KAON2Exception {
        List<String> uris=new ArrayList<String>();
        DataRange range=null;
        while (tokenizer.ttype!=']') {
            if (range!=null)
                throw new KAON2Exception("The data range must come last, at line "+tokenizer.lineno()+".");
            if (tokenizer.ttype==StreamTokenizer.TT_WORD || tokenizer.ttype=='"')
                uris.add(parseURI(tokenizer,namespaces));
            else
                range=parseDataRange(tokenizer,namespaces);
        }
        if (range==null) {
            if (uris.isEmpty())
                throw new KAON2Exception("Expected a data range at line "+tokenizer.lineno()+".");
            range=KAON2Manager.factory().datatype(uris.remove(uris.size()-1));
        }
        for (String uri : uris)
            properties.add(KAON2Manager.factory().dataProperty(uri));
        return range;
    }

    /**
     * Appends a space, the kind keyword of the entity, a space and its name.
     */
    public static void appendEntity(StringBuffer buffer,Namespaces namespaces,OWLEntity entity) {
        buffer.append(' ').append(kindOf(entity)).append(' ');
        appendName(buffer,namespaces,entity.getURI());
    }

    protected static String kindOf(OWLEntity entity) {
        if (entity instanceof org.semanticweb.kaon2.api.owl.elements.OWLClass)
            return CLASS;
        else if (entity instanceof org.semanticweb.kaon2.api.owl.elements.ObjectProperty)
            return OBJECT_PROPERTY;
        else if (entity instanceof org.semanticweb.kaon2.api.owl.elements.DataProperty)
            return DATA_PROPERTY;
        else if (entity instanceof org.semanticweb.kaon2.api.owl.elements.AnnotationProperty)
            return ANNOTATION_PROPERTY;
        else if (entity instanceof Individual)
            return INDIVIDUAL;
        else
            return DATATYPE;
    }

    /**
     * Parses an entity written as a kind keyword followed by its name.
     */
    public static OWLEntity parseEntity(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String kind=tokenizer.sval;
        int line=tokenizer.lineno();
        DescriptionBase.consumeToken(tokenizer);
        String uri=parseURI(tokenizer,namespaces);
        if (CLASS.equalsIgnoreCase(kind))
            return KAON2Manager.factory().owlClass(uri);
        else if (OBJECT_PROPERTY.equalsIgnoreCase(kind))
            return KAON2Manager.factory().objectProperty(uri);
        else if (DATA_PROPERTY.equalsIgnoreCase(kind))
            return KAON2Manager.factory().dataProperty(uri);
        else if (ANNOTATION_PROPERTY.equalsIgnoreCase(kind))
            return KAON2Manager.factory().annotationProperty(uri);
        else if (INDIVIDUAL.equalsIgnoreCase(kind))
            return KAON2Manager.factory().individual(uri);
        else if (DATATYPE.equalsIgnoreCase(kind))
            return KAON2Manager.factory().datatype(uri);
        else
            throw new KAON2Exception("Unknown entity kind '"+kind+"' at line "+line+".");
    }
}
