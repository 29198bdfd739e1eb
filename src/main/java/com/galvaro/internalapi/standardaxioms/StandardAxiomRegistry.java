/*
 * Holds the standard axiom groups for one ontology language and hands out their rules for each
 * ground term, either by adding them to the program or by returning them to callers. The
 * constructor fills the group list, a wrapper per group class and an index from predicate to
 * groups. processRule and processRules walk the literals over standard predicates and, for each
 * ground term, either ground it once (when the grounding property selects that mode) or record
 * which groups apply and, when new groups appear, rewrite the term's axioms into the program.
 * getAxioms builds and caches a term's axiom list and can mark the term active; getGroundedAxioms,
 * peekAxioms and getAxiomsOfType all go through it, while collectAxioms only returns rewritten
 * axioms for the modules a rule names.
 */
package com.galvaro.internalapi.standardaxioms;

import com.galvaro.apibase.rewriter.RewriterPipeline;
import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.LazySymbolHolder;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicObjectAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicTypeAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicSignatureAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicInternalDBAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicValueAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicInheritanceAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicDefaultAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicConceptAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsMemberAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsContainerAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsCollectionAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsStatementAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsListAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsLabelAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsCommentAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsSeeAlsoAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsTypeAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsSubClassAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsSubPropertyAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsResourceAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsLiteralAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsRangeAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsDomainAxioms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.RewriterContextImpl;
import org.semanticweb.kaon2.util.InterruptFlag;

/** Registry for all <code>StandardAxiom</code>s.
 */

public class StandardAxiomRegistry {
    /**
     * These constants are produced by decode when the class loads; they are the sentinel term name
     * and the key and two accepted values of the grounding property read by isGroundingEnabled.
     */
    private static final String SENTINEL_NAME = decode("");
    private static final String GROUNDING_ENABLED_VALUE = decode("");
    private static final String GROUNDING_PROPERTY = decode("");
    private static final String GROUNDING_ALTERNATIVE_VALUE = decode("");

    /**
     * Groups in registration order; getAxioms and getAxiomsForTerm iterate in this order, so it
     * fixes the order of returned axioms, and getTermForType returns the first group whose class
     * matches.
     */
    private List<StandardAxiom> axioms = new ArrayList<StandardAxiom>();

    /**
     * Both stay null until getAxiomTerms or getPredicateSymbols first builds them, and are not
     * rebuilt afterwards.
     */
    private Set<Term> axiomTerms = null;
    private Set<PredicateSymbol> predicateSymbols = null;
    /**
     * Built by initAxioms from each group's getSymbols; a predicate shared by several groups maps
     * to all of them.
     */
    private Map<PredicateSymbol, Set<StandardAxiom>> axiomsByPredicate = new HashMap<PredicateSymbol, Set<StandardAxiom>>();
    /**
     * Terms whose axioms were handed out with ground set to true; once a term is in here,
     * getGroundedAxioms returns nothing for it and groundTerm adds no rules for it.
     */
    private Set<Term> activeTerms = new HashSet<Term>();
    /**
     * Per-term lists built by getAxioms; updateTermAxioms removes a term's entry before
     * regrounding so groups recorded since the last build are included.
     */
    private Map<Term, List<Axiom>> axiomCache = new HashMap<Term, List<Axiom>>();
    /**
     * Keyed by concrete class, so getAxiomsOfType only finds groups registered under that exact
     * class.
     */
    private Map<Class<? extends StandardAxiom>, AxiomWrapper> wrappersByType = new HashMap<Class<? extends StandardAxiom>, AxiomWrapper>();

    /** Terms which have already been grounded while grounding is enabled. */
    private Set<Term> visitedTerms = new HashSet<Term>();

    /** Maps ground terms to axioms which should be applied to them. */
    private Map<Term, Set<StandardAxiom>> termAxioms = new HashMap<Term, Set<StandardAxiom>>();
    /**
     * May be null; isEvaluable then treats no group as evaluable, but updateTermAxioms reads its
     * config.
     */
    private IEDB edb;
    /**
     * Receives the rewritten rules produced by updateTermAxioms.
     */
    private IProgram program;

    public StandardAxiomRegistry(final IConfig.OntologyLanguage language, IEDB edb, IProgram program) {
        this.edb = edb;
        this.program = program;
        // Runs after the field initialisers, because initAxioms fills the list and maps they
        // create.
        initAxioms(language);
    }

