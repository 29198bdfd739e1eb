/*
 * Keeps an ontology module's axioms in two places: facts go into an extensional database, and
 * rules go into a rule program, both taken from the datamodel. Every change passes through
 * applyChanges, which can wrap the batch in an EDB transaction. Each axiom is then checked,
 * rewritten by the RewriterPipeline and split into ground facts, non-ground literals that become
 * rules, and rules. Queries rebuild axioms by listing stored axioms, walking EDB tuples for the
 * predicates a request names, and adding built-in F-logic matches. Term and module renames touch
 * the EDB, the rules and the stored axiom texts, and the cached concept hierarchy is dropped after
 * any change.
 */
package com.galvaro.internalapibase;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.apibase.ClassRef;
import com.galvaro.apibase.OntoBrokerOntologyManagerCore;
import com.galvaro.apibase.rewriter.LiteralNormalizer;
import com.galvaro.apibase.rewriter.RewriterPipeline;
import com.galvaro.apibase.rewriter.namesground.AngPredicateChecker;
import com.galvaro.apibase.rewriter.namesground.CngPredicateChecker;
import com.galvaro.apibase.rewriter.namesground.MngEncodingChecker;
import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.apibase.formatting.AxiomFormattingPreserver;
import com.galvaro.apibase.formatting.PlainFormatting;
import com.galvaro.apibase.hierarchy.KernelConceptHierarchy;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.compiler.flogic.RuleRewriter;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.ModuleMismatchException;
import com.galvaro.exception.RuleRangeException;
import com.galvaro.extensionalDB.ColumnSortComparator;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.PredicateNotChangableException;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.extensionalDB.RestrictionComparator;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.eval.EvaluationEDB;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.indexer.IndexManager;
import com.galvaro.indexer.Indexer;
import com.galvaro.indexer.SearchHelper;
import com.galvaro.internalapi.AxiomSource;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapi.TermRenamer;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.LazySymbolHolder;
import com.galvaro.internalapi.standardaxioms.StandardAxiomRegistry;
import com.galvaro.internalapibase.logic.VariableBinder;
import com.galvaro.intensionalDB.BuiltinInRuleHeadException;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.rewriter.LogicConverter;
import com.galvaro.util.BitSets;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.SimpleList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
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

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.apicore.Option;
import org.semanticweb.kaon2.apicore.ValueSequence;
import org.semanticweb.kaon2.apicore.FlaggedId;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;
import org.semanticweb.kaon2.reasoner.RewriterContextImpl;
import org.semanticweb.kaon2.util.Cast;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Subclasses supply the storage for non-fact axioms through the abstract hooks, while this class
 * handles module checks, rewriting, EDB and rule-program updates, querying and renaming on top of
 * them.
 */
public abstract class AbstractOntologyStore extends MemoryOntology implements AxiomSource {

    /**
     * Boolean reasoner parameter that computeRemovalAxioms sets to true on the reasoner it creates
     * for a bulk fact change.
     */
    public static final String REASONER_PARAM;

    protected static Logger log;

    protected static final boolean DEBUG_ENABLED = false;

    /**
     * Shared by every store because it is static: when true, no store begins, commits or rolls
     * back EDB transactions, whatever its own transactional flag says.
     */
    protected static boolean transactionsDisabled;

    protected IDatamodel datamodel;

    protected IConfig config;

    protected IEDB edb;

    protected IProgram idb;

    protected RewriterPipeline rewriter;

    /**
     * Per-instance switch read by applyChanges: when false, a batch of changes runs without its
     * own EDB begin/commit/rollback, so the caller has to manage the transaction.
     */
    private boolean transactional = true;

    protected Map<String, Set<String>> mutableBindings;
    /**
     * Read-only view over mutableBindings, handed out by getBindings; writes must go to
     * mutableBindings and show through this view.
     */
    protected Map<String, Set<String>> bindings;

    /**
     * Cast to the extended factory interface so that predicateSymbolNoStore and the other extended
     * factory methods can be used; this needs KAON2Manager.factory() to return an
     * IOntoBrokerFactory.
     */
    private IOntoBrokerFactory factory = (IOntoBrokerFactory) KAON2Manager.factory();
    private OntologyManager ontologyManager;

    /**
     * Ternary EDB predicate whose rows are (predicate name, arity, module), one for each predicate
     * that got a literal in this store; collectEntities reads it back to list predicate entities,
     * and collectPredicates hides it from literal queries.
     */
    private PredicateSymbol moduleFactPredicate =
            KAON2Manager.factory().predicateSymbol(
                    ontologyUri + "" + PredicateSymbol.class.getName(), 3);

    /**
     * Predicates already recorded under moduleFactPredicate, so the EDB gets each registration row
     * once; clear() empties it so that predicates are registered again after a wipe.
     */
    private Set<PredicateSymbol> registeredPredicates = new HashSet<PredicateSymbol>();

    protected final Map<Object, Axiom> axiomsById = new HashMap<Object, Axiom>();

    /**
     * Lazily built by getConceptHierarchy and reset to null after every applied change, module
     * rename or import change; collectPredicates and renameTermWith behave differently depending
     * on whether it is currently built.
     */
    protected KernelConceptHierarchy conceptHierarchy;

    protected boolean modified = false;

    /**
     * Request keys that addAxiomsFor maps, in order, to the first columns of the direct-isa table.
     */
    protected static final String[] isaKeys;
    protected static final String[] conceptKeys;
    protected static final String[] subKeys;
    protected static final String[] attributeKeys;
    protected static final String[] setValuedKeys;
    /**
     * Request keys for which addAxiomsFor gives up on a built-in table unless the key is encoded
     * in the predicate or listed in the caller's column keys.
     */
    protected static final String[] ignoredKeys;

    /**
     * Fixed texts built once at class load and used by index throughout the class as request keys,
     * message fragments and identifier prefixes.
     */
    private static final String[] strings;

