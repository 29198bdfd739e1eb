/*
 * Walks an axiom or logic structure and counts, in the ontology's store, a reference to every
 * entity and term it contains, and also adds certain class expressions to its description cache.
 * Each visit method recurses into the parts of its node through walk, which dispatches on the kind
 * of object. The leaves (entities, constants, functional terms and predicate symbols) reach
 * element, which counts the reference and updates the added and removed sets shared with the
 * caller. Only class expressions that stand directly in an axiom position, or as a literal's
 * predicate, go through description and so into the cache; nested ones are only walked.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.reasoner.ReasonerUtilities;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Visits an added axiom, fact or term and counts a reference to each entity and term in it in
 * the store of the ontology, and to each class expression in its description cache. Entities
 * referred to for the first time are put into the set of added entities (or taken out of the
 * set of removed entities if they are there).
 */
class AddAxiomVisitor extends KAON2VisitorAdapter {
    /** The ontology. */
    protected final MemoryOntology ontology;
    /** The entities added, may be <code>null</code>. */
    protected final Set<Entity> added;
    /** The entities removed, may be <code>null</code>. */
    protected final Set<Entity> removed;

    /**
     * Either set may be null. element then skips that part of the bookkeeping, so a caller that
     * needs only the counts can pass null for both.
     */
    AddAxiomVisitor(MemoryOntology ontology, Set<Entity> added, Set<Entity> removed) {
        this.ontology = ontology;
        this.added = added;
        this.removed = removed;
    }

    /**
     * Counts a reference to an entity or term.
     */
    protected void element(Object element) {
        // Only when addReference returns true is anything reported. Elements that are not Entity
        // instances are counted but never enter either set.
        if (ontology.store.addReference(element) && element instanceof Entity) {
            // An entity already in removed is taken out of it instead of being put into added.
            // E.g. with removed={A}, a reference to A for which addReference returns true leaves
            // removed={} and added unchanged, so a remove followed by a re-add in one batch leaves
            // A in neither set.
            if (removed == null || !removed.remove(element)) {
                if (added != null) added.add((Entity) element);
            }
        }
    }

    /**
     * Counts a reference to a class expression and walks it.
     */
    protected void description(Description description) {
        // Only this top-level expression is cached. Walking it still counts every entity inside,
        // but the expressions nested in it reach walk rather than description, so they are not
        // cached.
        ontology.descriptionCache.add(description);
        description.accept(this);
    }

    protected void walk(Object object) {
        // The order of these tests decides which accept is called for an object of several kinds.
        // A PredicateSymbol goes straight to visit(PredicateSymbol), not through accept. An object
        // of none of these kinds, including null, is skipped, so callers can pass parts that may
        // be null without checking them.
        if (object instanceof Term) ((Term) object).accept(this);
        else if (object instanceof PredicateSymbol) visit((PredicateSymbol) object);
        else if (object instanceof Description) ((Description) object).accept(this);
        else if (object instanceof ObjectPropertyExpression) ((ObjectPropertyExpression) object).accept(this);
        else if (object instanceof DataPropertyExpression) ((DataPropertyExpression) object).accept(this);
        else if (object instanceof DataRange) ((DataRange) object).accept(this);
        else if (object instanceof OWLEntity) ((OWLEntity) object).accept(this);
        else if (object instanceof Axiom) ((Axiom) object).accept(this);
    }

    /**
     * Each element goes through walk, so null entries and entries of unhandled kinds are skipped
     * one by one.
     */
    protected void walkAll(Collection<?> objects) {
        for (Object object : objects) walk(object);
    }

    /**
     * The array form follows the same rules for each element.
     */
    protected void walkAll(Object[] objects) {
        for (Object object : objects) walk(object);
    }

    /**
     * Unlike walkAll, each member goes through description, so every listed class expression is
     * cached as well as walked.
     */
    protected void descriptions(Collection<Description> descriptions) {
        for (Description description : descriptions) description(description);
    }

    // logic

    public Object visit(Constant constant) {
        element(constant);
        return null;
    }