    // reverses the XOR encoding of the string constants
    private static String decode(String encoded) {
        // Each character is XORed with a mask picked by its position modulo 5, cycling through
        // five masks; XOR undoes itself, so the same masks restore the text. For example, index 7
        // gives 7 % 5 = 2 and so mask 4.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interned so that equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    public synchronized boolean isTermActive(Term t) {
        // the sentinel always counts as active
        if (t.toString().equals(SENTINEL_NAME)) {
            return true;
        }
        // Apart from the sentinel, a term is active only after getAxioms ran for it with ground
        // set to true.
        return activeTerms.contains(t);
    }

    /**
     * Only ever called with true, from getAxioms, so terms are never deactivated in the code
     * shown.
     */
    private synchronized void setTermActive(Term t, boolean active) {
        if (active) {
            activeTerms.add(t);
        } else {
            activeTerms.remove(t);
        }
    }

    /** Checks if an axioms group refers to an evaluable predicate. */
    private boolean isEvaluable(StandardAxiom da) {
        // A group is evaluable when the EDB's evaluable rules contain the group's term; without an
        // EDB every group counts as non-evaluable and isApplicable accepts it.
        if (null != edb && edb.getEvaluableRules().contains(da.getTerm())) {
            return true;
        }
        return false;
    }

    /** Scrolls through a collection of rules and records all the 
     * terms which might need grounding.
     */
    public void processRules(IConfig config, Collection<? extends Rule> rules) throws KAON2Exception,
            InterruptedException {
        // Rules are handled in collection order; each ground term is grounded once per grounding
        // mode, so repeated rules mostly fall through.
        for (Rule r : rules) {
            processRule(config, r);
        }
    }

    /** Collects the standard axioms for the modules of the standard predicates in the given rule.
     */
    public List<Axiom> collectAxioms(IConfig config, Rule rule, IEDB edb, Ontology onto) throws KAON2Exception,
            InterruptedException {
        // The result is a fresh list; a module referenced by several literals contributes its
        // axioms once per literal, since nothing removes duplicates.
        List<Axiom> axioms = new ArrayList<Axiom>();
        Set<PredicateSymbol> evaluablePredicates = edb.getEvaluablePredicateSymbols();

        // The rule must be an IRule or the cast throws; rules that are themselves axioms
        // contribute nothing.
        if (!((IRule) rule).isAxiom()) {

            // Heads are taken for any standard predicate, while bodies below only for derived
            // standard predicates the EDB does not evaluate.
            for (Literal head : rule.getHeadLiterals()) {
                if (NewFLogicStandards.isStandardPredicate(head.getPredicateSymbol())) {
                    collectModuleAxioms(config, onto, axioms, head);
                }
            }

            for (Literal body : rule.getBodyLiterals()) {
                PredicateSymbol ps = body.getPredicateSymbol();
                if (NewFLogicStandards.isDerivedAndStandardPredicate(ps) && !evaluablePredicates.contains(ps)) {
                    collectModuleAxioms(config, onto, axioms, body);
                }
            }
        }
        return axioms;
    }

    private void collectModuleAxioms(IConfig config, Ontology onto, List<Axiom> axioms, Literal literal)
            throws KAON2Exception, InterruptedException {
        // The module comes from the literal itself, or else its last argument, the same fallback
        // processLiteral uses.
        Term module = literal.getModule();
        if (module == null) {
            module = literal.getArgument(literal.getArity() - 1);
        }
        if (module.isGround()) {
            addRewrittenAxioms(config, axioms, module);
        } else {

            // module not ground, use the modules of the ontology and of all imported ontologies
            Set<Ontology> modules = onto.getAllImportedOntologies();
            // The ontology itself is added so that its own module is covered along with the
            // imported ones; ontologies without a module are skipped.
            modules.add(onto);
            for (Ontology childOnto : modules) {
                if (childOnto.getModule() != null) {
                    addRewrittenAxioms(config, axioms, childOnto.getModule());
                }
            }
        }
    }

    private void addRewrittenAxioms(IConfig config, List<Axiom> axioms, Term module) throws KAON2Exception,
            InterruptedException {
        // A new pipeline and a rewriter context with a new interrupt flag are made per module; the
        // axioms come from getAxiomsForTerm, so neither the cache nor the active set is touched
        // here.
        final RewriterPipeline rewriterPipeline = new RewriterPipeline(config, null);
        final List<Axiom> rulesFor = getAxiomsForTerm(config, module);
        final Collection<? extends Axiom> rewAx = rewriterPipeline.rewrite(new RewriterContextImpl(null, new InterruptFlag()),
                rulesFor);
        axioms.addAll(rewAx);
    }

