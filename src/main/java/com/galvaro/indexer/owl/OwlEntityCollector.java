/*
 * Walks KAON2 OWL structures as a visitor, descending from axioms and class or property
 * expressions down to the named entities and literals they mention, and gathers what it reaches
 * into sets. Named classes, datatypes, individuals, object properties, data properties and
 * annotation properties are kept as KAON2 objects. Literal values are turned into strings. The
 * inAnnotationValue flag decides which of two string sets a literal joins: the annotation visits
 * raise it only while their value is visited and lower it afterwards. A caller runs accept with
 * one instance over the objects of interest and then reads the getters.
 */
package com.galvaro.indexer.owl;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * One instance accumulates across every accept call made with it, and no method clears the sets,
 * so results from successive traversals mix in the same sets.
 */
@ExcludePublicMembers
public class OwlEntityCollector extends KAON2VisitorAdapter {

    /**
     * HashSet keeps each class once, as judged by the KAON2 element's equals and hashCode; the
     * other entity sets below work the same way.
     */
    private Set<org.semanticweb.kaon2.api.owl.elements.OWLClass> classes;
    /**
     * Holds datatypes named directly in data ranges and also datatypes inferred from literal
     * values in visit(Constant).
     */
    private Set<Datatype> datatypes;
    private Set<org.semanticweb.kaon2.api.owl.elements.Individual> individuals;
    private Set<org.semanticweb.kaon2.api.owl.elements.ObjectProperty> objectProperties;
    private Set<org.semanticweb.kaon2.api.owl.elements.DataProperty> dataProperties;
    private Set<AnnotationProperty> annotationProperties;
    /**
     * String forms of literals seen while inAnnotationValue is false, such as data property values
     * and literals enumerated in data ranges.
     */
    private Set<String> dataMemberValues;
    /**
     * String forms of literals seen while inAnnotationValue is true, that is, beneath the value of
     * an annotation.
     */
    private Set<String> annotationValues;
    // true while the value of an annotation is being visited
    private boolean inAnnotationValue = false;
    /**
     * Datatype URI added to datatypes whenever a language-tagged string literal is seen; interned
     * so every use shares one String instance.
     */
    private static final String langStringDatatypeUri = ""
            .intern();

    /**
     * Starts with all eight sets empty and the flag false, so any literal met outside an
     * annotation goes to dataMemberValues by default.
     */
    public OwlEntityCollector() {
        this.classes = new HashSet<org.semanticweb.kaon2.api.owl.elements.OWLClass>();
        this.datatypes = new HashSet<Datatype>();
        this.individuals = new HashSet<org.semanticweb.kaon2.api.owl.elements.Individual>();
        this.objectProperties = new HashSet<org.semanticweb.kaon2.api.owl.elements.ObjectProperty>();
        this.dataProperties = new HashSet<org.semanticweb.kaon2.api.owl.elements.DataProperty>();
        this.annotationProperties = new HashSet<AnnotationProperty>();
        this.dataMemberValues = new HashSet<String>();
        this.annotationValues = new HashSet<String>();
    }

    /**
     * The property is visited before the flag is raised. The flag is raised only around the value,
     * so a Constant there goes to annotationValues, and it is lowered afterwards so later literals
     * in the same traversal return to dataMemberValues.
     */
    @Override
    public Object visit(AnnotationByConstant annotationByConstant) {
        annotationByConstant
                .getAnnotationProperty().accept(this);
        inAnnotationValue = true;
        annotationByConstant.getAnnotationValue().accept(this);
        inAnnotationValue = false;
        return null;
    }

    /**
     * Uses the same flag bracketing as the constant form. The value is dispatched through accept,
     * so the matching visit records it by its own type, and any Constant reached beneath it is
     * filed as an annotation value.
     */
    @Override
    public Object visit(AnnotationByIndividual annotationByIndividual) {
        annotationByIndividual
                .getAnnotationProperty().accept(this);
        inAnnotationValue = true;
        annotationByIndividual.getAnnotationValue().accept(this);
        inAnnotationValue = false;
        return null;
    }

