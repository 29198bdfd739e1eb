/*
 * Converts ontology axioms, formulas, terms, annotations, maps, namespaces, changes and
 * comparators between API objects and their serialisable transport forms, in both directions. Each
 * public entry point tests the runtime type against a chain of instanceof checks and recurses
 * through nested formulas, terms and variables, so a tree of formulas is rebuilt depth first. The
 * class has no instance fields and keeps no state between calls; the API side comes from the
 * factory looked up through KAON2Manager on each use. Server comparators make a round trip:
 * unmarshall wraps their data in a private comparator, and marshall unwraps the same data again
 * before it is sent back.
 */
package com.galvaro.collab.common;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.collab.TKeyValuePair;
import com.galvaro.collab.transport.collab.TNamespaces;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;
import com.galvaro.collab.transport.flogic.TFMethodCall;
import com.galvaro.collab.transport.flogic.TFMolecule;
import com.galvaro.collab.transport.logic.TClassicalNegation;
import com.galvaro.collab.transport.logic.TConjunction;
import com.galvaro.collab.transport.logic.TConstant;
import com.galvaro.collab.transport.logic.TDefaultNegation;
import com.galvaro.collab.transport.logic.TDisjunction;
import com.galvaro.collab.transport.logic.TEquivalence;
import com.galvaro.collab.transport.logic.TExists;
import com.galvaro.collab.transport.logic.TForall;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TFunctionalTerm;
import com.galvaro.collab.transport.logic.TQueryDefinition;
import com.galvaro.collab.transport.logic.TTerm;
import com.galvaro.collab.transport.logic.TVariable;
import com.galvaro.collab.transport.owl.axioms.TSameIndividual;
import com.galvaro.collab.transport.owl.axioms.TSubClassOf;
import com.galvaro.collab.transport.owl.axioms.TSubDataPropertyOf;
import com.galvaro.collab.transport.owl.axioms.TSubObjectPropertyOf;
import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TAnnotationByConstant;
import com.galvaro.collab.transport.owl.elements.TAnnotationByIndividual;
import com.galvaro.collab.transport.owl.elements.TAnnotationProperty;
import com.galvaro.collab.transport.owl.elements.TDataProperty;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;
import com.galvaro.collab.transport.owl.elements.TDescription;
import com.galvaro.collab.transport.owl.elements.TIndividual;
import com.galvaro.collab.transport.owl.elements.TOWLClass;
import com.galvaro.collab.transport.owl.elements.TOWLEntity;
import com.galvaro.collab.transport.owl.elements.TObjectProperty;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.logic.QueryDefinitionImpl;

/**
 * Converts between the objects of the ontology API and their transport forms. API objects become transport
 * objects through the constructors of the transport classes; transport objects become API objects through
 * {@link KAON2Manager#factory()}. Transport objects given where API objects are expected pass unchanged.
 * Kinds that have no transport form (or no factory method) are refused with an {@link IllegalArgumentException}.
 */
public class Marshaller {

    /**
     * Shared empty array given as the annotations of every OWL axiom that marshall(Axiom) builds,
     * so transported axioms carry no annotations. Being empty, one instance serves all of them.
     */
    private static final TAnnotation[] NO_ANNOTATIONS = new TAnnotation[0];

    private static final TFMethodCall[] NO_METHOD_CALLS = new TFMethodCall[0];

    // ------------------------------------------------------------------------------------ //
    //  API -> transport
    // ------------------------------------------------------------------------------------ //

