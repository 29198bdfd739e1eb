package org.semanticweb.kaon2.memoryapi;

import com.galvaro.apibase.formatting.NamespaceFormatting;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.util.TermUtilities;
import com.galvaro.util.URIUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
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
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.apicore.FlaggedId;
import org.semanticweb.kaon2.apicore.OntologyStore;
import org.semanticweb.kaon2.apicore.Option;
import org.semanticweb.kaon2.apicore.ReasonerOptions;
import org.semanticweb.kaon2.apicore.TimedLock;
import org.semanticweb.kaon2.apicore.formatting.AxiomFormattingStore;
import org.semanticweb.kaon2.apicore.formatting.DefaultFormatting;
import org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl;
import org.semanticweb.kaon2.apicore.logic.ConjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.DisjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.EquivalenceImpl;
import org.semanticweb.kaon2.apicore.logic.ExistsImpl;
import org.semanticweb.kaon2.apicore.logic.ForallImpl;
import org.semanticweb.kaon2.apicore.logic.ImplicationImpl;
import org.semanticweb.kaon2.apicore.logic.RuleImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.ClassMemberImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyAttributeImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyDomainImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyMemberImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyRangeImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DeclarationImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DifferentIndividualsImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointClassesImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointDataPropertiesImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointObjectPropertiesImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointUnionImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.EntityAnnotationImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.EquivalentClassesImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.EquivalentDataPropertiesImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.EquivalentObjectPropertiesImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.InverseObjectPropertiesImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.NegativeDataPropertyMemberImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.NegativeObjectPropertyMemberImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyAttributeImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyDomainImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyMemberImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyRangeImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.SameIndividualImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.SubClassOfImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.SubDataPropertyOfImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.SubObjectPropertyOfImpl;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.ResultIterator;
import org.semanticweb.kaon2.datalog.extension.ExtensionCursor;
import org.semanticweb.kaon2.datalog.memory.ExtensionTable;
import org.semanticweb.kaon2.files.FileUtilities;
import org.semanticweb.kaon2.reasoner.FMoleculeUtilities;
import org.semanticweb.kaon2.reasoner.ReasonerUtilities;
import org.semanticweb.kaon2.util.Cast;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A simple in-memory ontology implementation that keeps all axioms in memory.
 */
public class MemoryOntology implements org.semanticweb.kaon2.apicore.OntologyBase {

    /** A single true flag used in queries. */
    protected static final boolean[] TRUE_FLAGS = new boolean[] { true };

    /** Built-in predicates that can not be used in facts. */
    protected static final Set<Predicate> builtinPredicates = new HashSet<Predicate>();

    /** A set of classes of member axioms that are to be excluded when prompted by a parameter. */
    protected static final Set<Class<?>> memberAxiomClasses = new HashSet<Class<?>>();

    /** A mapping from entity implementation classes to the entity interfaces. */
    protected static final Map<Class<? extends Entity>, Class<? extends Entity>> entityClassMap =
        new HashMap<Class<? extends Entity>, Class<? extends Entity>>();

    /**
     * The ontology lock.
     */
    protected final TimedLock lock;

    /**
     * The URI of this ontology.
     */
    protected String ontologyUri;

    /**
     * The physical URI of this ontology.
     */
    protected final String fileUri;

    /**
     * The module term associated with this ontology.
     */
    protected Term module;

    /**
     * A formula rewriter used to slip the ontology module into formulas.
     */
    protected FormulaRewriter moduleRewriter;

    /** The formatting of this ontology. */
    protected OntologyFormatting formatting;

    /** Annotations assigned to this ontology. */
    protected final Set<Annotation> annotations;
    
    /** A view of the annotations set. */
    protected final Set<Annotation> annotationsView;

    /** A set of imports of this ontology. */
    protected final Set<String> imports;

    /** A view of the imports set. */
    protected final Set<String> importsView;

    /** The actual storage. */
    protected final ExtensionStore store;

    /** A map from formula classes to the respective set of formulas. */
    protected final Map<Class<?>, Set<Formula>> formulasByClass;

    /** A map from formula implementation classes to the same sets. */
    protected final Map<Class<?>, Set<Formula>> formulaIndex;

    /** Set of queries registered with the ontology. */
    protected final Set<QueryDefinition> queries;

    /** Axiom translators associated with axiom interfaces. */
    protected final Map<Class<?>, AxiomTranslator> translators;

    /** Axiom translators associated with axiom implementation classes. */
    protected final Map<Class<?>, AxiomTranslator> reverseTranslators;

    /** A cache of descriptions. */
    protected final DescriptionCache descriptionCache;

    /** A buffer of literals used while flattening molecules. */
    protected final List<Literal> literalBuffer;

    /** A set of ontology listeners for notifications of ontology changes. */
    protected org.semanticweb.kaon2.apicore.OntologyListener[] listeners;

    /** A flag for read-only ontologies. */
    protected boolean readOnly;

    /**
     * Creates an instance of a memory ontology.
     *
     * @param ontologyUri the URI of the ontology
     * @param fileUri the physical URI of the ontology
     * @param formatName the name of the format of this ontology
     * @param namespaces the namespace prefixes
     * @param preserveFormatting    whether formatting is preserved
     * @param includeFacts          flag passed on to the formatting store
     * @throws KAON2Exception thrown if an error occurs
     */
    public MemoryOntology(
            String ontologyUri,
            String fileUri,
            String formatName,
            Namespaces namespaces,
            boolean preserveFormatting,
            boolean includeFacts ) throws KAON2Exception {
        this.lock = new TimedLock();
        this.ontologyUri = ontologyUri;
        this.fileUri = fileUri;
        this.module = null;
        this.moduleRewriter = new FormulaRewriter(null, module);
        this.readOnly = false;
        if (preserveFormatting) {
            formatting = new AxiomFormattingStore(this, new FormattingBridge(this), formatName, namespaces, includeFacts);
            if (debugFlag) {
                KAON2Manager.countingEnabled = !KAON2Manager.countingEnabled;
                formatting = new DefaultFormatting(this, formatName);
            }
        }
        else {
            formatting = new DefaultFormatting(this, formatName);
        }
        this.listeners = new org.semanticweb.kaon2.apicore.OntologyListener[]{};
        this.annotations = new HashSet<Annotation>();
        this.annotationsView = Collections.unmodifiableSet(annotations);
        this.imports = new TreeSet<String>();
        this.importsView = Collections.unmodifiableSet(imports);
        this.store = new ExtensionStore(this.ontologyUri);
        this.formulasByClass = new HashMap<Class<?>, Set<Formula>>();
        this.formulaIndex = new HashMap<Class<?>, Set<Formula>>();
        this.translators = new HashMap<Class<?>, AxiomTranslator>();
        this.reverseTranslators = new HashMap<Class<?>, AxiomTranslator>();
        this.descriptionCache = new DescriptionCache();
        this.literalBuffer = new ArrayList<Literal>();

        // axiom translators
        registerTranslators(EntityAnnotation.class, EntityAnnotationImpl.class, new ArgumentTranslator[] {
            new EntityAnnotationTranslator(this, encodedStrings[60]),
            new AnnotationPropertyTranslator(this, encodedStrings[51]),
            new EntityAnnotationArgTranslator(this, encodedStrings[48])
        });
        registerTranslators(Declaration.class, DeclarationImpl.class, new ArgumentTranslator[] {
            new DeclarationTranslator(this, encodedStrings[51])
        });
        registerTranslators(SubDataPropertyOf.class, SubDataPropertyOfImpl.class, new ArgumentTranslator[] {
            new SubDataPropertyTranslator(this, encodedStrings[47]),
            new SubDataPropertyArgTranslator(this, encodedStrings[59])
        });
        registerTranslator(EquivalentDataProperties.class, EquivalentDataPropertiesImpl.class, new EquivalentDataPropertiesTranslator(this, encodedStrings[50]), null, false);
        registerTranslator(DisjointDataProperties.class, DisjointDataPropertiesImpl.class, new DisjointDataPropertiesTranslator(this, encodedStrings[50]), null, false);
        registerTranslators(DataPropertyAttribute.class, DataPropertyAttributeImpl.class, new ArgumentTranslator[] {
            new DataPropertyAttributeTranslator(this, encodedStrings[58]),
            new DataPropertyAttributeArgTranslator(this, encodedStrings[42])
        });
        registerTranslators(DataPropertyDomain.class, DataPropertyDomainImpl.class, new ArgumentTranslator[] {
            new DataPropertyDomainTranslator(this, encodedStrings[58]),
            new DataPropertyDomainArgTranslator(this, encodedStrings[66])
        });
        registerTranslators(DataPropertyRange.class, DataPropertyRangeImpl.class, new ArgumentTranslator[] {
            new DataPropertyRangeTranslator(this, encodedStrings[58]),
            new DataPropertyRangeArgTranslator(this, encodedStrings[52])
        });
        registerTranslators(InverseObjectProperties.class, InverseObjectPropertiesImpl.class, new ArgumentTranslator[] {
            new InverseObjectPropertiesTranslator(this, encodedStrings[63]),
            new InverseObjectPropertiesArgTranslator(this, encodedStrings[62])
        });
        registerTranslators(SubObjectPropertyOf.class, SubObjectPropertyOfImpl.class, new ArgumentTranslator[] {
            new SubObjectPropertyTranslator(this, encodedStrings[55]),
            new SubObjectPropertyArgTranslator(this, encodedStrings[64])
        });
        registerTranslator(EquivalentObjectProperties.class, EquivalentObjectPropertiesImpl.class, new EquivalentObjectPropertiesTranslator(this, encodedStrings[57]), null, false);
        registerTranslator(DisjointObjectProperties.class, DisjointObjectPropertiesImpl.class, new DisjointObjectPropertiesTranslator(this, encodedStrings[57]), null, false);
        registerTranslators(ObjectPropertyAttribute.class, ObjectPropertyAttributeImpl.class, new ArgumentTranslator[] {
            new ObjectPropertyAttributeTranslator(this, encodedStrings[46]),
            new ObjectPropertyAttributeArgTranslator(this, encodedStrings[42])
        });
        registerTranslators(ObjectPropertyDomain.class, ObjectPropertyDomainImpl.class, new ArgumentTranslator[] {
            new ObjectPropertyDomainTranslator(this, encodedStrings[46]),
            new ObjectPropertyDomainArgTranslator(this, encodedStrings[66])
        });
        registerTranslators(ObjectPropertyRange.class, ObjectPropertyRangeImpl.class, new ArgumentTranslator[] {
            new ObjectPropertyRangeTranslator(this, encodedStrings[46]),
            new ObjectPropertyRangeArgTranslator(this, encodedStrings[52])
        });
        registerTranslators(SubClassOf.class, SubClassOfImpl.class, new ArgumentTranslator[] {
            new SubClassOfTranslator(this, encodedStrings[53]),
            new SubClassOfArgTranslator(this, encodedStrings[45])
        });
        registerTranslator(DisjointClasses.class, DisjointClassesImpl.class, new DisjointClassesTranslator(this, encodedStrings[54]), null, false);
        registerTranslator(EquivalentClasses.class, EquivalentClassesImpl.class, new EquivalentClassesTranslator(this, encodedStrings[54]), null, false);
        registerTranslator(DisjointUnion.class, DisjointUnionImpl.class, new DisjointUnionTranslator(this, encodedStrings[54]), null, false);
        registerTranslators(ClassMember.class, ClassMemberImpl.class, new ArgumentTranslator[] {
            new ClassMemberTranslator(this, encodedStrings[49]),
            new ClassMemberArgTranslator(this, encodedStrings[56])
        });
        registerTranslators(ObjectPropertyMember.class, ObjectPropertyMemberImpl.class, new ArgumentTranslator[] {
            new ObjectPropertyMemberTranslator(this, encodedStrings[46]),
            new ObjectPropertyMemberArgTranslator(this, encodedStrings[43]),
            new ObjectPropertyMemberArg2Translator(this, encodedStrings[65])
        });
        registerTranslators(NegativeObjectPropertyMember.class, NegativeObjectPropertyMemberImpl.class, new ArgumentTranslator[] {
            new NegativeObjectPropertyMemberTranslator(this, encodedStrings[46]),
            new NegativeObjectPropertyMemberArgTranslator(this, encodedStrings[43]),
            new NegativeObjectPropertyMemberArg2Translator(this, encodedStrings[65])
        });
        registerTranslators(DataPropertyMember.class, DataPropertyMemberImpl.class, new ArgumentTranslator[] {
            new DataPropertyMemberTranslator(this, encodedStrings[58]),
            new DataPropertyMemberArgTranslator(this, encodedStrings[43]),
            new DataPropertyMemberArg2Translator(this, encodedStrings[44])
        });
        registerTranslators(NegativeDataPropertyMember.class, NegativeDataPropertyMemberImpl.class, new ArgumentTranslator[] {
            new NegativeDataPropertyMemberTranslator(this, encodedStrings[58]),
            new NegativeDataPropertyMemberArgTranslator(this, encodedStrings[43]),
            new NegativeDataPropertyMemberArg2Translator(this, encodedStrings[44])
        });
        registerTranslator(SameIndividual.class, SameIndividualImpl.class, new SameIndividualTranslator(this, encodedStrings[61]), store.toStoredSymbol(KAON2Manager.factory().equal()), false);
        registerTranslator(DifferentIndividuals.class, DifferentIndividualsImpl.class, new DifferentIndividualsTranslator(this, encodedStrings[61]), store.toStoredSymbol(KAON2Manager.factory().notEqual()), true);

        // the formula classes
        registerFormulaClass(Rule.class, RuleImpl.class);
        registerFormulaClass(Conjunction.class, ConjunctionImpl.class);
        registerFormulaClass(Disjunction.class, DisjunctionImpl.class);
        registerFormulaClass(ClassicalNegation.class, ClassicalNegationImpl.class);
        registerFormulaClass(Forall.class, ForallImpl.class);
        registerFormulaClass(Exists.class, ExistsImpl.class);
        registerFormulaClass(Implication.class, ImplicationImpl.class);
        registerFormulaClass(Equivalence.class, EquivalenceImpl.class);

        // the query set
        this.queries = new HashSet<>();
    }