    @Override
    public Object visit(AnnotationProperty annotationProperty) {
        this.annotationProperties.add(annotationProperty);
        return null;
    }

    /**
     * Collects the annotation's property but does not visit its value, so no literal is recorded
     * along this path.
     */
    public Object visit(Annotation annotation) {
        annotation.getAnnotationProperty().accept(this);
        return null;
    }

    /**
     * Records the class description, descending into any nested expression, and the individual
     * asserted to belong to it.
     */
    @Override
    public Object visit(ClassMember classMember) {
        classMember.getDescription().accept(this);
        classMember.getIndividual().accept(this);
        return null;
    }

    /**
     * Infers a datatype from the Java value, converts the value to a string, files it by the flag
     * and returns it. For example, a Long 42 adds whatever datatype the manager maps Long to,
     * produces "42", and, outside an annotation, adds "42" to dataMemberValues.
     */
    @Override
    public Object visit(Constant constant) {
        Object value = constant.getValue();
        // A null URI means the manager reports no datatype for this value type; then no datatype
        // is added and the value falls through to plain toString below.
        String datatypeURI = DatatypeManager.INSTANCE.getDatatypeURI(value);
        if (datatypeURI != null) {
            this.datatypes.add(KAON2Manager.factory().datatype(datatypeURI));
        }
        String str;
        // Long and Double use toString directly: 42L gives "42" and 2.5 gives "2.5".
        if (value instanceof Long) {
            str = value.toString();
        } else if (value instanceof Double) {
            str = value.toString();
        } else if (value instanceof StringWithLanguage) {
            // Only the text is kept and the language tag is dropped, so the same text in two
            // languages collapses to one string entry. The lang-string datatype is added on top of
            // any URI found above.
            str = ((StringWithLanguage) value).getString();
            this.datatypes.add(KAON2Manager.factory().datatype(langStringDatatypeUri));
        } else if (datatypeURI != null) {
            // Values of other known datatypes are rendered by the manager's own formatting instead
            // of toString.
            str = DatatypeManager.INSTANCE.toString(value);
        } else
            str = value.toString();
        // The flag is read here, so the same literal lands in annotationValues when reached
        // beneath an annotation value and in dataMemberValues otherwise.
        if (this.inAnnotationValue) {
            this.annotationValues.add(str);
        } else
            this.dataMemberValues.add(str);
        // Every branch above assigns a String, so the result can always be cast to String, which
        // visitConstants relies on.
        return str;
    }

    /**
     * Collects each data property of the restriction, then the data range, which may add datatypes
     * or literal strings.
     */
    @Override
    public Object visit(DataAll dataAll) {
        visitDataPropertyExpressions(dataAll.getDataProperties());
        dataAll.getDataRange().accept(this);
        return null;
    }

    @Override
    public Object visit(DataCardinality dataCardinality) {
        dataCardinality.getDataProperty().accept(this);
        dataCardinality.getDataRange().accept(this);
        return null;
    }

    /**
     * The literal is visited under whatever flag state the caller left, so outside annotations it
     * goes to dataMemberValues.
     */
    @Override
    public Object visit(DataHasValue dataHasValue) {
        dataHasValue.getDataProperty().accept(this);
        dataHasValue.getLiteralValue().accept(this);
        return null;
    }

    @Override
    public Object visit(DataNot dataNot) {
        dataNot.getDataRange().accept(this);
        return null;
    }

    /**
     * Each enumerated literal is visited through visitConstants, which both records and re-files
     * its string.
     */
    @Override
    public Object visit(DataOneOf dataOneOf) {
        visitConstants(dataOneOf.getLiteralValues());
        return null;
    }

    @Override
    public Object visit(DataProperty dataProperty) {
        this.dataProperties.add(dataProperty);
        return null;
    }

    @Override
    public Object visit(DataPropertyAttribute dataPropertyAttribute) {
        dataPropertyAttribute.getDataProperty().accept(this);
        return null;
    }

    @Override
    public Object visit(DataPropertyDomain dataPropertyDomain) {
        dataPropertyDomain.getDataProperty().accept(this);
        dataPropertyDomain.getDomain().accept(this);
        return null;
    }

