/*
 * Walks an axiom or rule recursively through accept calls and adds the URI of every entity it
 * reaches to the declaredUris collection of the OwlRdfOntologyParser it was built with. The entity
 * visits are the leaves; descriptions, data ranges, property expressions, rules, literals and
 * axioms each visit their parts. The collection belongs to the parser and is only added to, so
 * walking several axioms with one visitor accumulates all their URIs. Visits return null from
 * entity or the result of their last accept. Element kinds not overridden here fall back to
 * KAON2VisitorAdapter.
 */
package org.semanticweb.kaon2.files.owlrdf;

import java.util.Collection;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Records in the parser's <code>declaredUris</code> the URI of every entity an emitted axiom mentions, so that
 * declarations are emitted only for the entities no other axiom mentions.
 */
public class AxiomVisitor extends KAON2VisitorAdapter {
    /**
     * The parser owns the collection; this visitor only adds to it.
     */
    protected final OwlRdfOntologyParser parser;

    public AxiomVisitor(OwlRdfOntologyParser parser) {
        this.parser=parser;
    }

    protected Object entity(Entity entity) {
        // Only the URI is recorded, so a class and a property with the same URI leave a single
        // entry.
        parser.declaredUris.add(entity.getURI());
        return null;
    }

    /**
     * The getters give loosely typed collections, so each element is dispatched by its runtime
     * kind to the matching accept; Description is tried first, and an element of none of these
     * kinds is passed over.
     */
    protected void visitAll(Collection<?> elements) {
        for (Object element : elements) {
            if (element instanceof Description)
                ((Description)element).accept(this);
            else if (element instanceof ObjectPropertyExpression)
                ((ObjectPropertyExpression)element).accept(this);
            else if (element instanceof DataPropertyExpression)
                ((DataPropertyExpression)element).accept(this);
            else if (element instanceof Term)
                ((Term)element).accept(this);
        }
    }

    // entities
    public Object visit(OWLClass owlClass) { return entity(owlClass); }
    /**
     * Each entity kind ends the walk by recording its URI.
     */
    public Object visit(ObjectProperty objectProperty) { return entity(objectProperty); }
    public Object visit(DataProperty dataProperty) { return entity(dataProperty); }
    public Object visit(AnnotationProperty annotationProperty) { return entity(annotationProperty); }
    public Object visit(Individual individual) { return entity(individual); }
    public Object visit(Datatype datatype) { return entity(datatype); }

    // descriptions and data ranges
    public Object visit(InverseObjectProperty p) { return p.getObjectProperty().accept(this); }
    /**
     * Every operand of an intersection or union is walked, nested ones included.
     */
    public Object visit(ObjectAnd d) { visitAll(d.getDescriptions()); return null; }
    public Object visit(ObjectOr d) { visitAll(d.getDescriptions()); return null; }
    public Object visit(ObjectNot d) { return d.getDescription().accept(this); }
    /**
     * Each listed individual is recorded.
     */
    public Object visit(ObjectOneOf d) { visitAll(d.getIndividuals()); return null; }
    /**
     * Restrictions record the property and then walk the filler description.
     */
    public Object visit(ObjectSome d) { d.getObjectProperty().accept(this); return d.getDescription().accept(this); }
    public Object visit(ObjectAll d) { d.getObjectProperty().accept(this); return d.getDescription().accept(this); }
    /**
     * The value individual is recorded along with the property.
     */
    public Object visit(ObjectHasValue d) { d.getObjectProperty().accept(this); return d.getIndividual().accept(this); }
    /**
     * The cardinality's description is walked as well.
     */
    public Object visit(ObjectCardinality d) { d.getObjectProperty().accept(this); return d.getDescription().accept(this); }
    /**
     * A data restriction may name several data properties; each is recorded, and then the data
     * range, which records a Datatype.
     */
    public Object visit(DataSome d) { visitAll(d.getDataProperties()); return d.getDataRange().accept(this); }
    public Object visit(DataAll d) { visitAll(d.getDataProperties()); return d.getDataRange().accept(this); }
    /**
     * Only the data property is visited; the value is not walked.
     */
    public Object visit(DataHasValue d) { return d.getDataProperty().accept(this); }
    /**
     * The data range is walked after the property, so its datatype is recorded.
     */
    public Object visit(DataCardinality d) { d.getDataProperty().accept(this); return d.getDataRange().accept(this); }
    public Object visit(DataNot d) { return d.getDataRange().accept(this); }