    public Object visit(FunctionalTerm functionalTerm) {
        // A functional term is counted as a whole; its arguments are not walked here, so terms
        // inside it get no references from this visit.
        element(functionalTerm);
        return null;
    }

    public Object visit(PredicateSymbol predicateSymbol) {
        // The reference is counted on the symbol that ReasonerUtilities.toPlainSymbol returns, not
        // on the symbol as given.
        element(ReasonerUtilities.toPlainSymbol(predicateSymbol));
        return null;
    }

    public Object visit(Literal literal) {
        Predicate predicate = literal.getPredicate();
        // A predicate that is a class expression is cached like an axiom-level description; any
        // other predicate is only walked.
        if (predicate instanceof Description) description((Description) predicate);
        else walk(predicate);
        // The module goes through walk, so a null module adds nothing.
        walk(literal.getModule());
        walkAll(literal.getArguments());
        return null;
    }

    public Object visit(Rule rule) {
        walkAll(rule.getHeadFormulae());
        walkAll(rule.getBodyFormulae());
        return null;
    }

    public Object visit(Conjunction conjunction) {
        walkAll(conjunction.getConjuncts());
        return null;
    }

    public Object visit(Disjunction disjunction) {
        walkAll(disjunction.getDisjuncts());
        return null;
    }

    public Object visit(DefaultNegation defaultNegation) {
        return walkFormula(defaultNegation.getFormula());
    }

    public Object visit(ClassicalNegation classicalNegation) {
        return walkFormula(classicalNegation.getFormula());
    }

    public Object visit(Implication implication) {
        // The antecedent and the consequent are both walked; walkFormula only adds the null return
        // value.
        walk(implication.getAntecedent());
        return walkFormula(implication.getConsequent());
    }

    public Object visit(Equivalence equivalence) {
        walk(equivalence.getFormula1());
        return walkFormula(equivalence.getFormula2());
    }

    public Object visit(Forall forall) {
        // Only the quantified formula is walked; the quantifier's variables are not visited here,
        // and the same holds for Exists.
        return walkFormula(forall.getFormula());
    }

    public Object visit(Exists exists) {
        return walkFormula(exists.getFormula());
    }

    /**
     * Shared by the negations, quantifiers and second operands: it walks the formula and returns
     * null, as every visit method here does.
     */
    protected Object walkFormula(Formula formula) {
        walk(formula);
        return null;
    }

    public Object visit(FMolecule fMolecule) {
        // Each of the molecule's four parts goes through walk, so any part that is null is
        // skipped.
        walk(fMolecule.getModule());
        walk(fMolecule.getObject());
        walk(fMolecule.getInstanceOf());
        walk(fMolecule.getSubClassOf());
        return null;
    }

    // OWL elements

    public Object visit(OWLClass owlClass) {
        // Entities are the leaves of the walk: each is counted through element and may enter the
        // added set. The other five entity kinds that follow are handled the same way.
        element(owlClass);
        return null;
    }

    public Object visit(ObjectProperty objectProperty) {
        element(objectProperty);
        return null;
    }

    public Object visit(DataProperty dataProperty) {
        element(dataProperty);
        return null;
    }

    public Object visit(AnnotationProperty annotationProperty) {
        element(annotationProperty);
        return null;
    }

    public Object visit(Individual individual) {
        element(individual);
        return null;
    }

    public Object visit(Datatype datatype) {
        element(datatype);
        return null;
    }

    public Object visit(InverseObjectProperty inverseObjectProperty) {
        // The inverse expression itself is not counted; only the named property inside it is
        // walked.
        walk(inverseObjectProperty.getObjectProperty());
        return null;
    }

    public Object visit(ObjectAnd objectAnd) {
        // Operands are walked, not passed to description, so they are counted but not cached. E.g.
        // for SubClassOf(A, ObjectAnd(B, C)) the cache gets A and the ObjectAnd, while A, B and C
        // are all counted.
        walkAll(objectAnd.getDescriptions());
        return null;
    }