    static {
        // The array must hold 58 entries because the class reads indexes up to 57; the key arrays
        // below reuse strings[13] and strings[15], so strings must be assigned before them.
        String[] ss = new String[58];
        REASONER_PARAM = unmask(toMaskedChars(""));
        ss[0] = unmask(toMaskedChars(""));
        ss[1] = unmask(toMaskedChars(""));
        ss[2] = unmask(toMaskedChars(""));
        ss[3] = unmask(toMaskedChars(""));
        ss[4] = unmask(toMaskedChars(""));
        ss[5] = unmask(toMaskedChars(""));
        ss[6] = unmask(toMaskedChars(""));
        ss[7] = unmask(toMaskedChars(""));
        ss[8] = unmask(toMaskedChars(""));
        ss[9] = unmask(toMaskedChars(""));
        ss[10] = unmask(toMaskedChars(""));
        ss[11] = unmask(toMaskedChars(""));
        ss[12] = unmask(toMaskedChars(""));
        ss[13] = unmask(toMaskedChars(""));
        ss[14] = unmask(toMaskedChars(""));
        ss[15] = unmask(toMaskedChars(""));
        ss[16] = unmask(toMaskedChars(""));
        ss[17] = unmask(toMaskedChars(""));
        ss[18] = unmask(toMaskedChars(""));
        ss[19] = unmask(toMaskedChars(""));
        ss[20] = unmask(toMaskedChars(""));
        ss[21] = unmask(toMaskedChars(""));
        ss[22] = unmask(toMaskedChars(""));
        ss[23] = unmask(toMaskedChars(""));
        ss[24] = unmask(toMaskedChars(""));
        ss[25] = unmask(toMaskedChars(""));
        ss[26] = unmask(toMaskedChars(""));
        ss[27] = unmask(toMaskedChars(""));
        ss[28] = unmask(toMaskedChars(""));
        ss[29] = unmask(toMaskedChars(""));
        ss[30] = unmask(toMaskedChars(""));
        ss[31] = unmask(toMaskedChars(""));
        ss[32] = unmask(toMaskedChars(""));
        ss[33] = unmask(toMaskedChars(""));
        ss[34] = unmask(toMaskedChars(""));
        ss[35] = unmask(toMaskedChars(""));
        ss[36] = unmask(toMaskedChars(""));
        ss[37] = unmask(toMaskedChars(""));
        ss[38] = unmask(toMaskedChars(""));
        ss[39] = unmask(toMaskedChars(""));
        ss[40] = unmask(toMaskedChars(""));
        ss[41] = unmask(toMaskedChars(""));
        ss[42] = unmask(toMaskedChars(""));
        ss[43] = unmask(toMaskedChars(""));
        ss[44] = unmask(toMaskedChars(""));
        ss[45] = unmask(toMaskedChars(""));
        ss[46] = unmask(toMaskedChars(""));
        ss[47] = unmask(toMaskedChars(""));
        ss[48] = unmask(toMaskedChars(""));
        ss[49] = unmask(toMaskedChars(""));
        ss[50] = unmask(toMaskedChars(""));
        ss[51] = unmask(toMaskedChars(""));
        ss[52] = unmask(toMaskedChars(""));
        ss[53] = unmask(toMaskedChars(""));
        ss[54] = unmask(toMaskedChars(""));
        ss[55] = unmask(toMaskedChars(""));
        ss[56] = unmask(toMaskedChars(""));
        ss[57] = unmask(toMaskedChars(""));
        strings = ss;
        log = Logger.getLogger(unmask(toMaskedChars("")));
        transactionsDisabled = false;
        isaKeys = new String[]{unmask(toMaskedChars("")), strings[13]};
        conceptKeys = new String[]{unmask(toMaskedChars(""))};
        subKeys = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars(""))};
        attributeKeys = new String[]{unmask(toMaskedChars("")), strings[15], unmask(toMaskedChars(""))};
        setValuedKeys = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars(""))};
        ignoredKeys = new String[]{unmask(toMaskedChars("")), strings[13], unmask(toMaskedChars("")), strings[15],
                unmask(toMaskedChars(""))};
    }

    /**
     * Opening a store needs the module derived from ontologyUri to be the same Term instance as
     * the module argument; the check uses reference comparison, so an equal but distinct term is
     * rejected as a mismatch.
     */
    public AbstractOntologyStore(String ontologyUri, String fileUri, Term module,
                                 String formatName, Namespaces namespaces, boolean enableFormatting, boolean readOnly,
                                 OntologyManager ontologyManager,
                                 IDatamodel datamodel) throws KAON2Exception {
        super(ontologyUri, fileUri, formatName, namespaces, enableFormatting, readOnly);

        // module is a superclass field; it is set here before any axiom is added, because the
        // literal and F-molecule module checks in applyChangeWithText compare against it.
        this.module = URIUtilities.ontologyURIToModule(ontologyUri);
        if (this.module != module) {
            throw new KAON2Exception(strings[40] + module + strings[39] + this.module + strings[38]);
        }
        // The ontology manager is kept so that the standard axiom registry, the index manager and
        // the reasoner-backed bulk changes can be reached later.
        this.ontologyManager = ontologyManager;

        this.datamodel = datamodel;
        this.config = datamodel.getConfig();
        this.edb = datamodel.getEDB();
        this.idb = datamodel.getIDB();

        // The pipeline gets this store as a back reference, so rewriting can consult the store's
        // own state during dispatchChange.
        this.rewriter = new RewriterPipeline(config, this);

        this.mutableBindings = new HashMap<String, Set<String>>();
        // The map is wrapped once, so every later getBindings call returns the same live read-only
        // view.
        this.bindings = Collections.unmodifiableMap(mutableBindings);

        // Rebuilt from this.ontologyUri now that the superclass has set it, and marked internal so
        // the symbol is treated as a system predicate.
        this.moduleFactPredicate =
                KAON2Manager.factory().predicateSymbol(
                        this.ontologyUri + "" + PredicateSymbol.class.getName(), 3);
        ((LazySymbolHolder) moduleFactPredicate).markInternal();
        // The grounded standard axioms for this module are loaded into the rule program and the
        // store before the EDB module is created; rewriteRules relies on getStandardAxioms
        // returning a registry.
        rewriteRules(this.module);
        edb.createModule(this.module);

        // With formatting enabled, the preserver keeps per-axiom source text and gets change
        // batches from applyChanges; otherwise no text is kept.
        if (enableFormatting) {
            final FormattingCallback formattingCallback = new FormattingCallback(this);
            this.formatting = new AxiomFormattingPreserver(this, formattingCallback, formatName,
                    namespaces);
        } else {
            this.formatting = new PlainFormatting();
        }
    }

    /**
     * No availability check is done for this store; the call always succeeds.
     */
    @Override
    public void checkAvailable() throws KAON2Exception, InterruptedException {
    }


    // ------------------------------------------------------------------------------------ //

    @Override
    public Term getModule2() {
        // Returns the module term that the constructor, changeModule or reloadModule last set.
        return this.module;
    }

    public IConfig getConfig() {
        return this.config;
    }

    /**
     * Subclass hook: tells whether an axiom with this ID is already stored; used to catch
     * duplicate IDs when adding.
     */
    protected abstract boolean containsAxiomId(Object id) throws DataModelException;

    /**
     * Subclass hook: stores a non-fact axiom together with its source text, which may be null.
     */
    protected abstract void addAxiomWithText(Axiom axiom, String axiomText) throws KAON2Exception;

    protected abstract void storeAxiom(Axiom axiom) throws DataModelException, KAON2Exception;

    /**
     * Subclass hook: wipes the subclass storage; called by clear() and delete().
     */
    protected abstract void clearStorage() throws DataModelException, KAON2Exception;

    /**
     * Subclass hook for a ground positive literal that has already passed the module check and
     * rewriting.
     */
    protected abstract void addFactLiteral(Literal fact) throws DataModelException, KAON2Exception;

    protected abstract void removeFactLiteral(Literal fact) throws DataModelException,
            KAON2Exception;

    /**
     * Subclass lookup used by getAxiom2, which applyChangeWithText calls to compare a duplicate ID
     * with the stored axiom.
     */
    protected abstract Axiom findAxiomById(Object id) throws DataModelException;

    protected abstract Collection<Axiom> loadAllAxioms() throws DataModelException;


    // methods that must be implemented by subclasses

    @Override
    public abstract boolean containsAxiom(Axiom axiom) throws DataModelException;

    public abstract boolean hasAxiomId(Object id) throws DataModelException;

    public abstract boolean containsAxiomNamed(String name) throws DataModelException;

    public abstract Iterator<Axiom> iterator();

    public abstract int getAxiomCount();

    // ------------------------------------------------------------------------------------ //
    //  Adding, removing and finding individual axioms
    // ------------------------------------------------------------------------------------ //


    protected void beforeAdd(Axiom axiom) throws DataModelException {
    }

    protected void afterAdd(Axiom axiom) throws DataModelException {
    }

    protected void beforeRemove(Axiom axiom) throws DataModelException {
    }

    protected void afterRemove(Axiom axiom) throws DataModelException {
    }

    /**
     * Wraps one axiom in a one-element change list so it takes the same transactional path as any
     * batch, between the two hooks.
     */
    public void addAxiom(Axiom axiom) throws KAON2Exception {
        beforeAdd(axiom);

        OntologyChangeEvent e = new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD);
        List<OntologyChangeEvent> l = new ArrayList<OntologyChangeEvent>();
        l.add(e);
        applyChanges(l);

        afterAdd(axiom);
    }

    /**
     * Used by applyChanges for every ADD event, so the duplicate-ID check and subclass storage are
     * always switched on for public additions.
     */
    private void addWithText(Axiom axiom, String axiomText) throws KAON2Exception {
        applyChangeWithText(ChangeAction.ADD, axiom, true, axiomText);
    }

    public void removeAxiom(Axiom axiom) throws KAON2Exception {
        beforeRemove(axiom);

        OntologyChangeEvent e = new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE);
        List<OntologyChangeEvent> l = new ArrayList<OntologyChangeEvent>();
        l.add(e);
        applyChanges(l);

        afterRemove(axiom);
    }

    /**
     * Counterpart of addWithText for REMOVE events: checking is on and no axiom text is passed.
     */
    private void removeAxiomChecked(Axiom axiom) throws KAON2Exception {
        applyChangeWithText(ChangeAction.REMOVE, axiom, true, null);
    }

    /**
     * Entry point for subclasses: when addOrRemoveAxiom is false, the subclass storage is not
     * touched and ground facts skip addFactLiteral/removeFactLiteral, but rewriting, EDB predicate
     * handling and rule changes still run.
     */
    protected final void applyChange(ChangeAction action, Axiom axiom, boolean addOrRemoveAxiom)
            throws KAON2Exception {
        applyChangeWithText(action, axiom, addOrRemoveAxiom, null);
    }

    /**
     * Central per-axiom step: duplicate-ID check, subclass storage for non-fact axioms, module
     * checks, predicate registration, then rewriting and dispatch through dispatchChange.
     */
    protected void applyChangeWithText(ChangeAction action, Axiom axiom, boolean checkBeforeChange,
                                       String axiomText) throws KAON2Exception {
        if (config.isTraceDatamodelChangesOn()) {
            log.info(action + strings[33] + axiom);
        }
        Object id = axiom.getAxiomID();
        // An ADD whose ID is already stored is idempotent when the stored axiom is equal, and
        // fails when a different axiom holds that ID; axioms without an ID skip this check.
        if (checkBeforeChange && action == ChangeAction.ADD && id != null && containsAxiomId(id)) {
            if (!axiom.equals(getAxiom2(id))) {
                throw new DataModelException(strings[32] + axiom + strings[34]);
            } else {
                return;
            }
        }

        // Plain literals, conjunctions and rules flagged as axioms go past the subclass storage;
        // every other axiom reaches the subclass storage here when checking is on.
        if (!(axiom instanceof Literal) && !(axiom instanceof Conjunction) &&
                (!(axiom instanceof Rule) || !((IRule) axiom).isAxiom())) {
            switch (action) {
                case ADD:
                    if (checkBeforeChange) {
                        addAxiomWithText(axiom, axiomText);
                    }
                    break;
                case REMOVE:
                    if (checkBeforeChange) {
                        storeAxiom(axiom);
                    }
                    break;
            }
        }

        if (axiom instanceof Literal) {
            Literal l = (Literal) axiom;
            // A literal with no module belongs to this store; one tagged with a different module
            // instance is refused before anything is written.
            Term mod = l.getModule();
            if (mod != null && mod != this.module) {
                throw new ModuleMismatchException(this.module, l);
            }

            // register predicate in edb
            PredicateSymbol ps = l.getPredicateSymbol();
            // A predicate is registered once per store, and only on a checked ADD; F-molecule
            // predicates, predicates whose arity+1 form is an F-molecule and the namespace-prefix
            // predicate are never listed, so collectEntities does not report them.
            if (action == ChangeAction.ADD && checkBeforeChange && !registeredPredicates.contains(ps) &&
                    !NewFLogicStandards.isFMolecule(ps) &&
                    !NewFLogicStandards.isFMolecule(factory.predicateSymbol(ps.getName(), ps.getArity() + 1)) &&
                    !ps.equals(NewFLogicStandards.namespacePrefices())) {
                // The arity is stored as a constant built from its decimal string; collectEntities
                // reads it back with Integer.parseInt.
                edb.addFact(moduleFactPredicate,
                        new Tuple(new Term[]{factory.constant(ps.getName()),
                                factory.constant("" + ps.getArity()), this.module}));
                registeredPredicates.add(ps);
            }
        }

        if (axiom instanceof FMolecule) {
            Term mod = ((FMolecule) axiom).getModule();
            if (mod != null && mod != this.module) {
                throw new ModuleMismatchException(this.module, (FMolecule) axiom);
            }
        }

        // Dispatching comes last, so a module mismatch throws before any EDB or rule-program
        // change.
        dispatchChange(action, axiom, checkBeforeChange);
    }

    private void dispatchChange(ChangeAction action, Axiom axiom, boolean checkBeforeChange)
            throws KAON2Exception {
        Collection<Axiom> axioms;
        if (action == ChangeAction.ADD) {
            // Additions are rewritten with a fresh interrupt flag in their context; removals pass
            // no context.
            axioms = rewriter.rewriteSafely(
                    new RewriterContextImpl(null, new InterruptFlag()), axiom);
        } else {
            axioms = rewriter.rewriteSafely(null, axiom);
            // When any names-ground option is on, rewriting a removal can also produce
            // names-ground rules; all of them except those whose IDs start with strings[49] or
            // strings[47] are dropped, so a removal does not delete such shared rules.
            if ((config.isConceptNamesGround() ||
                    config.isModuleNamesGround() ||
                    config.isAttributeNamesGround())) {
                Iterator<Axiom> it = axioms.iterator();
                while (it.hasNext()) {
                    Axiom ax = it.next();
                    if (ax instanceof Rule) {
                        IRule rule = (IRule) ax;
                        if (rule.isNamesGroundAxiom()) {
                            String id = rule.getAxiomID().toString();
                            if (!id.startsWith(strings[49]) &&
                                    !id.startsWith(strings[47])) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }

        for (Axiom ax : axioms) {
            // Each rewritten axiom is a literal, a formula or an error; literals may turn back
            // into rules in applyLiteralChange.
            if (ax instanceof Literal) {
                applyLiteralChange(action, (Literal) ax, checkBeforeChange);
            } else if (ax instanceof Formula) {
                if (action == ChangeAction.ADD && ax instanceof Rule) {
                    Rule r = (Rule) ax;
                    // Added rules are offered to the standard axiom registry when a core manager
                    // exists; an interrupt during that step is ignored and the rule is still
                    // stored.
                    StandardAxiomRegistry registry = getStandardAxioms();
                    if (registry != null) {
                        try {
                            registry.processRule(config, r);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                applyRuleChange(action, ax);
            } else {
                throw new DataModelException(strings[48]);
            }
        }
    }

    /**
     * Only Rule formulas change the rule program; other formulas that reach this point are
     * ignored.
     */
    private void applyRuleChange(ChangeAction action, Axiom axiom) throws KAON2Exception {
        if (axiom instanceof Rule) {
            Rule r = (Rule) axiom;
            switch (action) {
                case ADD:
                    // Heads are checked before the rule enters the rule program, so a rejected
                    // rule leaves it unchanged.
                    checkRuleHead(r);
                    idb.addRule(r);

                    StandardAxiomRegistry registry = getStandardAxioms();
                    if (registry != null) {
                        try {
                            registry.processRule(config, r);
                        } catch (InterruptedException e) {
                        }
                    }
                    break;
                case REMOVE:
                    idb.removeRule(r);
                    break;
            }
        }
    }

    /**
     * Rules must be range-restricted and must not have a built-in literal among their head
     * formulae; the first failing test decides which exception is thrown.
     */
    private void checkRuleHead(Rule rule) throws RuleRangeException,
            BuiltinInRuleHeadException {
        if (!rule.isRangeRestricted()) {
            throw new RuleRangeException(rule);
        }

        Formula[] heads = rule.getHeadFormulae();
        for (Formula f : heads) {
            if (f instanceof IBuiltinLiteral) {
                throw new BuiltinInRuleHeadException(rule);
            }
        }
    }

    /**
     * The cast expects the manager passed to the constructor to be an
     * OntoBrokerOntologyManagerCore; a null manager passes through as null.
     */
    private OntoBrokerOntologyManagerCore getCoreManager() {
        return (OntoBrokerOntologyManagerCore) ontologyManager;
    }

    /**
     * Returns null when there is no manager, and callers check for it before use.
     */
    private StandardAxiomRegistry getStandardAxioms() {
        StandardAxiomRegistry registry = null;
        OntoBrokerOntologyManagerCore mgr = getCoreManager();
        if (mgr != null) {
            registry = mgr.getStandardAxiomsManager();
        }
        return registry;
    }

    /**
     * Only positive literals are allowed. Ground ones are stored as facts; non-ground ones are
     * turned into a fact rule and sent back through addAxiom or removeAxiom.
     */
    private void applyLiteralChange(ChangeAction action, Literal literal,
                                    boolean checkBeforeChange) throws KAON2Exception {
        if (!literal.isPositive()) {
            throw new DataModelException(strings[51]);
        }

        // The rule ID is the constant strings[50] followed by the predicate name and arity, so for
        // a given predicate and arity, adding and later removing a non-ground literal build the
        // same ID.
        if (!literal.isGround()) {
            // a non-ground literal is stored as a rule with the literal as head
            IRule rule = (IRule) KAON2Manager.factory().rule(
                    KAON2Manager.factory().constant(strings[50] +
                            literal.getPredicateSymbol().getName() + "" +
                            literal.getPredicateSymbol().getArity()), literal, new Literal[0]);

            // The stored axiom text lists the literal's free variables in front of the literal, so
            // the rule shows in source form rather than as internal syntax.
            StringBuffer axiomText = new StringBuffer(strings[52]);
            for (Iterator<Variable> it = literal.getFreeVariables().iterator(); it.hasNext(); ) {
                axiomText.append(it.next().getVariableName());
                if (it.hasNext()) {
                    axiomText.append("");
                }
            }
            axiomText.append(" ").append(literal.toString()).append("");
            getFormatting().setAxiomText(rule, axiomText.toString());

            // This runs the full applyChanges path again for the wrapper rule, including hooks, a
            // nested transaction if enabled, and listener notification.
            switch (action) {
                case ADD:
                    addAxiom(rule);
                    break;
                case REMOVE:
                    removeAxiom(rule);
                    break;
            }

            return;
        }

        // Ground facts reach the subclass only on checked changes; the unchecked path from
        // applyChange leaves fact storage alone.
        if (checkBeforeChange) {
            switch (action) {
                case ADD:
                    addFactLiteral(literal);
                    break;
                case REMOVE:
                    removeFactLiteral(literal);
                    break;
            }
        }
    }

    public Axiom getAxiom2(Object id) throws DataModelException {
        return findAxiomById(id);
    }

    public Collection<Axiom> getAllAxioms() throws DataModelException {
        return loadAllAxioms();
    }

    // ------------------------------------------------------------------------------------ //
    //  Committing changes
    // ------------------------------------------------------------------------------------ //

    @Override
    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
        // Passed to notifyChanged as created; this method never fills them.
        Set<Entity> removals = new HashSet<Entity>();
        Set<Entity> additions = new HashSet<Entity>();

        if (transactional) {
            beginEdbTransaction();
        }

        try {
            for (OntologyChangeEvent e : changes) {
                Axiom axiom = e.getAxiom();
                if (e.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
                    addWithText(axiom, e.getAxiomText());
                } else {
                    removeAxiomChecked(axiom);
                }
            }
            if (transactional) {
                commitEdbTransaction();
            }
        } catch (KAON2Exception | RuntimeException ex) {
            if (transactional) {
                rollbackEdbTransaction();
            }
            throw ex;
        }

        // Formatting sees the change list only after a successful commit, so failed batches leave
        // the stored texts alone.
        if (this.formatting instanceof AxiomFormattingPreserver) {
            ((AxiomFormattingPreserver) this.formatting).applyChanges(changes);
        }
        if ((this.formatting instanceof org.semanticweb.kaon2.apicore.formatting.AxiomFormattingStore)) {
            ((org.semanticweb.kaon2.apicore.formatting.AxiomFormattingStore) this.formatting).applyChanges(changes);
        }

        notifyChanged(changes, removals, additions);
        // Any change may alter the class hierarchy, so the cache is dropped and rebuilt on next
        // use.
        conceptHierarchy = null;
    }

    @Override
    public void acquireLock(FlaggedId transaction, long timeout) throws KAON2Exception {
        // Each lock holds an EDB transaction that releaseLock commits; the EDB call comes first,
        // so a failing begin leaves no lock taken.
        if (!transactionsDisabled) {
            edb.transactionBegin();
        }
        super.acquireLock(transaction, timeout);
    }

    @Override
    public void releaseLock(FlaggedId transaction) throws KAON2Exception {
        if (!transactionsDisabled) {
            edb.transactionCommit();
        }
        super.releaseLock(transaction);
    }

    public void beginEdbTransaction() throws KAON2Exception {
        if (!transactionsDisabled) {
            edb.transactionBegin();
        }
    }

    public void commitEdbTransaction() throws KAON2Exception {
        // flush runs before the EDB commit so that a subclass can push buffered writes into the
        // same transaction.
        flush();

        if (!transactionsDisabled) {
            edb.transactionCommit();
        }
    }

    public void rollbackEdbTransaction() throws KAON2Exception {
        if (!transactionsDisabled) {
            edb.transactionRollback();
        }
    }

    /**
     * In-memory stores report false; a subclass backed by a remote store can override it.
     */
    public boolean isRemoteBacked() {
        return false;
    }

    // ------------------------------------------------------------------------------------ //
    //  Querying
    // ------------------------------------------------------------------------------------ //

    @Override
    public int countAxioms(Map<String, Option> request) throws KAON2Exception {
        // Database-backed EDBs answer through the count paths so that matching rows are counted
        // rather than loaded; other EDBs just build the full selection and take its size.
        if (edb.isDatabaseEDB()) {
            // strings[6] asks for axioms of a class and strings[20] for entities of a class;
            // giving both keys is an error.
            if (request.containsKey(strings[6])) {
                if (request.containsKey(strings[20])) {
                    throw new KAON2Exception(strings[18]);
                }

                Option vs = request.get(strings[6]);
                // An empty or missing class value counts as zero rather than an error.
                if (vs != null && vs.size() != 0) {
                    if (!(vs.get(0) instanceof Class)) {
                        throw new DataModelException(strings[3]);
                    }
                    Class clazz = (Class) vs.get(0);
                    if (Axiom.class.isAssignableFrom(clazz)) {
                        return countAxioms(config, Collections.singletonList((AxiomSource) this), edb, request);
                    } else {
                        throw new DataModelException(strings[5] + clazz + strings[2]);
                    }
                } else {
                    return 0;
                }
            } else if (request.containsKey(strings[20])) {
                Option vs = request.get(strings[20]);
                if (vs != null && vs.size() != 0) {
                    if (!(vs.get(0) instanceof Class)) {
                        throw new DataModelException(strings[3]);
                    }
                    Class clazz = (Class) vs.get(0);
                    if (Entity.class.isAssignableFrom(clazz)) {
                        return collectEntities(request).size();
                    } else {
                        throw new DataModelException(strings[5] + clazz + strings[2]);
                    }
                } else {
                    return 0;
                }
            } else {
                throw new KAON2Exception(strings[19]);
            }
        } else {
            return selectAxioms(request).size();
        }

    }

    public int countOf(Class<Axiom> clazz) throws KAON2Exception {
        Map<String, Option> request = new HashMap<String, Option>();
        // Builds a one-key axiom-class request and reuses countAxioms, so the database and
        // in-memory rules above both apply.
        request.put(strings[6], new ClassRef(clazz));
        return countAxioms(request);
    }

    /**
     * Only predicate entities are supported: when the requested entity class is PredicateSymbol or
     * a supertype, each row of moduleFactPredicate for this module becomes one predicate symbol,
     * and any other class gives an empty set.
     */
    @Override
    protected Set<Entity> collectEntities(Map<String, Option> request) {
        /* order */
        Set<Entity> result = null;
        // An ordering comparator under strings[4] yields a sorted set; otherwise insertion order
        // is kept.
        Object order = getOption(request, strings[4], null);
        if (order instanceof Comparator) {
            Comparator<Entity> comp =
                    Cast.cast((Comparator<? super Entity>) order);
            result = new TreeSet<Entity>(comp);
        } else {
            result = new LinkedHashSet<Entity>();
        }

        Option range = request.get(strings[20]);
        if (range != null && range.size() != 0) {
            Class<?> clazz = (Class<?>) range.get(0);
            if (clazz.isAssignableFrom(PredicateSymbol.class)) {
                try {
                    // The first two columns are free variables and the third is fixed to this
                    // module, so only predicates registered by this store are listed.
                    for (ITuple tuple : edb.filter(
                            moduleFactPredicate,
                            new Tuple(new Term[]{
                                    KAON2Manager.factory().variable(strings[46]),
                                    KAON2Manager.factory().variable(strings[31]),
                                    this.module}), null)) {
                        String name;
                        Term nameTerm = tuple.getArgument(0);
                        if (nameTerm instanceof Constant) {
                            name = ((Constant) nameTerm).getValue().toString();
                        } else {
                            name = nameTerm.toString();
                        }

                        // Arity comes back from the decimal text written by applyChangeWithText; a
                        // row with non-numeric text would throw NumberFormatException.
                        int arity = Integer.parseInt(tuple.getArgument(1).toString());
                        result.add(KAON2Manager.factory().predicateSymbol(name, arity));
                    }
                } catch (KAON2Exception e) {
                    // The overridden signature cannot throw KAON2Exception, so EDB failures come
                    // out unchecked.
                    throw new RuntimeException(e);
                }
            }
        } else {
            // With no entity class the result is an immutable empty set, unlike the mutable sets
            // returned in the other cases.
            result = Collections.emptySet();
        }

        return result;
    }

    /**
     * Same dispatch as countAxioms but returns the elements: axiom classes go to queryAxioms over
     * this single source, and entity classes go to collectEntities.
     */
    @Override
    public <T> Set<T> selectAxioms(Map<String, Option> request) throws KAON2Exception {
        if (request.containsKey(strings[6])) {
            if (request.containsKey(strings[20])) {
                throw new KAON2Exception(strings[18]);
            }

            Option vs = request.get(strings[6]);
            if (vs != null && vs.size() != 0) {
                if (!(vs.get(0) instanceof Class)) {
                    throw new DataModelException(strings[24]);
                }
                Class clazz = (Class) vs.get(0);
                if (Axiom.class.isAssignableFrom(clazz)) {
                    return queryAxioms(config, Collections.singletonList((AxiomSource) this), edb, request);
                } else {
                    throw new DataModelException(strings[5] + clazz + strings[2]);
                }
            } else {
                return Collections.emptySet();
            }
        } else if (request.containsKey(strings[20])) {
            Option vs = request.get(strings[20]);
            if (vs != null && vs.size() != 0) {
                if (!(vs.get(0) instanceof Class)) {
                    throw new DataModelException(strings[23]);
                }
                Class clazz = (Class) vs.get(0);
                if (Entity.class.isAssignableFrom(clazz)) {
                    return (Set<T>) Cast.cast((Set) collectEntities(request));
                } else {
                    throw new DataModelException(strings[5] + clazz + strings[2]);
                }
            } else {
                return Collections.emptySet();
            }
        } else {
            throw new KAON2Exception(strings[19]);
        }
    }

    @Override
    public <T> Set<T> selectRange(Map<String, Option> request, int offset, int limit)
            throws KAON2Exception {
        // The request is changed in place: a Restriction with start offset and size limit-offset
        // is stored under strings[0], where collectTuples picks it up for the EDB iterators.
        request.put(strings[0], new ClassRef(new Restriction(offset, limit - offset, 0)));
        Set<T> result = selectAxioms(request);

        Option range = request.get(strings[6]);
        // For Literal or its supertypes the EDB restriction limits the tuples; for other classes
        // the set from selectAxioms is sliced here. For example, offset 10 and limit 15 skip 10
        // elements and keep the next 5.
        if (range != null && range.size() != 0 && !(((Class) range.get(0)).isAssignableFrom(Literal.class))) {
            Set<T> subResult = new LinkedHashSet<T>();
            Iterator<T> it = result.iterator();
            int count = limit - offset;
            // skip
            while (it.hasNext() && offset-- > 0) {
                it.next();
            }
            // read
            while (it.hasNext() && count-- > 0) {
                subResult.add(it.next());
            }
            result = subResult;
        }
        return result;
    }

    public <T> Set<T> queryByClass(Class<? extends Axiom> clazz) throws KAON2Exception {
        Map<String, Option> request = new HashMap<String, Option>();
        request.put(strings[6], new ClassRef(clazz));
        return selectAxioms(request);
    }

    /**
     * Builds the result like queryAxioms, but literal tuples are not read here: the iterators are
     * handed to ResultCursor along with the axioms already collected.
     */
    @Override
    public <T> Cursor<T> openCursor(Map<String, Option> request) throws KAON2Exception {
        Set<T> result = null;

        /* order */
        Object order = getOption(request, strings[4], null);
        if (order instanceof Comparator) {
            Comparator<T> comp = Cast.cast((Comparator<T>) order);
            result = new TreeSet<T>(comp);
            createResultSet(request, comp);
        } else {
            result = new LinkedHashSet<T>();
        }

        List<ITupleIterator> tupleIterators = new ArrayList<ITupleIterator>();

        Option range = request.get(strings[6]);
        if (range != null && range.size() != 0) {
            if (!(range.get(0) instanceof Class)) {
                throw new DataModelException(strings[3]);
            }
            Class clazz = (Class) range.get(0);
            if (Axiom.class.isAssignableFrom(clazz)) {
                // The module list holds this store's module, and the request is given a module
                // restriction under strings[1] so that collectTuples keeps to this module.
                List<Term> modules = new ArrayList<Term>();

                Option classRange = request.get(strings[6]);
                if (classRange != null && classRange.size() != 0) {
                    Collection<AxiomSource> sources = Collections.singletonList((AxiomSource) this);
                    for (AxiomSource s : sources) {
                        modules.add(s.getModule2());
                    }
                    request.put(strings[1], new ClassRef(getModule2()));

                    clazz = (Class) classRange.get(0);
                    for (AxiomSource source2 : sources) {
                        // Stored axioms match when their runtime class is the requested class or a
                        // subclass of it.
                        for (Axiom axiom : source2) {
                            if (clazz.isAssignableFrom(axiom.getClass())) {
                                result.add((T) axiom);
                            }
                        }
                    }

                    // EDB facts are only relevant when Literal can be assigned to the requested
                    // class, that is, when the request asks for Literal or a supertype such as
                    // Axiom.
                    if (clazz.isAssignableFrom(Literal.class)) {
                        Set<PredicateSymbol> preds = collectPredicates(request, modules);
                        for (PredicateSymbol predicateSymbol : preds) {
                            collectTuples(tupleIterators, config, modules, edb,
                                    predicateSymbol, request, result);
                        }
                    }

                    if (clazz.isAssignableFrom(FMolecule.class)) {
                        addBuiltinMatches(request, (Set) result);
                    }
                } else {
                    // Unreachable in practice, because classRange re-reads the same key that range
                    // already checked as non-empty.
                    result = Collections.emptySet();
                }
            } else if (Entity.class.isAssignableFrom(clazz)) {
                result = (Set<T>) Cast.cast((Set) collectEntities(request));
            } else {
                throw new DataModelException(strings[5] + clazz + strings[2]);
            }
        } else {
            result = Collections.emptySet();
        }

        // The cursor gets open tuple iterators, which are consumed only as the cursor is read.
        return new ResultCursor<T>(config, result, tupleIterators);
    }

    /**
     * Picks the container for an ordered result and, for restriction comparators with a
     * restriction, stores that restriction under strings[0] so the EDB can do the paging.
     */
    private <T> Set<T> createResultSet(Map<String, Option> request,
                                       Comparator<T> comp) {
        Set<T> result;
        if (comp instanceof RestrictionComparator) {
            IRestriction res = ((RestrictionComparator) comp).getRestriction();
            if (res != null) {
                // give restriction to indexer, if given
                request.put(strings[0], new ClassRef(res));

                // A sorted set is used only for column-sort comparators over a non-database EDB
                // with a real sort column; -1 means no column, and in that case or for a database
                // EDB insertion order is kept.
                if (comp instanceof ColumnSortComparator &&
                        !edb.isDatabaseEDB() &&
                        res.getSortColumn() != -1) {
                    result = new TreeSet<T>(comp);
                } else {
                    result = new LinkedHashSet<T>();
                }
            } else {
                if (comp instanceof ColumnSortComparator &&
                        !edb.isDatabaseEDB()) {
                    result = new TreeSet<T>(comp);
                } else {
                    result = new LinkedHashSet<T>();
                }
            }
        } else {
            // Any other comparator sorts in memory.
            result = new TreeSet<T>(comp);
        }
        return result;
    }

    // ------------------------------------------------------------------------------------ //
    //  Adding and removing bags of axioms
    // ------------------------------------------------------------------------------------ //

    public void addAxioms(Collection<Axiom> axioms) throws KAON2Exception {
        for (Axiom axiom : axioms) {
            addAxiom(axiom);
        }
    }

    /**
     * Like addAxioms: one transaction per axiom, with no rollback of axioms removed before a
     * failure.
     */
    public void removeAxioms(Collection<Axiom> axioms) throws KAON2Exception {
        for (Axiom axiom : axioms) {
            removeAxiom(axiom);
        }
    }

    // ------------------------------------------------------------------------------------ //
    //  Reasoning
    // ------------------------------------------------------------------------------------ //

    public IEDB getEdb() {
        return this.edb;
    }

    public IProgram getIdb() {
        return this.idb;
    }

    // ------------------------------------------------------------------------------------ //
    //  Miscellaneous
    // ------------------------------------------------------------------------------------ //

    @Override
    public void setReadOnly(boolean b) {
        // readOnly is a superclass field, set here without further checks.
        this.readOnly = b;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public void reloadModule() throws KAON2Exception {
        // The module is set again from the fixed name strings[53] resolved with the current
        // namespaces; onModuleReload then lets the subclass react.
        this.module = KAON2Manager.factory().groundTerm(strings[53], this.formatting.getNamespaces());
        onModuleReload();
    }

    public abstract void onModuleReload() throws DataModelException, KAON2Exception;


    /**
     * These set the per-store transactional flag read by applyChanges; setTransactionsDisabled
     * below is the global switch.
     */
    public void enableAutoTransactions() {
        transactional = true;
    }


    public void disableAutoTransactions() {
        transactional = false;
    }


    public boolean isAutoTransactions() {
        return transactional;
    }

    /**
     * Affects every store, including those already open, because the flag is static.
     */
    public static void setTransactionsDisabled(boolean b) {
        transactionsDisabled = b;
    }

    /**
     * Collects the requested axiom class from three places in turn: stored axioms of each source,
     * EDB tuples turned back into literals, and built-in F-logic matches. All three go into one
     * set, so duplicates are merged by set equality.
     */
    public <T> Set<T> queryAxioms(IConfig config, List<AxiomSource> sources,
                                  IEDB edb, Map<String, Option> request) throws KAON2Exception {
        /* order */
        Set<T> result = null;
        // With a comparator, createResultSet may also put the comparator's restriction into the
        // request for the tuple iterators.
        Object order = getOption(request, strings[4], null);
        if (order instanceof Comparator) {
            Comparator<T> comp = Cast.cast((Comparator<T>) order);
            result = createResultSet(request, comp);
        } else {
            result = new LinkedHashSet<T>();
        }

        List<Term> modules = new ArrayList<Term>();

        Option range = request.get(strings[6]);
        if (range == null || range.size() == 0) {
            return Collections.emptySet();
        }

        for (AxiomSource source : sources) {
            modules.add(source.getModule2());
        }

        Class clazz = (Class) range.get(0);

        for (AxiomSource source2 : sources) {
            for (Axiom axiom : source2) {
                if (clazz.isAssignableFrom(axiom.getClass())) {
                    result.add((T) axiom);
                }
            }
        }

        List<ITupleIterator> tupleIterators = new ArrayList<ITupleIterator>();

        // Tuple iterators are drained right away, unlike in openCursor; each tuple is decoded
        // through the names-ground handler using the requested base predicate and the concrete
        // stored predicate.
        if (clazz.isAssignableFrom(Literal.class)) {
            Set<PredicateSymbol> preds = collectPredicates(request, modules);
            for (PredicateSymbol p : preds) {
                collectTuples(tupleIterators, this.config, modules, this.edb, p, request, result);
            }
        }

        for (ITupleIterator it : tupleIterators) {
            while (it.hasNext()) {
                ITuple tuple = it.next();
                result.add((T) NamesGroundHandler.convertTupleToLiteral(this.config,
                        it.getBasePredicateSymbol(), it.getPredicateSymbol(), tuple.getArguments()));
            }
        }

        // Built-in matches are left out when the class is exactly Axiom, although countAxioms
        // includes them for the same class.
        if (clazz != Axiom.class && clazz.isAssignableFrom(FMolecule.class)) {
            addBuiltinMatches(request, (Set) result);
        }

        return result;
    }

    /**
     * Works out which EDB predicates a literal request has to scan. With no requested predicate,
     * all known predicates are scanned; otherwise the requested predicate is mapped to its stored
     * form or forms, depending on names-ground settings.
     */
    private Set<PredicateSymbol> collectPredicates(Map<String, Option> request,
                                                   List<Term> modules) throws KAON2Exception, DataModelException {

        PredicateSymbol value = getRequestedPredicate(request);
        Set<PredicateSymbol> preds = new HashSet<PredicateSymbol>();
        if (value == null) {
            preds.addAll(allPredicates());
        } else if ((!config.isConceptNamesGround() &&
                !config.isAttributeNamesGround() &&
                !config.isModuleNamesGround()) || isNamesGroundIgnored()) {
            String predName = value.getName();
            int arity = value.getArity();
            // Without names-ground encoding, stored predicates carry one extra column for the
            // module, so a requested p/2 is scanned as p/3; unary strings[9] and strings[35] are
            // the exceptions and keep their arity.
            if (arity != 1 || (!predName.equals(strings[9]) && !predName.equals(strings[35]))) {
                ++arity;
            }
            preds.add(KAON2Manager.factory().predicateSymbol(predName, arity));
        } else {
            // With names-ground encoding, the predicates that are not concept-encoded are always
            // scanned; concept requests add the concept-encoded tables as well.
            preds.addAll(config.getAllNonCNGPredicates());
            if (config.isConceptNamesGround() &&
                    CngPredicateChecker.isConceptPredicate(value)) {
                // Without a built hierarchy, every EDB predicate that is a concept table is taken,
                // once per module when module names are ground; with a hierarchy, the requested
                // predicate is encoded with each known concept instead.
                if (conceptHierarchy == null) {
                    for (PredicateSymbol pred : edb.getPredicateSymbols()) {
                        if (CngPredicateChecker.isConceptTable(pred)) {
                            if (config.isModuleNamesGround()) {
                                for (Term module : modules) {
                                    preds.add(MngEncodingChecker.encodeWithModule(pred, module));
                                }
                            } else {
                                preds.add(pred);
                            }
                        }
                    }
                } else {
                    Iterator it = ((FLogicConceptHierarchy) conceptHierarchy).iterator();
                    while (it.hasNext()) {
                        Term cls = ((FLogicConceptHierarchy.Node) it.next()).getConcept();
                        PredicateSymbol pred = CngPredicateChecker
                                .encodeWithConcept(value, cls);
                        if (config.isModuleNamesGround()) {
                            for (Term module : modules) {
                                preds.add(MngEncodingChecker.encodeWithModule(pred, module));
                            }
                        } else {
                            preds.add(pred);
                        }
                    }
                }
            }
        }

        // Only when no predicate was named, strings[36] with arity 1, every strings[37] predicate
        // and this store's registration predicate are removed, so broad queries do not return
        // internal rows. Each symbol here is cast to LazySymbolHolder.
        if (request.get(strings[26]) == null) {
            for (Iterator<PredicateSymbol> it = preds.iterator(); it.hasNext(); ) {
                LazySymbolHolder sl = (LazySymbolHolder) it.next();
                if ((sl.getArity() == 1 && sl.getFullName().equals(strings[36])) ||
                        sl.getFullName().equals(strings[37])) {
                    it.remove();
                }

                // Compared by reference, so only this store's own registration symbol is removed.
                if (sl == moduleFactPredicate) {
                    it.remove();
                }
            }
        }
        return preds;
    }

    /**
     * Counting twin of queryAxioms: stored axioms of the class, then per-predicate tuple counts,
     * then built-in matches. Unlike queryAxioms it adds built-in matches even when the class is
     * exactly Axiom, and nothing is deduplicated across the three parts.
     */
    public int countAxioms(IConfig config, List<AxiomSource> sources, IEDB edb, Map<String, Option> request)
            throws KAON2Exception {
        int count = 0;
        List<Term> modules = new ArrayList<Term>();

        Option range = request.get(strings[6]);
        if (range == null || range.size() == 0) {
            return count;
        }

        for (AxiomSource source : sources) {
            modules.add(source.getModule2());
        }

        Class clazz = (Class) range.get(0);

        for (AxiomSource source2 : sources) {
            for (Axiom axiom : source2) {
                if (clazz.isAssignableFrom(axiom.getClass())) {
                    count++;
                }
            }
        }

        if (clazz.isAssignableFrom(Literal.class)) {
            Set<PredicateSymbol> preds = collectPredicates(request, modules);
            for (PredicateSymbol p : preds) {
                count += countTuples(config, modules, edb, p, request);
            }
        }

        if (clazz.isAssignableFrom(FMolecule.class)) {
            Set<Axiom> result = new HashSet<Axiom>();
            // Built-in matches have no count path, so they are built in full and only their number
            // is kept.
            addBuiltinMatches(request, result);
            count += result.size();
        }

        return count;
    }

    /**
     * Union of the predicates actually in the EDB, the internal predicates and the predicates
     * known to the config; a predicate that appears in several of these is listed once.
     */
    private Set<PredicateSymbol> allPredicates() throws KAON2Exception {
        Set<PredicateSymbol> preds = new HashSet<PredicateSymbol>();
        preds.addAll(edb.getPredicateSymbols());
        preds.addAll(config.getAllInternalPredicates());
        preds.addAll(config.getAllPredicates());
        return preds;
    }

    /**
     * Adds one tuple iterator for each stored predicate symbol and each combination of requested
     * argument values. The request is copied first, so the module key written below never reaches
     * the caller's map.
     */
    protected <T> void collectTuples(List<ITupleIterator> tupleIterators, IConfig config,
                                     List<Term> modules, IEDB edb, PredicateSymbol p,
                                     Map<String, Option> request, Set<T> result) throws KAON2Exception {
        Map<String, Option> fReq = new HashMap<String, Option>(request);

        boolean testForObject = true;

        // The adjusted predicate is the predicate the request names, or else p with its module
        // column removed.
        PredicateSymbol adjustedRequestedPredicate = adjustedPredicate(p, fReq);
        if ((!isSymbolApplicable(config, adjustedRequestedPredicate, p, fReq))
                || (!isArityCompatible(fReq, p))) {
            return;
        }

        // Unary standard predicates have no module column, so the last argument is not pinned to
        // the module for them.
        if (NewFLogicStandards.isStandardPredicate(adjustedRequestedPredicate) &&
                adjustedRequestedPredicate.getArity() == 1) {
            testForObject = false;
        }

        adjustedRequestedPredicate = adjustedRequestedPredicate != null ?
                adjustedRequestedPredicate : p;

        // restrict on module if "modules" is set
        Option modSeq = fReq.get(strings[1]);
        // With no module key the store's own module is used; a module key that does not contain
        // this store's module instance makes the request inapplicable, so nothing is collected.
        if (modSeq == null) {
            modSeq = new ClassRef(this.module);
        } else {
            boolean found = false;
            for (int i = 0; i < modSeq.size(); i++) {
                if (modSeq.get(i) == this.module) {
                    found = true;
                    break;
                }
            }
            if (!found) return;
        }

        fReq.put(strings[1], modSeq);

        Set<PredicateSymbol> applicableSymbols = allocateNames(p, fReq, adjustedRequestedPredicate);
        for (PredicateSymbol symbol : applicableSymbols) {
            boolean[] presentIds = new boolean[symbol.getArity()];
            Option[] ranges = new Option[presentIds.length];
            int[] positions = new int[presentIds.length];

            // The last column holds the module unless it is left out (unary standard predicates)
            // or module names are ground and the module is encoded in the predicate name.
            if (symbol.getArity() > 0 && testForObject && !needsModuleGrounding()) {
                // restrict the last argument to the module
                presentIds[presentIds.length - 1] = true;
                ranges[ranges.length - 1] = modSeq;
            }

            // set ranges for arguments if they are specified
            // in request and remember which objects are present (non-null)
            for (int i = 0; i < symbol.getArity(); ++i) {
                if (ranges[i] == null) {
                    // Other columns are constrained by request keys made of strings[7], the column
                    // index and a closing bracket; columns with no key stay null and are filled in
                    // as free variables later.
                    ranges[i] = fReq.get(strings[7] + i + ']');
                    if (ranges[i] != null) {
                        presentIds[i] = true;
                    }
                }
            }

            Object restriction = getOption(fReq, strings[0], null);
            if (restriction != null &&
                    restriction instanceof IRestriction) {
                collectIterators(tupleIterators, (IRestriction) restriction,
                        edb, adjustedRequestedPredicate,
                        symbol, testForObject, ranges, positions, presentIds, 0, result);
            } else {
                collectIterators(tupleIterators, null,
                        edb, adjustedRequestedPredicate,
                        symbol, testForObject, ranges, positions, presentIds, 0, result);
            }
        }
    }

    /**
     * Module grounding applies only when module names are ground in the config and the internal-DB
     * setting does not say to ignore names-ground encodings for requests.
     */
    private boolean needsModuleGrounding() {
        return config.isModuleNamesGround() &&
                !isNamesGroundIgnored();
    }

    private boolean isNamesGroundIgnored() {
        return ignoresNamesGround(config);
    }

    /**
     * Static so that callers holding only a config can ask the same question.
     */
    public static boolean ignoresNamesGround(IConfig c) {
        return c.useInternalDB() &&
                c.isDBEDBIgnoreNGForRequestsOn();
    }

    /**
     * Expands a predicate into the concrete names-ground encoded symbols to scan; when encodings
     * are ignored, p itself is the only symbol.
     */
    private Set<PredicateSymbol> allocateNames(PredicateSymbol p, Map<String, Option> request,
                                               PredicateSymbol adjustedRequestedPredicate)
            throws DataModelException, KAON2Exception {
        Set<PredicateSymbol> applicableSymbols;
        if (isNamesGroundIgnored()) {
            applicableSymbols = new HashSet<PredicateSymbol>();
            applicableSymbols.add(p);
        } else if (adjustedRequestedPredicate == null) {
            Set<PredicateSymbol> preds = allPredicates();
            applicableSymbols =
                    NamesGroundHandler.getNamesGroundEncodedPredicates(
                            config, p, request, preds,
                            this.formatting.getNamespaces());
        } else {
            Set<PredicateSymbol> preds;
            // For concept predicates the encoding is searched in all predicates, for anything else
            // only in the predicates that are not concept-encoded.
            if (CngPredicateChecker.isConceptPredicate(p)) {
                preds = allPredicates();
            } else {
                preds = config.getAllNonCNGPredicates();
            }

            applicableSymbols =
                    NamesGroundHandler.getNamesGroundEncodedPredicates(
                            config, p, request, preds,
                            this.formatting.getNamespaces());
        }
        return applicableSymbols;
    }

    /**
     * The result comes either from the request's explicit predicate, which must be a
     * PredicateSymbol, or from p with its arity reduced by one; that reduced symbol is made
     * through predicateSymbolNoStore.
     */
    private PredicateSymbol adjustedPredicate(PredicateSymbol p, Map<String, Option> request)
            throws DataModelException {
        Option requestedPredicate = request.get(strings[26]);
        PredicateSymbol adjustedRequestedPredicate = null;
        if (requestedPredicate != null) {
            if (!(requestedPredicate.get(0) instanceof PredicateSymbol)) {
                throw new DataModelException(strings[25]);
            }
            adjustedRequestedPredicate = (PredicateSymbol) requestedPredicate.get(0);
        } else {
            int arity = p.getArity() - 1;
            adjustedRequestedPredicate = factory.predicateSymbolNoStore(p.getName(), arity);
        }
        return adjustedRequestedPredicate;
    }

    /**
     * Returns the predicate named by the request, or null when none is named; it throws when the
     * value is not a PredicateSymbol.
     */
    private PredicateSymbol getRequestedPredicate(Map<String, Option> request)
            throws DataModelException {
        Option requestedPredicate = request.get(strings[26]);
        PredicateSymbol storedRequestedPredicate = null;
        if (requestedPredicate != null) {
            if (!(requestedPredicate.get(0) instanceof PredicateSymbol)) {
                throw new DataModelException(strings[25]);
            }
            storedRequestedPredicate = (PredicateSymbol) requestedPredicate.get(0);
        }
        return storedRequestedPredicate;
    }

    /**
     * Counting twin of collectTuples with the same module and column rules. Here the
     * unary-standard test is made on p rather than on the adjusted predicate, and a mismatched
     * module gives 0.
     */
    protected int countTuples(IConfig config, List<Term> modules, IEDB edb, PredicateSymbol p,
                              Map<String, Option> request)
            throws KAON2Exception {
        int count = 0;

        // Copied so the module key added below does not leak into the caller's request.
        Map<String, Option> fReq = new HashMap<String, Option>();
        for (String prop : request.keySet()) {
            fReq.put(prop, request.get(prop));
        }

        boolean testForObject = true;
        PredicateSymbol adjustedRequestedPredicate = adjustedPredicate(p, fReq);
        if ((!isSymbolApplicable(config, adjustedRequestedPredicate, p, fReq))
                || (!isArityCompatible(fReq, p))) {
            return count;
        }

        if (NewFLogicStandards.isStandardPredicate(p) && p.getArity() == 1) {
            testForObject = false;
        }

        // restrict on module if "modules" is set
        Option modSeq = fReq.get(strings[1]);
        if (modSeq == null) {
            modSeq = new ClassRef(this.module);
        } else {
            boolean found = false;
            for (int i = 0; i < modSeq.size(); i++) {
                if (modSeq.get(i) == this.module) {
                    found = true;
                    break;
                }
            }
            if (!found) return 0;
        }

        fReq.put(strings[1], modSeq);

        Set<PredicateSymbol> applicableSymbols = allocateNames(p, fReq, adjustedRequestedPredicate);
        for (PredicateSymbol symbol : applicableSymbols) {
            boolean[] presentIds = new boolean[symbol.getArity()];
            Option[] ranges = new Option[presentIds.length];
            int[] positions = new int[presentIds.length];

            if (symbol.getArity() > 0 && testForObject &&
                    !needsModuleGrounding()) {
                // restrict the last argument to the module
                presentIds[presentIds.length - 1] = true;
                ranges[ranges.length - 1] = modSeq;
            }

            // set ranges for arguments if they are specified
            // in request and remember which objects are present (non-null)
            for (int i = 0; i < symbol.getArity(); ++i) {
                if (ranges[i] == null) {
                    ranges[i] = fReq.get(strings[7] + i + ']');
                    if (ranges[i] != null) {
                        presentIds[i] = true;
                    }
                }
            }

            // One count per combination of requested column values, summed. Combinations are
            // counted separately, so a fact that matches several combinations is counted more than
            // once.
            List<Integer> resCounts = new ArrayList<Integer>();
            collectCounts(edb, adjustedRequestedPredicate,
                    symbol, testForObject, ranges, positions, presentIds, 0, resCounts);

            for (Integer c : resCounts) {
                count += c;
            }
        }
        return count;
    }

    /**
     * Walks the request values as a Cartesian product: for each column with a range it loops over
     * that range, and positions[] holds the current index of every column. For example, ranges of
     * sizes 2 and 3 on columns 0 and 1 with column 2 open give 6 lookups.
     */
    protected <T> void collectCounts(IEDB edb, PredicateSymbol originalPredicate,
                                     PredicateSymbol p, boolean testForObject, Option[] ranges,
                                     int[] positions, boolean[] includeID, int p0, List<Integer> resCounts)
            throws KAON2Exception {
        // if position and range lists are complete
        if (p0 == includeID.length) {
            SimpleList<ITuple> vTs = new SimpleList<ITuple>();
            Term[] ids = new Term[includeID.length];
            // A zero-arity predicate builds no tuple and is skipped, so it adds no count.
            if (ids.length > 0) {
                // collect fact values
                for (int i = 0; i < includeID.length; ++i) {
                    if (ranges[i] != null) {
                        ids[i] = (Term) ranges[i].get(positions[i]);
                    }
                }
                vTs.add(new Tuple(ids));
            }

            if (vTs.size() < 1) {
                return;
            }

            // Arguments are passed as (edb, originalPredicate, p, ...), but countFacts's second
            // and third parameters are named the other way round, so the EDB count runs on the
            // concrete symbol p.
            resCounts.add(countFacts(edb, originalPredicate, p, vTs));
            return;
        }

        Option range = ranges[p0];
        // Columns with no range are not looped over; they stay null in the final tuple.
        if (range == null) {
            collectCounts(edb, originalPredicate, p, testForObject, ranges, positions,
                    includeID, p0 + 1, resCounts);
            return;
        }

        // for all constants in range
        for (positions[p0] = 0; positions[p0] < range.size();
             ++positions[p0]) {

            // collect facts
            collectCounts(edb, originalPredicate, p, testForObject, ranges, positions,
                    includeID, p0 + 1, resCounts);
        }
    }

    /**
     * Same Cartesian walk as collectCounts, but at each complete combination it opens one EDB
     * tuple iterator instead of counting, and only when the concrete symbol has facts.
     */
    protected <T> void collectIterators(List<ITupleIterator> tupleIterators, IRestriction restriction, IEDB edb, PredicateSymbol originalPredicate,
                                        PredicateSymbol p, boolean testForObject, Option[] ranges,
                                        int[] positions, boolean[] includeID, int p0, Set<T> result)
            throws KAON2Exception {
        // if position and range lists are complete
        if (p0 == includeID.length) {
            Term[] ids = new Term[includeID.length];
            for (int i = 0; i < includeID.length; ++i) {
                if (ranges[i] != null) {
                    ids[i] = (Term) ranges[i].get(positions[i]);
                }
            }

            SimpleList<ITuple> tuples = new SimpleList<ITuple>();
            tuples.add(new Tuple(ids));

            if (tuples.size() < 1) {
                return;
            }

            if (edb.hasFacts(p)) {
                // Called as tupleIterator(..., originalPredicate, p, ...), which swaps with the
                // parameter names: the iterator scans the concrete symbol p and reports
                // originalPredicate as its base predicate.
                tupleIterators.add(tupleIterator(restriction, edb, originalPredicate,
                        p, result, tuples));
            }
            return;
        }

        Option range = ranges[p0];
        if (range == null) {
            collectIterators(tupleIterators, restriction, edb, originalPredicate, p, testForObject,
                    ranges, positions, includeID, p0 + 1, result);
            return;
        }

        // for all constants in range
        for (positions[p0] = 0; positions[p0] < range.size();
             ++positions[p0]) {

            // collect facts
            collectIterators(tupleIterators, restriction, edb,
                    originalPredicate, p,
                    testForObject, ranges,
                    positions, includeID, p0 + 1, result);
        }
    }

    private Map<String, Option> copyMap(Map<String, Option> request) {
        Map<String, Option> map = new HashMap<String, Option>();
        for (String s : request.keySet()) {
            map.put(s, request.get(s));
        }
        return map;
    }

    /**
     * Keys starting with strings[7] carry a column index; if any index is past the last column
     * (for example index 3 on a predicate of arity 3) the symbol cannot satisfy the request. A
     * null predicate is always compatible.
     */
    private boolean isArityCompatible(Map<String, Option> fReq, PredicateSymbol p) {
        if (p == null) return true;
        int arity = p.getArity();

        boolean compatible = true;
        for (String k : fReq.keySet()) {
            if (k.startsWith(strings[7])) {
                int num = Integer.parseInt(k.substring(9, k.lastIndexOf("")));
                if (num > arity - 1) {
                    compatible = false;
                }
            }
        }
        return compatible;
    }

    /**
     * Decides whether the stored symbol p holds facts for the adjusted request predicate. p must
     * be the adjusted predicate plus its module column, or the adjusted predicate itself in the
     * unary strings[9] case; fixed and names-ground encoded symbols are skipped.
     */
    private boolean isSymbolApplicable(IConfig config, PredicateSymbol adjustedRequestedPredicate, PredicateSymbol p, Map<String, Option> fReq) throws KAON2Exception {
        if (adjustedRequestedPredicate == null) return true;

        // Fixed symbols are served only to concept predicate requests.
        if (((LazySymbolHolder) p).isFixed()
                && !CngPredicateChecker.isConceptPredicate(adjustedRequestedPredicate)) {
            return false;
        }

        if (NamesGroundHandler.isNamesGroundEncoded(config, p)) {
            return false;
        }

        PredicateSymbol redimensionedSymbol =
                factory.predicateSymbolNoStore(adjustedRequestedPredicate.getName(),
                        adjustedRequestedPredicate.getArity() + 1);
        if (adjustedRequestedPredicate.getArity() == 1 &&
                adjustedRequestedPredicate.getName().equals(strings[9])) {
            // special case
            redimensionedSymbol = adjustedRequestedPredicate;
        }
        if (!redimensionedSymbol.equals(p)) {
            return false;
        }

        // A derived predicate that the EDB cannot evaluate has no stored facts; if the caller
        // named it explicitly this is an error, and otherwise the symbol is just skipped.
        if (NewFLogicStandards.isDerived(redimensionedSymbol) &&
                !edb.getEvaluablePredicateSymbols().contains(redimensionedSymbol)) {
            if (hasRequestedPredicate(fReq)) {
                throw new DataModelException(strings[8] + adjustedRequestedPredicate + strings[10]);
            }
            return false;
        }

        return true;
    }

    private boolean hasRequestedPredicate(Map<String, Option> fReq) {
        Option requestedPredicate = fReq.get(strings[26]);
        if (requestedPredicate != null) {
            return true;
        }
        return false;
    }

    private SimpleList<ITuple> makeTuples(IConfig config,
                                          List<Term> modules,
                                          PredicateSymbol p) {
        /* create variables */
        Term[] vars = new Term[p.getArity()];
        for (int j = 0; j < vars.length - 1; j++) {
            vars[j] = config.variable("" + j);
        }

        SimpleList<ITuple> tuples = new SimpleList<ITuple>();
        if (p.getArity() > 0) {
            for (Term ind : modules) {
                Term[] newvars = new Term[p.getArity()];
                for (int j = 0; j < newvars.length - 1; j++) {
                    newvars[j] = config.variable("" + j);
                }

                if (newvars.length == 1) {
                    newvars[0] = ind;
                } else {
                    newvars[newvars.length - 1] = ind;
                }
                tuples.add(new Tuple(newvars));
            }
        }
        return tuples;
    }

    /**
     * Parameters are used as passed: p becomes the iterator's base predicate and originalPredicate
     * is the symbol actually scanned. The filter bits come from the tuples before null columns are
     * replaced with fresh variables named by their column index.
     */
    private <T> ITupleIterator tupleIterator(IRestriction restriction,
                                             IEDB edb, PredicateSymbol p,
                                             PredicateSymbol originalPredicate,
                                             Set<T> result, SimpleList<ITuple> l) throws KAON2Exception {
        BitSet alternateFilter = BitSets.fromTuples(l);
        SimpleList<ITuple> tupleList = new SimpleList<ITuple>();
        for (ITuple tuple : l) {
            Term[] args = tuple.getArguments();
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    args[i] = KAON2Manager.factory().variable("" + i);
                }
            }
            tupleList.add(new Tuple(args));
        }

        ITupleIterator it = edb.tupleIterator(originalPredicate,
                new TupleCarrierList(tupleList, originalPredicate.getArity(),
                        alternateFilter), restriction);
        it.setBasePredicateSymbol(p);
        return it;
    }

    /**
     * The EDB count runs on the parameter named originalPredicate, and the filter bits come from
     * the given tuples without replacing null columns.
     */
    private int countFacts(IEDB edb, PredicateSymbol p,
                           PredicateSymbol originalPredicate, SimpleList<ITuple> l) throws KAON2Exception {
        BitSet alternateFilter = BitSets.fromTuples(l);
        return edb.getNumberOfFacts(originalPredicate,
                new TupleCarrierList(l, originalPredicate.getArity(), alternateFilter), null);
    }

    /**
     * Exact, case-sensitive match of key against any of the given names; an empty array never
     * matches.
     */
    protected static boolean containsAny(String key, String... array) {
        for (String s : array) {
            if (key.equals(s)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Adds the F-logic molecules derived from the built-in tables: concept membership or direct
     * isa, direct sub, attribute values, attribute owners, direct attribute types and concepts.
     * For each kind, the plain table or each module- or name-encoded table that fits the request
     * is read through addAxiomsFor with a mapper that turns rows into axioms.
     */
    @Override
    protected void addBuiltinMatches(Map<String, Option> fReq, Set<Axiom> result) {
        // Attribute and module name encodings apply only to stores that are not modularized;
        // concept encoding is read straight from the config.
        boolean attngI = config.isAttributeNamesGround() && !isModularized();
        boolean namesGroundModuleIds = config.isModuleNamesGround() && !isModularized();
        try {
            // With concept names ground, membership lives in one table per concept; each such
            // table is read with a mapper that knows its concept, and with module encoding only
            // the module variants whose module fits the request are used.
            if (config.isConceptNamesGround()) {
                for (PredicateSymbol sl : allPredicates()) {
                    if (CngPredicateChecker.isConceptEncoded(sl)) {
                        String concept = CngPredicateChecker.getConceptName(sl);

                        if (namesGroundModuleIds) {
                            // search for all module restrictions
                            for (PredicateSymbol ol : allPredicates()) {
                                if (MngEncodingChecker.isModuleEncodingOf(ol, sl)) {
                                    // check if module fits
                                    Term mod = MngEncodingChecker.moduleOf(ol);
                                    if (matchesTerm(fReq, mod)) {
                                        addAxiomsFor(fReq,
                                                result, ol, true,
                                                new ConceptQuery(this, mod, concept),
                                                conceptKeys);
                                    }
                                }
                            }
                        } else {
                            addAxiomsFor(fReq, result, sl, true,
                                    new ConceptQuery(this, null, concept),
                                    conceptKeys);
                        }
                    }
                }
            } else if (namesGroundModuleIds) {
                // add direct isa relation
                for (PredicateSymbol ol : allPredicates()) {
                    PredicateSymbol p =
                            NamesGroundHandler.getOriginalPredicate(config, ol);
                    if (p == NewFLogicStandards.directisaPredicateInternal() ||
                            p == NewFLogicStandards.directisaPredicate()) {
                        // check if module fits
                        Term mod = MngEncodingChecker.moduleOf(ol);
                        if (matchesTerm(fReq, mod)) {
                            addAxiomsFor(fReq, result, ol, true,
                                    new DirectIsaQuery(this, mod),
                                    isaKeys);
                        }
                    }
                }
            } else {
                addAxiomsFor(fReq, result, org.semanticweb.kaon2.reasoner.MoleculePredicates.DIRECT_ISA, true,
                        new DirectIsaQuery(this, null),
                        isaKeys);
            }

            // add direct subclass relation
            if (namesGroundModuleIds) {
                for (PredicateSymbol ol : allPredicates()) {
                    PredicateSymbol p =
                            NamesGroundHandler.getOriginalPredicate(config, ol);
                    if (p == NewFLogicStandards.directsubPredicateInternal() ||
                            p == NewFLogicStandards.directsubPredicate()) {
                        // check if module fits
                        Term mod = MngEncodingChecker.moduleOf(ol);
                        if (matchesTerm(fReq, mod)) {
                            addAxiomsFor(fReq, result, ol, true,
                                    new DirectSubQuery(this, mod),
                                    subKeys);
                        }
                    }
                }
            } else {
                addAxiomsFor(fReq, result, org.semanticweb.kaon2.reasoner.MoleculePredicates.DIRECT_SUB, true,
                        new DirectSubQuery(this, null),
                        subKeys);
            }

            // With attribute names ground, each attribute-encoded table is read only when its
            // attribute passes matchesName, and its rows become non-inheritable set-valued
            // molecules.
            if (attngI) {
                for (PredicateSymbol sl : allPredicates()) {
                    if (AngPredicateChecker.isAttributeEncoded(sl)) {
                        String attType = AngPredicateChecker.getAttributeName(sl.getName());
                        if (matchesName(fReq, attType)) {
                            if (namesGroundModuleIds) {
                                for (PredicateSymbol ol : allPredicates()) {
                                    if (MngEncodingChecker.isModuleEncodingOf(ol, sl)) {
                                        // check if module fits
                                        Term mod = MngEncodingChecker.moduleOf(ol);
                                        if (matchesTerm(fReq, mod)) {
                                            // The module key is left out of this copy so that
                                            // addAxiomsFor does not pin the last column to it; the
                                            // module is already fixed by the encoded table name.
                                            // The attribute, owner, type and concept branches
                                            // below do the same.
                                            Map<String, Option> sFReq = new HashMap<String, Option>();
                                            for (String s : fReq.keySet()) {
                                                if (!s.equals(strings[1])) {
                                                    sFReq.put(s, fReq.get(s));
                                                }
                                            }
                                            addAxiomsFor(sFReq, result, ol, true,
                                                    new SetValuedQuery(mod, attType,
                                                            FMethodCallType.NONINHERITABLE_SET_VALUED),
                                                    setValuedKeys);
                                        }
                                    }
                                }
                            } else {
                                addAxiomsFor(fReq, result, sl, true,
                                        new SetValuedQuery(null, attType, FMethodCallType.NONINHERITABLE_SET_VALUED),
                                        setValuedKeys);
                            }
                        }
                    }
                }
            } else if (namesGroundModuleIds) {
                for (PredicateSymbol ol : allPredicates()) {
                    PredicateSymbol p =
                            NamesGroundHandler.getOriginalPredicate(config, ol);
                    if (p == NewFLogicStandards.attPredicateInternal() ||
                            p == NewFLogicStandards.attPredicate()) {
                        // check if module fits
                        Term mod = MngEncodingChecker.moduleOf(ol);
                        if (matchesTerm(fReq, mod)) {
                            Map<String, Option> sFReq = new HashMap<String, Option>();
                            for (String s : fReq.keySet()) {
                                if (!s.equals(strings[1])) {
                                    sFReq.put(s, fReq.get(s));
                                }
                            }
                            addAxiomsFor(sFReq, result, ol, true,
                                    new AttQuery(mod),
                                    attributeKeys);
                        }
                    }
                }
            } else {
                addAxiomsFor(fReq, result, org.semanticweb.kaon2.reasoner.MoleculePredicates.ATT, true,
                        new AttQuery(null),
                        attributeKeys);
            }

            if (namesGroundModuleIds) {
                for (PredicateSymbol ol : allPredicates()) {
                    if (MngEncodingChecker.isModuleEncodingOf(ol, org.semanticweb.kaon2.reasoner.MoleculePredicates.ATTTYPE)) {
                        // check if module fits
                        Term mod = MngEncodingChecker.moduleOf(ol);
                        if (matchesTerm(fReq, mod)) {
                            Map<String, Option> sFReq = new HashMap<String, Option>();
                            for (String s : fReq.keySet()) {
                                if (!s.equals(strings[1])) {
                                    sFReq.put(s, fReq.get(s));
                                }
                            }
                            addAxiomsFor(sFReq, result, ol, true,
                                    new AttOwnerQuery(mod),
                                    attributeKeys);
                        }
                    }
                }
            } else {
                addAxiomsFor(fReq, result, org.semanticweb.kaon2.reasoner.MoleculePredicates.ATTTYPE, true,
                        new AttOwnerQuery(null),
                        attributeKeys);
            }

            // add direct attribute type relation
            if (namesGroundModuleIds) {
                for (PredicateSymbol ol : allPredicates()) {
                    PredicateSymbol p =
                            NamesGroundHandler.getOriginalPredicate(config, ol);
                    if (p == NewFLogicStandards.directatttypePredicateInternal() ||
                            p == NewFLogicStandards.directatttypePredicate()) {
                        // check if module fits
                        Term mod = MngEncodingChecker.moduleOf(ol);
                        if (matchesTerm(fReq, mod)) {
                            Map<String, Option> sFReq = new HashMap<String, Option>();
                            for (String s : fReq.keySet()) {
                                if (!s.equals(strings[1])) {
                                    sFReq.put(s, fReq.get(s));
                                }
                            }
                            addAxiomsFor(sFReq, result, ol, true,
                                    new AttTypeQuery(mod),
                                    attributeKeys);
                        }
                    }
                }
            } else {
                addAxiomsFor(fReq, result, org.semanticweb.kaon2.reasoner.MoleculePredicates.DIRECT_ATTTYPE, true,
                        new AttTypeQuery(null),
                        attributeKeys);
            }

            if (namesGroundModuleIds) {
                for (PredicateSymbol ol : allPredicates()) {
                    if (MngEncodingChecker.isModuleEncodingOf(ol, org.semanticweb.kaon2.reasoner.MoleculePredicates.CONCEPT)) {
                        // check if module fits
                        Term mod = MngEncodingChecker.moduleOf(ol);
                        if (matchesTerm(fReq, mod)) {
                            Map<String, Option> sFReq = new HashMap<String, Option>();
                            for (String s : fReq.keySet()) {
                                if (!s.equals(strings[1])) {
                                    sFReq.put(s, fReq.get(s));
                                }
                            }
                            addAxiomsFor(sFReq, result, ol, true,
                                    new ConceptOwnerQuery(mod),
                                    attributeKeys);
                        }
                    }
                }
            } else {
                addAxiomsFor(fReq, result, org.semanticweb.kaon2.reasoner.MoleculePredicates.CONCEPT, true,
                        new ConceptOwnerQuery(null),
                        attributeKeys);
            }
        } catch (KAON2Exception e) {
            // Table failures come out unchecked because the overridden signature cannot throw
            // KAON2Exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * A request without a strings[15] key matches every name. Otherwise at least one value must be
     * the same instance as the term the factory returns for name under the current namespaces.
     */
    private boolean matchesName(Map<String, Option> fReq, String name) throws KAON2Exception {
        boolean matches = true;
        for (String key : fReq.keySet()) {
            if (key.equals(strings[15])) {
                matches = false;
                Option cs = fReq.get(key);
                for (int i = 0; i < cs.size(); i++) {
                    if (cs.get(i) ==
                            KAON2Manager.factory().groundTerm(name, this.formatting.getNamespaces())) {
                        matches = true;
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Fails as soon as any value under the module key is not the same instance as mod. So a
     * request listing two modules matches neither, and only a missing key or a single matching
     * module succeeds.
     */
    private boolean matchesTerm(Map<String, Option> fReq, Term mod) {
        for (String key : fReq.keySet()) {
            if (key.equals(strings[1])) {
                Option cs = fReq.get(key);
                for (int i = 0; i < cs.size(); i++) {
                    if (cs.get(i) != mod) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads one built-in table and turns each matching row into an axiom with mapper.
     * complexPropNames gives the request keys for the first columns in order, and the module key
     * may pin the last column.
     */
    protected void addAxiomsFor(Map<String, Option> fReq, Set<Axiom> result,
                                PredicateSymbol p, boolean testForObject,
                                TupleMapper mapper, String... complexPropNames) {
        boolean ngAtt = config.isAttributeNamesGround() && !isModularized();
        boolean namesGroundModuleIds = config.isModuleNamesGround() && !isModularized();

        // give up if the request has a condition that is neither encoded in the predicate nor one of the given keys
        for (String key : AbstractOntologyStore.ignoredKeys) {
            if ((!config.isConceptNamesGround() ||
                    !CngPredicateChecker.isConceptEncoded(p) ||
                    !key.equals(strings[13])) &&
                    (!ngAtt || !AngPredicateChecker.isAttributeEncoded(p) ||
                            !key.equals(strings[15])) &&
                    !containsAny(key, complexPropNames) &&
                    fReq.containsKey(key)) {
                return;
            }
        }

        try {
            PredicateSymbol adjPredSymbol = null;
            // Encoded tables are read as they are; a plain table gets one more column for the
            // module.
            if (namesGroundModuleIds) {
                adjPredSymbol = p;
            } else if (config.isConceptNamesGround() &&
                    CngPredicateChecker.isConceptEncoded(p)) {
                adjPredSymbol = p;
            } else if (ngAtt && AngPredicateChecker.isAttributeEncoded(p)) {
                adjPredSymbol = p;
            } else {
                String predName = p.getName();
                int arity = p.getArity() + 1;
                adjPredSymbol = KAON2Manager.factory().predicateSymbol(predName, arity);
            }

            // When the request restricts the method call type under strings[14], only mappers that
            // are MethodCallQuery and have one of the listed call types go on.
            Option vs = fReq.get(strings[14]);
            if (vs != null) {
                boolean found = false;
                for (int i = 0; i < vs.size() && !found; i++) {
                    Object value = vs.get(i);
                    if (value instanceof FMethodCallType &&
                            mapper instanceof MethodCallQuery &&
                            value.equals(((MethodCallQuery) mapper).callType)) {
                        found = true;
                    }
                }
                if (!found) {
                    return;
                }
            }

            boolean[] presentIds = new boolean[adjPredSymbol.getArity()];
            Option[] ranges = new Option[presentIds.length];
            int[] positions = new int[presentIds.length];

            vs = fReq.get(strings[1]);
            if (vs != null) {
                // With testForObject false the table has no module column, so only a request that
                // allows the null module goes on; every call in this class passes true.
                if (!testForObject) {
                    boolean found = false;
                    for (int i = 0; i < vs.size() && !found; i++) {
                        if (vs.get(i) == null) {
                            found = true;
                        }
                    }
                    if (!found) {
                        return;
                    }
                } else {
                    // restrict the last argument to the module
                    presentIds[presentIds.length - 1] = true;
                    ranges[ranges.length - 1] = vs;
                }
            }

            // set ranges for arguments if they are specified
            // in request and remember which objects are present (non-null)
            for (int i = 0; i < complexPropNames.length; ++i) {
                ranges[i] = fReq.get(complexPropNames[i]);
                if (ranges[i] != null) {
                    presentIds[i] = true;
                }
            }

            // Failures are printed and not rethrown, so result keeps any axioms already added.
            collectAxioms(result, adjPredSymbol, mapper, presentIds, ranges, positions, 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same Cartesian walk over column ranges as collectIterators, but it filters the EDB directly
     * at each leaf and maps every returned row to an axiom.
     */
    protected void collectAxioms(Set<Axiom> result,
                                 PredicateSymbol p, TupleMapper mapper, boolean[] presentIds,
                                 Option[] ranges, int[] positions, int p0)
            throws KAON2Exception {

        // if position and range lists are complete
        if (p0 == presentIds.length) {
            // Columns with a range get the current value and must be Terms; open columns get a
            // variable named by their index.
            Term[] ids = new Term[p.getArity()];
            for (int i = 0; i < ids.length; ++i) {
                if (ranges[i] != null) {
                    Object id = ranges[i].get(positions[i]);
                    if (id instanceof Term) {
                        ids[i] = (Term) id;
                    } else {
                        throw new DataModelException(strings[57]);
                    }
                } else {
                    ids[i] = KAON2Manager.factory().variable("" + i);
                }
            }

            SimpleList<ITuple> l = new SimpleList<ITuple>();
            for (int i = 0; i < ids.length; ++i) {
                l.add(new Tuple(ids));
            }
            // The filter bits come from the pattern tuples; each EDB match is mapped through
            // createAxiom using its full argument array.
            BitSet alternateFilter = BitSets.fromTuples(l);
            for (ITuple t : edb.filter(p,
                    new TupleCarrierList(l, p.getArity(), alternateFilter), null)) {
                result.add(mapper.createAxiom(t.getArguments()));
            }
            return;
        }

        Option range = ranges[p0];
        if (range == null) {
            collectAxioms(result, p, mapper, presentIds,
                    ranges, positions, p0 + 1);
            return;
        }

        // for all constants in range
        for (positions[p0] = 0; positions[p0] < range.size();
             positions[p0]++) {

            // collect facts
            collectAxioms(result, p, mapper, presentIds, ranges,
                    positions, p0 + 1);
        }
    }

    /**
     * Unwraps a Constant to its value and passes anything else through, so callers can compare raw
     * values.
     */
    protected static Object unwrapConstant(Object o) {
        if (o instanceof Constant) {
            return ((Constant) o).getValue();
        }

        return o;
    }

    /**
     * Terms pass through unchanged; any other object is wrapped as a constant by the factory.
     */
    protected static Term toTerm(Object o) {
        if (o instanceof Term) {
            return (Term) o;
        } else {
            return KAON2Manager.factory().constant(o);
        }
    }

    public Map<String, Set<String>> getBindings() {
        return bindings;
    }

    @Override
    public OntologyFormatting getFormatting() {
        return this.formatting;
    }

    /**
     * Clears the subclass storage and the predicate registration cache; the EDB module and the
     * rule program are not touched here.
     */
    @Override
    public void clear() throws KAON2Exception {
        clearStorage();
        registeredPredicates.clear();
        notifyListenersCleared();
    }

    /**
     * Both arrays are copied into lists and handled as one bulk ADD; the second array is passed as
     * the removal list.
     */
    @Override
    public void addFacts(FactFormula[] factsToAdd, FactFormula[] factsToRemove)
            throws KAON2Exception {
        List<FactFormula> addList = new ArrayList<FactFormula>();
        List<FactFormula> removeList = new ArrayList<FactFormula>();

        Collections.addAll(addList, factsToAdd);
        Collections.addAll(removeList, factsToRemove);
        addFactLists(addList, removeList);
    }

    @Override
    public void removeFacts(FactFormula[] factsToAdd, FactFormula[] factsToRemove) throws KAON2Exception {
        List<FactFormula> addList = new ArrayList<FactFormula>();
        List<FactFormula> removeList = new ArrayList<FactFormula>();

        Collections.addAll(addList, factsToAdd);
        Collections.addAll(removeList, factsToRemove);
        removeFactLists(addList, removeList);
    }

    public void addFactLists(List<FactFormula> factsToAdd, List<FactFormula> factsToRemove) throws KAON2Exception {
        if (config.isTraceDatamodelChangesOn()) {
            log.info(strings[17] + factsToAdd + strings[16] + factsToRemove);
        }
        applyBulkChange(factsToAdd, factsToRemove, BulkChangeEvent.BulkChangeType.ADD);
    }

    public void removeFactLists(List<FactFormula> factsToAdd,
                                List<FactFormula> factsToRemove) throws KAON2Exception {
        if (config.isTraceDatamodelChangesOn())
            log.info(strings[55] + factsToAdd + strings[54] + factsToRemove);
        applyBulkChange(factsToAdd, factsToRemove, BulkChangeEvent.BulkChangeType.REMOVE);
    }

    /**
     * Applies a bulk fact change in one of three ways: a direct single-fact removal, a direct call
     * on an EvaluationEDB, or a reasoner-driven expansion into separate axiom changes. Listeners
     * get one bulk event at the end.
     */
    private void applyBulkChange(List<FactFormula> factsToAdd, List<FactFormula> factsToRemove,
                                 BulkChangeEvent.BulkChangeType type) throws KAON2Exception {
        // Bulk changes need an EDB that supports evaluation, and every formula in both lists must
        // be a literal; this is checked before anything is changed.
        if (!(edb instanceof IEvaluationEDB)) {
            throw new KAON2Exception(strings[42]);
        }
        IEvaluationEDB evalEdb = (IEvaluationEDB) edb;

        // check whether we have only facts
        for (FactFormula f : factsToAdd) {
            if (!(f instanceof Literal)) {
                throw new KAON2Exception(strings[41]);
            }
        }
        for (FactFormula f : factsToRemove) {
            if (!(f instanceof Literal)) {
                throw new KAON2Exception(strings[41]);
            }
        }

        // In a modularized store, a removal whose two lists hold the same single literal object is
        // done by deleting that normalized fact straight from the EDB, with no rewriting or
        // reasoning.
        if (type == BulkChangeEvent.BulkChangeType.REMOVE && isModularized() &&
                factsToAdd.size() == 1 && factsToRemove.size() == 1 &&
                factsToAdd.get(0) == factsToRemove.get(0)) {
            Literal fact = LiteralNormalizer.normalize((Literal) factsToAdd.get(0));
            edb.removeFacts(fact.getPredicateSymbol(),
                    new Tuple(fact.getArguments()));
        } else if (evalEdb instanceof EvaluationEDB) {
            Literal[] remFactsArr = new Literal[factsToAdd.size()];
            Literal[] remFacts2Arr = new Literal[factsToRemove.size()];

            for (int i = 0; i < factsToAdd.size(); ++i) {
                remFactsArr[i] = LiteralNormalizer.normalize((Literal) factsToAdd.get(i));
            }
            for (int i = 0; i < factsToRemove.size(); ++i) {
                remFacts2Arr[i] = LiteralNormalizer.normalize((Literal) factsToRemove.get(i));
            }
            // One name map is shared across both lists, so a variable name used in both the add
            // and the remove facts is bound to the same variable.
            Map nameMap = new HashMap();
            for (int i = 0; i < factsToAdd.size(); ++i) {
                remFactsArr[i] = VariableBinder.bind(
                        LogicConverter.convertLiteral(remFactsArr[i]), nameMap);

            }
            for (int i = 0; i < factsToRemove.size(); ++i) {
                remFacts2Arr[i] = VariableBinder.bind(
                        LogicConverter.convertLiteral(remFacts2Arr[i]), nameMap);
            }

            switch (type) {
                case ADD:
                    evalEdb.addFacts(remFactsArr, remFacts2Arr);
                    break;
                case REMOVE:
                    evalEdb.removeFacts(remFactsArr, remFacts2Arr);
                    break;
            }
        } else {
            // create the corresponding axioms that we are adding or removing
            List<Axiom> axioms = computeRemovalAxioms(factsToAdd, factsToRemove);

            for (Axiom ax : axioms) {
                switch (type) {
                    case ADD:
                        addAxiom(ax);
                        break;
                    case REMOVE:
                        removeAxiom(ax);
                        break;
                }
            }
        }

        // The event gets copies of the lists, so later changes by the caller do not alter it.
        notifyBulkChange(new BulkChangeEvent(
                new ArrayList<FactFormula>(factsToAdd),
                new ArrayList<FactFormula>(factsToRemove), type));
    }

    /**
     * Treats the add list as a query pattern and the remove list as a template: for each answer,
     * the bindings are applied to every remove formula. For example, add [p(X)] and remove [q(X)]
     * with answers X=a and X=b give q(a) and q(b).
     */
    private List<Axiom> computeRemovalAxioms(List<FactFormula> addList,
                                             List<FactFormula> removeList) throws KAON2Exception {
        List axioms = new ArrayList();

        // find all variables in bulk load facts
        Set<Variable> varSet = new HashSet<Variable>();
        for (FactFormula f : addList) {
            f.getFreeVariables(varSet);
        }
        Variable[] vars = new Variable[varSet.size()];
        int i = 0;
        for (Variable var : varSet) {
            vars[i++] = var;
        }

        // compute all possible groundings of the remove facts
        FactFormula[] addFacts = new FactFormula[addList.size()];
        addList.toArray(addFacts);
        // The reasoner is made over the ontology that the manager returns for this store's URI,
        // with REASONER_PARAM set to true.
        Reasoner reasoner = ontologyManager.getOntology(ontologyUri).createReasoner();
        reasoner.setParameter(REASONER_PARAM, Boolean.TRUE);
        Query query = reasoner.createQuery(addFacts, vars);
        try {
            Map<Variable, Term> tmap = new HashMap<Variable, Term>();
            query.open();
            Term[] binding = query.tupleBuffer();
            while (!query.afterLast()) {
                // Binding columns follow the order of vars, which is also the order the query was
                // created with; a non-Term value is wrapped as a constant.
                for (i = 0; i < vars.length; ++i) {
                    Variable var = vars[i];
                    Term b = binding[i];

                    Term t;
                    if (b instanceof Term) {
                        t = b;
                    } else {
                        t = KAON2Manager.factory().constant(b);
                    }
                    tmap.put(var, t);
                }

                // apply the bindings to the remove facts
                for (FactFormula formula : removeList) {
                    axioms.add(formula.apply(tmap));
                }
                query.next();
            }
        } catch (InterruptedException e) {
            // On interrupt the groundings found so far are returned; finally still closes the
            // query and disposes of it and the reasoner.
            return axioms;
        } finally {
            if (query != null) {
                query.close();
                query.dispose();
            }
            if (reasoner != null) {
                reasoner.dispose();
            }
        }

        return axioms;
    }

    private void normalizeLiterals(Literal[] arr,
                                   Literal[] arr2) throws DataModelException {
        MngEncodingChecker encoder = new MngEncodingChecker(config, this);
        List<Axiom> axioms = new ArrayList<Axiom>();
        List<Literal> lits = new ArrayList<Literal>();

        for (int i = 0; i < arr.length; ++i) {
            encoder.encodeLiteral(axioms, null,
                    arr[i], false, false, null);
        }

        for (Axiom ax : axioms) {
            lits.add((Literal) ax);
        }
        lits.toArray(arr);

        axioms.clear();
        List<Literal> lits2 = new ArrayList<Literal>();
        for (int i = 0; i < arr2.length; ++i) {
            encoder.encodeLiteral(axioms, null,
                    arr2[i], false, true, null);
        }

        for (Axiom ax : axioms) {
            lits2.add((Literal) ax);
        }
        lits2.toArray(arr2);
    }

    /**
     * Returns the first value of the option, or the first element of that value when it is a
     * ValueSequence; missing or empty options give the default.
     */
    @Override
    protected Object getOption(Map<String, Option> request,
                       String s, Object defaultValue) {
        Option vs = request.get(s);
        if (vs != null && vs.size() != 0) {
            Object res = vs.get(0);
            if (res instanceof ValueSequence) {
                return ((ValueSequence) res).get(0);
            }
            return res;
        }
        return defaultValue;
    }

    // Internal API methods

    @Override
    public void setOntologyUri(String ontologyUri) throws KAON2Exception {
        // Returns at once when the new URI maps to the same module instance. Otherwise the EDB and
        // axioms move to the new module before the URI field changes, so a failed rename leaves
        // the old URI in place.
        Term newModule = URIUtilities.ontologyURIToModule(ontologyUri);
        if (newModule == this.module) {
            return;
        }
        changeModule(newModule);
        this.ontologyUri = ontologyUri;

        conceptHierarchy = null;
    }

    /**
     * Order matters: encoded predicate names are renamed first, then the EDB module, and module is
     * switched before the axioms are re-added, so the re-added literals pass the module check
     * against the new module.
     */
    private void changeModule(Term newModule) throws KAON2Exception {
        if (newModule == null) {
            throw new IllegalStateException(strings[12]);
        }

        // Database EDBs skip renaming the encoded predicate names; in-memory EDBs rename them.
        if (config.isModuleNamesGround()) {
            if (!edb.isDatabaseEDB()) {
                renameModulePredicates(newModule);
            }
        }

        // first rename the module in the EDB
        edb.renameModule(this.module, newModule);

        TermRenamer renamer = new TermRenamer(this.module, newModule);

        // ... then in the ontology data
        Term oldModule = this.module;
        this.module = newModule;
        renameInAxioms(oldModule, newModule, null, null, renamer);
    }

    /**
     * Collects every changable module-encoded predicate of the current module, together with its
     * re-encoded name for the new module, before renaming any, so the EDB's predicate set does not
     * change while it is being listed.
     */
    private void renameModulePredicates(Term newModule) throws KAON2Exception {
        Map<LazySymbolHolder, LazySymbolHolder> swapPredicates =
                new HashMap<LazySymbolHolder, LazySymbolHolder>();

        for (PredicateSymbol sym : allPredicates()) {
            if (NewFLogicStandards.isChangable(sym) && MngEncodingChecker.isModuleEncoded(sym)) {
                Term mod = MngEncodingChecker.moduleOf(sym);
                // only predicates of this module
                if (this.module == mod) {
                    LazySymbolHolder l = (LazySymbolHolder) sym;
                    LazySymbolHolder unencodeSymbol = (LazySymbolHolder) l.getUnencoded();
                    LazySymbolHolder newSymbol =
                            (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(
                                    MngEncodingChecker.encodeName(newModule, unencodeSymbol.getName()),
                                    l.getArity());
                    newSymbol.setModuleEncoding(newModule,
                            unencodeSymbol);
                    swapPredicates.put(l, newSymbol);
                }
            }
        }

        for (LazySymbolHolder sym : swapPredicates.keySet()) {
            try {
                // EDBs that cannot rename a predicate throw UnsupportedOperationException, which
                // is ignored, so that symbol keeps its old name.
                edb.renamePredicate(sym, swapPredicates.get(sym));
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Loads the standard axioms grounded for newModule: rewritten rules go straight into the rule
     * program, and everything else goes through addAxiom. An interrupt during rewriting is
     * ignored, leaving any axioms already rewritten out.
     */
    private void rewriteRules(Term newModule) throws KAON2Exception {
        List allAxioms = getStandardAxioms().getGroundedAxioms(config, newModule);

        IProgram program = this.idb;

        try {
            Collection<Axiom> rewritten =
                    new RewriterPipeline(config, this).rewrite(null, allAxioms);
            for (Axiom ax : rewritten) {
                if (ax instanceof Rule) {
                    program.addRule((Rule) ax);
                } else {
                    addAxiom(ax);
                }
            }
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void replaceTerm(Term oldTerm, Term newTerm,
                  ProgressListener listener) throws KAON2Exception {
        // Term replacement is refused for the packed RAM storage.
        if (datamodel.getStorage() == IConfig.Storage.RAM_AVL_PACKED) {
            throw new KAON2Exception(strings[56]);
        }
        renameTermWith(oldTerm, newTerm, listener, false);
    }

    /**
     * Replaces all occurrences of <code>oldTerm</code> with <code>newTerm</code>.
     * @param isOpen if {@code true}, the axioms are not rewritten
     */
    public void renameTermWith(Term oldTerm, Term newTerm,
                               ProgressListener listener, boolean isOpen) throws KAON2Exception {
        boolean termsRenamed = false;
        try {
            TermReplaceProgress progress = null;
            if (listener != null) {
                // Progress is sized by the old term's reference count for in-memory EDBs, and by a
                // single unit when the EDB is a database.
                int n = 1;
                if (!edb.isDatabaseEDB()) {
                    n = edb.getNumberOfReferences(oldTerm);
                }
                progress = new TermReplaceProgress(listener, n);
            }

            if (listener != null)
                listener.phaseStarted(strings[29]);

            // The module term itself cannot be replaced this way; setOntologyUri is the path for
            // changing modules.
            if (oldTerm == this.module) {
                if (listener != null) {
                    listener.operationAborted();
                }
                throw new KAON2Exception(strings[30] + oldTerm + strings[28]);
            }

            TermRenamer renamer = new TermRenamer(oldTerm, newTerm);

            if (edb.isDatabaseEDB()) {
                edb.renameTerm(oldTerm, newTerm, this.module, progress);
            } else {
                renameInEdb(oldTerm, newTerm, listener, progress, renamer);
            }

            // An existing hierarchy is updated in place rather than dropped, so it stays usable
            // after the rename.
            if (conceptHierarchy != null) {
                conceptHierarchy = KernelConceptHierarchy.replaceConcept(conceptHierarchy, oldTerm, newTerm);
            }

            if (listener != null)
                listener.phaseCompleted(strings[29]);

            if (listener != null) listener.phaseStarted(strings[27]);

            if (!isOpen) renameInAxioms(oldTerm, newTerm, listener, progress, renamer);

            if (listener != null)
                listener.phaseCompleted(strings[27]);

            termsRenamed = true;
        } finally {
            if (termsRenamed) {
                notifyTermReplaced(oldTerm, newTerm);
            } else {
                notifyListenersChanged();
            }
        }
    }

    /**
     * Renames encoded predicate names first, then replaces the term in every column of each
     * predicate that belongs to this module.
     */
    private void renameInEdb(Term oldTerm,
                             Term newTerm, ProgressListener listener, TermReplaceProgress progress,
                             TermRenamer renamer) throws DataModelException, KAON2Exception {
        // rename predicates affected by term replacements
        collectRenamedPredicates(listener, renamer, new HashMap<PredicateSymbol, PredicateSymbol>());

        for (PredicateSymbol sym : allPredicates()) {
            if (listener != null)
                listener.phaseStarted(strings[11] + sym.getFullName());

            // rename in all columns in EDB
            int[] arguments = new int[sym.getArity()];
            for (int i = 0; i < arguments.length; ++i) {
                arguments[i] = i;
            }

            // Module-encoded predicates of other modules are skipped; a module-encoded predicate
            // of this module is matched with a single variable pattern, and unencoded predicates
            // other than the internal module and rule predicates are matched with this module as
            // the pattern.
            if (config.isModuleNamesGround() && MngEncodingChecker.isModuleEncoded(sym)) {
                // rename only in predicates of this module
                Term mod = MngEncodingChecker.moduleOf(sym);
                if (this.module == mod) {
                    Variable var = KAON2Manager.factory().variable("");
                    edb.renameTerm(sym, new Term[]{var}, oldTerm, newTerm, arguments, progress);
                }
            } else if (sym != NewFLogicStandards.modulePredicateInternal() &&
                    sym != NewFLogicStandards.rulePredicateInternal()) {
                try {
                    edb.renameTerm(sym, new Term[]{this.module}, oldTerm, newTerm, arguments, progress);
                } catch (PredicateNotChangableException e) {
                }
            }

        }
    }

    /**
     * Builds the map from each predicate to its new symbol, for module encodings whose module is
     * renamed and for concept or attribute encodings whose name is renamed, then renames them in
     * the EDB with their keyed and fixed flags copied over.
     */
    private void collectRenamedPredicates(ProgressListener listener,
                                          TermRenamer renamer, Map<PredicateSymbol, PredicateSymbol> renamedPredicates)
            throws DataModelException, KAON2Exception {
        for (PredicateSymbol sym : allPredicates()) {
            if (listener != null)
                listener.phaseStarted(strings[11] + sym.getFullName());

            if (config.isModuleNamesGround() && MngEncodingChecker.isModuleEncoded(sym)) {
                Term mod = MngEncodingChecker.moduleOf(sym);
                // The renamer returns the same instance for an unchanged term, so the reference
                // comparison detects a rename.
                Term newMod = (Term) mod.accept(renamer);
                if (mod != newMod) {
                    String newSymbolName = MngEncodingChecker.encodeName(newMod,
                            MngEncodingChecker.decode(sym, false).getName());
                    renamedPredicates.put(sym,
                            KAON2Manager.factory().predicateSymbol(newSymbolName, sym.getArity()));
                }
            }

            PredicateSymbol sl = MngEncodingChecker.decode(sym, false);
            String newName = null;
            if (config.isConceptNamesGround() && CngPredicateChecker.isConceptEncoded(sl)) {
                // rename in the class argument
                Term concept = CngPredicateChecker.getConcept(sl);
                Term newConcept = (Term) concept.accept(renamer);
                if (concept != newConcept) {
                    if (CngPredicateChecker.isDirectSubPredicate(sl)) {
                        newName = CngPredicateChecker.directSubPredicateName(newConcept);
                    } else {
                        newName = CngPredicateChecker.directIsaPredicateName(newConcept);
                    }
                }
            } else if (config.isAttributeNamesGround() && AngPredicateChecker.
                    isAttributeEncoded(sl)) {
                // rename in the attribute name of a name-grounded predicate
                Term attribute = AngPredicateChecker.getAttribute(sl);
                Term newAttribute = (Term) attribute.accept(renamer);
                if (attribute != newAttribute) {
                    newName = AngPredicateChecker.attributePredicateName(newAttribute);
                }
            }

            // When a concept or attribute name changes, this entry replaces any module-only rename
            // recorded above for the same symbol. It keeps the module encoding and gives the new
            // symbol an unencoded form one column wider.
            if (newName != null) {
                LazySymbolHolder newPred = null;

                if (MngEncodingChecker.isModuleEncoded(sym)) {
                    String newEncodedName = MngEncodingChecker.encodeModuleName(
                            ((LazySymbolHolder) sym).getEncodingModule().toString(), newName);
                    newPred = (LazySymbolHolder)
                            KAON2Manager.factory().predicateSymbol(newEncodedName, sym.getArity());

                    PredicateSymbol cngPred =
                            KAON2Manager.factory().predicateSymbol(newName, sym.getArity() + 1);
                    newPred.setModuleEncoding(((LazySymbolHolder) sym).getEncodingModule(), cngPred);
                } else {
                    newPred = (LazySymbolHolder)
                            KAON2Manager.factory().predicateSymbol(newName, sym.getArity());
                }
                renamedPredicates.put(sym, newPred);
            }
        }

        // Flags are copied before renaming so that the new symbol is keyed or fixed the same way
        // in the EDB; renames the EDB does not support are ignored.
        for (PredicateSymbol sl : renamedPredicates.keySet()) {
            try {
                LazySymbolHolder upredicate = (LazySymbolHolder) sl;
                LazySymbolHolder newPred = (LazySymbolHolder) renamedPredicates.get(sl);

                // copy the flags of the old predicate
                if (upredicate.isKeyed()) {
                    newPred.setKeyed();
                }
                if (upredicate.isFixed()) {
                    newPred.setFixed();
                }

                edb.renamePredicate(sl, newPred);
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Replaces every axiom and rule that the renamer changes, carrying over rewritten source text.
     * Other axioms whose text equals a renamed axiom's old text are re-added with the rewritten
     * text too, so axioms that share a text keep sharing it.
     */
    private void renameInAxioms(Term oldTerm, Term newTerm, ProgressListener listener,
                                TermReplaceProgress progress, TermRenamer renamer)
            throws DataModelException, KAON2Exception {
        RuleRewriter rewriter = new RuleRewriter();

        // rename in axioms
        int totalWork = 0;
        Map<Axiom, Axiom> renamedAxioms = new HashMap<Axiom, Axiom>();
        // Changed axioms are collected first and only modified afterwards, so the store is not
        // iterated while it changes.
        for (Axiom ax : this) {
            if (listener != null)
                listener.phaseStarted(strings[22] + ax);

            Axiom newAx = (Axiom) ax.accept(renamer);
            if (!ax.equals(newAx)) {
                if (listener != null)
                    listener.phaseStarted(strings[21] + ax);
                renamedAxioms.put(ax, newAx);
            }
        }
        totalWork += renamedAxioms.size();

        // and rules
        IRule[] rules = idb.getRules();
        for (IRule r : rules) {
            if (!r.equals((IRule) r.accept(renamer))) {
                totalWork++;
            }
        }

        // Progress is measured again with the real number of changed axioms and rules, replacing
        // the estimate the caller passed in.
        if (listener != null) {
            progress = new TermReplaceProgress(listener, totalWork);
        }

        // and finally do the rewriting
        Map<Axiom, String> newAxiomTexts = new HashMap<Axiom, String>();
        for (Axiom ax : renamedAxioms.keySet()) {
            Axiom newAx = renamedAxioms.get(ax);

            // rewrite axiom text
            String oldAxiomText = this.formatting.getAxiomText(ax);
            String rewrittenAxiomText =
                    rewriteAxiomText(oldTerm, newTerm, rewriter, ax);

            removeAxiom(ax);
            addAxiom(newAx);

            if (rewrittenAxiomText != null) {
                this.formatting.setAxiomText(newAx, rewrittenAxiomText);

                for (Axiom mAx : this) {
                    if (newAx != mAx && !renamedAxioms.containsKey(mAx)) {
                        String axText = this.formatting.getAxiomText(mAx);
                        if (axText != null && axText.equals(oldAxiomText)) {
                            newAxiomTexts.put(mAx, rewrittenAxiomText);
                        }
                    }
                }
            }
            if (listener != null) {
                progress.workUnitProcessed();
            }
        }

        // These axioms did not change themselves; they are removed and added again so the new text
        // is stored with them.
        for (Axiom axiom : newAxiomTexts.keySet()) {
            removeAxiom(axiom);
            addAxiom(axiom);
            this.formatting.setAxiomText(axiom, newAxiomTexts.get(axiom));
        }

        // handle rules separately
        Map<IRule, IRule> renamedRules = new HashMap<IRule, IRule>();
        rules = idb.getRules();
        for (IRule r : rules) {
            IRule f = (IRule) r.accept(renamer);
            if (!r.equals(f)) {
                renamedRules.put(r, f);
            }
        }
        for (IRule r : renamedRules.keySet()) {
            IRule newR = renamedRules.get(r);

            // rewrite axiom text
            String rewrittenAxiomText =
                    rewriteAxiomText(oldTerm, newTerm, rewriter, r);

            // The old rule's state is copied to the replacement, and the text is set before the
            // rule enters the rule program.
            newR.setAxiomState(r.getAxiomState());
            idb.removeRule(r);
            if (rewrittenAxiomText != null) {
                this.formatting.setAxiomText(newR, rewrittenAxiomText);
            }
            idb.addRule(newR);
            if (listener != null) {
                progress.workUnitProcessed();
            }
        }
    }

    /**
     * Returns null when the axiom has no stored text; parse failures while rewriting are wrapped
     * in KAON2Exception.
     */
    private String rewriteAxiomText(Term oldTerm,
                                    Term newTerm, RuleRewriter rewriter, Axiom ax)
            throws KAON2Exception {
        String rewrittenAxiomText = null;
        try {
            String oldAxiomText = this.formatting.getAxiomText(ax);
            if (oldAxiomText != null) {
                rewrittenAxiomText =
                        rewriter.rewriteWithTerms(oldAxiomText, oldTerm, newTerm);
            }
            return rewrittenAxiomText;
        } catch (ParseException e) {
            throw new KAON2Exception(e);
        }
    }

    /**
     * Empty hook called by commitEdbTransaction before the EDB commit; a subclass can push
     * buffered writes here.
     */
    public void flush() throws KAON2Exception, DataModelException {
    }

    /**
     * Errors from clearing the superclass are ignored so that the subclass storage and the EDB
     * module are always removed as well.
     */
    public void delete() throws KAON2Exception {
        try {
            super.clear();
        } catch (KAON2Exception ignored) {

        }

        clearStorage();

        if (this.module != null) {
            edb.removeModule(this.module);
        }
    }

    // ------------------------------------------------------------------------------------ //
    //  Cached data
    // ------------------------------------------------------------------------------------ //

    @Override
    protected synchronized void notifyImportChanged(OntologyChangeEvent.ChangeType type, String axiomText) {
        super.notifyImportChanged(type, axiomText);

        this.conceptHierarchy = null;
    }

    /**
     * Builds the hierarchy on first use; the cache lasts until the next change resets it.
     */
    @Override
    public FLogicConceptHierarchy getConceptHierarchy()
            throws KAON2Exception, InterruptedException {
        if (conceptHierarchy == null) {
            conceptHierarchy = new KernelConceptHierarchy(this);
        }

        return conceptHierarchy;
    }

    /**
     * Same as getConceptHierarchy, except that an interrupt while building returns the current
     * value, which is null when nothing was built.
     */
    public FLogicConceptHierarchy getConceptHierarchyOrNull() throws KAON2Exception {
        if (conceptHierarchy == null) {
            try {
                conceptHierarchy = new KernelConceptHierarchy(this);
            } catch (InterruptedException e) {
            }
        }
        return conceptHierarchy;
    }

    @Override
    public IEDB getDatabase() throws KAON2Exception {
        return edb;
    }

    /**
     * A term counts as an entity if it is an axiom ID, if it is found in the index when the index
     * is up to date, or else if it appears in one of the built-in F-logic tables.
     */
    @Override
    public boolean isEntityTerm(Term term) throws KAON2Exception {
        if (hasAxiomId((Object) term)) {
            return true;
        }
        try {
            if (config.useIndexer() && ontologyManager instanceof OntoBrokerOntologyManagerCore) {
                IndexManager manager = ((OntoBrokerOntologyManagerCore) ontologyManager).getIndexManager();
                if (manager != null && manager.getStatus(getOntologyUri()) == Indexer.Status.UpToDate) {
                    // the index is current, search it
                    return hasObjectIdInIndex(term);
                }
            }
            return isEntailed(term);
        } catch (InterruptedException e) {
            throw new KAON2Exception(e);
        }
    }

    /**
     * Tests class-related tables first, then use as an attribute, then membership; the first hit
     * returns true.
     */
    private boolean isEntailed(Term entity) throws KAON2Exception, InterruptedException {
        if (hasSubOrConcept(entity)) {
            return true;
        }
        if (hasAttType(entity)) {
            return true;
        }
        if (hasDirectIsa(entity)) {
            return true;
        }

        return false;
    }

    private boolean hasDirectIsa(Term entity) throws KAON2Exception {
        Term module = getModule2();
        Variable x = KAON2Manager.factory().variable(strings[31]);
        // The entity is the instance in a direct-isa row for this module; the names-ground
        // encodings of the literal are all searched.
        if (hasFacts(NewFLogicStandards.directisaPredicateInternal(),
                true, entity, x, module)) {
            return true;
        }
        return false;
    }

    private boolean hasAttType(Term entity) throws KAON2Exception {
        Term module = getModule2();

        KAON2Factory f = KAON2Manager.factory();
        Variable x = f.variable(strings[31]);
        Variable n = f.variable(strings[43]);
        Variable a = f.variable(strings[44]);
        Variable s = f.variable(strings[45]);
        // Matches rows of the six-column direct attribute type table where the entity is the
        // attribute, in the second column, for this module.
        if (hasFacts(NewFLogicStandards.directatttypePredicateInternal(),
                false, x, entity, n, a, s, module)) {
            return true;
        }

        return false;
    }

    private boolean hasSubOrConcept(Term entity) throws KAON2Exception, InterruptedException {
        // In a non-modularized store with concept names ground, class status is read from the
        // manager's concept hierarchy. Otherwise a term is a class if it is a subclass or
        // superclass, a declared concept, the target of an isa, or the owner of an attribute type.
        if (!isModularized() && config.isConceptNamesGround()) {
            Ontology ontology = ontologyManager.getOntology(getOntologyUri());
            return ontology.getFLogicConceptHierarchy(false).getNodeFor(entity) != null;
        } else {
            Term module = getModule2();
            KAON2Factory f = KAON2Manager.factory();
            Variable var = f.variable(strings[31]);

            PredicateSymbol ds = NewFLogicStandards.directsubPredicateInternal();
            if (hasFacts(ds, false, entity, var, module)) {
                return true;
            }
            if (hasFacts(ds, false, var, entity, module)) {
                return true;
            }
            if (hasFacts(NewFLogicStandards.conceptPredicateInternal(), false, entity, module)) {
                return true;
            }
            if (hasFacts(NewFLogicStandards.directisaPredicateInternal(), false, var, entity, module)) {
                return true;
            }
            Variable n = f.variable(strings[43]);
            Variable a = f.variable(strings[44]);
            Variable s = f.variable(strings[45]);
            if (hasFacts(NewFLogicStandards.directatttypePredicateInternal(), false, entity, var, n, a, s, module)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Checks for facts of ps with the given arguments. In a non-modularized store with concept or
     * module names ground, the literal is encoded first and every encoding is tried; the number of
     * arguments must equal the arity.
     */
    private boolean hasFacts(PredicateSymbol ps, boolean ngEdbEncoding, Term... args) throws KAON2Exception {
        if (ps.getArity() != args.length) {
            throw new IllegalArgumentException();
        }

        if (!isModularized() && (config.isConceptNamesGround() || config.isModuleNamesGround())) {
            Set<Literal> setEncodings = null;
            Literal literal = KAON2Manager.factory().literal(true, ps, args);
            // With ngEdbEncoding true every names-ground encoding of the literal is checked;
            // otherwise only its single encoded form is.
            if (ngEdbEncoding) {
                setEncodings = NamesGroundHandler.
                        getNamesGroundEncodedLiterals(config, literal,
                                config.getAllPredicates(), null);
            } else {
                setEncodings = (Set<Literal>) Cast.cast(Collections.singleton(
                        NamesGroundHandler.getEncodedLiteral(config, literal)));
            }
            for (Literal encLiteral : setEncodings) {
                if (edb.hasFacts(
                        encLiteral.getPredicateSymbol(),
                        new Tuple(encLiteral.getArguments()))) {
                    return true;
                }
            }
            return false;
        } else {
            return edb.hasFacts(ps, new Tuple(args));
        }
    }

    /**
     * Asks the search index whether the term is a known object ID of this store's ontology.
     */
    private boolean hasObjectIdInIndex(Term term) throws KAON2Exception, InterruptedException {
        Ontology ontology = ontologyManager.getOntology(getOntologyUri());
        return new SearchHelper(ontologyManager).hasObjectID(ontology, term);
    }

    /**
     * Returns the characters of s, changed in place only when s has exactly one character; that
     * character is XORed with a fixed value.
     */
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x19;
        return result;
    }

    /**
     * XORs each character in place with one of five fixed keys, picked by position modulo 5, and
     * returns the interned string; an empty array gives the empty string.
     */
    private static String unmask(char[] chars) {
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int ready;
        if (length == 1) {
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                if (end <= index) {
                    return new String(buffer).intern();
                }
                ready = 0;
                continue;
            }
            char[] target = buffer;
            int position = index;
            while (true) {
                char c = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 20;
                        break;
                    default:
                        key = 25;
                        break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (end != 0) {
                    ready = 1;
                    break;
                }
                target = buffer;
                position = end;
            }
        }
    }
}
