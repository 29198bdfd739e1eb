package com.galvaro.extensionalDB.eval;

import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.DatabaseException;
import com.galvaro.extensionalDB.EvaluationStore;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.InvalidTermTypeException;
import com.galvaro.extensionalDB.MatchPattern;
import com.galvaro.extensionalDB.PredicateNotChangableException;
import com.galvaro.extensionalDB.ResultTranslator;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.database.ColumnTypes;
import com.galvaro.extensionalDB.database.DBAccess;
import com.galvaro.extensionalDB.database.DBEDB;
import com.galvaro.extensionalDB.evaluationedb.ConjunctionEvaluator;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.DatabaseAccess;
import com.galvaro.utils.SimpleList;

import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Evaluation EDB on top of a database EDB. Queries are translated into SQL statements whose
 * results are kept in numbered stores; all other EDB operations are delegated to the database EDB.
 */

public class EvaluationEDB implements IEvaluationEDB {

    private final static Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));

    private static final boolean DEBUG = false;

    LiteralGrouper literalGrouper;
    StoreRegistry storeRegistry;
    DatabaseAccess dbAccess;
    DBAccess dbAccessor;
    SqlQueryGenerator queryGenerator;

    IConfig config;
    DBEDB edb;

    /**
     * KAON2 factory object
     */
    private KAON2Factory factory = KAON2Manager.factory();

    private static final String[] obfuscatedStrings
            = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))}
            ;


    /**
     * Sets the sampling rate of the underlying database EDB.
     *
     * @param samplingRate the sampling rate.
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void setSamplingRate(int samplingRate)
            throws DataModelException {
        edb.setSamplingRate(samplingRate);
    }

    /**
     * Constructor.
     *
     * @param edb    the EDB.
     * @param config the config.
     * @throws com.galvaro.exception.DataModelException
     *
     */
    public EvaluationEDB(DBEDB edb, IConfig config) throws DataModelException {

        this.config = config;
        this.edb = edb;
        this.literalGrouper = new LiteralGrouper();
        this.storeRegistry = new StoreRegistry();
    }

    /**
     * @param axiom the axiom
     * @return always returns false.
     */
    public boolean supportsAxiom(Axiom axiom) throws DataModelException {
        return false;
    }

    /**
     * @return a set of evaluable rules
     */
    public Set<Term> getEvaluableRules() {
        return edb.getEvaluableRules();
    }

    public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
        return edb.getEvaluablePredicateSymbols();
    }

    /**
     * Returns the internal table handle for a term.
     *
     * @param term the term whose table handle is returned
     * @return always 0
     * @throws DataModelException
     */
    public int getTermHandle(Term term) throws DataModelException {
        return 0;
    }

    /**
     * Returns the number of tuples stored for the specified table handle.
     *
     * @param tableHandle the table handle
     * @return the number of tuples for the specified table, 0 if no count is returned
     * @throws DataModelException
     */
    public int getSize(int tableHandle)
            throws DataModelException {

        String query = obfuscatedStrings[45];
        Object data[] = new Object[] {new Integer(tableHandle)};
        Integer result;

        try {
            result = dbAccess.selectInteger(query, data, true);
        }
        catch (com.galvaro.exception.DatabaseException e) {
            throw new DataModelException(e.getLocalizedMessage());
        }
        return (result != null) ? result.intValue() : 0;
    }

    public boolean hasFacts(int tableHandle)
            throws DataModelException {

        String query = obfuscatedStrings[4];
        Object data[] = new Object[] {new Integer(tableHandle)};
        Integer result;
        try {
            result = dbAccess.selectInteger(query, data, true);
            if (result.intValue() == 1) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (com.galvaro.exception.DatabaseException e) {
            throw new DataModelException(e.getLocalizedMessage());
        }
    }

    public int getStoreHandle(int maxEvaluationSteps,
                              int storeGranularity) throws DataModelException {

        return storeRegistry.createStoreHandle();
    }

    /**
     * Removes the content of the stores <code>stores</code>. The stores still exist
     * but are empty afterwards.
     *
     * @param stores the collection of stores to be cleared;
     * @throws DataModelException
     */
    public void clearStores(List<Integer> stores) throws DataModelException {

        String query = obfuscatedStrings[43];
        Object[][] data = new Object[stores.size()][1];
        for (int i = 0; i < stores.size(); i++) {
            data[i][0] = stores.get(i);
        }
        try {
            dbAccess.executeBatch(query, data, false, false);
        }
        catch (DatabaseException e) {
            throw new DataModelException(e.getLocalizedMessage());
        }
    }

    /**
     * Removes the content of the stores <code>stores</code>.
     *
     * @param stores the collection of stores to be cleared;
     * @throws KAON2Exception
     */
    public void deleteStores(List<Integer> stores) throws KAON2Exception {

        clearStores(stores);
    }

    /**
     * Returns true if the literals form one single group that can be evaluated within one query execution.
     * Otherwise the literals are printed.
     *
     * @param literals the literals.
     */
    public boolean isRewritable(Literal... literals) throws DataModelException {

        List result = literalGrouper.groupLiterals(literals);

        if (result != null && result.size() == 1 && ((List) result.get(0)).size() == literals.length) {
            return true;
        }

        String t = obfuscatedStrings[55];
        for (int i = 0; i < literals.length; i++) {
            t += literals[i].toString() + obfuscatedStrings[15];
        }
        System.out.println(t);

        return false;
    }

    public void match(int fromStore, Rule rule, Literal literal, List<MatchPattern> patterns)
            throws KAON2Exception {

        for (MatchPattern toPattern : patterns) {
            Rule toRule = toPattern.getRule();
            Literal toLiteral = toPattern.getLiteral();
            int groupStart = toPattern.getGroupStart();
            int groupEnd = toPattern.getGroupEnd();

            new ConjunctionEvaluator(fromStore, rule, literal, toRule, toLiteral, groupStart, groupEnd).evaluate(this);
        }
    }


    /**
     * Stores the computed facts in an evaluation store.
     *
     * @param existingStores   the existing stores.
     * @param rules            the literals to be evaluated.
     * @param outputArguments  the output arguments.
     * @param assignedLiterals the assignments between output columns and variables.
     * @param maxEvaluationSteps the handle of the target store.
     * @param storeGranularity a second store that receives the result too, or -1.
     * @throws DataModelException errors.
     */
    public void infer(EvaluationStore[] existingStores,
                      Literal[] rules,
                      Collection<Term> outputArguments,
                      Map<Integer, Variable> assignedLiterals,
                      int maxEvaluationSteps, int storeGranularity)
            throws DataModelException {

        inferInternal(existingStores, null, null, rules, outputArguments, assignedLiterals, maxEvaluationSteps,
                      storeGranularity);
    }


    /**
     * Same as {@link #infer(EvaluationStore[], Literal[], Collection, Map, int, int)} without a second
     * store; <code>useDeltaStores</code> is ignored.
     *
     * @param existingStores         the existing evaluation stores
     * @param permutation            the literals to be evaluated
     * @param outputVariableMappings the output arguments
     * @param assignedLiterals       the assignments between output columns and variables
     * @param toStore                the target store
     * @throws KAON2Exception errors.
     */
    public void infer(boolean useDeltaStores, EvaluationStore[] existingStores,
                      Literal[] permutation, Collection<Term> outputVariableMappings,
                      Map<Integer, Variable> assignedLiterals,
                      int toStore) throws KAON2Exception {

        infer(existingStores, permutation, outputVariableMappings,
              assignedLiterals, toStore, -1);
    }


    /**
     * First stores <code>existingTuples</code> in an evaluation store and then evaluates the literals
     * <code>rules</code>.
     *
     * @param existingTuples   the existing tuples
     * @param varTypes         the types of the columns in <code>existingTuples</code>
     * @param rules            the literals to be evaluated
     * @param outputVariables  the output variables for the returned tuples
     * @param assignedOutputVariables the assignments between output columns and variables
     * @param outputStore      the handle of the store that will contain the result
     * @param storeGranularity a second store that receives the result too, or -1
     * @throws DataModelException
     * @see #infer(EvaluationStore[], Literal[], Collection, java.util.Map, int, int)
     */
    public void infer(Iterator<ITuple> existingTuples,
                      Map<Variable, Integer> varTypes, Literal[] rules,
                      Collection<Term> outputVariables,
                      Map<Integer, Variable> assignedOutputVariables, int outputStore, int storeGranularity)
            throws DataModelException {

        int inputStore = getStoreHandle(0, -1);
        EvaluationStore[] edbStores;
        int tupleCount = store(existingTuples, inputStore);
        if (tupleCount > 0) {
            edbStores = new EvaluationStore[] {
                    new EvaluationStore(inputStore, varTypes, true)};
        }
        else {
            edbStores = new EvaluationStore[0];
        }
        inferInternal(edbStores, null, varTypes, rules, outputVariables, assignedOutputVariables,
                      outputStore, storeGranularity);
        if (edbStores.length > 0) {
            List stores = new ArrayList();
            stores.add(Integer.valueOf(edbStores[0].getHandle()));
            clearStores(stores);
        }
    }

    /**
     * Implements the infer methods.
     *
     * @param existingStores         specifies the existing stores, which can be accessed
     * @param existingTuples         the existing tuples
     * @param varTypes               the types of the columns in <code>existingTuples</code>
     * @param rules                  the literals to be evaluated
     * @param outputVariables        the output variables for the returned tuples
     * @param assignedOutputVariables the assignments between output columns and variables
     * @param outputStore            the handle of the target store
     * @param storeGranularity       a second store that receives the result too, or -1
     * @throws DataModelException severe errors.
     */
    private void inferInternal(EvaluationStore[] existingStores,
                               Iterator<ITuple> existingTuples, Map<Variable, Integer> varTypes, Literal[] rules,
                               Collection<Term> outputVariables,
                               Map<Integer, Variable> assignedOutputVariables, int outputStore, int storeGranularity)
            throws DataModelException {
        // the two stores must differ
        if (outputStore == storeGranularity) {
            throw new DataModelException(obfuscatedStrings[20]);
        }

        // nothing is inferred if a literal has no arguments
        for (Literal rule : rules) {
            if (rule.getArity() == 0) {
                return;
            }
        }

        // convert ground names to original names
        Literal[] convertedRules = convertGroundNames(rules);


        // translate query to query language
        String query = null;
        try {
            query = buildInferenceQuery(SqlQueryGenerator.DEFAULT_MODE, existingStores,
                                        existingTuples, varTypes, convertedRules, outputVariables,
                                        assignedOutputVariables, null);
        } catch (QueryTranslationException e) {
            // an untranslatable query infers nothing
            return;
        }

        // build insert query to store computed tuples
        SortedMap<Integer, Variable> varMapping = sortByKey(assignedOutputVariables);
        int columnCount = storeGranularity;
        if (storeGranularity == -1) {
            columnCount = outputStore;
        }


        query = query.replaceFirst(obfuscatedStrings[18], obfuscatedStrings[14] + columnCount + obfuscatedStrings[15]);

        int arity = 1;
        if (varMapping.size() > 0) {
            arity = varMapping.lastKey().intValue() + 1;
        }

        query = buildPlaceholders(arity) + obfuscatedStrings[10] + query;


        String separator = obfuscatedStrings[12];
        String insertClause = "" + columnCount + obfuscatedStrings[15];

        for (int i = 0; i < arity; i++) {
            insertClause += (separator + "" + obfuscatedStrings[1] + i + obfuscatedStrings[15]);
        }

        insertClause = insertClause.substring(0, insertClause.length() - 2);
        // remove last separator

        query += (obfuscatedStrings[17] +
                insertClause + obfuscatedStrings[9] + obfuscatedStrings[11] + " "
                + separator + obfuscatedStrings[13]
                + separator + "" + obfuscatedStrings[16]
                + "" + outputStore + "");


        // execute
        try {
            dbAccess.execute(query);
        }
        catch (com.galvaro.exception.DatabaseException e) {
            throw new DataModelException(e.getLocalizedMessage());
        }


        if (storeGranularity != -1 && outputStore != -1) {

            // copy the tuples of the output store to the second store
            String insertQuery = buildPlaceholders(arity);

            String transferQuery = insertQuery
                    + obfuscatedStrings[19] + outputStore + obfuscatedStrings[15];
            for (int i = 0; i < arity; i++) {
                transferQuery += (obfuscatedStrings[1] + i + obfuscatedStrings[15]);
            }
            transferQuery = transferQuery.substring(0, transferQuery.length() - 2);

            transferQuery += obfuscatedStrings[8] + storeGranularity;

            // execute
            try {
                dbAccess.execute(transferQuery);
            }
            catch (com.galvaro.exception.DatabaseException e) {
                throw new DataModelException(e.getLocalizedMessage());
            }

        }


        storeRegistry.setArity(outputStore, arity);
        storeRegistry.setArity(storeGranularity, arity);

    }


    /**
     * @param rules
     * @return the literals unchanged if no names are ground; otherwise a new array where each
     *         non-builtin literal is converted back to its original predicate
     * @throws DataModelException
     */
    private Literal[] convertGroundNames(Literal[] rules) throws DataModelException {

// convert literals

        if (config.isConceptNamesGround() || config.isAttributeNamesGround() || config.isModuleNamesGround()) {
            try {

                Literal[] auxLiterals = new Literal[rules.length];

                for (int i = 0; i < auxLiterals.length; i++) {
                    if (!(rules[i] instanceof IBuiltinLiteral)) {
                        PredicateSymbol convertedPredicate = NamesGroundHandler.getOriginalPredicate(config, rules[i].getPredicateSymbol());
                        auxLiterals[i] = NamesGroundHandler.convertTupleToLiteral(config, convertedPredicate,
                                                                                  rules[i].getPredicateSymbol(), rules[i].getArguments());
                        if (!rules[i].isPositive()) {
                            auxLiterals[i] = KAON2Manager.factory().literal(auxLiterals[i].getModule(), false,
                                                                            auxLiterals[i].getPredicateSymbol(), auxLiterals[i].getArguments());
                        }
                    }
                    else {
                        auxLiterals[i] = rules[i];
                    }
                }

                rules = auxLiterals;
            }
            catch (KAON2Exception e) {
                throw new DataModelException(e.getMessage());
            }
        }

        return rules;
    }


    public Iterator<ITuple> retrieve(EvaluationStore[] existingStores,
                                     Literal[] rules, Collection<Term> outputArguments,
                                     Map<Integer, Variable> assignedOutputArguments) throws KAON2Exception {


        return retrieveInternal(existingStores, null, null, rules,
                                outputArguments, assignedOutputArguments, null);
    }


    public Iterator<ITuple> retrieve(Iterator<ITuple> existingTuples, Map<Variable, Integer> existingVariableType,
                                     Literal[] rules, Collection<Term> outputArguments,
                                     Map<Integer, Variable> assignedOutputArguments,
                                     ResultTranslator translator) throws KAON2Exception {


        int tmpStore = getStoreHandle(-1, -1);

        int tupleCount = store(existingTuples, tmpStore);

        EvaluationStore[] extractedStores = new EvaluationStore[0];
        if (tupleCount > 0) {
            EvaluationStore tmp = new EvaluationStore(tmpStore, existingVariableType, true);
            extractedStores = new EvaluationStore[] {
                    tmp};

        }

        return retrieveInternal(extractedStores, null, existingVariableType, rules,
                                outputArguments, assignedOutputArguments, translator);
    }

    private Iterator<ITuple> retrieveInternal(EvaluationStore[] existingStores,
                                              Iterator<ITuple> existingTuples, Map<Variable, Integer> varTypes, Literal[] rules,
                                              Collection<Term> outputArguments,
                                              Map<Integer, Variable> assignedOutputArguments,
                                              ResultTranslator translator)
            throws DataModelException {

        int tmpStore = getStoreHandle(-1, -1);

        infer(existingStores, rules, outputArguments, assignedOutputArguments, tmpStore, -1);

        return retrieve(tmpStore);
    }

    /**
     * @param es the generation mode passed to the query generator
     * @return the generated query
     * @throws QueryTranslationException
     */
    private String buildInferenceQuery(int es,
                                       EvaluationStore[] existingStores,
                                       Iterator<ITuple> existingTuples,
                                       Map<Variable, Integer> varTypes,
                                       Literal[] rules,
                                       Collection<Term> outputArguments,
                                       Map<Integer, Variable> assignedOutputArguments,
                                       ResultTranslator translator)
            throws DataModelException, QueryTranslationException {


        rules = expandBuiltins(rules);

        // variables occurring in functional terms
        String[] preboundVars = collectFunctionVariables(rules);

        SortedMap<Integer, Variable> varMapping = sortByKey(assignedOutputArguments);

        String query = null;

        if (existingStores.length == 0) {

            // query does not use any existing stores, use the tuples

            if (existingTuples == null) {
                existingTuples = new EmptyTupleIterator();
            }

            if (varTypes == null) {
                varTypes = new HashMap<Variable, Integer>();
            }
            Map<String, Integer> oldVars = toNameMap(varTypes);

            // translate
            query = queryGenerator.translate(es,
                                             existingTuples,
                                             oldVars,
                                             rules,
                                             outputArguments,
                                             varMapping, translator, preboundVars);


        }
        else {

            // query uses the existing stores

            query = queryGenerator.translate(es,
                                             existingStores,
                                             rules,
                                             outputArguments,
                                             varMapping,
                                             null, preboundVars);

        }
        return query;
    }

    /**
     * Replaces the builtin literals accepted by the query translator by their decomposed equalities.
     *
     * @param rules
     * @return the expanded literals
     * @throws QueryTranslationException
     */
    private Literal[] expandBuiltins(Literal[] rules) throws QueryTranslationException {

        List<Literal> result = new ArrayList<Literal>();

        for (int i = 0; i < rules.length; i++) {
            if (rules[i] instanceof IBuiltinLiteral) {

                if (QueryTranslator.isTypePredicate(rules[i].getPredicateSymbol().getName(), rules[i].getPredicateSymbol().getArity())
                        || QueryTranslator.isSubClassPredicate(rules[i].getPredicateSymbol().getName(), rules[i].getPredicateSymbol().getArity())) {
                    // decompose equality
                    result.addAll(decomposeEquality(rules[i]));

                } else {
                    result.add(rules[i]);
                }

            }
            else {
               result.add(rules[i]);
            }
        }

        return result.toArray(new Literal[0]);
    }



    /**
     * Decomposes an equality with function terms
     * into several equalities of which the left side is a variable or a ground term.
     * <p/>
     * Throws an exception if the equality cannot be decomposed.
     * <p/>
     * Returns an empty list if the equality is equivalent to true.
     * <p/>
     * Otherwise, returns a list of literals.
     * <p/>
     * Example: <br>
     * <code>f(g(?X)) = f(?Y)</code><br>
     * is decomposed into <code>?Y = g(?X)</code>.<br>
     *
     * @throws QueryTranslationException if the equality is unsatisfiable.
     */
    public List<Literal> decomposeEquality(Literal rule) throws QueryTranslationException {

        List<Literal> result = new ArrayList<Literal>();
        Term[] tuple = rule.getArguments();
        if (tuple[0].isGround() && (tuple[1].isGround() || TermUtilities.getType(tuple[1]) != 4)) {
            // c = d or c = ?1
            if (tuple[1].isGround()) {
                // c = d
                if (tuple[0].equals(tuple[1])) {
                    return new ArrayList<Literal>();
                }
                else {
                    throw new QueryTranslationException(obfuscatedStrings[7] + rule.toString());
                }
            }
            result.add(rule);
            return result;
        }

        if (tuple[0] instanceof Variable) {
            // ?0 = ?1 or ?0 = f(?2)
            if (tuple[1] instanceof Variable && tuple[0].equals(tuple[1])) {
                // ?0 = ?0
                return new ArrayList<Literal>();
            }
            result.add(rule);
            return result;
        }
        if (tuple[1] instanceof Variable) {
            // f(?2) = ?1 is swapped to ?1 = f(?2)
            List<Term> old = new ArrayList<Term>();
            old.add(tuple[1]);
            old.add(tuple[0]);

            rule = factory.literal(rule.isPositive(), rule.getPredicateSymbol(), old);
            result.add(rule);
            return result;

        }

        FunctionalTerm fFrom = (FunctionalTerm) tuple[0];
        FunctionalTerm fTo = (FunctionalTerm) tuple[1];

        // decompose
        if (fFrom.getFunctionSymbol().equals(fTo.getFunctionSymbol())
                && fFrom.getArity() == fTo.getArity()) {

            // form: f(a1, ..., a_n) = f(b1, ..., b_n).
            Term args1[] = fFrom.getArguments();
            Term args2[] = fTo.getArguments();

            List<Literal> aux = new ArrayList<Literal>();
            for (int i = 0; i < args1.length; i++) {
                // decompose a_i = b_i
                List<Term> oldTuple = new ArrayList<Term>();
                Term newTuple[] = {null, null};
                newTuple[0] = args1[i];
                newTuple[1] = args2[i];
                aux.addAll(decomposeEquality(KAON2Manager.factory().literal(true, rule.getPredicateSymbol(), newTuple)));
            }
            result.addAll(aux);
        }
        else {
            throw new QueryTranslationException(obfuscatedStrings[7] + rule.toString());
        }


        return result;
    }


    private Map<String, Integer> toNameMap(Map<Variable, Integer> orig) {
        Iterator<Variable> variables = orig.keySet().iterator();
        Map<String, Integer> result = new HashMap<String, Integer>();
        while (variables.hasNext()) {
            Variable v = variables.next();
            result.put(v.getVariableName(), orig.get(v));
        }

        return result;
    }

    private String buildPlaceholders(int arity) {

        String result = obfuscatedStrings[44];
        for (int i = 0; i < arity; i++) {
            result += (obfuscatedStrings[1] + i + obfuscatedStrings[15]);
        }
        result = result.substring(0, result.length() - 2);
        // remove last separator

        return result + "";
    }

    public Object[][] getRows(int store)
            throws DataModelException {

        String query = obfuscatedStrings[0] + store;
        Object[][] answer;

        answer = dbAccess.select(query);

        return answer;
    }

    public Iterator<ITuple> retrieve(int store)
            throws DataModelException {


        Object[][] answer = queryRows(store);
        return toTupleIterator(answer);
    }

    public org.semanticweb.kaon2.datalog.ResultIterator retrieveTupleStream(int store) throws DataModelException {
        Object[][] rows = queryRows(store);
        return new RowTupleStream(rows);

    }

    private Object[][] queryRows(int store)
            throws DatabaseException {

        int arity = storeRegistry.getArity(store);


        String query = obfuscatedStrings[14];
        for (int i = 0; i < arity; i++) {
            query += obfuscatedStrings[48] + i + obfuscatedStrings[57];
        }
        if (arity == 0) {
            query += obfuscatedStrings[56];
        }
        query = query.substring(0, query.length() - 2);
        // remove last separator

        query += (obfuscatedStrings[8] + store);


        // execute query and get resultset
        Object[][] tuples;


        tuples = dbAccess.select(query);

        return tuples;
    }

    public int store(org.semanticweb.kaon2.datalog.ResultIterator existingTuples, int toStore)
            throws KAON2Exception {

        if (existingTuples == null || toStore < 0) {
            return 0;
        }
        Vector<Object[]> rows = new Vector<Object[]>();
        int arity = collectRows(existingTuples, toStore, rows);
        return storeVectorRows(toStore, rows, arity);
    }

    public int store(Iterator<ITuple> existingTuples, int toStore)
            throws DataModelException {

        if (existingTuples == null || toStore < 0) {
            return 0;
        }

        Vector<Object[]> rows = new Vector<Object[]>();
        // for each row
        int arity = collectTuples(existingTuples, toStore, rows);

        return storeVectorRows(toStore, rows, arity);
    }

    private int storeVectorRows(int toStore, Vector<Object[]> rows, int arity) throws DataModelException {
        int rowCount = rows.size();
// write tuples to the store
        Object data[][] = new Object[rows.size()][arity];
        for (int i = 0; i < rows.size(); i++) {
            data[i] = rows.get(i);
        }

        String insertTuples = buildPlaceholders(arity);

        insertTuples += (obfuscatedStrings[54]);

        for (int i = 0; i < arity; i++) {
            insertTuples += (obfuscatedStrings[53]);
        }

        insertTuples = insertTuples.substring(0, insertTuples.length() - 1);
        insertTuples += "";

        dbAccessor.executePreparedBatch(insertTuples, data, true, false);

        storeRegistry.setArity(toStore, arity);


        return rowCount;
    }

    private int collectTuples(Iterator<ITuple> existingTuples, int toStore, Vector<Object[]> rows) throws DataModelException {
        int arity = 0;
        while (existingTuples.hasNext()) {
            ITuple tuple = existingTuples.next();

            // row is old row plus a first column holding the store handle
            Term[] terms = tuple.getArguments();
            arity = terms.length;
            Object[] row = new Object[terms.length + 1];
            row[0] = new Integer(toStore);
            for (int i = 0; i < terms.length; i++) {
                if (terms[i] != null) {
                    row[i + 1] = dbAccessor.createObject(terms[i]);
                }
                else {
                    row[i + 1] = null;
                }
            }

            // result is row to be stored
            rows.add(row);
        }
        return arity;
    }

    private int collectRows(org.semanticweb.kaon2.datalog.ResultIterator existingTuples, int toStore, Vector<Object[]> rows) throws KAON2Exception {
        existingTuples.open();
        Object[] orow = existingTuples.getRow();
        while (!existingTuples.hasNext()) {

            // row is old row plus a first column holding the store handle

            Object[] row = new Object[orow.length + 1];
            row[0] = new Integer(toStore);
            for (int i = 0; i < orow.length; i++) {
                if (orow[i] != null) {
                    row[i + 1] = dbAccessor.createObject((Term) orow[i]);
                }
                else {
                    row[i + 1] = null;
                }
            }

            // result is row to be stored
            rows.add(row);
            existingTuples.next();
        }
        existingTuples.close();
        return orow.length;
    }


    /**
     * Sorts the entries by their key.
     *
     * @param assignedOutputArguments the entries.
     * @return entries sorted by key.
     */
    private SortedMap sortByKey(Map<Integer, Variable> assignedOutputArguments) {

        Map<Integer, Variable> temp = new HashMap<Integer, Variable>();
        temp.putAll(assignedOutputArguments);
        SortedMap<Integer, Variable> sorted = new TreeMap<Integer, Variable>();

        for (int s = temp.size(); s > 0; s = temp.size()) {
            Integer nextSmallestKey = findSmallestKey(temp);
            sorted.put(nextSmallestKey, temp.get(nextSmallestKey));
            temp.remove(nextSmallestKey);

        }

        return sorted;
    }

    /**
     * Finds the smallest key of a Map.
     *
     * @param map the Map.
     * @return the smallest key.
     */
    private Integer findSmallestKey(Map<Integer, Variable> map) {

        Iterator iter = map.keySet().iterator();
        Integer smallestKey = (Integer) iter.next();

        while (iter.hasNext()) {
            Integer i = (Integer) iter.next();
            if (smallestKey.intValue() > i.intValue()) {
                smallestKey = i;
            }

        }
        return smallestKey;
    }

    /**
     * Numbers the variables of the literals and executes a statement built from the translated literals.
     *
     * @param rules
     * @return the numbered variables sorted by number, or <code>null</code> if there are none
     * @throws QueryTranslationException
     * @throws DataModelException
     */
    private Map<Integer, Variable> buildVariableMap(Literal[] rules
                                                    ) throws DataModelException, QueryTranslationException {

        Map<Integer, Variable> result = null;

        List<Variable> tmp = collectVariables(rules);
        Map<Integer, Variable> variables = new HashMap<Integer, Variable>();
        for (int i = 0; i < tmp.size(); i++) {
            variables.put(new Integer(i), tmp.get(i));
        }

        if (rules.length == 0 || rules.length == 0 || variables.size() == 0) {
            return null;
        }


        result = sortByKey(variables);


        String subQuery = queryGenerator.translate(SqlQueryGenerator.DEFAULT_MODE,
                                                   toTupleIterator(new Object[0][0]), new HashMap<String, Integer>(),
                                                   rules, null, (SortedMap<Integer, Variable>) result, null, new String[] {});
        String query = obfuscatedStrings[2];

        for (int i = 0; i < result.size(); i++) {
            query += obfuscatedStrings[1] + i + "";
        }

        query = query.substring(0, query.length() - 1);
        // remove last separator


        query += obfuscatedStrings[3] + subQuery;

        // execute
        try {
            dbAccess.execute(query);

            System.out.println();
        }
        catch (com.galvaro.exception.DatabaseException e) {
            throw new DataModelException(e.getLocalizedMessage());
        }

        return result;
    }


    /**
     * Adds facts to the extensional database.
     *
     * @param insertPositions the literals binding the variables
     * @param insertContents  the literals to be added
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void addFacts(Literal[] insertPositions, Literal[] insertContents)
            throws DataModelException {

        if (insertPositions == null || insertContents == null
                || insertPositions.length == 0 || insertContents.length == 0) {

            throw new DataModelException(obfuscatedStrings[42]);
        }

        Literal[] positions = convertGroundNames(insertPositions);
        Literal[] contents = convertGroundNames(insertContents);

        if (!hasNoFunctionalTerms(positions) && !hasNoFunctionalTerms(contents)) {
            throw new DataModelException(obfuscatedStrings[41]);
        }
        Map<Integer, Variable> positionLiterals = null;
        try {
            positionLiterals = buildVariableMap(positions);
        }
        catch (QueryTranslationException e) {
            // an untranslatable query adds nothing
            return;
        }
        if (positionLiterals == null) {
            return;
        }

        for (int i = 0; i < contents.length; i++) {
            insertLiteral(contents[i], positionLiterals);
        }


        String deleteTmpTable = obfuscatedStrings[40];
        // execute
        dbAccess.execute(deleteTmpTable);

    }

    private boolean isSameLiteral(Literal l1, Literal l2) {
        if (l1.getPredicateSymbol() == l2.getPredicateSymbol() && sameArguments(l1.getArguments(), l2.getArguments())) {
            return true;
        }
        return false;
    }

    private boolean sameArguments(Term[] tuple1, Term[] tuple2) {
        if (tuple1.length != tuple2.length) {
            return false;
        }


        for (int i = 0; i < tuple1.length; i++) {
            if (tuple1[i] != tuple2[i]) {
                return false;
            }
        }
        return true;
    }




    /**
     * Removes facts from the extensional database.
     *
     * @param removePositions the literals binding the variables
     * @param removeContents  the literals to be removed
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void removeFacts(Literal[] removePositions,
                            Literal[] removeContents) throws DataModelException {

        if (removePositions == null || removeContents == null
                || removePositions.length == 0 || removeContents.length == 0) {
            throw new DataModelException(obfuscatedStrings[42]);
        }

        if (removePositions.length == 1 && removeContents.length == 1 &&
                isSameLiteral(removePositions[0], removeContents[0])) {
            removeFacts(removePositions[0].getPredicateSymbol(), new Tuple(removePositions[0].getArguments()));
            return;
        }


        Literal[] positions = convertGroundNames(removePositions);

        // convert ground names to full names in removeContents
        Literal[] contents = convertGroundNames(removeContents);

        if (!hasNoFunctionalTerms(positions) && !hasNoFunctionalTerms(contents)) {
            throw new DataModelException(obfuscatedStrings[41]);
        }

        Map<Integer, Variable> positionLiterals = null;
        try {
            positionLiterals = buildVariableMap(positions);
        }
        catch (QueryTranslationException e) {
            // an untranslatable query removes nothing
            return;
        }
        if (positionLiterals == null || positionLiterals.size() == 0) {
            return;
        }


        for (int i = 0; i < contents.length; i++) {
            removeLiteral(contents[i], positionLiterals);

        }


        String deleteTmpTable = obfuscatedStrings[40];

        // execute
        dbAccess.execute(deleteTmpTable);

    }





// -----------------------------------------------------------------------------------
// build query helpers
// -----------------------------------------------------------------------------------

    /**
     * Inserts one literal.
     *
     * @param lie   the literal to be inserted.
     * @param varType the numbered variables.
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    private void insertLiteral(Literal lie, Map<Integer, Variable> varType)
            throws DataModelException {


        if (!DBEDB.isChangable(lie.getPredicateSymbol())) {

            throw new PredicateNotChangableException(lie.getPredicateSymbol());
        }

        String name = lie.getPredicateSymbol().getName();
        int arity = lie.getPredicateSymbol().getArity();
        String tableName = TableNames.getTableName(name, arity);

        Term[] argList = lie.getArguments();

        String columnNames[] = TableNames.getColumnNames(name, arity);

        String insertStatement = obfuscatedStrings[51] + tableName + "";
        if (!DBEDB.isStandardPredicate(name, arity)) {
            insertStatement += obfuscatedStrings[50];
        }
        for (int i = 0; i < columnNames.length; i++) {
            insertStatement += columnNames[i] + "";
        }

        //delete last separator
        insertStatement = insertStatement.substring(0, insertStatement.length() - 1);
        insertStatement += "";


        //build values
        insertStatement += obfuscatedStrings[49];
        List<Object> parameters = new ArrayList<Object>();

        // if the predicate is not a standard predicate, add its id
        if (!DBEDB.isStandardPredicate(name, arity)) {
            // get or add predicate id
            Integer objectTypeId = dbAccessor.createPredicate(lie.getPredicateSymbol());
            insertStatement += obfuscatedStrings[46] + (arity - 1) + obfuscatedStrings[47] + objectTypeId.intValue() + "";
        }



        for (int i = 0; i < argList.length; i++) {
            int tableColumn = i + 1;
            // write grounded values into sql statement, strings as parameters
            if (argList[i].isGround()) {
                String sval = null;

                if (ColumnTypes.types.get(name + arity + "" + tableColumn) != null) {
                    int type = ColumnTypes.types.get(name + arity + "" + tableColumn).intValue();

                    if (type == 4 && TermUtilities.getType(argList[i]) == 2) {
                        sval =
                                "" + ((Double) TermUtilities.getValue(argList[i])).intValue();
                    }
                    else if (type == 12 && (TermUtilities.getType(argList[i]) == 1 || TermUtilities.getType(argList[i]) == 3)) {
                        if (TermUtilities.getType(argList[i]) == 1 && TermUtilities.getType(argList[i]) != 3) {
                            parameters.add((String) TermUtilities.getValue(argList[i]));
                            sval = "?";
                        }
                        else {
                            parameters.add((String) TermUtilities.getValue(argList[i]));
                            sval = "?";
                        }
                    }
                    else {
                        throw new InvalidTermTypeException(argList[i]);
                    }
                }
                else {
                    // columns without a type hold object ids
                    Integer objectId = dbAccessor.createObject(argList[i]);
                    if (objectId == null) {
                        return;
                    }
                    sval = "" + objectId.intValue();
                }
                insertStatement += sval + "";
            }
            // write variables
            else if (argList[i] instanceof Variable) {
                int index = findVariableIndex(varType, (Variable) argList[i]);
                if (ColumnTypes.types.get(name + arity + "" + tableColumn) != null) {
                    insertStatement += obfuscatedStrings[48] + index + obfuscatedStrings[27];
                }
                else {
                    insertStatement += obfuscatedStrings[1] + index + "";
                }
            }
            else {
                throw new DataModelException(obfuscatedStrings[35]);
            }
        }
        insertStatement = insertStatement.substring(0, insertStatement.length() - 1);
        insertStatement += obfuscatedStrings[52];


        // execute
        executeWithParameters(insertStatement, parameters);

    }


    /**
     * Removes one literal.
     *
     * @param lie   the literal to be removed.
     * @param varType the numbered variables.
     * @throws DataModelException
     */
    private void removeLiteral(Literal lie, Map<Integer, Variable> varType)
            throws DataModelException {



        if (!DBEDB.isChangable(lie.getPredicateSymbol())) {
            throw new PredicateNotChangableException(lie.getPredicateSymbol());
        }

        String name = lie.getPredicateSymbol().getName();
        int arity = lie.getPredicateSymbol().getArity();
        String tableName = TableNames.getTableName(name, arity);

        Term[] argList = lie.getArguments();


        String columnNames[] = TableNames.getColumnNames(name, arity);


        String createTmpTable = obfuscatedStrings[34] + tableName + obfuscatedStrings[13];


        if (!DBEDB.isStandardPredicate(name, arity)) {
            Integer predicate = dbAccessor.getPredicateDBID(lie.getPredicateSymbol());
            if (predicate == null) {
                return;
            }
            createTmpTable += obfuscatedStrings[39] + predicate.intValue() + obfuscatedStrings[30];
        }

        createTmpTable += obfuscatedStrings[24];

        String innerJoinClauses = obfuscatedStrings[25] + tableName + obfuscatedStrings[38]
                + obfuscatedStrings[23] + obfuscatedStrings[26];
        innerJoinClauses += obfuscatedStrings[13];

        String selectClause = obfuscatedStrings[36];
        List<Object> parameters = new ArrayList<Object>();

        for (int i = 0; i < argList.length; i++) {
            int tableColumn = i + 1;

            // write grounded values into sql statement, strings as parameters
            if (argList[i].isGround()) {
                String sval = null;

                if (ColumnTypes.types.get(name + arity + "" + tableColumn) != null) {
                    int type = ColumnTypes.types.get(name + arity + "" + tableColumn).intValue();

                    if (type == 4 && TermUtilities.getType(argList[i]) == 2) {
                        sval =
                                "" + ((Double) TermUtilities.getValue(argList[i])).intValue();
                    }
                    else if (type == 12 && (TermUtilities.getType(argList[i]) == 1 || TermUtilities.getType(argList[i]) == 3)) {
                        if (TermUtilities.getType(argList[i]) == 1 && TermUtilities.getType(argList[i]) != 3) {
                            parameters.add((String) TermUtilities.getValue(argList[i]));
                            sval = "?";
                        }
                        else {
                            parameters.add((String) TermUtilities.getValue(argList[i]));
                            sval = "?";
                        }
                    }
                    else {
                        throw new InvalidTermTypeException(argList[i]);
                    }
                }
                else {
                    // columns without a type hold object ids
                    Integer objectId = dbAccessor.getObject(argList[i], true);
                    if (objectId == null) {
                        return;
                    }
                    sval = "" + objectId.intValue();
                }

                innerJoinClauses += obfuscatedStrings[29] + columnNames[i] + "" + sval + obfuscatedStrings[30];
            }

            // write variables
            else if (argList[i] instanceof Variable) {


                int index = findVariableIndex(varType, (Variable) argList[i]);


                if (ColumnTypes.types.get(name + arity + "" + tableColumn) != null) {
                    innerJoinClauses += obfuscatedStrings[29] + columnNames[i] + ""
                            + obfuscatedStrings[22] + obfuscatedStrings[31] + obfuscatedStrings[1] + index + obfuscatedStrings[33];
                    selectClause += obfuscatedStrings[32] + index + obfuscatedStrings[27];
                }
                else {
                    innerJoinClauses += obfuscatedStrings[29] + columnNames[i] + obfuscatedStrings[28]
                            + obfuscatedStrings[1] + index + obfuscatedStrings[30];
                    selectClause += obfuscatedStrings[1] + index + "";
                }
            }
            else {
                throw new DataModelException(obfuscatedStrings[35]);
            }
        }

        //build values

        selectClause = selectClause.substring(0, selectClause.length() - 1);
        selectClause += obfuscatedStrings[21];



        //remove the trailing connective


        innerJoinClauses = innerJoinClauses.substring(0, innerJoinClauses.length() - 5);
        String deleteTmpTable = createTmpTable + innerJoinClauses + "";

        // execute
        dbAccess.select(selectClause);
        executeWithParameters(deleteTmpTable, parameters);


    }



// -----------------------------------------------------------------------------------
// helpers
//
// -----------------------------------------------------------------------------------

    private void executeWithParameters(String statement, List<Object> parameters) throws DataModelException {
        if (parameters.isEmpty()) {
            dbAccess.execute(statement);
        }
        else {
            dbAccess.executeBatch(statement, new Object[][] {parameters.toArray()}, false, false);
        }
    }

    /**
     * Collects the variables of the non-ground functional terms of the literals.
     *
     * @param rules
     * @return the variable names
     */
    private String[] collectFunctionVariables(Literal[] rules) {

        Vector<String> result = new Vector<String>();

        for (int barIndex = 0; barIndex < rules.length; barIndex++) {


            Term[] tuples = rules[barIndex].getArguments();
            for (int i = 0; i < tuples.length; i++) {
                Term atom = tuples[i];
                if (atom.isGround()) {
                    continue;
                }

                int type = TermUtilities.getType(atom);
                switch (type) {
                    case 4:

                        Vector<String> variableNames = collectTermVariables(tuples[i]);
                        result.addAll(variableNames);

                        break;

                }


            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Variable ++ free variables of term
     *
     * @param atom
     * @return the variable names
     */
    private Vector<String> collectTermVariables(Term atom) {


        Vector<String> result = new Vector<String>();
        FunctionalTerm f = (FunctionalTerm) atom;
        if (f.getFunctionSymbol().toString() == obfuscatedStrings[6]
                && f.getArity() == 2) {
            Term termTuple[] = f.getArguments();
            if (termTuple[0] instanceof Variable) {
                result.add(((Variable) termTuple[0]).getVariableName());
            }

            // extract others
            Vector<String> freeVars = freeVariableNames(termTuple[1]);
            result.addAll(freeVars);

        }
        else {
            // extract variables
            Vector<String> freeVars = freeVariableNames(atom);
            result.addAll(freeVars);

        }

        return result;
    }



    /**
     * Returns the names of free variables.
     *
     * @param term
     * @return the variable names
     */
    private Vector<String> freeVariableNames(Term term) {


        Vector<String> result = new Vector<String>();

        Set<Variable> vars = (Set<Variable>) (Set) term.getFreeVariables();
        Iterator<Variable> iter = vars.iterator();
        while (iter.hasNext()) {
            Variable v = iter.next();
            result.add(v.getVariableName());

        }

        return result;
    }

    /**
     * Gets the variables of the literals, each name once.
     *
     * @param rules
     * @return the variables
     */
    private List<Variable> collectVariables(Literal[] rules) {

        List<Variable> atoms = new ArrayList<Variable>();

        for (int i = 0; i < rules.length; i++) {
            org.semanticweb.kaon2.apicore.logic.LiteralImpl r = (org.semanticweb.kaon2.apicore.logic.LiteralImpl) rules[i];
            List auxAtoms = r.getArgumentVariables();
            for (int n = 0; n < auxAtoms.size(); n++) {
                Variable var = (Variable) auxAtoms.get(n);
                if (!containsVariableName(var, atoms)) {
                    atoms.add(var);
                }
            }
        }
        return atoms;
    }

    /**
     * Compares the variable and returns <code>true</code> if the variable name is in the list.
     *
     * @param var  the variable
     * @param atom a list
     * @return <code>true</code> if the name is found
     */
    private boolean containsVariableName(Variable var, List<Variable> atom) {

        for (int i = 0; i < atom.size(); i++) {
            if (var.getVariableName() == atom.get(i).getVariableName()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasNoFunctionalTerms(Literal[] insertRules) {


        for (int barIndex = 0; barIndex < insertRules.length; barIndex++) {


            Term[] tuple = insertRules[barIndex].getArguments();
            for (int i = 0; i < tuple.length; i++) {
                Term atom = tuple[i];
                if (atom.isGround()) {
                    continue;
                }

                int type = TermUtilities.getType(atom);
                switch (type) {
                    case 4:


                        return false;
                }


            }
        }
        return true;
    }

    private int findVariableIndex(Map<Integer, Variable> vars, Variable atom) throws DataModelException {
        Iterator<Integer> iter = vars.keySet().iterator();
        while (iter.hasNext()) {
            Integer index = iter.next();
            Variable var = vars.get(index);
            if (var.getVariableName() == atom.getVariableName()) {
                return index.intValue();
            }
        }
        throw new DataModelException(obfuscatedStrings[5]);
    }

    private Iterator<ITuple> toTupleIterator(Object[][] result) throws ParseException {
        // iterate over result
        SimpleList tuples = new SimpleList();
        int arity = 0;
        if (result != null && result.length > 0 && result[0].length > 0) {
            for (int i = 0; i < result.length; i++) {
                Term[] terms = new Term[0];
                if (!isNullRow(result[i])) {
                    arity = result[i].length;

                    terms = new Term[arity];
                    for (int j = 0; j < arity; j++) {
                        if (result[i][j] != null) {
                            try {
                                terms[j] = factory.groundTerm(result[i][j].toString(), null);
                            } catch (KAON2Exception e) {
                                throw new ParseException(e.getMessage());
                            }
                        }
                        else {
                            terms[j] = null;
                        }
                    }
                }
                Tuple tuple = new Tuple(terms);

                tuples.add(tuple);
            }
        }



        BitSet bs = new BitSet();
        bs.set(0, arity);


        TupleCarrierList tcl = new TupleCarrierList(tuples, arity, bs);
        return tcl.iterator();
    }

    static boolean isNullRow(Object[] row) {
        for (int i = 0; i < row.length; i++) {
            if (row[i] != null) {
                return false;
            }
        }
        return true;
    }


    // -----------------------------------------------------------
    // delegated to the database EDB
    // -----------------------------------------------------------
    /**
     * Creates a new module.
     *
     * @param term the ground term representing the module.
     * @throws DataModelException
     *          severe errors.
     */
    public void createModule(Term term) throws DataModelException {
        edb.createModule(term);
    }

    /**
     * Removes a module.
     *
     * @param term the ground term representing the module.
     * @throws DataModelException
     *          severe errors.
     */
    public void removeModule(Term term) throws DataModelException {
        edb.removeModule(term);
    }

    /**
     * Renames a module.
     *
     * @param module    the first module term
     * @param oldModule the second module term
     * @throws DataModelException
     *          severe errors.
     */
    public void renameModule(Term module, Term oldModule)
            throws DataModelException {
        edb.renameModule(module, oldModule);
    }

    public ITupleCarrier filterCompletions(PredicateSymbol predicateSymbol, ITupleCarrier factCarrier,
            IRestriction additionalFacts2) throws DataModelException {
        return edb.filterCompletions(predicateSymbol, factCarrier, additionalFacts2);
    }

    public void renameTerm(PredicateSymbol predicateSymbol, Term[] oldValue, Term newValue, Term id, int[] fol)
            throws DataModelException {
        edb.renameTerm(predicateSymbol, oldValue, newValue, id, fol);
    }

    public void renameTerm(PredicateSymbol predicateSymbol, Term[] oldValue, Term newValue, Term id, int[] fol,
            TermReplaceProgress cb) throws
            KAON2Exception {
        edb.renameTerm(predicateSymbol, oldValue, newValue, id, fol, cb);
    }

    /**
     * Renames term references in the EDB.
     *
     * @param oldTerm Term to be renamed
     * @param newTerm New name of the term
     * @throws DataModelException
     */
    public void renameTerm(Term oldTerm, Term newTerm) throws DataModelException {
        edb.renameTerm(oldTerm, newTerm);
    }

    public void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progressHandler)
            throws KAON2Exception {
        edb.renameTerm(oldTerm, newTerm, progressHandler);
    }

    /**
     * @return <code>true</code> iff the database EDB provides persistence.
     */
    public boolean isPersistent() {
        return edb.isPersistent();
    }

    /**
     * Creates a new connection to the database and sets up the database access and the query generator.
     *
     * @throws DataModelException
     *          severe errors.
     */
    public void createConnection() throws DataModelException {
        edb.createConnection();
        dbAccess = edb.dbaccess.getDatabaseAccess();
        dbAccessor = edb.dbaccess;
        queryGenerator = new SqlQueryGenerator(dbAccess, dbAccessor, config);

    }

    /**
     * Closes the connection to the database.
     *
     * @throws com.galvaro.exception.DataModelException
     *          severe errors.
     */
    public void closeConnection() throws DataModelException {
        edb.closeConnection();
    }

    /**
     * Checks whether the connection to the database is open.
     *
     * @throws com.galvaro.exception.DataModelException
     *          severe errors.
     */
    public boolean isConnected() throws DataModelException {
        return edb.isConnected();
    }

    /**
     * Begins a new transaction.
     *
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void transactionBegin() throws DataModelException {
        edb.transactionBegin();
    }

    /**
     * Commits a transaction.
     *
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void transactionCommit() throws DataModelException {
        edb.transactionCommit();
    }

    /**
     * Rolls back a transaction.
     *
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void transactionRollback() throws DataModelException {
        edb.transactionRollback();
    }

// -----------------------------------------------------------
// changing the content
// -----------------------------------------------------------

    /**
     * @return <code>true</code> if the database EDB is empty.
     */
    public boolean isEmpty() {
        return edb.isEmpty();
    }

    /**
     * Adds a fact to the extensional database.
     *
     * @param predicateSymbol the predicate symbol of the fact.
     * @param tuple           the fact to be added.
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void addFact(PredicateSymbol predicateSymbol, ITuple tuple)
            throws DataModelException {
        edb.addFact(predicateSymbol, tuple);
    }

    /**
     * Adds a bunch of facts to an EDB predicate.
     *
     * @param predicateSymbol the predicate symbol to which the facts are added
     * @param tupleList       a list of facts to be added
     * @throws DataModelException
     */
    public void addFacts(PredicateSymbol predicateSymbol, List<ITuple> tupleList)
            throws
            DataModelException {
        edb.addFacts(predicateSymbol, tupleList);
    }

    public boolean hasFacts(PredicateSymbol predicateSymbol)
            throws DataModelException {
        return edb.hasFacts(predicateSymbol);
    }

    public boolean hasFacts(PredicateSymbol predicateSymbol, ITuple tuple)
            throws DataModelException {
        return edb.hasFacts(predicateSymbol, tuple);
    }

    public boolean hasMoreThanOneFacts(PredicateSymbol predicateSymbol, ITuple tuple) throws DataModelException {
        return edb.hasMoreThanOneFacts(predicateSymbol, tuple);
    }

    public ITupleCarrier getFacts(PredicateSymbol predicateSymbol)
            throws DataModelException {
        return edb.getFacts(predicateSymbol);
    }

    public int getNumberOfDifferentValues(PredicateSymbol predicateSymbol, int argIndex) throws DataModelException {
        return edb.getNumberOfDifferentValues(predicateSymbol, argIndex);
    }

    public int removeFacts(PredicateSymbol predicateSymbol, ITuple tuple)
            throws DataModelException {
        return edb.removeFacts(predicateSymbol, tuple);
    }

    public int removeFacts(PredicateSymbol predicateSymbol,
              List<ITuple> tupleList)
            throws DataModelException {
        return edb.removeFacts(predicateSymbol, tupleList);
    }

    public ITupleCarrier filter(PredicateSymbol predicateSymbol, ITupleCarrier existingFacts, IRestriction restriction)
            throws DataModelException {
        return edb.filter(predicateSymbol, existingFacts, restriction);
    }

    public ITupleCarrier filter(PredicateSymbol predicateSymbol, ITuple tuple,
           IRestriction restriction) throws DataModelException {
        return edb.filter(predicateSymbol, tuple, restriction);
    }

    public int getNumberOfFacts(PredicateSymbol predicateSymbol)
            throws DataModelException {
        return edb.getNumberOfFacts(predicateSymbol);
    }

    public int getNumberOfFacts(PredicateSymbol predicateSymbol, ITupleCarrier valueCarrier, IRestriction options)
            throws DataModelException {
        return edb.getNumberOfFacts(predicateSymbol, valueCarrier, options);
    }

    public int getNumberOfFacts(PredicateSymbol predicateSymbol, ITuple t, IRestriction filterExpression)
            throws DataModelException {
        return edb.getNumberOfFacts(predicateSymbol, t, filterExpression);
    }

    /**
     * Sets the verbose flag of the database EDB.
     *
     * @param isVerbose true if verbose mode should be set on.
     */
    public void setVerbose(boolean isVerbose) {
        edb.setVerbose(isVerbose);
    }

    public boolean existsTerm(Term term)
            throws DataModelException {
        return edb.existsTerm(term);
    }

    /**
     * Clears the database EDB.
     *
     * @throws com.galvaro.exception.DataModelException
     *          errors.
     */
    public void clear() throws DataModelException {
        edb.clear();
    }

    /**
     * @return the configuration of the database EDB.
     */
    public IConfig getConfig() {
        return edb.getConfig();
    }

    public String getTypeInShortFormat() {
        return edb.getTypeInShortFormat();
    }

    public String getTypeInLongFormat() {
        return edb.getTypeInLongFormat();
    }

    public boolean isDatabaseEDB() {
        return edb.isDatabaseEDB();
    }

    public ITupleIterator tupleIterator(PredicateSymbol predicateSymbol,
           ITuple tuple, IRestriction restriction) {
        return edb.tupleIterator(predicateSymbol, tuple, restriction);
    }

    public ITupleIterator tupleIterator(PredicateSymbol predicateSymbol,
           Term literal, IRestriction restriction) {
        return edb.tupleIterator(predicateSymbol, literal, restriction);
    }

    public ITupleIterator tupleIterator(int constraintArgumentCount,
           PredicateSymbol predicateSymbol,
           ITuple tuple, IRestriction restriction) {
        return edb.tupleIterator(constraintArgumentCount,
                                 predicateSymbol,
                                 tuple, restriction);
    }

    public ITupleIterator tupleIterator(int constraintArgumentCount,
           PredicateSymbol predicateSymbol,
           Term literal, IRestriction restriction) {

        return edb.tupleIterator(constraintArgumentCount,
                                 predicateSymbol,
                                 literal, restriction);
    }

    public ITupleIterator tupleIterator(PredicateSymbol predicateSymbol,
           ITupleCarrier tupleCarrier, IRestriction restriction) {
        return edb.tupleIterator(predicateSymbol, tupleCarrier, restriction);
    }

    public ITupleIterator tupleIterator(int constraintArgumentCount,
           PredicateSymbol predicateSymbol,
           ITupleCarrier tupleCarrier, IRestriction restriction) {

        return edb.tupleIterator(constraintArgumentCount,
                                 predicateSymbol,
                                 tupleCarrier, restriction);
    }

    /**
     * Sets the inferencing mode of the database EDB.
     *
     * @param isOn turns the inferencing mode on if set to <code>true</code>.
     */
    public void setInferencingMode(boolean isOn) {
        edb.setInferencingMode(isOn);
    }

    /**
     * @return <code>true</code> if the database EDB is in inferencing mode.
     */
    public boolean isInferencingModeOn() {
        return edb.isInferencingModeOn();
    }

    /**
     * Returns the database EDB on which this evaluation EDB is built.
     *
     * @return the database EDB on which this evaluation EDB is built.
     */
    public IEDB getEDB() {
        return edb;
    }

    /**
     * Renames a predicate in the database EDB.
     *
     * @param from the predicate to be renamed.
     * @param asTo the new predicate.
     */
    public void renamePredicate(PredicateSymbol from, PredicateSymbol asTo) {
        edb.renamePredicate(from, asTo);
    }

    public Savepoint setSavepoint() throws DataModelException {
        return edb.setSavepoint();
    }

    public void rollbackToSavepoint(Savepoint point) throws DataModelException {
        edb.rollbackToSavepoint(point);
    }

    /**
     * Returns the predicate symbols of the database EDB.
     */
    public Set<PredicateSymbol> getPredicateSymbols() throws DataModelException {
        return edb.getPredicateSymbols();
    }

    /**
     * Returns the number of references to the term in the database EDB.
     *
     */
    public int getNumberOfReferences(Term term) throws DataModelException {
        return edb.getNumberOfReferences(term);
    }

    public void renameTerm(Term oldTerm, Term newTerm, Term Modul, TermReplaceProgress progressHandler)
            throws KAON2Exception {
        edb.renameTerm(oldTerm, newTerm, Modul, progressHandler);
    }

    public void preLoading() throws KAON2Exception {
        edb.preLoading();
    }

    public void postLoading() throws KAON2Exception {
        edb.postLoading();
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();

        // a one-char message has its first char masked as well
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x11);
        }

        return chars;
    }

    private static String fromXorChars(char[] chars) {

        // xor every char with the key of its position
        for (int i = 0; i < chars.length; i++) {
            int val;

            switch (i % 5) {

                case 0: val = 0x17; break;
                case 1: val = 0x5f; break;
                case 2: val = 0x5f; break;
                case 3: val = 0x20; break;
                default: val = 0x11; break;
            }

            chars[i] = (char) (chars[i] ^ val);
        }

        return new String(chars).intern();
    }

}
