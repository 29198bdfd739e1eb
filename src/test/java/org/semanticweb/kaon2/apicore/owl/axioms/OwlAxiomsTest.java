/*
 * Round-trips every kind of OWL axiom through the bracket syntax. Each axiom built by its Impl
 * factory must print the same text with or without namespaces once the namespace IRI is cut to the
 * t: prefix, and parsing that text must return the identical interned axiom. A second test feeds
 * malformed texts to the parser and expects KAON2Exception each time. A third test checks
 * complements and simplification of class descriptions. The parse helper requires the whole input
 * to be consumed.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.logic.TermParser;
import org.semanticweb.kaon2.apicore.owl.elements.CardinalityDescription;
import org.semanticweb.kaon2.apicore.owl.elements.ComplementHelper;
import org.semanticweb.kaon2.apicore.owl.elements.DataAllFactory;
import org.semanticweb.kaon2.apicore.owl.elements.DataNotFactory;
import org.semanticweb.kaon2.apicore.owl.elements.DataSomeFactory;
import org.semanticweb.kaon2.apicore.owl.elements.HasValueDescription;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualImpl;
import org.semanticweb.kaon2.apicore.owl.elements.NamedClass;
import org.semanticweb.kaon2.apicore.owl.elements.NamedDataProperty;
import org.semanticweb.kaon2.apicore.owl.elements.NamedDatatype;
import org.semanticweb.kaon2.apicore.owl.elements.NamedObjectProperty;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectAllFactory;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectAndFactory;
import org.semanticweb.kaon2.apicore.owl.elements.OneOfDescription;
import org.semanticweb.kaon2.apicore.owl.elements.OrDescription;
import org.semanticweb.kaon2.apicore.owl.elements.SomeValuesDescription;

/**
 * Every OWL axiom prints a text that parses back to the same axiom.
 */
public class OwlAxiomsTest {
    static final String NS="http://test.org/owl#";

    /**
     * Reads one token first because OWLAxiomParser.parseAxiom starts from the current token. The
     * EOF check afterwards rejects texts with trailing tokens.
     */
    static OWLAxiom parse(String text,Namespaces namespaces) throws Exception {
        StreamTokenizer tokenizer=TermParser.newTokenizer(new StringReader(text));
        tokenizer.nextToken();
        OWLAxiom axiom=OWLAxiomParser.parseAxiom(tokenizer,namespaces);
        assertEquals(StreamTokenizer.TT_EOF,tokenizer.ttype);
        return axiom;
    }

    @Test
    public void axiomsPrintAndParseBack() throws Exception {
        Namespaces namespaces=new Namespaces();
        namespaces.registerPrefix("t",NS);
        NamedClass a=NamedClass.ofName(NS+"A");
        NamedClass b=NamedClass.ofName(NS+"B");
        NamedObjectProperty p=NamedObjectProperty.ofName(NS+"p");
        NamedObjectProperty q=NamedObjectProperty.ofName(NS+"q");
        NamedDataProperty d=NamedDataProperty.ofName(NS+"d");
        NamedDataProperty e=NamedDataProperty.ofName(NS+"e");
        NamedDatatype integer=NamedDatatype.ofName("http://www.w3.org/2001/XMLSchema#integer");
        IndividualImpl i=IndividualImpl.ofName(NS+"i");
        IndividualImpl j=IndividualImpl.ofName(NS+"j");
        // One description nests an intersection with universal, complemented, enumerated,
        // has-value, exact-cardinality and data restrictions, so many description printers and
        // parsers run inside the axioms below.
        Description complex=ObjectAndFactory.create(a,ObjectAllFactory.create(p,ComplementHelper.complement(b)),OneOfDescription.create(Arrays.<Individual>asList(i,j)),
            HasValueDescription.create(q,i),CardinalityDescription.create(CardinalityDescription.EXACT,2,p,b),
            DataSomeFactory.create(DataNotFactory.create(integer),Arrays.<DataPropertyExpression>asList(d,e)),DataAllFactory.create(integer,Arrays.<DataPropertyExpression>asList(d)));
        // The array holds 24 axioms; the entries at indices 6, 11 and 23 are also checked as text
        // after the loop.
        OWLAxiom[] axioms={
            SubClassOfImpl.create(complex,OrDescription.ofPair(a,SomeValuesDescription.create(p,b))),
            EquivalentClassesImpl.create(a,b),
            DisjointClassesImpl.create(a,b,complex),
            DisjointUnionImpl.create(a,b,complex),
            ClassMemberImpl.create(complex,i),
            SubObjectPropertyOfImpl.create(p,q),
            SubObjectPropertyOfImpl.create(Arrays.<ObjectPropertyExpression>asList(p,q),q),
            EquivalentObjectPropertiesImpl.create(p,q),
            DisjointObjectPropertiesImpl.create(p,q),
            ObjectPropertyDomainImpl.create(p,complex),
            ObjectPropertyRangeImpl.create(q,a),
            ObjectPropertyAttributeImpl.create(p,3),
            ObjectPropertyMemberImpl.create(p,i,j),
            NegativeObjectPropertyMemberImpl.create(q,j,i),
            SubDataPropertyOfImpl.create(d,e),
            EquivalentDataPropertiesImpl.create(d,e),
            DisjointDataPropertiesImpl.create(d,e),
            DataPropertyDomainImpl.create(d,a),
            DataPropertyRangeImpl.create(d,integer),
            DataPropertyAttributeImpl.create(e,1),
            SameIndividualImpl.create(i,j),
            DifferentIndividualsImpl.create(Arrays.<Individual>asList(i,j)),
            DeclarationImpl.create(p),
            DeclarationImpl.create(d),
        };
        for (OWLAxiom axiom : axioms) {
            // The plain toString prints full IRIs. Replacing the namespace with t: must give the
            // same text as printing with the t prefix registered.
            String text=axiom.toString().replace(NS,"t:");
            StringBuffer buffer=new StringBuffer();
            ((AxiomBase)axiom).toString(buffer,namespaces);
            assertEquals(text,buffer.toString());
            // assertSame rather than assertEquals, because parsing must hand back the interned
            // instance; the text serves as the failure message.
            assertSame(text,axiom,parse(text,namespaces));
        }
        // A property chain prints its sub-properties in order, then the super-property last.
        assertEquals("[subObjectPropertyOf t:p t:q t:q]",axioms[6].toString().replace(NS,"t:"));
        // The attribute prints as the integer given to create.
        assertEquals("[objectPropertyAttribute t:p 3]",axioms[11].toString().replace(NS,"t:"));
        // A declaration prints the kind of entity before its name.
        assertEquals("[declaration dataProperty t:d]",axioms[23].toString().replace(NS,"t:"));
    }