    public Object visit(ObjectOr objectOr) {
        walkAll(objectOr.getDescriptions());
        return null;
    }

    public Object visit(ObjectNot objectNot) {
        // The negated expression is only walked, so it is not cached as an expression of its own.
        walk(objectNot.getDescription());
        return null;
    }

    public Object visit(ObjectOneOf objectOneOf) {
        walkAll(objectOneOf.getIndividuals());
        return null;
    }

    public Object visit(ObjectSome objectSome) {
        // The property and the filler are walked; the filler is counted but not cached, as in
        // every restriction below.
        walk(objectSome.getObjectProperty());
        walk(objectSome.getDescription());
        return null;
    }

    public Object visit(ObjectAll objectAll) {
        walk(objectAll.getObjectProperty());
        walk(objectAll.getDescription());
        return null;
    }

    public Object visit(ObjectHasValue objectHasValue) {
        walk(objectHasValue.getObjectProperty());
        walk(objectHasValue.getIndividual());
        return null;
    }

    public Object visit(ObjectExistsSelf objectExistsSelf) {
        walk(objectExistsSelf.getObjectProperty());
        return null;
    }

    public Object visit(ObjectCardinality objectCardinality) {
        walk(objectCardinality.getObjectProperty());
        walk(objectCardinality.getDescription());
        return null;
    }

    public Object visit(DataSome dataSome) {
        // A data restriction can name several data properties, so all of them are walked before
        // the data range.
        walkAll(dataSome.getDataProperties());
        walk(dataSome.getDataRange());
        return null;
    }

    public Object visit(DataAll dataAll) {
        walkAll(dataAll.getDataProperties());
        walk(dataAll.getDataRange());
        return null;
    }

    public Object visit(DataHasValue dataHasValue) {
        walk(dataHasValue.getDataProperty());
        // The literal value goes through walk, so it is counted only if it is of a kind walk
        // handles, such as a Term.
        walk(dataHasValue.getLiteralValue());
        return null;
    }

    public Object visit(DataCardinality dataCardinality) {
        walk(dataCardinality.getDataProperty());
        walk(dataCardinality.getDataRange());
        return null;
    }

    public Object visit(DataNot dataNot) {
        walk(dataNot.getDataRange());
        return null;
    }

    public Object visit(DataOneOf dataOneOf) {
        walkAll(dataOneOf.getLiteralValues());
        return null;
    }

    public Object visit(DatatypeRestriction datatypeRestriction) {
        // Only the restricted data range is walked; the facets of the restriction are not visited.
        walk(datatypeRestriction.getDataRange());
        return null;
    }

    // OWL axioms

    public Object visit(Declaration declaration) {
        // The declared entity is counted like any other use of it, so a declaration alone can make
        // an entity enter the added set.
        walk(declaration.getEntity());
        return null;
    }

    public Object visit(SubClassOf subClassOf) {
        // Both sides go through description, so both are cached and every entity in them is
        // counted.
        description(subClassOf.getSubDescription());
        description(subClassOf.getSuperDescription());
        return null;
    }

    public Object visit(EquivalentClasses equivalentClasses) {
        descriptions(equivalentClasses.getDescriptions());
        return null;
    }

    public Object visit(DisjointClasses disjointClasses) {
        descriptions(disjointClasses.getDescriptions());
        return null;
    }

    public Object visit(DisjointUnion disjointUnion) {
        // The named class also goes through description, so it is cached as a class expression and
        // counted as an entity.
        description(disjointUnion.getOWLClass());
        descriptions(disjointUnion.getDescriptions());
        return null;
    }

    public Object visit(ClassMember classMember) {
        description(classMember.getDescription());
        walk(classMember.getIndividual());
        return null;
    }

