/*
 * Checks what AxiomData collects from an axiom: the classes, data properties and literal values of
 * a subclass axiom, and the individuals and annotation text of an annotation axiom. It then
 * round-trips an axiom through OWLObjectConverter and a constant term through
 * FLogicObjectConverter.
 */
package com.galvaro.indexer.owl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

import com.galvaro.indexer.flogic.FLogicObjectConverter;

public class AxiomDataTest {
    static final String NS = "http://example.org/wine#";

    @Test
    public void listEntitiesAndValuesAndConvertObjects() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        DataProperty color = f.dataProperty(NS + "color");
        // Wine is declared a subclass of "every color value is red or white", which gives
        // AxiomData one class, one data property and two constants to find.
        Axiom axiom = f.subClassOf(f.owlClass(NS + "Wine"), f.dataAll(
                f.dataOneOf(Arrays.asList((Constant) f.constant("red"), f.constant("white"))),
                Arrays.asList((DataPropertyExpression) color)));
        AxiomData data = new AxiomData(axiom);
        assertEquals(Collections.singleton(f.owlClass(NS + "Wine")), data.getClazzes());
        assertEquals(Collections.singleton(color), data.getDataProperties());
        // Values are collected as plain strings, not as Constant objects.
        assertEquals(new HashSet<String>(Arrays.asList("red", "white")), data.getDataPropertyValues());

        Axiom label = f.entityAnnotation(f.annotationProperty("http://www.w3.org/2000/01/rdf-schema#label"),
                f.individual(NS + "redWine"), f.constant("Burgundy"));
        data = new AxiomData(label);
        assertEquals(Collections.singleton(f.individual(NS + "redWine")), data.getIndividuals());
        assertEquals(Collections.singleton("Burgundy"), data.getAnnotationValues());

        OWLObjectConverter owl = new OWLObjectConverter();
        // objectToString followed by stringToObject must give back an equal axiom, so the string
        // form must be complete enough to parse again.
        assertEquals(label, owl.stringToObject(owl.objectToString(label)));
        FLogicObjectConverter flogic = new FLogicObjectConverter();
        Term concept = f.constant(NS + "Wine");
        assertEquals(concept, flogic.stringToObject(flogic.objectToString(concept)));
    }
}