    @Test
    public void badAxiomTextGivesKAON2Exception() throws Exception {
        Namespaces namespaces=new Namespaces();
        // Among these texts, some are cut short, use an unknown keyword or kind, give a non-number
        // or too few arguments, or lack the outer brackets. Each one must raise KAON2Exception
        // rather than return an axiom. No prefix is registered in this Namespaces.
        for (String bad : new String[] { "[subClassOf t:A]", "[subClassOf t:A t:B", "[unknown t:A t:B]", "[objectPropertyAttribute t:p x]",
                "[declaration thing t:A]", "[subObjectPropertyOf t:p]", "[dataSome [dataNot t:x] t:d]", "subClassOf" }) {
            try {
                parse(bad,namespaces);
                // fail raises AssertionError, which escapes the KAON2Exception catch and names the
                // text that parsed.
                fail("parsed: "+bad);
            }
            catch (KAON2Exception expected) {
            }
        }
    }

    @Test
    public void complementsAreInNegationNormalForm() throws Exception {
        NamedClass a=NamedClass.ofName(NS+"A");
        NamedClass b=NamedClass.ofName(NS+"B");
        NamedObjectProperty p=NamedObjectProperty.ofName(NS+"p");
        // not (A and some p (not B)) == (not A) or all p B
        Description d=ComplementHelper.complement(ObjectAndFactory.create(a,SomeValuesDescription.create(p,ComplementHelper.complement(b))));
        // getNNF pushes the complement inward: the intersection becomes a union, and some p (not
        // B) becomes all p B with the double complement on B removed.
        assertSame(OrDescription.ofPair(ComplementHelper.complement(a),ObjectAllFactory.create(p,b)),d.getNNF());
        // not (at least 2 p A) == at most 1 p A; not (exactly 2 p A) == at most 1 or at least 3
        assertSame(CardinalityDescription.create(CardinalityDescription.MAXIMUM,1,p,a),CardinalityDescription.create(CardinalityDescription.MINIMUM,2,p,a).getComplementNNF());
        // An exact 2 fails in two ways, with fewer or with more, hence the union of maximum 1 and
        // minimum 3.
        assertSame(OrDescription.ofPair(CardinalityDescription.create(CardinalityDescription.MAXIMUM,1,p,a),CardinalityDescription.create(CardinalityDescription.MINIMUM,3,p,a)),
            CardinalityDescription.create(CardinalityDescription.EXACT,2,p,a).getComplementNNF());
        // the complement of a data restriction removes a double negation of the range
        NamedDataProperty dp=NamedDataProperty.ofName(NS+"d");
        NamedDatatype integer=NamedDatatype.ofName("http://www.w3.org/2001/XMLSchema#integer");
        assertSame(DataAllFactory.create(integer,Arrays.<DataPropertyExpression>asList(dp)),
            DataSomeFactory.create(DataNotFactory.create(integer),Arrays.<DataPropertyExpression>asList(dp)).getComplementNNF());
        // A and not A simplifies to the bottom class; a nested conjunction is flattened
        assertSame(NamedClass.NOTHING,ObjectAndFactory.create(a,ComplementHelper.complement(a)).getSimplified());
        assertSame(ObjectAndFactory.create(a,b,SomeValuesDescription.create(p,a)),
            ObjectAndFactory.create(a,ObjectAndFactory.create(b,SomeValuesDescription.create(p,a))).getSimplified());
    }
}