    public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
        // The sub side is a list of property expressions and is walked in full before the single
        // super property.
        walkAll(subObjectPropertyOf.getSubObjectProperties());
        walk(subObjectPropertyOf.getSuperObjectProperty());
        return null;
    }

    public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
        walkAll(equivalentObjectProperties.getObjectProperties());
        return null;
    }

    public Object visit(DisjointObjectProperties disjointObjectProperties) {
        walkAll(disjointObjectProperties.getObjectProperties());
        return null;
    }

    public Object visit(InverseObjectProperties inverseObjectProperties) {
        walk(inverseObjectProperties.getFirst());
        walk(inverseObjectProperties.getSecond());
        return null;
    }

    public Object visit(ObjectPropertyDomain objectPropertyDomain) {
        walk(objectPropertyDomain.getObjectProperty());
        // The domain class expression is cached, while the property is only counted; the object
        // property range below is handled the same way.
        description(objectPropertyDomain.getDomain());
        return null;
    }

    public Object visit(ObjectPropertyRange objectPropertyRange) {
        walk(objectPropertyRange.getObjectProperty());
        description(objectPropertyRange.getRange());
        return null;
    }

    public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
        // Only the property is counted; the attribute kind adds no reference.
        walk(objectPropertyAttribute.getObjectProperty());
        return null;
    }

    public Object visit(ObjectPropertyMember objectPropertyMember) {
        walk(objectPropertyMember.getObjectProperty());
        walk(objectPropertyMember.getSourceIndividual());
        walk(objectPropertyMember.getTargetIndividual());
        return null;
    }

    public Object visit(NegativeObjectPropertyMember negativeObjectPropertyMember) {
        walk(negativeObjectPropertyMember.getObjectProperty());
        walk(negativeObjectPropertyMember.getSourceIndividual());
        walk(negativeObjectPropertyMember.getTargetIndividual());
        return null;
    }

    public Object visit(SubDataPropertyOf subDataPropertyOf) {
        walk(subDataPropertyOf.getSubDataProperty());
        walk(subDataPropertyOf.getSuperDataProperty());
        return null;
    }

    public Object visit(EquivalentDataProperties equivalentDataProperties) {
        walkAll(equivalentDataProperties.getDataProperties());
        return null;
    }

    public Object visit(DisjointDataProperties disjointDataProperties) {
        walkAll(disjointDataProperties.getDataProperties());
        return null;
    }

    public Object visit(DataPropertyDomain dataPropertyDomain) {
        walk(dataPropertyDomain.getDataProperty());
        description(dataPropertyDomain.getDomain());
        return null;
    }

    public Object visit(DataPropertyRange dataPropertyRange) {
        walk(dataPropertyRange.getDataProperty());
        // A data range is not a class expression, so unlike the data property domain it is walked
        // and never cached.
        walk(dataPropertyRange.getRange());
        return null;
    }

    public Object visit(DataPropertyAttribute dataPropertyAttribute) {
        walk(dataPropertyAttribute.getDataProperty());
        return null;
    }

    public Object visit(DataPropertyMember dataPropertyMember) {
        walk(dataPropertyMember.getDataProperty());
        walk(dataPropertyMember.getSourceIndividual());
        // The target value goes through walk, so a value of a kind walk does not handle adds no
        // reference; the negative form below does the same.
        walk(dataPropertyMember.getTargetValue());
        return null;
    }

    public Object visit(NegativeDataPropertyMember negativeDataPropertyMember) {
        walk(negativeDataPropertyMember.getDataProperty());
        walk(negativeDataPropertyMember.getSourceIndividual());
        walk(negativeDataPropertyMember.getTargetValue());
        return null;
    }

    public Object visit(SameIndividual sameIndividual) {
        // Every listed individual is counted, however many there are.
        walkAll(sameIndividual.getIndividuals());
        return null;
    }

    public Object visit(DifferentIndividuals differentIndividuals) {
        walkAll(differentIndividuals.getIndividuals());
        return null;
    }

    public Object visit(EntityAnnotation entityAnnotation) {
        walk(entityAnnotation.getAnnotationProperty());
        walk(entityAnnotation.getEntity());
        // The annotation value goes through walk too, so it is counted only when it is of a kind
        // walk handles.
        walk(entityAnnotation.getAnnotationValue());
        return null;
    }
}