    /**
     * Collects the property and the subject individual; the target literal's string goes to
     * dataMemberValues unless the flag is raised.
     */
    @Override
    public Object visit(DataPropertyMember dataPropertyMember) {
        dataPropertyMember.getDataProperty().accept(this);
        dataPropertyMember.getSourceIndividual().accept(this);
        dataPropertyMember.getTargetValue().accept(this);
        return null;
    }

    @Override
    public Object visit(DataPropertyRange dataPropertyRange) {
        dataPropertyRange.getDataProperty().accept(this);
        dataPropertyRange.getRange().accept(this);
        return null;
    }

    @Override
    public Object visit(DataSome dataSome) {
        visitDataPropertyExpressions(dataSome.getDataProperties());
        dataSome.getDataRange().accept(this);
        return null;
    }

    /**
     * Named datatypes from data ranges join the same set that visit(Constant) fills by inference.
     */
    @Override
    public Object visit(Datatype datatype) {
        this.datatypes.add(datatype);
        return null;
    }

    /**
     * Only the base data range is visited; nothing else of the restriction is collected.
     */
    @Override
    public Object visit(DatatypeRestriction datatypeRestriction) {
        datatypeRestriction.getDataRange().accept(this);
        return null;
    }

    /**
     * Dispatches the declared entity to the visit for its type, so a declaration alone is enough
     * to record an entity.
     */
    @Override
    public Object visit(Declaration declaration) {
        declaration.getEntity().accept(this);
        return null;
    }

    @Override
    public Object visit(DifferentIndividuals differentIndividualAxiom) {
        visitIndividuals(differentIndividualAxiom.getIndividuals());
        return null;
    }

    @Override
    public Object visit(DisjointClasses disjointClasses) {
        visitDescriptions(disjointClasses.getDescriptions());
        return null;
    }

    @Override
    public Object visit(DisjointDataProperties disjointDataPropertiesAxiom) {
        visitDataPropertyExpressions(disjointDataPropertiesAxiom.getDataProperties());
        return null;
    }

    @Override
    public Object visit(DisjointObjectProperties disjointObjectPropertiesAxiom) {
        visitObjectPropertyExpressions(disjointObjectPropertiesAxiom.getObjectProperties());
        return null;
    }

    /**
     * Collects the member descriptions and the named class being partitioned.
     */
    @Override
    public Object visit(DisjointUnion disjointUnionAxiom) {
        visitDescriptions(disjointUnionAxiom.getDescriptions());
        disjointUnionAxiom.getOWLClass().accept(this);
        return null;
    }

    /**
     * Unlike the Annotation forms, this also collects the annotated entity itself. Entity and
     * property are visited before the flag is raised; since they are not literals, only Constants
     * under the value are affected by the bracket.
     */
    @Override
    public Object visit(EntityAnnotation entityAnnotation) {
        entityAnnotation.getEntity().accept(this);
        entityAnnotation
                .getAnnotationProperty().accept(this);
        inAnnotationValue = true;
        entityAnnotation.getAnnotationValue().accept(this);
        inAnnotationValue = false;
        return null;
    }

    @Override
    public Object visit(EquivalentClasses equivalentClasses) {
        visitDescriptions(equivalentClasses.getDescriptions());

        return null;
    }

    @Override
    public Object visit(EquivalentDataProperties equivalentDataPropertiesAxiom) {
        visitDataPropertyExpressions(equivalentDataPropertiesAxiom.getDataProperties());

        return null;
    }

    @Override
    public Object visit(EquivalentObjectProperties equivalentObjectPropertiesAxiom) {
        visitObjectPropertyExpressions(equivalentObjectPropertiesAxiom.getObjectProperties());

        return null;
    }

    @Override
    public Object visit(Individual individual) {
        this.individuals.add(individual);

        return null;
    }

    /**
     * Both sides are property expressions, so an inverse on either side is unwrapped by
     * visit(InverseObjectProperty).
     */
    @Override
    public Object visit(InverseObjectProperties inversePropertiesAxiom) {
        inversePropertiesAxiom.getFirst().accept(this);
        inversePropertiesAxiom.getSecond().accept(this);

        return null;
    }