    /**
     * Unlike getAxioms, no isApplicable filter and no cache apply here: every registered group
     * contributes except those skipped by the two configuration flags.
     */
    private List<Axiom> getAxiomsForTerm(IConfig config, Term module) {
        List<Axiom> axioms;

        if (!module.equals(SENTINEL_NAME)) {
            axioms = new ArrayList<Axiom>();
            for (Iterator<StandardAxiom> ite = this.axioms.iterator(); ite.hasNext();) {
                StandardAxiom sa = ite.next();
                // The same two configuration skips are applied in getAxioms, so both paths exclude
                // the concept and internal DB groups under those settings.
                if (sa instanceof FLogicConceptAxioms && config.isConceptNamesGround()) {
                    continue;
                }
                if (sa instanceof FLogicInternalDBAxioms && config.useInternalDB()) {
                    continue;
                }
                if (sa instanceof FLogicDefaultAxioms) {
                    // The default group's axioms are added like any other group's.
                    Set<Axiom> defax = sa.axiomsFor(module);
                    List<Axiom> defaultaxiomList = new ArrayList<Axiom>();
                    defaultaxiomList.addAll(defax);
                    axioms.addAll(defax);
                } else {
                    axioms.addAll(sa.axiomsFor(module));
                }
            }
        } else {
            axioms = Collections.emptyList();
        }
        return axioms;
    }

    public void processRule(IConfig config, Rule r) throws KAON2Exception, InterruptedException {
        // Heads are processed before bodies; the rule must be an IRule or the cast throws.
        if (!((IRule)r).isAxiom()) {
            for (Literal head : r.getHeadLiterals()) {
                processLiteral(config, head);
            }

            for (Literal body : r.getBodyLiterals()) {
                processLiteral(config, body);
            }
        }
    }

    private void processLiteral(IConfig config, Literal literal) throws KAON2Exception, InterruptedException,
            DataModelException {
        // The predicate symbol must be a LazySymbolHolder or the cast throws.
        LazySymbolHolder predicateSymbol = (LazySymbolHolder) literal.getPredicateSymbol();
        // Names grounding may have renamed the predicate; the original symbol is used both for the
        // standard-predicate check and for the axiomsByPredicate lookup below.
        PredicateSymbol original = NamesGroundHandler.getOriginalPredicate(config, predicateSymbol);
        if (NewFLogicStandards.isStandardPredicate(original)) {
            Term t = null;
            // use the term held by the symbol if there is one, else the last argument
            if (predicateSymbol.hasTerm()) {
                t = predicateSymbol.getTerm();
            } else {
                t = literal.getArgument(literal.getArity() - 1);
            }

            // Literals whose term is not ground are ignored here.
            if (t.isGround()) {
                // if grounding is enabled, each term is grounded only once
                if (isGroundingEnabled(config)) {
                    if (visitedTerms.contains(t)) {
                        return;
                    }
                    // The term is marked visited before grounding, so if groundTerm throws it is
                    // not retried on a later literal.
                    visitedTerms.add(t);
                    groundTerm(config, t);
                    return;
                }

                // Predicates of no registered group have no entry, and such literals record
                // nothing.
                Set<StandardAxiom> axioms = axiomsByPredicate.get(original);
                if (axioms != null) {
                    Set<StandardAxiom> knownAxioms = termAxioms.get(t);
                    if (knownAxioms == null) {
                        knownAxioms = new HashSet<StandardAxiom>();
                        termAxioms.put(t, knownAxioms);
                    }

                    // the axioms of the term are only updated if new ones were added
                    final int sizeBefore = knownAxioms.size();
                    // Example: a first literal whose predicate belongs to group A grows the set
                    // from 0 to 1 and triggers an update; a second literal of the same group
                    // leaves it at 1 and does nothing; a literal of group B grows it to 2 and
                    // triggers a rebuild of the term's whole axiom list, which is added to the
                    // program again.
                    knownAxioms.addAll(axioms);
                    final int sizeAfter = knownAxioms.size();
                    if (sizeAfter != sizeBefore) {
                        // Passing true forces the rewrite even when the term is already active, so
                        // newly recorded evaluable groups reach the program.
                        updateTermAxioms(config, t, true);
                    }
                }
            }
        }
    }

    private boolean isGroundingEnabled(IConfig config) {
        // The property is read on every call; a missing value disables grounding mode, and either
        // accepted value enables it regardless of case.
        String strat = config.getProperty(GROUNDING_PROPERTY);
        return strat != null && (strat.equalsIgnoreCase(GROUNDING_ENABLED_VALUE) || strat.equalsIgnoreCase(GROUNDING_ALTERNATIVE_VALUE));
    }