    /**
     * Registers an axiom translator with this ontology.
     *
     * @param cls the interface class that the new translator handles
     * @param impls the implementation class that the new translator handles
     * @param argTranslators the argument translators to use together with the table for translation
     * @param <T> the method-specific type parameter of the axiom type
     */
    protected <T extends Axiom> void registerTranslators(Class<T> cls, Class<?> impls, ArgumentTranslator[] argTranslators) {
        putTranslator(new AxiomTranslator(store.tableForAxiom(cls), argTranslators), cls, impls);
    }

    /**
     * Registers an axiom translator for a single-argument axiom with this ontology.
     *
     * @param cls the interface class that the new translator handles
     * @param impls the implementation class that the new translator handles
     * @param argTranslator the argument translator to use together with the table for translation
     * @param check a predicate whose table is passed to the translator, can be null
     * @param singular flag passed to the translator
     * @param <T> the method-specific type parameter of the axiom type
     */
    protected <T extends Axiom> void registerTranslator(Class<T> cls, Class<?> impls, ArgumentTranslator argTranslator, Predicate check, boolean singular) {
        ExtensionTable checkTable = null;
        if (check != null) {
            checkTable = store.findTable(check);
        }
        putTranslator(
            new AxiomTranslatorWithPredicate(
                store.tableForAxiom(cls),
                argTranslator,
                checkTable, singular),
            cls,
            impls
        );
    }

    /**
     * Registers an axiom translator with this ontology.
     *
     * @param translator the translator built for this type
     * @param cls the interface class that the new translator handles
     * @param impls the implementation class that the new translator handles
     * @param <T> the method-specific type parameter of the axiom type
     */
    protected <T extends Axiom> void putTranslator(AxiomTranslator translator, Class<T> cls, Class<?> impls) {
        translators.put(cls, translator);
        reverseTranslators.put(impls, translator);
    }

    /**
     * Registers a formula class associated with the respective interface.
     *
     * @param cls the formula class
     * @param impl the implementation class of the formulas
     * @param <T> the method-specific type parameter of the formula
     */
    protected <T extends Formula> void registerFormulaClass(Class<T> cls, Class<?> impl) {
        Set<Formula> set = new HashSet<Formula>();
        formulasByClass.put(cls, set);
        formulaIndex.put(impl, set);
    }

    /**
     * Acquires the ontology lock of this ontology.
     *
     * @param id the id of the lock holder
     * @param waitMilliseconds the time to wait
     * @throws KAON2Exception Thrown if the lock could not be obtained.
     */
    public void acquireLock( FlaggedId id, long waitMilliseconds ) throws KAON2Exception {
        lock.acquire( id, waitMilliseconds );
    }

    /**
     * Releases the ontology lock of this ontology.
     *
     * @param id the id of the lock holder
     * @throws KAON2Exception Thrown if the lock could not be released.
     */
    public void releaseLock( FlaggedId id ) throws KAON2Exception {
        lock.release( id );
    }

    /**
     * Adds an ontology listener to this ontology.
     *
     * @param listener the listener
     */
    public synchronized void addListener(org.semanticweb.kaon2.apicore.OntologyListener listener ) {
        // do not add a listener twice
        int length = listeners.length;
        for (int index = 0; index < length; ++index) {
            if (listeners[index].equals(listener)) return;
        }

        // create a new listener array with the new instance added
        org.semanticweb.kaon2.apicore.OntologyListener[] listeners = new org.semanticweb.kaon2.apicore.OntologyListener[length + 1];
        System.arraycopy(this.listeners, 0, listeners, 0, length);
        listeners[length] = listener;
        this.listeners = listeners;
    }

    /**
     * Removes an ontology listener from this ontology.
     *
     * @param listener the listener
     */
    public synchronized void removeListener(org.semanticweb.kaon2.apicore.OntologyListener listener ) {
        int length = listeners.length;
        for (int index = 0; index < length; ++index) {
            if (listeners[index].equals(listener)) {
                // found, so construct a new array
                org.semanticweb.kaon2.apicore.OntologyListener[] listeners = new org.semanticweb.kaon2.apicore.OntologyListener[length - 1];
                System.arraycopy(this.listeners, 0, listeners, 0, index);
                System.arraycopy(this.listeners, index + 1, listeners, index, length - index - 1);
                this.listeners = listeners;
                break;
            }
        }
    }

    /**
     * Notifies listeners of a change.
     *
     * @param plusMinus the list of change events that were applied
     * @param plusOne a set of added entities
     * @param minusOne a set of removed entities
     */
    protected synchronized void notifyChanged(
            List<OntologyChangeEvent> plusMinus,
            Set<Entity> plusOne, Set<Entity> minusOne) {
        for (org.semanticweb.kaon2.apicore.OntologyListener listener : listeners) {
            listener.ontologyChanged(plusMinus, plusOne, minusOne);
        }
    }

    /**
     * Notifies listeners of a change in the annotations.
     *
     * @param change the change type
     * @param annotation the annotation
     */
    protected synchronized void notifyAnnotationChanged(OntologyChangeEvent.ChangeType change, Annotation annotation) {
        for (org.semanticweb.kaon2.apicore.OntologyListener listener : listeners) {
            listener.annotationChanged(change, annotation);
        }
    }

    /**
     * Notifies listeners of a change in an entry of the imports.
     *
     * @param change the change type
     * @param name the name of the import
     */
    protected synchronized void notifyImportChanged(OntologyChangeEvent.ChangeType change, String name) {
        for (org.semanticweb.kaon2.apicore.OntologyListener listener : listeners) {
            listener.importChanged(change, name);
        }
    }

    /**
     * Notifies listeners that generic changes have taken place without a specific list of axioms.
     */
    protected synchronized void notifyListenersChanged() {
        for (org.semanticweb.kaon2.apicore.OntologyListener listener : listeners) {
            listener.ontologyModified();
        }
    }

    /**
     * Notifies listeners of a bulk change.
     */
    protected synchronized void notifyBulkChange(BulkChangeEvent event) {
        for (org.semanticweb.kaon2.apicore.OntologyListener listener : listeners) {
            listener.bulkChangeApplied(event);
        }
    }

    /**
     * Notifies listeners that the content has been cleared.
     */
    protected synchronized void notifyListenersCleared() {
        for (org.semanticweb.kaon2.apicore.OntologyListener listener : listeners) {
            listener.ontologyCleared();
        }
    }