    /**
     * Unwraps the inverse expression to its named property, so objectProperties holds the named
     * property and never the inverse wrapper.
     */
    @Override
    public Object visit(InverseObjectProperty inverseObjectProperty) {
        inverseObjectProperty.getObjectProperty().accept(this);

        return null;
    }

    /**
     * Collects the individual and the property; the target literal is filed by the flag like any
     * other Constant.
     */
    @Override
    public Object visit(NegativeDataPropertyMember negativeDataPropertyMember) {
        negativeDataPropertyMember.getSourceIndividual().accept(this);
        negativeDataPropertyMember.getDataProperty().accept(this);
        negativeDataPropertyMember.getTargetValue().accept(this);

        return null;
    }

    @Override
    public Object visit(NegativeObjectPropertyMember negativeObjectPropertyMember) {
        negativeObjectPropertyMember.getSourceIndividual().accept(this);
        negativeObjectPropertyMember.getObjectProperty().accept(this);
        negativeObjectPropertyMember.getTargetIndividual().accept(this);

        return null;
    }

    /**
     * Restrictions on object properties collect the property expression and then descend into the
     * filler description, so classes nested at any depth are reached.
     */
    @Override
    public Object visit(ObjectAll objectAll) {
        objectAll.getObjectProperty().accept(this);
        objectAll.getDescription().accept(this);

        return null;
    }

    @Override
    public Object visit(ObjectAnd objectAnd) {
        visitDescriptions(objectAnd.getDescriptions());

        return null;
    }

    @Override
    public Object visit(ObjectCardinality objectCardinality) {
        objectCardinality.getObjectProperty().accept(this);
        objectCardinality.getDescription().accept(this);

        return null;
    }

    /**
     * A self restriction has no filler, so only the property is collected.
     */
    @Override
    public Object visit(ObjectExistsSelf objectExistsSelf) {
        objectExistsSelf.getObjectProperty().accept(this);

        return null;
    }

    /**
     * The value is an individual, so it joins individuals rather than any string set.
     */
    @Override
    public Object visit(ObjectHasValue objectHasValue) {
        objectHasValue.getObjectProperty().accept(this);
        objectHasValue.getIndividual().accept(this);

        return null;
    }

    @Override
    public Object visit(ObjectNot objectNot) {
        objectNot.getDescription().accept(this);

        return null;
    }

    @Override
    public Object visit(ObjectOneOf objectOneOf) {
        visitIndividuals(objectOneOf.getIndividuals());

        return null;
    }

    @Override
    public Object visit(ObjectOr objectOr) {
        visitDescriptions(objectOr.getDescriptions());

        return null;
    }

    @Override
    public Object visit(ObjectProperty objectProperty) {
        this.objectProperties.add(objectProperty);

        return null;
    }

    @Override
    public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
        objectPropertyAttribute.getObjectProperty().accept(this);

