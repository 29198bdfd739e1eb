package org.semanticweb.kaon2.apicore.owl.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.logic.TermParser;

/**
 * Building, parsing and printing OWL class and property expressions in the bracket syntax.
 */
public class OwlElementsTest {
    static final String NS="http://test.org/owl#";

    static Namespaces namespaces() {
        Namespaces namespaces=new Namespaces();
        namespaces.registerPrefix("t",NS);
        return namespaces;
    }

    static StreamTokenizer tokenizer(String text) throws Exception {
        StreamTokenizer tokenizer=TermParser.newTokenizer(new StringReader(text));
        tokenizer.nextToken();
        return tokenizer;
    }

    static Description description(String text,Namespaces namespaces) throws Exception {
        StreamTokenizer tokenizer=tokenizer(text);
        Description result=DescriptionBase.parseDescription(tokenizer,namespaces);
        assertEquals(StreamTokenizer.TT_EOF,tokenizer.ttype);
        return result;
    }

    static String print(Description description,Namespaces namespaces) {
        StringBuffer buffer=new StringBuffer();
        description.toString(buffer,namespaces);
        return buffer.toString();
    }

    @Test
    public void buildParseAndPrintClassExpressions() throws Exception {
        Namespaces namespaces=namespaces();
        NamedClass a=NamedClass.ofName(NS+"A");
        NamedClass b=NamedClass.ofName(NS+"B");
        NamedObjectProperty p=NamedObjectProperty.ofName(NS+"p");

        // named classes and expressions are interned: equal content gives the same object
        assertSame(a,NamedClass.ofName(NS+"A"));
        SomeValuesDescription some=SomeValuesDescription.create(p,OrDescription.ofPair(a,b));
        assertSame(some,SomeValuesDescription.create(p,OrDescription.ofArray(b,a)));

        // text parses to the same object and prints back to the same text
        String text="[some t:p [or t:A t:B]]";
        assertSame(some,description(text,namespaces));
        assertEquals(text,print(some,namespaces));
        assertSame(a,description("t:A",namespaces));
        assertEquals("t:A",print(a,namespaces));

        // simplification of a disjunction: nested ones are flattened, a single disjunct stands alone,
        // and a disjunct together with its complement gives the top class
        NamedClass c=NamedClass.ofName(NS+"C");
        assertSame(OrDescription.ofArray(a,b,c),description("[or t:A [or t:B t:C]]",namespaces).getSimplified());
        assertSame(a,OrDescription.ofArray(a).getSimplified());
        assertSame(NamedClass.THING,description("[or t:A [not t:A]]",namespaces).getSimplified());
        assertSame(NamedClass.THING,OrDescription.ofPair(SomeValuesDescription.create(p,a),ObjectAllFactory.create(p,ComplementHelper.complement(a))).getSimplified());
        // a data property with some value in R or only values outside R always holds; some in R or some outside R need not
        List<DataPropertyExpression> d=Collections.<DataPropertyExpression>singletonList(NamedDataProperty.ofName(NS+"d"));
        NamedDatatype range=NamedDatatype.ofName(NS+"R");
        assertSame(NamedClass.THING,OrDescription.ofPair(DataSomeFactory.create(range,d),DataAllFactory.create(DataNotFactory.create(range),d)).getSimplified());
        assertNotSame(NamedClass.THING,OrDescription.ofPair(DataSomeFactory.create(range,d),DataSomeFactory.create(DataNotFactory.create(range),d)).getSimplified());
        assertNotSame(NamedClass.THING,OrDescription.ofPair(DataAllFactory.create(range,d),DataAllFactory.create(DataNotFactory.create(range),d)).getSimplified());

        // inverse properties: interned, the double inverse simplifies to the property
        InverseProperty inverse=InverseProperty.create(p);
        assertSame(inverse,InverseProperty.create(p));
        assertSame(p,InverseProperty.create(inverse).getSimplified());
        assertSame(inverse,inverse.getSimplified());
        StringBuffer buffer=new StringBuffer();
        inverse.toString(buffer,namespaces);
        assertEquals("[inverse t:p]",buffer.toString());

        // property expressions: a name gives the object property
        ObjectPropertyExpression parsed=PropertyExpression.parse(tokenizer("t:p"),namespaces);
        assertSame(p,parsed);

        // annotations by individuals
        AnnotationPropertyImpl label=AnnotationPropertyImpl.ofName(NS+"label");
        IndividualImpl i=IndividualImpl.ofName(NS+"i");
        IndividualAnnotation annotation=IndividualAnnotation.create(label,i);
        assertSame(annotation,IndividualAnnotation.create(label,i));
        assertSame(i,annotation.getAnnotationValue());
        buffer=new StringBuffer();
        annotation.toString(buffer,namespaces);
        assertTrue(buffer.toString(),buffer.toString().startsWith("[annotation t:label ") && buffer.toString().contains("t:i"));

        // text that does not parse gives a KAON2Exception
        for (String bad : new String[] { "[some t:p", "[frobnicate t:A]", "[some t:p t:A", "[or t:A", "]", "", "[some [t:q] t:A]" }) {
            try {
                description(bad,namespaces);
                fail("parsed: "+bad);
            }
            catch (KAON2Exception expected) {
            }
        }
    }
}