    /**
     * Notifies listeners that the given term was replaced all over the ontology.
     *
     * @param term the old term that was replaced
     * @param newTerm the replacing term
     */
    protected synchronized void notifyTermReplaced(Term term, Term newTerm) {
        for (org.semanticweb.kaon2.apicore.OntologyListener listener : listeners) {
            listener.termReplaced(term, newTerm);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Nothing to do here.
     */
    public void onOpen() {}

    /**
     * Nothing to do here.
     */
    public void onClose() {}

    public String getOntologyUri() {
        return ontologyUri;
    }

    public String getFileUri() {
        return fileUri;
    }

    public Term getModule() {
        return module;
    }

    public void setOntologyUri(String ontologyUri) throws KAON2Exception {
        Term newModule = URIUtilities.ontologyURIToModule(ontologyUri);

        try {
            // repositions all facts in the extension into the correct
            // extension tables
            this.ontologyUri = ontologyUri;
            AddAxiomVisitor addVisitor = new AddAxiomVisitor(this, null, null);
            RemoveAxiomVisitor removeVisitor = new RemoveAxiomVisitor(this, null, null);
            if (module != null && newModule != null) {
                // replace old module atom with a new one
                for (PredicateSymbol symbol: store.getSymbols()) {
                    if (ReasonerUtilities.isModularSymbol(symbol)) {
                        replaceTermInFacts(symbol, module, newModule, addVisitor, removeVisitor);
                    }
                }
            } else if (module != null && newModule == null) {
                // move facts to the plain predicates
                for (PredicateSymbol symbol: store.getSymbols()) {
                    if (ReasonerUtilities.isModularSymbol(symbol)) {
                        moveTermFacts(symbol, module, addVisitor, removeVisitor);
                    }
                }
            } else if (module == null && newModule != null){
                // move facts of the plain predicates to the module predicates
                for (PredicateSymbol symbol: store.getSymbols()) {
                    if (!ReasonerUtilities.isModularSymbol(symbol)) {
                        copyTermFacts(symbol, newModule, addVisitor, removeVisitor);
                    }
                }
            }
        }
        finally {
            // rewrite all formulae in all sets
            FormulaRewriter rewriter = new FormulaRewriter(this.module, newModule);
            for (Set<Formula> set: formulasByClass.values()) {
                Set<Formula> buffer = new HashSet<Formula>();
                for (Formula formula: set) {
                    buffer.add((Formula) formula.accept(rewriter));
                }
                set.clear();
                set.addAll(buffer);
            }
            // rewrite all queries
            Set<QueryDefinition> buffer = new HashSet<QueryDefinition>();
            for (QueryDefinition def: queries) {
                buffer.add((QueryDefinition) def.accept(rewriter));
            }
            queries.clear();
            queries.addAll(buffer);
            // set the module and rewriter accordingly
            this.module = newModule;
            this.moduleRewriter = new FormulaRewriter(null, this.module);
            // inform the listeners that changes have taken place
            notifyListenersChanged();
        }
    }

    /**
     * Replaces the module term in the last argument of the facts of the given
     * predicate with a different term.
     *
     * @param symbol the predicate whose table is processed
     * @param oldModule the module term to replace
     * @param newModule the replacing module term
     * @param addVisitor a visitor called for the arguments of added facts
     * @param removeVisitor a visitor called for the arguments of removed facts
     */
    protected void replaceTermInFacts(
            PredicateSymbol symbol,
            Term oldModule,
            Term newModule,
            KAON2Visitor addVisitor,
            KAON2Visitor removeVisitor) throws KAON2Exception {
        ExtensionTable table = store.tableFor(symbol);
        ExtensionCursor iterator = table.query(null, null, null, (int[][]) null);
        iterator.open();
        try {
            Object[] vals = iterator.getRow();
            int length = vals.length;
            int moduleIndex = length - 1;
            while (!iterator.isExhausted()) {
                if (oldModule.equals(vals[moduleIndex])) {
                    // it does, so replace the row
                    if (table.delete(vals)) {
                        // it was actually present
                        for (int i = 0; i < length; ++i) {
                            Term term = (Term) vals[i];
                            term.accept(removeVisitor);
                        }
                    }
                    vals[moduleIndex] = newModule;
                    if (!table.insert(vals)) {
                        for (int i = 0; i < length; ++i) {
                            Term term = (Term) vals[i];
                            term.accept(addVisitor);
                        }
                    }
                }
                iterator.next();
            }
        }
        finally {
            iterator.close();
        }
    }

    /**
     * Moves the facts with the given module term from the table of the given
     * predicate to the table of its plain predicate.
     *
     * @param symbol the source predicate
     * @param oldModule the module term of the facts to move
     * @param addVisitor a visitor called for the arguments of added facts
     * @param removeVisitor a visitor called for the arguments of removed facts
     */
    protected void moveTermFacts(
            PredicateSymbol symbol,
            Term oldModule,
            KAON2Visitor addVisitor,
            KAON2Visitor removeVisitor) throws KAON2Exception {
        ExtensionTable source = store.tableFor(symbol);
        ExtensionTable target = store.tableFor(ReasonerUtilities.toPlainSymbol(symbol));
        ExtensionCursor iterator = source.query(null, null, null, (int[][]) null);
        iterator.open();
        try {
            Object[] vals = iterator.getRow();
            int length = vals.length;
            int moduleIndex = length - 1;
            while (!iterator.isExhausted()) {
                if (oldModule.equals(vals[moduleIndex])) {
                    // the fact has an interesting term, so transform it
                    if (source.delete(vals)) {
                        // it was actually present, so tell about removal
                        for (int i = 0; i < length; ++i) {
                            Term term = (Term) vals[i];
                            term.accept(removeVisitor);
                        }
                    }
                    // insert into target table, and if it is not already
                    // present, tell about it
                    if (!target.insert(vals)) {
                        for (int i = 0; i < moduleIndex; ++i) {
                            Term term = (Term) vals[i];
                            term.accept(addVisitor);
                        }
                    }
                }
                // go to next element
                iterator.next();
            }
        }
        finally {
            iterator.close();
        }
    }

    /**
     * Moves all facts of the given plain predicate to the table of its module
     * predicate, appending the given module term.
     *
     * @param symbol the source predicate
     * @param newModule the module term to append
     * @param addVisitor a visitor called for the arguments of added facts
     * @param removeVisitor a visitor called for the arguments of removed facts
     */
    protected void copyTermFacts(
            PredicateSymbol symbol,
            Term newModule,
            KAON2Visitor addVisitor,
            KAON2Visitor removeVisitor) throws KAON2Exception {
        ExtensionTable source = store.tableFor(symbol);
        ExtensionTable target = store.tableFor(ReasonerUtilities.toModularSymbol(symbol));
        ExtensionCursor iterator = source.query(null, null, null, (int[][]) null);
        iterator.open();
        try {
            Object[] sourceRow = iterator.getRow();
            int sourceLength = sourceRow.length;
            int targetLength = sourceLength + 1;
            Object[] targetRow = new Object[targetLength];
            targetRow[sourceLength] = newModule;
            while (!iterator.isExhausted()) {
                if (source.delete(sourceRow)) {
                    // it was actually present, so tell about removal
                    for (int i = 0; i < sourceLength; ++i) {
                        Term term = (Term) sourceRow[i];
                        term.accept(removeVisitor);
                    }
                }
                // insert into target table, and if it is not already
                // present, tell about it
                System.arraycopy( sourceRow, 0, targetRow, 0, sourceLength );
                if (!target.insert(targetRow)) {
                    for (int i = 0; i < targetLength; ++i) {
                        Term term = (Term) targetRow[i];
                        term.accept(addVisitor);
                    }
                }
                // go to next element
                iterator.next();
            }
        }
        finally {
            iterator.close();
        }
    }

    public Set<Annotation> getAnnotations() {
        return annotationsView;
    }

    public void addAnnotation(Annotation anot) throws KAON2Exception {
        if (!annotations.contains(anot)) {
            annotations.add(anot);
            notifyAnnotationChanged(OntologyChangeEvent.ChangeType.ADD, anot);
        }
        else if (readOnly) {
            throw new KAON2Exception(encodedStrings[6] + ontologyUri + encodedStrings[24] + anot + encodedStrings[5]);
        }
    }

    public void removeAnnotation(Annotation anot) throws KAON2Exception {
        if (annotations.contains(anot)) {
            annotations.remove(anot);
            notifyAnnotationChanged(OntologyChangeEvent.ChangeType.REMOVE, anot);
        }
        else if (readOnly) {
            throw new KAON2Exception(encodedStrings[6] + ontologyUri + encodedStrings[7] + anot + encodedStrings[5]);
        }
    }

    /**
     * Returns the set of imported URIs.
     */
    public Set<String> getImports() {
        return importsView;
    }

    /**
     * Adds the URI to the import list.
     *
     * @param uri the URI of the ontology to import
     */
    public void addImport(String uri) throws KAON2Exception {
        addImportAndFlag(uri, true);
    }

    /**
     * Adds the URI to the import list.
     *
     * @param uri the URI of the ontology to import
     * @param persist whether the import should be persisted
     */
    public void addImportAndFlag(String uri, boolean persist) throws KAON2Exception {
        if (imports.contains(uri)) {
            throw new KAON2Exception(encodedStrings[6] + ontologyUri + encodedStrings[37] + uri + encodedStrings[5]);
        }
        imports.add(uri);
        if (persist) {
            persistImport(uri);
        }
        notifyImportChanged(OntologyChangeEvent.ChangeType.ADD, uri);
    }

    /**
     * Adds the URI to the import list in the database if the ontology is modularized.
     *
     * @param uri the URI of the ontology to import
     */
    protected void persistImport(String uri) throws KAON2Exception {
        if (isModularized()) {
            getDatabase().addFact(
                NewFLogicStandards.ontologyImportsInternal(),
                new Tuple(new Term[] { URIUtilities.ontologyURIToModule(uri), module })
                );
        }
    }

    /**
     * Removes the URI from the import list.
     *
     * @param uri the URI of the imported ontology
     */
    public void removeImport(String uri) throws KAON2Exception {
        removeImportAndFlag(uri, true);
    }

    /**
     * Removes the URI from the import list.
     *
     * @param uri the URI of the imported ontology
     * @param persist whether to remove the URI from the database
     */
    public void removeImportAndFlag(String uri, boolean persist) throws KAON2Exception {
        if (!removeImportName(uri)) {
            throw new KAON2Exception(encodedStrings[6] + ontologyUri + encodedStrings[69] + uri + encodedStrings[5]);
        }
        if (persist) {
            unpersistImport(uri);
        }
        notifyImportChanged(OntologyChangeEvent.ChangeType.REMOVE, uri);
    }

    /**
     * Removes the import from the set of import names.
     *
     * @param uri the URI of the imported ontology
     * @return whether the ontology was imported
     */
    public boolean removeImportName(String uri) throws KAON2Exception {
        return imports.remove(uri);
    }

    /**
     * Removes the URI from the import list in the database if the ontology is modularized.
     *
     * @param uri the URI of the imported ontology
     */
    protected void unpersistImport(String uri) throws KAON2Exception {
        if (isModularized()) {
            getDatabase().removeFacts(
                NewFLogicStandards.ontologyImportsInternal(),
                new Tuple(new Term[] { URIUtilities.ontologyURIToModule(uri), module })
                );
        }
    }

    /**
     * Returns a view of the imports list.
     */
    public Set<String> getImportsView() {
        return getImports();
    }

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
        if (axiom instanceof Literal) {
            return containsLiteral((Literal) axiom);
        }
        if (axiom instanceof FMolecule) {
            return containsMolecule((FMolecule) axiom);
        }
        if (axiom instanceof Formula) {
            Set<?> set = formulaIndex.get(axiom.getClass());
            return set.contains(axiom);
        }
        if (axiom instanceof QueryDefinition) {
            return queries.contains(axiom);
        }
        AxiomTranslator translator = reverseTranslators.get(axiom.getClass());
        return translator.contains(axiom);
    }

    /**
     * Checks whether the given literal is stored as a fact in this ontology.
     *
     * @param input a literal to check
     * @return whether the literal exists in the ontology
     */
    protected boolean containsLiteral(Literal input) {
        // quick return for negated atoms
        if (!input.isPositive()) return false;
        // quick return for builtins as well
        if (builtinPredicates.contains(input.getPredicate())) return false;
        Literal literal = ReasonerUtilities.toFlatLiteral(input);
        PredicateSymbol storedSymbol = (PredicateSymbol) literal.getPredicate();
        storedSymbol = store.toStoredSymbol(storedSymbol);
        ExtensionTable table = store.findTable(storedSymbol);
        if (table == null) return false;
        // now look if there is a matching fact
        try {
            boolean[] bindingFlags = new boolean[literal.getArity()];
            Arrays.fill(bindingFlags, true);
            ExtensionCursor cursor = table.query(null, null, bindingFlags, (int[][]) null);
            Object[] binds = cursor.bindings();
            for (int barg = 0; barg < storedSymbol.getArity(); ++barg) {
                binds[barg] = literal.getArgument(barg);
            }
            cursor.open();
            try {
                return !cursor.isExhausted();
            }
            finally {
                cursor.close();
            }
        }
        catch (KAON2Exception e) {
            return false;
        }
    }

    /**
     * Checks whether all facts of the given molecule are stored in this ontology.
     *
     * @return whether the molecule is as a whole contained in the ontology
     */
    protected boolean containsMolecule(FMolecule molecule) {
        try {
            // flatten to a literal buffer
            FMoleculeUtilities.flatten(molecule, literalBuffer, true);
            for (int index = 0, count = literalBuffer.size(); index < count; ++index) {
                Literal literal = literalBuffer.get(index);
                if (!containsLiteral(literal)) return false;
            }
            // everything has been found
            return true;
        }
        finally {
            // clear the buffer afterwards
            literalBuffer.clear();
        }
    }

    public boolean containsEntity(Entity entity) throws KAON2Exception {
        try {
            Class<? extends Entity> cls = entityClassMap.get(entity.getClass());
            PredicateSymbol symbol = store.symbolFor(cls);
            ExtensionTable table = store.findTable(symbol);
            ExtensionCursor cursor = table.query(null, null, TRUE_FLAGS, (int[][]) null);
            cursor.bindings()[0] = entity;
            cursor.open();
            try {
                return !cursor.isExhausted();
            }
            finally {
                cursor.close();
            }
        }
        catch (KAON2Exception e) {
            throw new IllegalStateException(encodedStrings[36], e);
        }
    }

    protected void prepareChanges(List<OntologyChangeEvent> plusMinus) throws KAON2Exception {
        // nothing prepared at this level
    }

    public void applyChanges(List<OntologyChangeEvent> plusMinus) throws KAON2Exception {
        prepareChanges(plusMinus);
        applyChangesInternal(plusMinus, true);
    }

    /**
     * Performs the changes without the preparation step.
     *
     * @param plusMinus a sequence of changes
     * @param notify whether to notify the registered listeners of the changes
     */
    protected void applyChangesInternal(List<OntologyChangeEvent> plusMinus, boolean notify) throws KAON2Exception {
        // before any other processing happens, rewrite the axiom for the module
        OntologyChangeEvent[] events = new OntologyChangeEvent[plusMinus.size()];
        plusMinus.toArray(events);
        for (int index = 0; index < events.length; ++index) {
            Axiom axiom = events[index].getAxiom();
            Axiom rewritten = moduleRewriter.rewrite(axiom);
            if (axiom != rewritten) {
                events[index] = new OntologyChangeEvent( rewritten, events[index].getChangeType());
            }
        }
        plusMinus = Arrays.asList(events);
        // then check for valid changes
        validateEvents(events);
        // set up visitors
        HashSet<Entity> addSet = new HashSet<Entity>(events.length);
        HashSet<Entity> remSet = new HashSet<Entity>(events.length);
        AddAxiomVisitor addVisitor = new AddAxiomVisitor(this,addSet,remSet);
        RemoveAxiomVisitor removeVisitor = new RemoveAxiomVisitor(this,addSet,remSet);
        for (OntologyChangeEvent evt: events) {
            Axiom axiom = evt.getAxiom();
            if (evt.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
                addAxiomInternal(axiom, addVisitor);
                if (debugFlag) {
                    removeAxiomInternal(axiom, removeVisitor);
                }
            }
            else {
                removeAxiomInternal(axiom, removeVisitor);
            }                    
        }
        // apply the changes to the formatting
        if (formatting instanceof AxiomFormattingStore) ((AxiomFormattingStore) formatting).applyChanges(plusMinus);
        // notify registered listeners
        if (notify) notifyChanged(plusMinus, addSet, remSet);
    }

    public void replaceTerm(Term term, Term newTerm, ProgressListener listener) throws KAON2Exception {
        boolean success = false;
        try {
            ProgressCounter counter = null;
            if (listener != null) {
                listener.operationStarted();
                listener.ontologyProcessingStarted(ontologyUri);
                listener.phaseStarted(encodedStrings[39]);
                counter = new ProgressCounter(listener, countFacts());
                listener.workUnitCompleted(0, counter.total);
            }
            // do the replacement itself
            TermReplacer replacer = new TermReplacer(term, newTerm);
            AddAxiomVisitor addVisitor = new AddAxiomVisitor(this, null, null);
            RemoveAxiomVisitor removeVisitor = new RemoveAxiomVisitor(this, null, null);
            // replace in the translated axioms
            for (Map.Entry<Class<?>, AxiomTranslator> entry: translators.entrySet()) {
                @SuppressWarnings("unchecked")
                Class<Axiom> cls = (Class<Axiom>) Cast.cast(entry.getKey());
                replaceInExtension(replacer, store.tableForAxiom(cls), addVisitor, removeVisitor, counter);
            }
            // replace in all facts of all extension tables
            for (ExtensionTable table: store.getTables()) {
                replaceInExtensionRows(replacer, table, addVisitor, removeVisitor, counter);
            }
            // replace in all formulas in the sets
            List<Formula> buffer = new ArrayList<Formula>();
            for (Set<Formula> fset: formulasByClass.values()) {
                replaceInSet(replacer, fset, buffer, counter);
            }
            replaceInSet(replacer, queries, new ArrayList<QueryDefinition>(), counter);
            // replace in the axioms of the formatting
            if (formatting instanceof AxiomFormattingStore) {
                List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
                FormattingElementCursor cursor = formatting.createPreservedAxiomsCursor();
                for (cursor.next(); !cursor.afterLast(); cursor.next()) {
                    Axiom axiom = cursor.getCurrentAxiom();
                    Axiom replaced = axiom == null ? null : (Axiom) axiom.accept(replacer);
                    if (replaced != axiom) {
                        changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
                        changes.add(new OntologyChangeEvent(replaced, OntologyChangeEvent.ChangeType.ADD));
                    }
                }
                cursor.close();
                ((AxiomFormattingStore) formatting).applyChanges(changes);
            }
            // mark us done
            if (listener != null) {
                listener.workUnitCompleted(counter.total, counter.total);
                listener.phaseCompleted(encodedStrings[39]);
                listener.ontologyProcessingCompleted(ontologyUri);
                listener.operationCompleted();
            }
            success = true;
        }
        catch (ClassCastException e) {
            if (listener != null) listener.operationAborted();
            throw new KAON2Exception(encodedStrings[38], e);
        }
        catch (KAON2Exception e) {
            if (listener != null) listener.operationAborted();
            throw e;
        }
        finally {
            if (success) {
                notifyTermReplaced(term, newTerm);
                if (debugFlag) {
                    notifyListenersChanged();
                }
            }
            else {
                notifyListenersChanged();
            }
        }
    }

    /**
     * Finds the number of units the ontology has.
     */
    protected int countFacts() {
        int result = 0;
        for (Map.Entry<Class<?>, AxiomTranslator> entry: translators.entrySet()) {
            result += entry.getValue().size();
        }
        for (ExtensionTable table: store.getTables()) {
            result += table.size();
        }
        for (Set<?> set: formulasByClass.values()) {
            result += set.size();
        }
        result += queries.size();
        return result;
    }

    /**
     * Replaces the term in the axioms stored in the last column of the given table.
     */
    protected void replaceInExtension(
            TermReplacer replacer,
            ExtensionTable table,
            KAON2Visitor addVisitor,
            KAON2Visitor removeVisitor,
            ProgressCounter counter ) throws KAON2Exception {
        ExtensionCursor iterator = table.query(null, null, null, (int[][]) null);
        iterator.open();
        Object[] row = iterator.getRow();
        // last element is axiom column
        int axiomColumn = row.length - 1;
        while (!iterator.isExhausted()) {
            Axiom axiom = (Axiom) row[axiomColumn];
            Axiom replaced = (Axiom) axiom.accept(replacer);
            if (axiom != replaced) {
                // different object, so replace
                removeAxiomInternal(axiom, removeVisitor);
                addAxiomInternal(replaced, addVisitor);
            }
            // notify the progress
            if (counter != null) counter.step();
            iterator.next();
        }
        iterator.close();
    }

    /**
     * Replaces the term in all columns of the rows of the given table.
     */
    protected void replaceInExtensionRows(
            TermReplacer replacer,
            ExtensionTable table,
            KAON2Visitor addVisitor,
            KAON2Visitor removeVisitor,
            ProgressCounter counter) throws KAON2Exception {
        ExtensionCursor iterator = table.query(null, null, null, (int[][]) null);
        iterator.open();
        Object[] row = iterator.getRow();
        int rowLength = row.length;
        while (!iterator.isExhausted()) {
            // the row is copied only when something is replaced
            Object[] copy = null;
            for (int i = 0; i < rowLength; ++i) {
                Term term = (Term) row[i];
                Term newTerm = (Term) term.accept(replacer); 
                if (term != newTerm) {
                    if (copy == null) {
                        copy = row.clone();
                    }
                    copy[i] = newTerm;
                }
            }
            // if copied, it was changed, so replace it
            if (copy != null) {
                // remove the original row
                if (table.delete(row)) {
                    for (int i = 0; i < rowLength; ++i) {
                        ((Term) row[i]).accept(removeVisitor);
                    }
                }
                // insert the altered row
                if (!table.insert(copy)) {
                    for (int i = 0; i < rowLength; ++i) {
                        ((Term) copy[i]).accept(addVisitor);
                    }
                }
            }
            // notify about progress, if given
            if (counter != null) counter.step();
            iterator.next();
        }
        iterator.close();
    }

    /**
     * Replaces the term in all elements of the given set, using the given
     * list as a buffer.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Axiom> void replaceInSet(
            TermReplacer replacer,
            Set<T> set,
            List<T> list,
            ProgressCounter counter ) {
        for (T formula: set) {
            list.add((T) formula.accept(replacer));
            if (counter != null) counter.step();
        }
        set.clear();
        set.addAll(list);
        list.clear();
    }

    public boolean isEntityTerm(Term term) throws KAON2Exception {
        if (term instanceof Individual) {
            return containsEntity((Entity) term);
        }
        else {
            try {
                ExtensionTable termTable = store.findTable(ExtensionStore.termPredicate);
                ExtensionCursor cursor = termTable.query(null, null, TRUE_FLAGS, (int[][]) null);
                cursor.bindings()[0] = term;
                cursor.open();
                try {
                    return !cursor.isExhausted();
                }
                finally {
                    cursor.close();
                }
            }
            catch (KAON2Exception e) {
                throw new IllegalStateException(encodedStrings[36], e);
            }
        }
    }

    /**
     * Checks that the given changes can be applied.
     */
    protected void validateEvents(OntologyChangeEvent[] axioms) throws KAON2Exception {
        for (OntologyChangeEvent event: axioms) {
            if ( event.getChangeType() == OntologyChangeEvent.ChangeType.ADD && event.getAxiom() instanceof Formula) {
                // make sure the axiom is closed
                Formula axiom = (Formula) event.getAxiom();
                if (!axiom.isClosed()) {
                    throw new KAON2Exception(encodedStrings[32]);
                }
                if (axiom instanceof Literal) {
                    Literal literal = (Literal) axiom;
                    if (!literal.isPositive()) {
                        throw new KAON2Exception(encodedStrings[35]);
                    }
                    if (!(literal.getPredicate() instanceof PredicateSymbol)) {
                        throw new KAON2Exception(encodedStrings[34]);
                    }
                    // make sure the predicate is not builtin
                    PredicateSymbol symbol = (PredicateSymbol) literal.getPredicate();
                    if (builtinPredicates.contains(symbol)) {
                        throw new KAON2Exception(
                            encodedStrings[30] +
                            symbol.getURI() +
                            encodedStrings[29]
                        );
                    }
                }
            }
        }
        // read-only ontologies check the changes against the current content
        if (readOnly) {
            Set<Axiom> adds = new HashSet<Axiom>();
            Set<Axiom> subs = new HashSet<Axiom>();
            for (OntologyChangeEvent event: axioms) {
                Axiom axiom = event.getAxiom();
                if (event.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
                    // if added twice, error
                    if (!adds.add(axiom)) {
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[31]);
                    }
                    // the axiom must not be present unless it was removed before
                    if (!subs.remove(axiom) && containsAxiom(axiom)) {
                        containsAxiom(axiom);
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[3]);
                    }
                }
                else {
                    // remove operations
                    if (!subs.add(axiom)) {
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[33]);
                    }
                    if (!(adds.remove(axiom) || containsAxiom(axiom))) {
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[0]);
                    }
                }
            }
        }
    }

    /**
     * Adds the given axiom, not checking for its existence.
     *
     * @param axiom the axiom to add
     * @param visitor a visitor to be called as the axiom is added
     */
    protected void addAxiomInternal(Axiom axiom, KAON2Visitor visitor) throws KAON2Exception {
        if (axiom instanceof Formula) {
            Formula formula = (Formula) axiom;
            if (formula instanceof Literal) {
                addLiteralInternal((Literal) formula, visitor);
            }
            else if (formula instanceof FMolecule) {
                addMoleculeInternal((FMolecule) formula, visitor);
            }
            else {
                Set<Formula> set = formulaIndex.get(axiom.getClass());
                if (set.add(formula)) axiom.accept(visitor);
            }
        }
        else if (axiom instanceof QueryDefinition) {
            if (queries.add((QueryDefinition) axiom)) axiom.accept(visitor);
        }
        else {
            AxiomTranslator translator = reverseTranslators.get(axiom.getClass());
            if (translator.add(axiom)) axiom.accept(visitor);
        }
    }

    /**
     * Removes the axiom given, not checking for its existence.
     */
    protected void removeAxiomInternal(Axiom axiom, KAON2Visitor visitor) throws KAON2Exception {
        if (axiom instanceof Literal) {
            removeLiteralInternal((Literal) axiom, visitor);
        }
        else if (axiom instanceof FMolecule) {
            removeMoleculeInternal((FMolecule) axiom, visitor);
        }
        else if (axiom instanceof Formula) {
            Set<Formula> set = formulaIndex.get(axiom.getClass());
            if (set.remove((Formula) axiom)) axiom.accept(visitor);
        }
        else if (axiom instanceof QueryDefinition) {
            if (queries.remove((QueryDefinition) axiom)) axiom.accept(visitor);
        }
        else {
            AxiomTranslator translator = reverseTranslators.get(axiom.getClass());
            if (translator.remove(axiom)) axiom.accept(visitor);
        }
    }

    /**
     * Adds the given literal as a fact to the extension table.
     */
    protected void addLiteralInternal(Literal input, KAON2Visitor visitor) {
        // find the right extension table
        Literal literal = ReasonerUtilities.toFlatLiteral(input);
        PredicateSymbol symbol = (PredicateSymbol) literal.getPredicate();
        ExtensionTable table = store.tableFor(symbol);
        // store the fact
        Object[] row = new Object[literal.getArity()];
        for (int i = 0; i < literal.getArity(); i++) {
            row[i] = literal.getArgument(i);
        }
        if (!table.insert(row)) literal.accept(visitor);
    }

    /**
     * Removes the literal given from the extension table.
     */
    protected void removeLiteralInternal(Literal literal, KAON2Visitor visitor) {
        // add our module to literals lacking it
        if (module != null && literal.getModule() == null) {
            literal = literal.replaceModule(module);
        }
        literal = ReasonerUtilities.toFlatLiteral(literal);
        ExtensionTable table = store.tableFor((PredicateSymbol) literal.getPredicate());
        Object[] row = new Object[literal.getArity()];
        for (int i = 0; i < row.length; ++i) {
            row[i] = literal.getArgument(i);
        }
        if (table.delete(row)) literal.accept(visitor);
    }

    /**
     * Adds the given molecule as facts to the extension tables.
     */
    protected void addMoleculeInternal(FMolecule molecule, KAON2Visitor visitor) {
        try {
            FMoleculeUtilities.flatten(molecule, literalBuffer, true);
            // add each of the facts, which may lie in different tables
            for (int index = 0, count = literalBuffer.size(); index < count; ++index) {
                Literal literal = literalBuffer.get(index);
                addLiteralInternal(literal, visitor);
            }
        }
        finally {
            literalBuffer.clear();
        }
    }

    /**
     * Removes the facts of the molecule from the extension tables.
     */
    protected void removeMoleculeInternal(FMolecule molecule, KAON2Visitor visitor) {
        try {
            // add a module to the molecule if there is none and we have one
            if (module != null && molecule.getModule() == null) {
                molecule = molecule.replaceTerms(
                    module, 
                    molecule.getObject(),
                    molecule.getInstanceOf(),
                    molecule.getSubClassOf());
            }
            FMoleculeUtilities.flatten(molecule, literalBuffer, true);
            for (int index = 0, count = literalBuffer.size(); index < count; ++index) {
                Literal literal = literalBuffer.get(index);
                removeLiteralInternal(literal, visitor);
            }
        }
        finally {
            literalBuffer.clear();
        }
    }

    public void addFacts(FactFormula[] facts, FactFormula[] conclusions) throws KAON2Exception {
        List<Axiom> axioms = buildAxioms(facts, conclusions);
        if (!axioms.isEmpty()) {
            if (readOnly) {
                Set<Axiom> adds = new HashSet<Axiom>();
                for (Axiom axiom: axioms) {
                    // ensure unique
                    if (!adds.add(axiom)) {
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[4]);
                    }
                    // and not already in the store
                    if (containsAxiom(axiom)) {
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[3]);
                    }
                }
            }
            AddAxiomVisitor visitor = new AddAxiomVisitor(this, new HashSet<Entity>(), new HashSet<Entity>());
            List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
            for (Axiom axiom: axioms) {
                addAxiomInternal(axiom, visitor);
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
            }
            // apply the changes to the formatting
            if (formatting instanceof AxiomFormattingStore) ((AxiomFormattingStore) formatting).applyChanges(changes);
            notifyBulkChange(new BulkChangeEvent(
                Arrays.asList(facts),
                Arrays.asList(conclusions),
                BulkChangeEvent.BulkChangeType.ADD));        
        }
    }

    public void removeFacts(FactFormula[] facts, FactFormula[] conclusions) throws KAON2Exception {
        List<Axiom> axioms = buildAxioms(facts, conclusions);
        if (!axioms.isEmpty()) {
            if (readOnly) {
                Set<Axiom> subs = new HashSet<Axiom>();
                for (Axiom axiom: axioms) {
                    // ensure the removals are unique
                    if (!subs.add(axiom)) {
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[2]);
                    }
                    // and that it is given in the first place
                    if (!containsAxiom(axiom)) {
                        throw new KAON2Exception(encodedStrings[1] + axiom + encodedStrings[0]);
                    }
                }
            }
            RemoveAxiomVisitor visitor = new RemoveAxiomVisitor(this, new HashSet<Entity>(), new HashSet<Entity>() );
            List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
            for (Axiom axiom: axioms) {
                removeAxiomInternal(axiom, visitor);
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
            }
            // apply the changes to the formatting
            if (formatting instanceof AxiomFormattingStore) ((AxiomFormattingStore) formatting).applyChanges(changes);
            notifyBulkChange(new BulkChangeEvent(
                Arrays.asList(facts),
                Arrays.asList(conclusions),
                BulkChangeEvent.BulkChangeType.REMOVE));
        }
    }
    
    /**
     * Removes all rules and facts from the ontology.
     * 
     * @throws KAON2Exception
     */
    public void clear() throws KAON2Exception {
        store.clear();
        for (Set<Formula> set: formulasByClass.values()) set.clear();
        for (Set<Formula> set: formulaIndex.values()) set.clear();
        queries.clear();
        descriptionCache.clear();
        formatting.clear();
        // notify listeners of the change
        notifyListenersCleared();
    }

    /**
     * Builds the axioms from the conclusions for each binding of the facts.
     *
     * @param facts the facts
     * @param conclusions the conclusions
     * @return a list of axioms
     */
    protected List<Axiom> buildAxioms(FactFormula[] facts, FactFormula[] conclusions) throws KAON2Exception {
        facts = facts.clone();
        // update all of the facts to the module, if necessary
        for (int i = 0; i < facts.length; ++i) {
            facts[i] = (FactFormula) moduleRewriter.rewrite(facts[i]);
        }
        conclusions = conclusions.clone();
        for (int i = 0; i < conclusions.length; ++i) {
            conclusions[i] = (FactFormula) moduleRewriter.rewrite(conclusions[i]);
        }
        // the resulting axioms
        List<Axiom> axioms = new ArrayList<Axiom>();
        // first, check the variable references in both sets
        Set<Variable> variables = new HashSet<Variable>();
        for (FactFormula fact: facts) {
            fact.getFreeVariables(variables);
        }
        Set<Variable> conVariables = new HashSet<Variable>();
        for (FactFormula conclusion: conclusions) {
            conclusion.getFreeVariables(conVariables);
        }
        // the conclusion variables must occur in the facts
        if (!variables.containsAll(conVariables)) {
            throw new KAON2Exception(encodedStrings[19]);
        }
        List<Literal> structuredLiterals = new ArrayList<Literal>();
        List<Literal> literals = new ArrayList<Literal>();
        for (FactFormula formula: facts) {
            if (formula instanceof Literal) {
                Literal literal = (Literal) formula;
                if (literal.getModule() != null) {
                    Predicate predicate = literal.getPredicate();
                    if (!(predicate instanceof PredicateSymbol)) {
                        throw new KAON2Exception(encodedStrings[20]);
                    }
                    // and not a test for (in)equality between individuals
                    if (KAON2Manager.factory().equal().equals(predicate) || KAON2Manager.factory().notEqual().equals(predicate)) {
                        throw new KAON2Exception(encodedStrings[18]);                        
                    }
                }
            }
        }
        for (FactFormula formula: facts) {
            if (formula instanceof Literal) {
                Literal rule = (Literal) formula;
                Predicate predicate = rule.getPredicate();
                if (predicate instanceof Description) {
                    rule = literalWithPredicate(rule, store.conceptPredicate());
                }
                else if (predicate instanceof ObjectProperty) {
                    rule = literalWithPredicate(rule, store.objectPredicate());
                }
                else if (predicate instanceof DataProperty) {
                    rule = literalWithPredicate(rule, store.dataPredicate());
                }
                else if (predicate instanceof AnnotationProperty) {
                    rule = literalWithPredicate(rule, store.annotationPredicate());
                    if (debugFlag) {
                        rule = rule.replacePredicate(
                            store.toStoredSymbol(
                                (PredicateSymbol) predicate
                            )
                        );
                    }
                }
                else {
                    rule = rule.replacePredicate(
                        store.toStoredSymbol(
                            (PredicateSymbol) rule.getPredicate()
                        )
                    );
                }
                literals.add(rule);
            }
            else {
                // molecules are turned into lists of facts
                List<Literal> fstructured = structuredLiterals;
                FMoleculeUtilities.flatten((FMolecule) formula, fstructured, true);
                for (int j = 0; j < fstructured.size(); ++j) {
                    Literal f = fstructured.get(j);
                    Predicate predicate = f.getPredicate();
                    literals.add(f.replacePredicate(
                        store.toStoredSymbol((PredicateSymbol) predicate)
                    ));
                }
                fstructured.clear();
            }
        }
        Literal[] bodyImage = new Literal[literals.size()];
        literals.toArray(bodyImage);
        Variable[] variableImage = new Variable[conVariables.size()];
        conVariables.toArray(variableImage);
        BindingContext context = new BindingContext();
        // evaluate the body
        ExtensionCursor results = store.evaluate(null, InterruptFlag.NO_INTERRUPT, context, bodyImage, variableImage, 0);
        try {
            // a map used per row
            Map<Variable, Term> map = new HashMap<Variable, Term>();
            results.open();
            try {
                Object[] row = results.getRow();
                while (!results.isExhausted()) {
                    // set up the map with the conclusion variables
                    for (int ivar = 0; ivar < variableImage.length; ++ivar) {
                        Variable var = variableImage[ivar];
                        Object val = row[ivar];
                        Term term;
                        if (val instanceof Term) {
                            term = (Term) val;
                            if (debugFlag) {
                                term = KAON2Manager.factory().constant(val);
                            }
                        }
                        else {
                            term = KAON2Manager.factory().constant(val);
                        }
                        map.put(var, term);
                    }
                    // apply the map to all conclusions
                    for (FactFormula conclusion: conclusions) {
                        axioms.add(rebuildAxiom(conclusion.apply(map)));
                    }
                    results.next();
                }
            }
            finally {
                results.close();
            }
        }
        finally {
            context.reset();
        }
        if (KAON2Manager.countingEnabled) {
            debugFlag = !debugFlag;
        }
        return axioms;
    }

    /**
     * Turns literals over OWL predicates and (in)equality back into OWL axioms.
     */
    protected Axiom rebuildAxiom(Axiom axiom) throws KAON2Exception {
        if (axiom instanceof Literal) {
            Literal literal = (Literal) axiom;
            Predicate predicate = literal.getPredicate();
            if (predicate instanceof Description) {
                Description description = (Description) predicate;
                Individual individual = argumentIndividual(literal, 0);
                return KAON2Manager.factory().classMember(description, individual);
            }
            else if (predicate instanceof ObjectProperty) {
                ObjectProperty property = (ObjectProperty) predicate;
                Individual individual1 = argumentIndividual(literal, 0);
                Individual individual2 = argumentIndividual(literal, 1);
                return KAON2Manager.factory().objectPropertyMember(property, individual1, individual2);
            }
            else if (predicate instanceof DataProperty) {
                DataProperty property = (DataProperty) predicate;
                Individual individual = argumentIndividual(literal, 0);
                Constant constant = argumentConstant(literal, 1);
                return KAON2Manager.factory().dataPropertyMember(property, individual, constant);
            }
            else if (predicate instanceof AnnotationProperty) {
                AnnotationProperty property = (AnnotationProperty) predicate;
                Individual individual = argumentIndividual(literal, 0);
                Constant constant = argumentConstant(literal, 1);
                return KAON2Manager.factory().entityAnnotation(property, individual, constant);
            }
            else if (KAON2Manager.factory().equal().equals(predicate)) {
                Individual individual1 = argumentIndividual(literal, 0);
                Individual individual2 = argumentIndividual(literal, 1);
                return KAON2Manager.factory().sameIndividual(new Individual[] { individual1, individual2 });                
            }
            else if (KAON2Manager.factory().notEqual().equals(predicate)) {
                Individual individual1 = argumentIndividual(literal, 0);
                Individual individual2 = argumentIndividual(literal, 1);
                return KAON2Manager.factory().differentIndividuals(new Individual[] { individual1, individual2 });
            }
        }
        return axiom;
    }

    /**
     * Returns the individual in the given argument, throwing for other values.
     */
    protected Individual argumentIndividual(Literal literal, int argumentIndex) throws KAON2Exception {
        Term argument = literal.getArgument(argumentIndex);
        if (!(argument instanceof Constant)) {
            throw new KAON2Exception(encodedStrings[28]);
        }
        else {
            Object value = ((Constant) argument).getValue();
            if (!(value instanceof Individual)) {
                throw new KAON2Exception(encodedStrings[27]);
            }
            else {
                return (Individual) value;
            }
        }
    }

    /**
     * Extracts a constant term from an argument.
     */
    protected Constant argumentConstant(Literal literal, int argumentIndex) throws KAON2Exception {
        Term argument = literal.getArgument(argumentIndex);
        // must be a constant
        if (!(argument instanceof Constant)) {
            throw new KAON2Exception(encodedStrings[28]);
        }
        else {
            return (Constant) argument;
        }
    }

    /**
     * Turns a literal into one over the given predicate, with the original
     * predicate as a constant first argument.
     */
    protected Literal literalWithPredicate(Literal literal, Predicate newPredicate) {
        Term[] terms = new Term[literal.getArity() + 1];
        for (int barg = 0; barg < literal.getArity(); ++barg) {
            terms[barg + 1] = literal.getArgument(barg);
        }
        terms[0] = KAON2Manager.factory().constant(literal.getPredicate());
        return KAON2Manager.factory().literal(literal.isPositive(), newPredicate, terms);
    }

    public int countAxioms(Map<String, Option> options) throws KAON2Exception {
        return selectAxioms(options).size();
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> selectAxioms(Map<String, Option> options) throws KAON2Exception {
        if (options.containsKey(encodedStrings[12])) {
            if (options.containsKey(encodedStrings[9])) {
                throw new KAON2Exception(encodedStrings[10]);
            }
            else {
                return (Set<T>) Cast.cast(collectClassAxioms(options));
            }
        }
        else if (options.containsKey(encodedStrings[9])) {
            // we query for entities
            return (Set<T>) Cast.cast(collectEntities(options));
        }
        else {
            throw new KAON2Exception(encodedStrings[11]);
        }
    }

    public <T> Set<T> selectRange(Map<String, Option> options, int startIndex, int endIndex) throws KAON2Exception {
        Set<T> result = selectAxioms(options);
        Set<T> resultRange = new LinkedHashSet<T>();
        Iterator<T> iterator = result.iterator();
        int count = endIndex - startIndex;
        // skip to the start index
        while (iterator.hasNext() && startIndex-- > 0) iterator.next();
        // now copy to the other set until we are finished
        while (iterator.hasNext() && count-- > 0) {
            resultRange.add(iterator.next());
        }
        return resultRange;
    }

    public <T> Cursor<T> openCursor(Map<String, Option> options) throws KAON2Exception {
        Set<T> rows = selectAxioms(options);
        return new ResultCursor<>(rows);
    }

    /**
     * Collects the axioms of the classes given in the options.
     *
     * @param options the options
     * @return a set of axioms of the given types
     */
    @SuppressWarnings("unchecked")
    protected Set<Axiom> collectClassAxioms(Map<String, Option> options) {
        Option axiomTypes = options.get(encodedStrings[12]);
        Set<Axiom> result;
        Object comparator = getOption(options, encodedStrings[16], (Comparator<?>) null);
        if (comparator instanceof Comparator<?>) {
            Comparator<Axiom> scomp = (Comparator<Axiom>) Cast.cast(comparator);
            result = new TreeSet<Axiom>(scomp);
        }
        else {
            result = new LinkedHashSet<Axiom>();
        }
        // flag for excluding member axioms
        boolean exclude = getBooleanOption(options, encodedStrings[15], false);
        for (int i = 0; i < axiomTypes.size(); ++i) {
            Object option = axiomTypes.get(i);
            if (option instanceof Class<?>) {
                Class<?> cls = (Class<?>) option;
                // if a translator is associated directly with the given class, select axioms using it
                AxiomTranslator translator = translators.get(cls);
                if (translator != null) {
                    if (!exclude || !memberAxiomClasses.contains(cls)) {
                        translator.collect(options, result);
                    }
                }
                else if (QueryDefinition.class == cls) {
                    result.addAll(queries);
                }
                else {
                    Set<Formula> direct = formulaIndex.get(cls);
                    if (direct != null) {
                        result.addAll(direct);
                    }
                    else {
                        // the class is a superclass of the registered classes
                        for (Map.Entry<Class<?>, AxiomTranslator> entry: translators.entrySet()) {
                            if (cls.isAssignableFrom(entry.getKey()) && (!exclude || !memberAxiomClasses.contains(entry.getKey()))) {
                                entry.getValue().collect(options, result);
                            }
                        }
                        for (Map.Entry<Class<?>, Set<Formula>> entry: formulasByClass.entrySet()) {
                            if (cls.isAssignableFrom(entry.getKey())) {
                                result.addAll(entry.getValue());
                            }
                        }
                        if (!exclude && cls.isAssignableFrom(Literal.class)) {
                            addPredicateMatches(options, result);
                        }
                        if (!exclude && cls.isAssignableFrom(FMolecule.class)) {
                            addBuiltinMatches(options, result);
                        }
                        if (cls.isAssignableFrom(QueryDefinition.class)) {
                            result.addAll(queries);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds the facts of all stored predicates matching the options.
     */
    protected void addPredicateMatches(
            Map<String, Option> options,
            Set<Axiom> set ) {
        Option negated = options.get(encodedStrings[8]);
        if (negated != null) {
            boolean negatedValue = false;
            for (int i = 0; i < negated.size() && !negatedValue; ++i) {
                if (Boolean.TRUE.equals(negated.get(i))) {
                    negatedValue = true;
                }
            }
            if (!negatedValue) return;
        }
        for (PredicateSymbol symbol: store.getSymbols()) {
            addPredicateMatchesFor(options, symbol, set);            
        }
    }

    /**
     * Adds the facts of the given predicate matching the options.
     *
     * @param options the options set for the predicate search
     * @param predicate the predicate symbol to work on
     * @param set the set to add the results into
     */
    protected void addPredicateMatchesFor(
            Map<String, Option> options,
            PredicateSymbol predicate,
            Set<Axiom> set ) {
        if (FMoleculeUtilities.excludedSymbols.contains(predicate)) return;
        try {
            boolean modular = ReasonerUtilities.isModularSymbol(predicate);
            Predicate base = ReasonerUtilities.toPlainSymbol(predicate);
            // check if the options state a predicate
            Option predicates = options.get(encodedStrings[25]);
            if (predicates != null) {
                boolean predValue = false;
                for (int i = 0; i < predicates.size() && !predValue; ++i) {
                    if (predicates.get(i).equals(base)) {
                        predValue = true;
                    }
                }
                if (!predValue) return;
            }
            boolean[] binds = new boolean[predicate.getArity()];
            Option[] options0 = new Option[binds.length];
            int[] indizes = new int[binds.length];
            // the module option binds the last column
            Option values = options.get(encodedStrings[13]);
            if (values != null) {
                if (modular) {
                    binds[binds.length - 1] = true;
                    options0[binds.length - 1] = values;
                }
                else {
                    // facts without module only match a null module
                    boolean nullvalue = false;
                    for (int i = 0; i < values.size() && !nullvalue; ++i) {
                        if (values.get(i) == null) {
                            nullvalue = true;
                        }
                    }
                    if (!nullvalue) return;
                    else {
                        if (debugFlag) {
                            binds[binds.length - 1] = true;
                            options0[binds.length - 1] = values;
                        }
                    }
                }
            }
            // an argument option beyond the arity cannot be satisfied
            int maxarg = -1;
            for (String key: options.keySet()) {
                if (key.startsWith(encodedStrings[26])) {
                    String sign = key.substring(encodedStrings[26].length(), key.length() - 1);
                    try {
                        int argval = Integer.parseInt(sign);
                        maxarg = argval > maxarg ? argval : maxarg;
                    }
                    catch (NumberFormatException e) {
                        // not an argument index
                    }
                }
            }
            if (maxarg >= 0 && maxarg >= base.getArity()) return;
            // now set all flags and caches
            for (int i = 0; i < base.getArity(); ++i) {
                options0[i] = options.get(encodedStrings[26] + i + ']');
                if (options0[i] != null) {
                    binds[i] = true;
                }
            }
            enumerateTuples(predicate, base, modular, options0, indizes, binds, 0, set);
        }
        catch (KAON2Exception e) {
            // leave the set as is
        }
    }

    /**
     * Enumerates tuples and turns them into literals added to the set.
     *
     * @param predicate the predicate whose table is queried
     * @param base the predicate to use in the output
     * @param modular whether the last column holds the module
     * @param options the options bound to the columns
     * @param indizes the current indizes into the options
     * @param binds the flags of the bound columns
     * @param levels the number of columns already enumerated
     * @param results the resulting set
     */
    protected void enumerateTuples(
            PredicateSymbol predicate,
            Predicate base, 
            boolean modular, 
            Option[] options,
            int[] indizes,
            boolean[] binds,
            int levels,
            Set<Axiom> results ) throws KAON2Exception {
        if (levels == binds.length) {
            ExtensionTable table = store.tableFor(predicate);
            ExtensionCursor cursor = table.query(null, null, binds, (int[][]) null);
            // apply the options to the query
            Object[] vals = cursor.bindings();
            for (int i = 0; i < binds.length; ++i) {
                if (options[i] != null) {
                    vals[i] = options[i].get(indizes[i]);
                }
            }
            cursor.open();
            try {
                Object[] row = cursor.getRow();
                while (!cursor.isExhausted()) {
                    Term[] terms = new Term[base.getArity()];
                    for (int i = 0; i < terms.length; ++i) {
                        terms[i] = (Term) row[i];
                    }
                    Term moduleTerm;
                    if (modular) {
                        moduleTerm = (Term) row[row.length - 1];
                    }
                    else {
                        moduleTerm = null;
                    }
                    Literal literal = KAON2Manager.factory().literal(moduleTerm, true, base, terms);
                    results.add(literal);
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
            return;
        }
        // if this argument is unset, skip it
        Option option = options[levels];
        if (option == null) {
            enumerateTuples(predicate, base, modular, options, indizes, binds, levels + 1, results);
            return;
        }
        indizes[levels] = 0;
        while (indizes[levels] < option.size()) {
            enumerateTuples(predicate, base, modular, options, indizes, binds, levels + 1, results);
            ++indizes[levels];
        }
    }

    /**
     * Returns the boolean value for the given key.
     */
    protected boolean getBooleanOption(Map<String, Option> options, String key, boolean defaultValue) {
        Option option = options.get(key);
        if (option != null && option.size() != 0) {
            return Boolean.TRUE.equals(option.get(0));
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Returns the first option for the given key.
     */
    protected Object getOption(Map<String, Option> options, String key, Object defaultValue) {
        Option option = options.get(key);
        if (option != null && option.size() != 0) {
            return option.get(0);
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Checks if the given string is one of the alternatives.
     */
    protected static boolean containsAny(String test, String... alternatives ) {
        for (String option: alternatives) {
            if (test.equals(option)) return true;
        }
        return false;
    }

    /**
     * Adds the method call facts matching the options to the set.
     */
    protected void addBuiltinMatches(Map<String, Option> options, Set<Axiom> set) {
        addMethodMatches(options, set, FMoleculeUtilities.CONCEPT_SYMBOL, false, CLASS_ATTR, STRINGS_A);
        addMethodMatches(options, set, FMoleculeUtilities.CONCEPT_SYMBOL, true, CLASS_ATTR_MODULE, STRINGS_A);
        addMethodMatches(options, set, FMoleculeUtilities.ROLE_SYMBOL, false, ROLE_TRANS, STRINGS_B);
        addMethodMatches(options, set, FMoleculeUtilities.ROLE_SYMBOL, true, ROLE_TRANS_MODULE, STRINGS_B);
        addMethodMatches(options, set, FMoleculeUtilities.DATA_SYMBOL_A, false, DATA_SET_VALUED, STRINGS_C);
        addMethodMatches(options, set, FMoleculeUtilities.DATA_SYMBOL_A, true, DATA_SET_VALUED_MODULE, STRINGS_C);
        addMethodMatches(options, set, FMoleculeUtilities.DATA_SYMBOL_B, false, INHERIT_SET_VALUED, STRINGS_C);
        addMethodMatches(options, set, FMoleculeUtilities.DATA_SYMBOL_B, true, INHERIT_SET_VALUED_MODULE, STRINGS_C);
        addMethodMatches(options, set, FMoleculeUtilities.ATTR_SYMBOL_A, false, SIGNATURE_SCALAR, STRINGS_C);
        addMethodMatches(options, set, FMoleculeUtilities.ATTR_SYMBOL_A, true, SIGNATURE_SCALAR_MODULE, STRINGS_C);
        addMethodMatches(options, set, FMoleculeUtilities.ATTR_SYMBOL_B, false, SIGNATURE_SET, STRINGS_C);
        addMethodMatches(options, set, FMoleculeUtilities.ATTR_SYMBOL_B, true, SIGNATURE_SET_MODULE, STRINGS_C);
    }

    /**
     * Adds the facts of the given method call predicate matching the options to the set.
     *
     * @param options the options
     * @param set the set of axiom results
     * @param predicate the plain predicate
     * @param modular whether the predicate with a module column is used
     * @param translator the translator for the rows
     * @param argumentKeys the argument keys used in the options for the given translator
     */
    protected void addMethodMatches(
            Map<String, Option> options,
            Set<Axiom> set,
            PredicateSymbol predicate,
            boolean modular,
            MethodCallTranslator translator,
            String[] argumentKeys ) {
        // an argument option that this translator does not know cannot be satisfied
        for (String key: STRINGS_D) {
            if (!containsAny(key, argumentKeys) && options.containsKey(key)) {
                return;
            }
        }
        try {
            if (modular) {
                predicate = ReasonerUtilities.toModularSymbol(predicate);
            }
            PredicateSymbol storedSymbol = store.toStoredSymbol(predicate);
            ExtensionTable table = store.findTable(storedSymbol);
            if (table == null) return;
            // check the method call type
            Option methodTypes = options.get(encodedStrings[14]);
            if (methodTypes != null) {
                boolean matches = false;
                for (int i = 0; i < methodTypes.size() && !matches; ++i) {
                    Object type = methodTypes.get(i);
                    if (type instanceof FMethodCallType) {
                        if (translator instanceof MethodTranslator) {
                            FMethodCallType callType = ((MethodTranslator) translator).callType;
                            matches = type.equals(callType);
                        }
                    }
                }
                if (!matches) return;
            }
            boolean[] bindingFlags = new boolean[predicate.getArity()];
            Option[] bindings = new Option[bindingFlags.length];
            int[] bindingPositions = new int[bindingFlags.length];
            // the module option binds the last column
            Option values = options.get(encodedStrings[13]);
            if (values != null) {
                if (!modular) {
                    // facts without module only match a null module
                    boolean nullvalue = false;
                    for (int i = 0; i < values.size() && !nullvalue; ++i) {
                        if (values.get(i) == null) {
                            nullvalue = true;
                        }
                    }
                    if (!nullvalue) return;
                    else {
                        if (debugFlag) {
                            bindingFlags[bindingFlags.length - 1] = true;
                            bindings[bindingFlags.length - 1] = values;
                        }
                    }
                }
                else {
                    bindingFlags[bindingFlags.length - 1] = true;
                    bindings[bindingFlags.length - 1] = values;
                }
                
            }
            for (int i = 0; i < argumentKeys.length; ++i) {
                bindings[i] = options.get(argumentKeys[i]);
                // if the option is present, it is a binding
                if (bindings[i] != null) {
                    bindingFlags[i] = true;
                }
            }
            enumerateMethodTuples(set, table, translator, bindingFlags, bindings, bindingPositions, 0);
        }
        catch (KAON2Exception e) {
            // no results then
        }
    }

    /**
     * Enumerates all rows of the table that match the bindings and
     * translates them into the given result set.
     *
     * @param results the resulting set to add the results to
     * @param table the table to get results from
     * @param translator the translator for the rows
     * @param bindingFlags the flags of the bound columns
     * @param bindings the options bound to the columns
     * @param bindingPositions the current indizes into the options
     * @param levels the number of columns already enumerated
     */
    protected void enumerateMethodTuples(
            Set<Axiom> results,
            ExtensionTable table,
            MethodCallTranslator translator,
            boolean[] bindingFlags,
            Option[] bindings,
            int[] bindingPositions,
            int levels ) throws KAON2Exception {
        if (levels == bindingFlags.length) {
            ExtensionCursor cursor = table.query(null, null, bindingFlags, (int[][]) null);
            // bind all the values found in the positions
            Object[] array = cursor.bindings();
            for (int i = 0; i < array.length; ++i) {
                if (bindings[i] != null) {
                    array[i] = bindings[i].get(bindingPositions[i]);
                }
            }
            cursor.open();
            try {
                Object[] row = cursor.getRow();
                while (!cursor.isExhausted()) {
                    Axiom axiom = translator.translate(row);
                    results.add(axiom);
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
            return;
        }
        Option options = bindings[levels];
        if (options == null) {
            enumerateMethodTuples(results, table, translator, bindingFlags, bindings, bindingPositions, levels + 1);
            return;
        }
        else {
            for (int position = 0; position < options.size(); ++position) {
                bindingPositions[levels] = position;
                enumerateMethodTuples(results, table, translator, bindingFlags, bindings, bindingPositions, levels + 1);  
            }
        }
    }

    /**
     * Finds the entities matching the query parameters.
     */
    @SuppressWarnings("unchecked")
    protected Set<Entity> collectEntities( Map<String, Option> options) throws KAON2Exception {
        Set<Entity> result;
        Object comparator = getOption(options, encodedStrings[16], null);
        if (comparator instanceof Comparator<?>) {
            Comparator<Entity> scomp = (Comparator<Entity>) Cast.cast(comparator);
            result = new TreeSet<Entity>(scomp);
        }
        else {
            result = new LinkedHashSet<Entity>();
        }
        // gather the identity filter from the options if present
        Set<String> ids = null;
        if (options.containsKey(encodedStrings[72])) {
            ids = new HashSet<String>();
            Option idoptions = options.get(encodedStrings[72]);
            for (int i = 0; i < idoptions.size(); ++i) {
                Object option = idoptions.get(i);
                if (option instanceof String) {
                    ids.add((String)option);
                }
                else {
                    throw new KAON2Exception(encodedStrings[73]);
                }
            }
        }
        // iterate through the class parameters, and add anything that matches
        Option classes = options.get(encodedStrings[9]);
        for (int i = 0; i < classes.size(); ++i){
            Object option = classes.get(i);
            if (option instanceof Class<?>) {
                Class<?> cls = (Class<?>) option;
                for (Class<? extends Entity> entityClass: entityClassMap.values()) {
                    if (cls.isAssignableFrom(entityClass)) {
                        if (ids == null || ids.size() <= 0) {
                            addEntities(entityClass, null, result);
                        }
                        else if (PredicateSymbol.class.isAssignableFrom(entityClass)) {
                            // collect all entities first, then filter by identity
                            Set<Entity> entities = new LinkedHashSet<Entity>();
                            addEntities(entityClass, null, entities);
                            for (Entity entity: entities) {
                                if (ids.contains(entity.getURI())) {
                                    result.add(entity);
                                }
                            }
                        }
                        else if (OWLEntity.class.isAssignableFrom(entityClass)) {
                            for (String iden: ids) {
                                Entity entity = createEntity(iden, (Class<? extends OWLEntity>) entityClass);
                                addEntities(entityClass, entity, result);
                            }
                        }
                        else {
                            throw new KAON2Exception(encodedStrings[71] + entityClass.getName() + encodedStrings[70]);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds the entities of the given class from the extension table to the set,
     * restricted to the given entity if it is not null.
     */
    protected void addEntities(Class<? extends Entity> cls, Entity entity, Set<Entity> set) {
        PredicateSymbol symbol = store.symbolFor(cls);
        ExtensionTable table = store.findTable(symbol);
        try {
            ExtensionCursor cursor = table.query(null, null, entity != null ? TRUE_FLAGS : null, (int[][]) null);
            if (entity != null) {
                cursor.bindings()[0] = entity;
            }
            cursor.open();
            Object[] row = cursor.getRow();
            try {
                while (!cursor.isExhausted()) {
                    Entity rowEntity = (Entity) row[0];
                    if (rowEntity instanceof PredicateSymbol) {
                        rowEntity = ReasonerUtilities.toPlainSymbol((PredicateSymbol) rowEntity);
                    }
                    set.add(rowEntity);
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (KAON2Exception err) {
            throw new IllegalStateException(encodedStrings[36], err);
        }
    }

    /**
     * Creates a new entity of the given class with the given URI.
     */
    public OWLEntity createEntity(String identity, Class<? extends OWLEntity> cls) {
        if (AnnotationProperty.class.equals(cls)) {
            return KAON2Manager.factory().annotationProperty(identity);
        }
        else if (DataProperty.class.equals(cls)) {
            return KAON2Manager.factory().dataProperty(identity);
        }
        else if (Datatype.class.equals(cls)) {
            return KAON2Manager.factory().datatype(identity);
        }
        else if (Individual.class.equals(cls)) {
            return KAON2Manager.factory().individual(identity);
        }
        else if (ObjectProperty.class.equals(cls)) {
            return KAON2Manager.factory().objectProperty(identity);
        }
        else if (OWLClass.class.equals(cls)) {
            return KAON2Manager.factory().owlClass(identity);
        }
        else {
            throw new IllegalArgumentException(encodedStrings[17] + cls.getName());
        }
    }

    /**
     * Saves the ontology in the current format.
     */
    public void save() throws KAON2Exception {
        File file;
        try {
            file = new File(new URI(fileUri));
        }
        catch (URISyntaxException err) {
            throw new KAON2Exception(encodedStrings[21] + fileUri + encodedStrings[5], err);
        }
        catch (IllegalArgumentException err) {
            throw new KAON2Exception(encodedStrings[21] + fileUri + encodedStrings[5], err);
        }
        try {
            OutputStream stream = new FileOutputStream(file);
            try {
                String encoding = encodedStrings[22];
                Writer writer = new OutputStreamWriter(new BufferedOutputStream(stream), encoding);
                FileUtilities.exportOntology(
                    formatting.getFormatName(), 
                    InterruptFlag.NO_INTERRUPT, 
                    writer, encoding, 
                    ontologyUri, 
                    module, 
                    annotations,
                    imports,
                    new org.semanticweb.kaon2.apicore.OntologyAdapter(this)
                );
                writer.flush();
            }
            finally {
                stream.close();
            }
        }
        catch (IOException err) {
            throw new KAON2Exception(encodedStrings[23] + err.getMessage(), err);
        }
        catch (InterruptedException e) {
            // cannot happen since interrupts are not used
        }
    }

    /**
     * Memory ontologies are not modularized.
     *
     * @return false
     */
    public boolean isModularized() {
        return false;
    }

    /**
     * Nothing to do.
     */
    public void onFlush() throws KAON2Exception {}

    public OntologyStore getStore() {
        return store;
    }

    public IEDB getDatabase() throws KAON2Exception {
        return null;
    }

    public boolean isPersistent() {
        return false;
    }

    /**
     * Memory ontologies cannot create a reasoner.
     */
    public Reasoner createReasoner(ReasonerOptions options) throws KAON2Exception {
        throw new KAON2Exception(encodedStrings[40]);
    }

    public Set<Description> getDescriptions() throws KAON2Exception {
        return descriptionCache.getDescriptions();
    }

    public OntologyFormatting getFormatting() {
        return formatting;
    }

    public FLogicConceptHierarchy getConceptHierarchy() throws KAON2Exception, InterruptedException {
        throw new KAON2Exception(encodedStrings[41]);
    }

    public void checkAvailable() throws KAON2Exception, InterruptedException {
        throw new KAON2Exception(encodedStrings[41]);
    }

    /**
     * Loads the imports from the database if the ontology is modularized.
     */
    protected void loadImports() throws KAON2Exception {
        if (!isModularized()) return;
        Tuple binds = new Tuple(new Term[] {
            KAON2Manager.factory().variable(""),
            module
        });
        PredicateSymbol importPredicate = NewFLogicStandards.ontologyImportsInternal();
        for (ITuple tup : getDatabase().filter(importPredicate, binds, null)) {
            addImportAndFlag(URIUtilities.moduleToOntologyURI(tup.getArgument(0)), false);
        }
    }

    /**
     * Loads the namespaces from the database into the formatting if the ontology is modularized.
     */
    protected void loadNamespaces() throws KAON2Exception {
        if (!isModularized()) return;
        Tuple binds = new Tuple(new Term[] {
            KAON2Manager.factory().variable(encodedStrings[67]),
            KAON2Manager.factory().variable(encodedStrings[68]),
            module
        });
        PredicateSymbol namespacePredicate = NewFLogicStandards.namespacePreficesInternal();
        for (ITuple tuple : getDatabase().filter(namespacePredicate, binds, null)) {
            String name = TermUtilities.getValueAsString(tuple.getArgument(0));
            String namespace = TermUtilities.getValueAsString(tuple.getArgument(1));
            if (!name.equals("")) {
                if (getFormatting() instanceof AxiomFormattingStore) {
                    ((AxiomFormattingStore) getFormatting()).applyPrefix(name, namespace);
                }
                else if (getFormatting() instanceof NamespaceFormatting) {
                    ((NamespaceFormatting) getFormatting()).registerPrefixInternal(name, namespace);
                }
                else {
                    throw new UnsupportedOperationException();
                }
            }
            else {
                // an empty prefix denotes the default namespace
                if (getFormatting() instanceof AxiomFormattingStore) {
                    ((AxiomFormattingStore) getFormatting()).applyDefaultNamespace(namespace);
                }
                else if (getFormatting() instanceof NamespaceFormatting) {
                    ((NamespaceFormatting) getFormatting()).setDefaultNamespaceInternal(namespace);
                }
                else {
                    throw new UnsupportedOperationException();
                }
            }
        }
    }

    public void addNamespace(String name, String namespace) throws KAON2Exception {
        if (!isModularized()) return;
        // collect the existing namespaces of the prefix
        Set<Tuple> buffer = new LinkedHashSet<Tuple>();
        Tuple binds = new Tuple(new Term[] {
            KAON2Manager.factory().constant(name),
            KAON2Manager.factory().variable(encodedStrings[68]),
            module
        });
        PredicateSymbol namespacePredicate = NewFLogicStandards.namespacePreficesInternal();
        for (ITuple tuple : getDatabase().filter(namespacePredicate, binds, null)) {
            buffer.add(new Tuple(tuple.getArguments()));
        }
        for (Tuple tuple: buffer) {
            getDatabase().removeFacts(namespacePredicate, tuple);
        }
        // now store the new namespace of the prefix
        if (namespace != null) {
            getDatabase().addFact(
                NewFLogicStandards.namespacePreficesInternal(),
                new Tuple(new Term[] {
                    KAON2Manager.factory().constant(name),
                    KAON2Manager.factory().constant(namespace),
                    module
                })            
            );
        }
    }

    public void removeNamespace(String name) throws KAON2Exception {
        addNamespace(name, null);
    }

    /**
     * Stores the namespace of a prefix registered in the formatting of this ontology.
     *
     * @param prefix the prefix
     * @param namespace the namespace, or <code>null</code> if the prefix is removed
     */
    public void applyPrefix(String prefix, String namespace) throws KAON2Exception {
        addNamespace(prefix, namespace);
    }

    /**
     * Stores the default namespace set in the formatting of this ontology under the empty prefix.
     *
     * @param namespace the namespace
     */
    public void applyDefaultNamespace(String namespace) throws KAON2Exception {
        addNamespace("", namespace);
    }

    // the encoded strings
    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

        builtinPredicates.add(KAON2Manager.factory().hu());
        builtinPredicates.add(KAON2Manager.factory().equal());
        builtinPredicates.add(KAON2Manager.factory().notEqual());
        memberAxiomClasses.add(ClassMember.class);
        memberAxiomClasses.add(ObjectPropertyMember.class);
        memberAxiomClasses.add(DataPropertyMember.class);
        memberAxiomClasses.add(SameIndividual.class);
        memberAxiomClasses.add(DifferentIndividuals.class);
        entityClassMap.put(org.semanticweb.kaon2.apicore.logic.PredicateSymbolImpl.class, PredicateSymbol.class);
        entityClassMap.put(org.semanticweb.kaon2.apicore.owl.elements.NamedClass.class, OWLClass.class);
        entityClassMap.put(org.semanticweb.kaon2.apicore.owl.elements.NamedDatatype.class, Datatype.class);
        entityClassMap.put(org.semanticweb.kaon2.apicore.owl.elements.NamedDataProperty.class, DataProperty.class);
        entityClassMap.put(org.semanticweb.kaon2.apicore.owl.elements.NamedObjectProperty.class, ObjectProperty.class);
        entityClassMap.put(org.semanticweb.kaon2.apicore.owl.elements.AnnotationPropertyImpl.class, AnnotationProperty.class);
        entityClassMap.put(org.semanticweb.kaon2.apicore.owl.elements.IndividualImpl.class, Individual.class);
    }

    /**
     * Flips the first character of a single-character string.
     */
    private static char[] decodeChars(String listing) {
        char[] array = listing.toCharArray();
        while (array.length == 1) {
            if (array.length != 0) {
                array[0] ^= 0x4F;
                break;
            }
        }
        return array;
    }

    /**
     * Decodes the characters with a repeating five-value XOR key.
     */
    private static String decodeString(char[] characters) {
        if (characters.length == 0) return "";
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 79;
                    break;
            }
            characters[index] = (char) (characters[index] ^ key);
            index++;
        } while (index < characters.length);
        return new String(characters).intern();
    }

    /** Argument option keys of the concept method matches. */
    protected static final String[] STRINGS_A = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /** Argument option keys of the role method matches. */
    protected static final String[] STRINGS_B = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /** Argument option keys of the attribute method matches. */
    protected static final String[] STRINGS_C = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /** All argument option keys of the method matches. */
    protected static final String[] STRINGS_D = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /** The option keys of the requested axiom classes and entity classes, as {@link #selectAxioms} reads them. */
    public static final String AXIOM_TYPES = encodedStrings[12], ENTITY_TYPES = encodedStrings[9];

    /** Translator for rows of the concept method predicate. */
    protected static final MethodCallTranslator CLASS_ATTR = new ConceptAttributeTranslator();

    /** Translator for rows of the concept method predicate with module. */
    protected static final MethodCallTranslator CLASS_ATTR_MODULE = new ConceptAttributeModuleTranslator();

    /** Translator for rows of the role method predicate. */
    protected static final MethodCallTranslator ROLE_TRANS = new RoleTranslator();

    /** Translator for rows of the role method predicate with module. */
    protected static final MethodCallTranslator ROLE_TRANS_MODULE = new RoleModuleTranslator();

    /** Translator for non-inheritable set-valued method rows. */
    protected static final MethodCallTranslator DATA_SET_VALUED = new MethodTranslator(FMethodCallType.NONINHERITABLE_SET_VALUED);

    /** Translator for non-inheritable set-valued method rows with module. */
    protected static final MethodCallTranslator DATA_SET_VALUED_MODULE = new MethodModuleTranslator(FMethodCallType.NONINHERITABLE_SET_VALUED);

    /** Translator for inheritable set-valued method rows. */
    protected static final MethodCallTranslator INHERIT_SET_VALUED = new MethodTranslator(FMethodCallType.INHERITABLE_SET_VALUED);

    /** Translator for inheritable set-valued method rows with module. */
    protected static final MethodCallTranslator INHERIT_SET_VALUED_MODULE = new MethodModuleTranslator(FMethodCallType.INHERITABLE_SET_VALUED);

    /** Translator for scalar signature rows. */
    protected static final MethodCallTranslator SIGNATURE_SCALAR = new MethodTranslator(FMethodCallType.SIGNATURE_SCALAR);

    /** Translator for scalar signature rows with module. */
    protected static final MethodCallTranslator SIGNATURE_SCALAR_MODULE = new MethodModuleTranslator(FMethodCallType.SIGNATURE_SCALAR);

    /** Translator for set-valued signature rows. */
    protected static final MethodCallTranslator SIGNATURE_SET = new MethodTranslator(FMethodCallType.SIGNATURE_SET_VALUED);

    /** Translator for set-valued signature rows with module. */
    protected static final MethodCallTranslator SIGNATURE_SET_MODULE = new MethodModuleTranslator(FMethodCallType.SIGNATURE_SET_VALUED);

    /**
     * Flag that switches alternative code paths.
     */
    public static boolean debugFlag;

}