    public TAxiom marshall(Axiom axiom) {
        // A null axiom casts to a null TAxiom. An axiom that already is a transport object is
        // returned as the same instance, not a copy.
        if (axiom == null || axiom instanceof TAxiom)
            return (TAxiom) axiom;
        // Formulas are checked before the OWL axiom kinds, so any Formula goes through
        // marshallFormula and keeps its axiom ID there.
        if (axiom instanceof Formula)
            return marshallFormula((Formula) axiom);
        // Query definitions are recognised by the API's implementation class. Their ID goes
        // through marshallID like a formula's ID, so a Term ID becomes a TTerm and any other ID
        // object passes as it is.
        if (axiom instanceof QueryDefinitionImpl) {
            QueryDefinitionImpl queryDefinition = (QueryDefinitionImpl) axiom;
            return new TQueryDefinition(marshallID(queryDefinition.getAxiomID()), marshallFormula(queryDefinition.getFormula()),
                    marshallVariables(queryDefinition.getQueryVariables()));
        }
        // marshallDescription accepts only named classes or transport descriptions, so a sub-class
        // axiom whose sides are other class expressions throws there.
        if (axiom instanceof SubClassOf) {
            SubClassOf subClassOf = (SubClassOf) axiom;
            return new TSubClassOf(NO_ANNOTATIONS, marshallDescription(subClassOf.getSubDescription()),
                    marshallDescription(subClassOf.getSuperDescription()));
        }
        // Individuals are copied by URI in the collection's iteration order; for example, three
        // individuals fill a TIndividual array of length three at indexes 0, 1 and 2.
        if (axiom instanceof SameIndividual) {
            Collection<Individual> individuals = ((SameIndividual) axiom).getIndividuals();
            TIndividual[] tindividuals = new TIndividual[individuals.size()];
            int i = 0;
            for (Individual individual : individuals)
                tindividuals[i++] = new TIndividual(individual.getURI());
            return new TSameIndividual(NO_ANNOTATIONS, tindividuals);
        }
        // List order is kept: element i of the sub-property list becomes element i of the array.
        // Each element must be a named object property or already a transport expression, or
        // marshallObjectProperty throws.
        if (axiom instanceof SubObjectPropertyOf) {
            List<ObjectPropertyExpression> properties = ((SubObjectPropertyOf) axiom).getSubObjectProperties();
            TObjectPropertyExpression[] tproperties = new TObjectPropertyExpression[properties.size()];
            for (int i = 0; i < tproperties.length; i++)
                tproperties[i] = marshallObjectProperty(properties.get(i));
            return new TSubObjectPropertyOf(NO_ANNOTATIONS, tproperties, marshallObjectProperty(((SubObjectPropertyOf) axiom).getSuperObjectProperty()));
        }
        // Both sides are converted separately by marshallDataProperty, which accepts only named
        // data properties or transport expressions.
        if (axiom instanceof SubDataPropertyOf) {
            SubDataPropertyOf subDataPropertyOf = (SubDataPropertyOf) axiom;
            return new TSubDataPropertyOf(NO_ANNOTATIONS, marshallDataProperty(subDataPropertyOf.getSubDataProperty()),
                    marshallDataProperty(subDataPropertyOf.getSuperDataProperty()));
        }
        // Reached for every non-null axiom kind not matched above, so axiom cannot be null here.
        throw new IllegalArgumentException("No transport form for " + axiom.getClass().getName());
    }

    /**
     * The property is always rebuilt by URI. The value follows the kind of annotation: a constant
     * is copied by its raw value, an individual by its URI.
     */
    public TAnnotation marshall(Annotation annotation) {
        TAnnotationProperty property = new TAnnotationProperty(annotation.getAnnotationProperty().getURI());
        if (annotation instanceof AnnotationByConstant)
            return new TAnnotationByConstant(property, new TConstant(((AnnotationByConstant) annotation).getAnnotationValue().getValue()));
        if (annotation instanceof AnnotationByIndividual)
            return new TAnnotationByIndividual(property, new TIndividual(((AnnotationByIndividual) annotation).getAnnotationValue().getURI()));
        throw new IllegalArgumentException("No transport form for " + annotation.getClass().getName());
    }

    /**
     * A null map gives null rather than an empty array. Otherwise the pairs follow the map's entry
     * iteration order, and each value is passed on as it is, so it must itself be serialisable to
     * travel with the pair.
     */
    public TKeyValuePair[] marshall(Map<String, Object> map) {
        if (map == null)
            return null;
        TKeyValuePair[] result = new TKeyValuePair[map.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet())
            result[i++] = new TKeyValuePair(entry.getKey(), entry.getValue());
        return result;
    }