    private void groundTerm(IConfig config, Term t) throws KAON2Exception, InterruptedException, DataModelException {
        // In grounding mode a term's rules are added only if getAxioms has not yet marked it
        // active.
        updateTermAxioms(config, t, !isTermActive(t));
    }

    private void updateTermAxioms(IConfig config, Term t, boolean groundIfNeeded) throws KAON2Exception,
            InterruptedException, DataModelException {
        if (groundIfNeeded) {
            // Dropping the cached list makes getAxioms rebuild it with the current termAxioms and
            // visitedTerms.
            clearCachedAxioms(t);

            // The pipeline takes its configuration from the EDB while getAxioms uses the caller's;
            // getAxioms with ground set to true also marks the term active.
            final RewriterPipeline rewriterPipeline = new RewriterPipeline(edb.getConfig(), null);
            final List<Axiom> axioms = getAxioms(config, t, true, true);

            final Collection<? extends Axiom> rewAx = rewriterPipeline.rewrite(new RewriterContextImpl(null, new InterruptFlag()),
                    axioms);

            // activate it with these axioms
            program.addRules(rewAx);
        }
    }

    private synchronized void clearCachedAxioms(Term t) {
        axiomCache.remove(t);
    }

    /**
     *
     * @param t
     * @param active if true, the term's active state is checked before collecting the axioms.
     * @param ground if true, then the term t will be grounded (active) after this method call.
     * @return the axioms (i.e. rules) for grounding and querying on term t.
     */
    public synchronized List<Axiom> getAxioms(IConfig config, Term t, boolean active, boolean ground) {
        boolean groundable = true;
        if (active && isTermActive(t)) {
            groundable = isTermActive(t);
        }
        if (t.equals(SENTINEL_NAME)) {
            groundable = false;
        }

        List<Axiom> axioms;
        if (groundable) {
            // A missing entry is built from each group that passes isApplicable and both
            // configuration skips; the list stored in the cache is the very object returned, so a
            // caller that modifies it changes what later calls receive until the entry is cleared.
            if (!axiomCache.containsKey(t)) {
                // list of all axioms we currently know
                List<Axiom> allAxioms = new ArrayList<Axiom>();
                for (StandardAxiom da : this.axioms) {
                    if (!isApplicable(config, t, da)) {
                        continue;
                    }
                    if (da instanceof FLogicConceptAxioms && config.isConceptNamesGround()) {
                        continue;
                    }
                    if (da instanceof FLogicInternalDBAxioms && config.useInternalDB()) {
                        continue;
                    }

                    Set<Axiom> newAx = da.axiomsFor(t);
                    allAxioms.addAll(newAx);
                }

                axiomCache.put(t, allAxioms);

            }
            
            // Marking happens on cache hits as well; peekAxioms passes false so it fills the cache
            // without activating the term.
            if (ground) {
                setTermActive(t, true);
            }
            axioms = this.axiomCache.get(t);
        } else {
            axioms = Collections.emptyList();
        }
        return axioms;
    }

    /** Determines whether a given standard axiom is applicable to
     * <code>Term</code> <code>t</code>.
     */
    private boolean isApplicable(IConfig config, Term t, StandardAxiom da) {
        // non evaluable predicates are always applicable
        if (!isEvaluable(da)) {
            return true;
        }

        // In grounding mode every evaluable group applies to any visited term; otherwise only
        // groups that processLiteral recorded for this term apply.
        if (isGroundingEnabled(config)) {
            return this.visitedTerms.contains(t);
        } else if (this.termAxioms.get(t) != null && this.termAxioms.get(t).contains(da)) {
            return true;
        }
        return false;
    }

    public synchronized List<Axiom> getGroundedAxioms(IConfig config, Term t) {
        // Returns the axioms only the first time for a term, since getAxioms then marks it active;
        // null, non-ground and active terms get an empty list.
        if (t != null && t.isGround() && !isTermActive(t)) {
            return getAxioms(config, t, true, true);
        } else {
            return Collections.emptyList();
        }
    }

    public synchronized List<Axiom> peekAxioms(IConfig config, Term t) {
        // Non-ground terms get an empty list without touching the cache.
        if (t.isGround()) {
            return getAxioms(config, t, true, false);
        } else {
            return Collections.emptyList();
        }
    }