        return null;
    }

    @Override
    public Object visit(ObjectPropertyDomain objectPropertyDomain) {
        objectPropertyDomain.getObjectProperty().accept(this);
        objectPropertyDomain.getDomain().accept(this);

        return null;
    }

    @Override
    public Object visit(ObjectPropertyMember objectPropertyMember) {
        objectPropertyMember.getSourceIndividual().accept(this);
        objectPropertyMember.getObjectProperty().accept(this);
        objectPropertyMember.getTargetIndividual().accept(this);

        return null;
    }

    @Override
    public Object visit(ObjectPropertyRange objectPropertyRange) {
        objectPropertyRange.getObjectProperty().accept(this);
        objectPropertyRange.getRange().accept(this);

        return null;
    }

    @Override
    public Object visit(ObjectSome objectSome) {
        objectSome.getObjectProperty().accept(this);
        objectSome.getDescription().accept(this);

        return null;
    }

    /**
     * Only ontology-level annotations are gathered; the ontology's axioms are not walked here, so
     * a caller must pass them to accept separately. A KAON2Exception from reading the annotations
     * is caught with no action, and the method returns null with whatever was collected before it.
     */
    @Override
    public Object visit(Ontology ontology) {
        try {
            visitAnnotations(ontology.getAnnotations());
        } catch (KAON2Exception e) {
        }

        return null;
    }

    @Override
    public Object visit(OWLClass owlClass) {
        this.classes.add(owlClass);

        return null;
    }

    @Override
    public Object visit(SameIndividual sameIndividualAxiom) {
        visitIndividuals(sameIndividualAxiom.getIndividuals());

        return null;
    }

    @Override
    public Object visit(SubClassOf subClassOf) {
        subClassOf.getSubDescription().accept(this);
        subClassOf.getSuperDescription().accept(this);

        return null;
    }

    @Override
    public Object visit(SubDataPropertyOf subDataPropertyOfAxiom) {
        subDataPropertyOfAxiom.getSubDataProperty().accept(this);
        subDataPropertyOfAxiom.getSuperDataProperty().accept(this);

        return null;
    }

    /**
     * The sub side is a collection of property expressions and the super side a single expression;
     * both are visited so every property involved is recorded.
     */
    @Override
    public Object visit(SubObjectPropertyOf subObjectPropertyOfAxiom) {
        visitObjectPropertyExpressions(subObjectPropertyOfAxiom.getSubObjectProperties());
        subObjectPropertyOfAxiom.getSuperObjectProperty().accept(this);

        return null;
    }

    /**
     * The helpers below treat a null collection as empty and dispatch each element through accept,
     * so its own visit decides what is recorded.
     */
    private void visitDescriptions(Collection<Description> descriptions) {
        if (descriptions == null) return;
        for (Description description : descriptions) {
            description.accept(this);
        }
    }

    private void visitObjectPropertyExpressions(Collection<ObjectPropertyExpression> properties) {
        if (properties == null) return;
        for (ObjectPropertyExpression property : properties) {
            property.accept(this);
        }
    }

    private void visitIndividuals(Collection<Individual> Individuals) {
        if (Individuals == null) return;
        for (Individual Individual : Individuals) {
            Individual.accept(this);
        }
    }

    private void visitDataPropertyExpressions(Collection<DataPropertyExpression> properties) {
        if (properties == null) return;
        for (DataPropertyExpression property : properties) {
            property.accept(this);
        }
    }

    private void visitAnnotations(Collection<Annotation> annotations) {
        if (annotations == null) return;
        for (Annotation annotation : annotations) {
            annotation.accept(this);
        }
    }


    /**
     * Each constant's string is added again to the set the flag selects; visit(Constant) has
     * already added it there, so the HashSet keeps a single copy.
     */
    private void visitConstants(Collection<Constant> constants) {
        if (constants == null) return;
        for (Constant constant : constants) {
            String str = (String) constant.accept(this);
            if (this.inAnnotationValue) {
                this.annotationValues.add(str);
            } else
                this.dataMemberValues.add(str);
        }
    }

    /**
     * Returns the internal set itself rather than a copy, so later visits show up in it and
     * changes made by the caller affect the collector; the getters below do the same.
     */
    public Set<org.semanticweb.kaon2.api.owl.elements.OWLClass> getClazzes() {
        return this.classes;
    }

    public Set<Datatype> getDatatypes() {
        return this.datatypes;
    }

    public Set<org.semanticweb.kaon2.api.owl.elements.Individual> getIndividuals() {
        return this.individuals;
    }

    public Set<org.semanticweb.kaon2.api.owl.elements.ObjectProperty> getObjectProperties() {
        return this.objectProperties;
    }

    public Set<org.semanticweb.kaon2.api.owl.elements.DataProperty> getDataProperties() {
        return this.dataProperties;
    }

    /**
     * Numbers arrive as toString forms, so a Long 42 and a plain string literal "42" share one
     * entry.
     */
    public Set<String> getDataMemberValues() {
        return this.dataMemberValues;
    }

    public Set<AnnotationProperty> getAnnotationProperties() {
        return this.annotationProperties;
    }

    /**
     * Holds only literals met while the flag was raised, that is, beneath annotation values.
     */
    public Set<String> getAnnotationValues() {
        return this.annotationValues;
    }
}