    /**
     * Only the comparators that came from the server (see {@link #unmarshall(TComparatorData[])}) can be sent back:
     * the server sorts, and a comparator of the client cannot run there.
     */
    public TComparatorData[] marshall(Comparator<Term>[] comparators) {
        // Null stays null. A null slot is allowed and stays null, because the loop writes only
        // unwrapped data and throws only for other non-null comparators; for example, {wrapped A,
        // null} gives {data of A, null}.
        if (comparators == null)
            return null;
        TComparatorData[] result = new TComparatorData[comparators.length];
        for (int i = 0; i < comparators.length; i++) {
            if (comparators[i] instanceof TransportedComparator)
                result[i] = ((TransportedComparator) comparators[i]).data;
            else if (comparators[i] != null)
                throw new IllegalArgumentException("No transport form for " + comparators[i].getClass().getName());
        }
        return result;
    }

    /**
     * Transport formulas pass unchanged. F-molecules are handled before the axiom ID is read,
     * since the molecule form built here takes no ID. Method calls are not converted by this
     * class, so they must already be transport objects.
     */
    protected TFormula marshallFormula(Formula formula) {
        if (formula instanceof TFormula)
            return (TFormula) formula;
        if (formula instanceof FMolecule) {
            FMolecule molecule = (FMolecule) formula;
            FMethodCall[] methodCalls = molecule.getMethodCalls();
            TFMethodCall[] tmethodCalls = new TFMethodCall[methodCalls.length];
            for (int i = 0; i < methodCalls.length; i++) {
                // One method call that is not already a TFMethodCall makes the whole molecule
                // fail.
                if (!(methodCalls[i] instanceof TFMethodCall))
                    throw new IllegalArgumentException("No transport form for " + methodCalls[i].getClass().getName());
                tmethodCalls[i] = (TFMethodCall) methodCalls[i];
            }
            // The module, object, instance-of and sub-class-of terms may each be null, since
            // marshallTerm maps null to null.
            return new TFMolecule(marshallTerm(molecule.getModule()), marshallTerm(molecule.getObject()),
                    marshallTerm(molecule.getInstanceOf()), marshallTerm(molecule.getSubClassOf()), tmethodCalls);
        }
        // The ID is read once and shared by whichever composite branch matches below. A Term ID is
        // marshalled; any other ID object is passed unchanged.
        Object axiomID = marshallID(formula.getAxiomID());
        // Composite formulas recurse through marshallFormula on their parts, so a nested tree is
        // copied depth first, and one unsupported part anywhere makes the whole call throw.
        if (formula instanceof Conjunction)
            return new TConjunction(axiomID, marshallFormulas(((Conjunction) formula).getConjuncts()));
        if (formula instanceof Disjunction)
            return new TDisjunction(axiomID, marshallFormulas(((Disjunction) formula).getDisjuncts()));
        if (formula instanceof DefaultNegation)
            return new TDefaultNegation(axiomID, marshallFormula(((DefaultNegation) formula).getFormula()));
        if (formula instanceof ClassicalNegation)
            return new TClassicalNegation(axiomID, marshallFormula(((ClassicalNegation) formula).getFormula()));
        if (formula instanceof Equivalence) {
            Equivalence equivalence = (Equivalence) formula;
            return new TEquivalence(axiomID, marshallFormula(equivalence.getFormula1()), marshallFormula(equivalence.getFormula2()));
        }
        // Bound variables go through marshallVariables and so through marshallTerm: each keeps its
        // name, and one that already is a transport variable is reused.
        if (formula instanceof Exists) {
            Exists exists = (Exists) formula;
            return new TExists(axiomID, marshallVariables(exists.getBoundVariables()), marshallFormula(exists.getFormula()));
        }
        if (formula instanceof Forall) {
            Forall forall = (Forall) formula;
            return new TForall(axiomID, marshallVariables(forall.getBoundVariables()), marshallFormula(forall.getFormula()));
        }
        throw new IllegalArgumentException("No transport form for " + formula.getClass().getName());
    }