    public List<Axiom> getAxiomsOfType(IConfig config, Term t, Class<? extends StandardAxiom> clazz) {
        synchronized (this) {
            if (t.isGround()) {
                // Called to fill the cache and mark the term active; its result is not used, and
                // the answer comes from the wrapper of the given class, which must be one of the
                // group classes registered for this language.
                getAxioms(config, t, true, true);
                AxiomWrapper da = wrappersByType.get(clazz);
                return da.getAxioms(t);
            } else {
                return Collections.emptyList();
            }
        }
    }

    public Set<Term> getAxiomTerms() {
        // Built once from each group's term; callers get a read-only view of the internal set.
        if (axiomTerms == null) {
            axiomTerms = new HashSet<Term>();

            for (StandardAxiom sa : axioms) {
                axiomTerms.add(sa.getTerm());
            }
        }
        return Collections.unmodifiableSet(axiomTerms);
    }

    /** @return the set of all <code>PredicateSymbol</code>s for these
     * standard axioms.
     */
    public Set<PredicateSymbol> getPredicateSymbols() {
        // The union of every group's getPredicates, built on first call and returned as a
        // read-only view.
        if (predicateSymbols == null) {
            predicateSymbols = new HashSet<PredicateSymbol>();
            for (StandardAxiom sa : axioms) {
                predicateSymbols.addAll(sa.getPredicates());
            }
        }
        return Collections.unmodifiableSet(predicateSymbols);
    }

    /** Returns the <code>Term</code> corresponding to the given
     * <code>Class</code>.
     */
    public <E extends StandardAxiom> Term getTermForType(final Class<E> clazz) {
        for (StandardAxiom sa : axioms) {
            // Matches the exact class only, so subclasses are not found; null is returned when no
            // group matches.
            if (sa.getClass() == clazz) {
                return sa.getTerm();
            }
        }
        return null;
    }

    public <E extends StandardAxiom> Set<PredicateSymbol> getPredicateSymbolsForType(final Class<E> clazz) {
        for (StandardAxiom sa : axioms) {
            if (sa.getClass() == clazz) {
                // Unlike getTermForType, a missing class yields an empty set rather than null.
                return sa.getPredicates();
            }
        }
        return Collections.emptySet();
    }

    public static String getSentinelName() {
        return SENTINEL_NAME;
    }

    private void initAxioms(final IConfig.OntologyLanguage language) {
        if (null != axiomTerms) {
            axiomTerms.clear();
            axiomTerms = null;
        }

        // A language that matches neither case below leaves the group list empty.
        axioms.clear();

        switch (language) {
            case RDF:
                axioms.add(new RdfsTypeAxioms());
                axioms.add(new RdfsSubClassAxioms());
                axioms.add(new RdfsSubPropertyAxioms());
                axioms.add(new RdfsResourceAxioms());
                axioms.add(new RdfsMemberAxioms());
                axioms.add(new RdfsLiteralAxioms());
                axioms.add(new RdfsCollectionAxioms());
                axioms.add(new RdfsContainerAxioms());
                axioms.add(new RdfsListAxioms());
                axioms.add(new RdfsStatementAxioms());
                axioms.add(new RdfsSeeAlsoAxioms());
                axioms.add(new RdfsLabelAxioms());
                axioms.add(new RdfsCommentAxioms());
                axioms.add(new RdfsRangeAxioms());
                axioms.add(new RdfsDomainAxioms());

                // RDF also uses the inheritance and internal DB groups of F-Logic.
                axioms.add(new FLogicInheritanceAxioms());
                axioms.add(new FLogicInternalDBAxioms());
                break;
            case F_LOGIC:
                axioms.add(new FLogicObjectAxioms());
                axioms.add(new FLogicTypeAxioms());
                axioms.add(new FLogicSignatureAxioms());
                axioms.add(new FLogicInternalDBAxioms());
                axioms.add(new FLogicValueAxioms());
                axioms.add(new FLogicInheritanceAxioms());
                axioms.add(new FLogicDefaultAxioms());
                axioms.add(new FLogicConceptAxioms());
                break;
        }

        for (StandardAxiom da : axioms) {
            // One wrapper per group instance, looked up by getAxiomsOfType.
            wrappersByType.put(da.getClass(), new AxiomWrapper(da));
        }

        axiomsByPredicate.clear();
        for (StandardAxiom da : axioms) {
            // The index uses getSymbols rather than getPredicates, and processLiteral reads it
            // with the original predicate symbol.
            for (PredicateSymbol p : da.getSymbols()) {
                Set<StandardAxiom> set = axiomsByPredicate.get(p);
                if (set == null) {
                    set = new HashSet<StandardAxiom>();
                    axiomsByPredicate.put(p, set);
                }
                set.add(da);
            }
        }
    }
}