    // rules
    public Object visit(Rule rule) {
        // Body literals are walked before head literals; both contribute URIs.
        for (Literal literal : rule.getBodyLiterals())
            literal.accept(this);
        for (Literal literal : rule.getHeadLiterals())
            literal.accept(this);
        return null;
    }
    public Object visit(Literal literal) {
        Predicate predicate=literal.getPredicate();
        // A predicate that is an entity, such as a class or property, is recorded directly; a
        // description predicate is walked; any other predicate adds nothing itself.
        if (predicate instanceof Entity)
            entity((Entity)predicate);
        else if (predicate instanceof Description)
            ((Description)predicate).accept(this);
        // Every argument is visited, so individuals used as arguments are recorded.
        for (Term argument : literal.getArguments())
            argument.accept(this);
        return null;
    }

    // axioms
    public Object visit(Declaration a) { return a.getEntity().accept(this); }
    /**
     * Both sides of the subclass axiom are walked.
     */
    public Object visit(SubClassOf a) { a.getSubDescription().accept(this); return a.getSuperDescription().accept(this); }
    public Object visit(EquivalentClasses a) { visitAll(a.getDescriptions()); return null; }
    public Object visit(DisjointClasses a) { visitAll(a.getDescriptions()); return null; }
    /**
     * Records the individual as well as everything in the description.
     */
    public Object visit(ClassMember a) { a.getDescription().accept(this); return a.getIndividual().accept(this); }
    /**
     * The sub side is a collection and may hold several properties; each is recorded before the
     * super property.
     */
    public Object visit(SubObjectPropertyOf a) { visitAll(a.getSubObjectProperties()); return a.getSuperObjectProperty().accept(this); }
    public Object visit(EquivalentObjectProperties a) { visitAll(a.getObjectProperties()); return null; }
    public Object visit(InverseObjectProperties a) { a.getFirst().accept(this); return a.getSecond().accept(this); }
    public Object visit(ObjectPropertyDomain a) { a.getObjectProperty().accept(this); return a.getDomain().accept(this); }
    public Object visit(ObjectPropertyRange a) { a.getObjectProperty().accept(this); return a.getRange().accept(this); }
    public Object visit(ObjectPropertyAttribute a) { return a.getObjectProperty().accept(this); }
    /**
     * Records the property and both individuals.
     */
    public Object visit(ObjectPropertyMember a) { a.getObjectProperty().accept(this); a.getSourceIndividual().accept(this); return a.getTargetIndividual().accept(this); }
    public Object visit(SubDataPropertyOf a) { a.getSubDataProperty().accept(this); return a.getSuperDataProperty().accept(this); }
    public Object visit(EquivalentDataProperties a) { visitAll(a.getDataProperties()); return null; }
    public Object visit(DataPropertyDomain a) { a.getDataProperty().accept(this); return a.getDomain().accept(this); }
    public Object visit(DataPropertyRange a) { a.getDataProperty().accept(this); return a.getRange().accept(this); }
    public Object visit(DataPropertyAttribute a) { return a.getDataProperty().accept(this); }
    /**
     * Only the data property and the source individual are visited; the target value is not.
     */
    public Object visit(DataPropertyMember a) { a.getDataProperty().accept(this); return a.getSourceIndividual().accept(this); }
    public Object visit(SameIndividual a) { visitAll(a.getIndividuals()); return null; }
    public Object visit(DifferentIndividuals a) { visitAll(a.getIndividuals()); return null; }
    /**
     * Records the annotation property and the annotated entity.
     */
    public Object visit(EntityAnnotation a) { a.getAnnotationProperty().accept(this); return a.getEntity().accept(this); }
}