    /**
     * Keeps list order; an empty list gives an empty array.
     */
    private TFormula[] marshallFormulas(List<Formula> formulas) {
        TFormula[] result = new TFormula[formulas.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = marshallFormula(formulas.get(i));
        return result;
    }

    /**
     * The cast relies on marshallTerm returning a TVariable for each Variable, either a new one
     * built from its name or the same object when it already is a transport variable.
     */
    private TVariable[] marshallVariables(Collection<Variable> variables) {
        TVariable[] result = new TVariable[variables.size()];
        int i = 0;
        for (Variable variable : variables)
            result[i++] = (TVariable) marshallTerm(variable);
        return result;
    }

    /**
     * Null and transport terms return unchanged; other terms are rebuilt from their name, URI or
     * value. The order of the checks decides the result for an object that matches more than one
     * interface: Variable is tried first, then Individual, then Constant.
     */
    protected TTerm marshallTerm(Term term) {
        if (term == null || term instanceof TTerm)
            return (TTerm) term;
        if (term instanceof Variable)
            return new TVariable(((Variable) term).getVariableName());
        if (term instanceof Individual)
            return new TIndividual(((Individual) term).getURI());
        if (term instanceof Constant)
            return new TConstant(((Constant) term).getValue());
        // Arguments are read by index from 0 to arity minus 1 and marshalled recursively; for
        // example, a term of arity 2 over a variable and a constant gives a two-element array
        // holding a TVariable and a TConstant.
        if (term instanceof FunctionalTerm) {
            FunctionalTerm functionalTerm = (FunctionalTerm) term;
            TTerm[] arguments = new TTerm[functionalTerm.getArity()];
            for (int i = 0; i < arguments.length; i++)
                arguments[i] = marshallTerm(functionalTerm.getArgument(i));
            return new TFunctionalTerm(functionalTerm.getFunctionSymbol(), arguments);
        }
        throw new IllegalArgumentException("No transport form for " + term.getClass().getName());
    }

    /**
     * Only named classes have a transport form here; any other description throws.
     */
    private TDescription marshallDescription(Description description) {
        if (description instanceof TDescription)
            return (TDescription) description;
        if (description instanceof OWLClass)
            return new TOWLClass(((OWLClass) description).getURI());
        throw new IllegalArgumentException("No transport form for " + description.getClass().getName());
    }

    /**
     * Only named object properties get a new transport object; other property expressions throw
     * unless they already are transport expressions.
     */
    private TObjectPropertyExpression marshallObjectProperty(ObjectPropertyExpression property) {
        if (property instanceof TObjectPropertyExpression)
            return (TObjectPropertyExpression) property;
        if (property instanceof ObjectProperty)
            return new TObjectProperty(((ObjectProperty) property).getURI());
        throw new IllegalArgumentException("No transport form for " + property.getClass().getName());
    }

    /**
     * Only named data properties get a new transport object; other property expressions throw
     * unless they already are transport expressions.
     */
    private TDataPropertyExpression marshallDataProperty(DataPropertyExpression property) {
        if (property instanceof TDataPropertyExpression)
            return (TDataPropertyExpression) property;
        if (property instanceof DataProperty)
            return new TDataProperty(((DataProperty) property).getURI());
        throw new IllegalArgumentException("No transport form for " + property.getClass().getName());
    }

    /**
     * Axiom IDs are untyped. Only a Term ID is converted, so a String ID travels as the same
     * String and null stays null.
     */
    private Object marshallID(Object axiomID) {
        return axiomID instanceof Term ? marshallTerm((Term) axiomID) : axiomID;
    }

    // ------------------------------------------------------------------------------------ //
    //  transport -> API
    // ------------------------------------------------------------------------------------ //

    /**
     * Turns a transported object back into an API object: tuples (<code>TTerm[]</code>), terms, OWL classes and
     * annotation properties, annotations by constants, axioms, namespaces and changes. Other objects (strings,
     * numbers, ...) pass unchanged.
     */
    public Object unmarshall(Object object) {
        // Query result tuples arrive as TTerm arrays. Each element goes through unmarshall(TTerm),
        // so the result is a Term array of the same length and null elements stay null.
        if (object instanceof TTerm[]) {
            TTerm[] tuple = (TTerm[]) object;
            Term[] result = new Term[tuple.length];
            for (int i = 0; i < tuple.length; i++)
                result[i] = unmarshall(tuple[i]);
            return result;
        }
        // Each cast below selects a typed overload at compile time, so these calls do not recurse
        // back into unmarshall(Object).
        if (object instanceof TTerm)
            return unmarshall((TTerm) object);
        if (object instanceof TOWLClass)
            return unmarshall((TOWLClass) object);
        if (object instanceof TAnnotationProperty)
            return factory().annotationProperty(((TAnnotationProperty) object).getURI());
        // The annotation is rebuilt through the factory, with its property taken by URI and its
        // value as a constant. Only annotations by constants are matched; any other transport
        // object that matches no check below is returned as it is by the last line.
        if (object instanceof TAnnotationByConstant) {
            TAnnotationByConstant annotation = (TAnnotationByConstant) object;
            return factory().annotationByConstant(factory().annotationProperty(annotation.getAnnotationProperty().getURI()),
                    factory().constant(annotation.getAnnotationValue().getValue()));
        }
        // Every transport axiom, formulas included, goes through unmarshallAxiom, which passes
        // formulas on to unmarshallFormula.
        if (object instanceof TAxiom)
            return unmarshallAxiom((TAxiom) object);
        if (object instanceof TNamespaces)
            return unmarshall((TNamespaces) object);
        if (object instanceof TOntologyChangeData)
            return unmarshallChange((TOntologyChangeData) object);
        // Null matches no instanceof test, so it comes back as null.
        return object;
    }

    /**
     * The factory is fetched once per call. Each kind of transport term maps to one factory
     * method, by name, URI or value, and functional terms rebuild their arguments recursively
     * through unmarshallTerms.
     */
    public Term unmarshall(TTerm term) {
        if (term == null)
            return null;
        KAON2Factory factory = factory();
        if (term instanceof TVariable)
            return factory.variable(((TVariable) term).getVariableName());
        if (term instanceof TIndividual)
            return factory.individual(((TIndividual) term).getURI());
        if (term instanceof TConstant)
            return factory.constant(((TConstant) term).getValue());
        if (term instanceof TFunctionalTerm) {
            TFunctionalTerm functionalTerm = (TFunctionalTerm) term;
            return factory.functionalTerm(functionalTerm.getFunctionSymbol(), unmarshallTerms(functionalTerm.getArguments()));
        }
        throw new IllegalArgumentException("No API form for " + term.getClass().getName());
    }

    public OWLClass unmarshall(TOWLClass owlClass) {
        if (owlClass == null)
            return null;
        return factory().owlClass(owlClass.getURI());
    }

    /**
     * Every prefix in the transport map is registered on a fresh Namespaces object before the
     * default namespace is set, so no result shares state with another.
     */
    public Namespaces unmarshall(TNamespaces tnamespaces) {
        if (tnamespaces == null)
            return null;
        Namespaces namespaces = new Namespaces();
        for (Map.Entry<String, String> entry : tnamespaces.getNamespaceByPrefix().entrySet())
            namespaces.registerPrefix(entry.getKey(), entry.getValue());
        namespaces.setDefaultNamespace(tnamespaces.getDefaultNamespace());
        return namespaces;
    }

    /**
     * The generic array is created raw, hence the unchecked warning. Null slots stay null, and
     * every other slot wraps its data, so marshall(Comparator[]) can later return the same data
     * object.
     */
    @SuppressWarnings("unchecked")
    public Comparator<Term>[] unmarshall(TComparatorData[] data) {
        if (data == null)
            return null;
        Comparator<Term>[] result = new Comparator[data.length];
        for (int i = 0; i < data.length; i++)
            if (data[i] != null)
                result[i] = new TransportedComparator(data[i]);
        return result;
    }

    /**
     * Keeps array order and size. Each element goes through unmarshallChange, which
     * unmarshall(Object) also calls for a single change.
     */
    public List<OntologyChangeEvent> unmarshall(TOntologyChangeData[] changes) {
        if (changes == null)
            return null;
        List<OntologyChangeEvent> result = new ArrayList<OntologyChangeEvent>(changes.length);
        for (TOntologyChangeData change : changes)
            result.add(unmarshallChange(change));
        return result;
    }

    private OntologyChangeEvent unmarshallChange(TOntologyChangeData change) {
        // Every change type other than ADD, null included, maps to REMOVE.
        OntologyChangeEvent.ChangeType changeType = change.getChangeType() == TOntologyChangeData.TChangeType.ADD ?
                OntologyChangeEvent.ChangeType.ADD : OntologyChangeEvent.ChangeType.REMOVE;
        // The axiom is rebuilt through unmarshallAxiom, so a null axiom reaches the event as null.
        // The axiom text is passed as it is.
        return new OntologyChangeEvent(unmarshallAxiom(change.getAxiom()), changeType, change.getAxiomText());
    }

    /**
     * Formulas are checked first and sent to unmarshallFormula. The remaining kinds are OWL axioms
     * and query definitions, all rebuilt through one factory instance.
     */
    protected Axiom unmarshallAxiom(TAxiom axiom) {
        if (axiom == null)
            return null;
        if (axiom instanceof TFormula)
            return unmarshallFormula((TFormula) axiom);
        KAON2Factory factory = factory();
        // The distinguished variables of the transport form become the query variables of the API
        // form. The ID goes through unmarshallID.
        if (axiom instanceof TQueryDefinition) {
            TQueryDefinition queryDefinition = (TQueryDefinition) axiom;
            return factory.queryDefinition(unmarshallID(queryDefinition.getAxiomID()), unmarshallFormula(queryDefinition.getFormula()),
                    unmarshallVariables(queryDefinition.getDistinguishedVariables()));
        }
        if (axiom instanceof TSubClassOf) {
            TSubClassOf subClassOf = (TSubClassOf) axiom;
            return factory.subClassOf(unmarshallDescription(subClassOf.getSubDescription()),
                    unmarshallDescription(subClassOf.getSuperDescription()));
        }
        // Individuals are rebuilt by URI, in array order.
        if (axiom instanceof TSameIndividual) {
            TIndividual[] tindividuals = ((TSameIndividual) axiom).getTIndividuals();
            Individual[] individuals = new Individual[tindividuals.length];
            for (int i = 0; i < individuals.length; i++)
                individuals[i] = factory.individual(tindividuals[i].getURI());
            return factory.sameIndividual(individuals);
        }
        // the factory makes sub-property axioms of one sub-property only
        if (axiom instanceof TSubObjectPropertyOf && ((TSubObjectPropertyOf) axiom).getTSubObjectProperties().length == 1) {
            // The casts to TOWLEntity read the URIs directly, so both sub- and super-property must
            // be named entities. For example, one sub-property P with super-property Q becomes
            // subObjectPropertyOf(P, Q), while two sub-properties fall through to the exception.
            TSubObjectPropertyOf subObjectPropertyOf = (TSubObjectPropertyOf) axiom;
            return factory.subObjectPropertyOf(factory.objectProperty(((TOWLEntity) subObjectPropertyOf.getTSubObjectProperties()[0]).getURI()),
                    factory.objectProperty(((TOWLEntity) subObjectPropertyOf.getSuperObjectProperty()).getURI()));
        }
        if (axiom instanceof TSubDataPropertyOf) {
            TSubDataPropertyOf subDataPropertyOf = (TSubDataPropertyOf) axiom;
            // Both properties are likewise read by URI through the TOWLEntity cast, so they must
            // be named entities.
            return factory.subDataPropertyOf(factory.dataProperty(((TOWLEntity) subDataPropertyOf.getSubDataProperty()).getURI()),
                    factory.dataProperty(((TOWLEntity) subDataPropertyOf.getSuperDataProperty()).getURI()));
        }
        throw new IllegalArgumentException("No API form for " + axiom.getClass().getName());
    }

    protected Formula unmarshallFormula(TFormula formula) {
        KAON2Factory factory = factory();
        if (formula instanceof TFMolecule) {
            TFMolecule molecule = (TFMolecule) formula;
            if (molecule.getNumberOfMethodCalls() != 0)
                throw new IllegalArgumentException("The factory offers no F-Logic method calls");
            // One immutable empty list serves as the method calls of every molecule built here.
            List<FMethodCall> methodCalls = Collections.emptyList();
            Term module = unmarshall(molecule.getModule());
            Term object = unmarshall(molecule.getObject());
            // Sub-class-of is tested before instance-of, so a molecule that carries both becomes a
            // sub-class-of molecule and its instance-of term is not passed on. When neither is
            // set, the plain molecule form is built.
            if (molecule.getSubClassOf() != null)
                return factory.fmoleculeSubClassOf(module, object, unmarshall(molecule.getSubClassOf()), methodCalls);
            if (molecule.getInstanceOf() != null)
                return factory.fmoleculeInstanceOf(module, object, unmarshall(molecule.getInstanceOf()), methodCalls);
            return factory.fmolecule(module, object, methodCalls);
        }
        // Composite formulas rebuild their parts depth first through this method and share the ID
        // read here.
        Object axiomID = unmarshallID(formula.getAxiomID());
        if (formula instanceof TConjunction)
            return factory.conjunction(axiomID, unmarshallFormulas(((TConjunction) formula).getConjunctsArray()));
        if (formula instanceof TDisjunction)
            return factory.disjunction(axiomID, unmarshallFormulas(((TDisjunction) formula).getDisjunctsArray()));
        if (formula instanceof TDefaultNegation)
            return factory.defaultNegation(axiomID, unmarshallFormula(((TDefaultNegation) formula).getFormula()));
        if (formula instanceof TClassicalNegation)
            return factory.classicalNegation(axiomID, unmarshallFormula(((TClassicalNegation) formula).getFormula()));
        if (formula instanceof TEquivalence) {
            TEquivalence equivalence = (TEquivalence) formula;
            return factory.equivalence(axiomID, unmarshallFormula(equivalence.getFormula1()), unmarshallFormula(equivalence.getFormula2()));
        }
        if (formula instanceof TExists) {
            TExists exists = (TExists) formula;
            return factory.exists(axiomID, unmarshallVariables(exists.getBoundVariablesAsArray()), unmarshallFormula(exists.getFormula()));
        }
        if (formula instanceof TForall) {
            TForall forall = (TForall) formula;
            return factory.forall(axiomID, unmarshallVariables(forall.getBoundVariablesAsArray()), unmarshallFormula(forall.getFormula()));
        }
        throw new IllegalArgumentException("No API form for " + formula.getClass().getName());
    }

    /**
     * Keeps array order; an empty array gives an empty array.
     */
    private Formula[] unmarshallFormulas(TFormula[] formulas) {
        Formula[] result = new Formula[formulas.length];
        for (int i = 0; i < formulas.length; i++)
            result[i] = unmarshallFormula(formulas[i]);
        return result;
    }

    /**
     * Null arguments stay null, since unmarshall(TTerm) maps null to null.
     */
    private Term[] unmarshallTerms(TTerm[] terms) {
        Term[] result = new Term[terms.length];
        for (int i = 0; i < terms.length; i++)
            result[i] = unmarshall(terms[i]);
        return result;
    }

    /**
     * The cast relies on unmarshall(TTerm) returning the factory's variable for each TVariable.
     */
    private Variable[] unmarshallVariables(TVariable[] variables) {
        Variable[] result = new Variable[variables.length];
        for (int i = 0; i < variables.length; i++)
            result[i] = (Variable) unmarshall(variables[i]);
        return result;
    }

    /**
     * Only named classes become API descriptions, which matches what marshallDescription produces.
     */
    private Description unmarshallDescription(TDescription description) {
        if (description instanceof TOWLClass)
            return unmarshall((TOWLClass) description);
        throw new IllegalArgumentException("No API form for " + description.getClass().getName());
    }

    /**
     * A transport term ID becomes an API term; any other ID object, null included, is passed
     * unchanged.
     */
    private Object unmarshallID(Object axiomID) {
        return axiomID instanceof TTerm ? unmarshall((TTerm) axiomID) : axiomID;
    }

    /**
     * The factory is looked up on every use instead of being kept in a field.
     */
    private static KAON2Factory factory() {
        return KAON2Manager.factory();
    }

    /**
     * The client side of a comparator of the server: it keeps the comparator data so that a query can send it
     * back. The server does the sorting, so it does not compare on the client.
     */
    private static final class TransportedComparator implements Comparator<Term> {

        /**
         * The data received from the server, handed back unchanged by marshall(Comparator[]).
         */
        final TComparatorData data;

        TransportedComparator(TComparatorData data) {
            this.data = data;
        }

        public int compare(Term term1, Term term2) {
            throw new UnsupportedOperationException();
        }

    }

}
