/*
 * Builds query fragments for KAON2 literals over a database-backed store, keyed by a predicate's
 * name joined with its arity. A static initializer fills the predicate names, arities, category
 * lists and per-predicate templates. translateLiteral then classifies each argument as a mapped
 * variable, a ground term or a complex term, picks one value type for all arguments with
 * commonArgumentType, and writes each argument's value into the predicate template in order.
 * Unmapped variables are handed to translateInferenceLiteral, complex terms go to the
 * TermTranslator, and ground terms outside the term-predicate list become object identifiers from
 * DBAccess. Several methods read the shared static TranslationResult.counter, which decides how
 * far their loops run.
 */
package com.galvaro.extensionalDB.eval;

import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.database.DBAccess;
import com.galvaro.util.StringFormatter;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Translates KAON2 literals to query fragments.
 */
public class QueryTranslator {
	/**
	 * Store used by createObjectId to turn ground terms into object identifiers; the same instance
	 * is handed to the term translator.
	 */
	private DBAccess dbAccess;
	/**
	 * Translates complex, non-ground arguments of type and subclass literals into query parts,
	 * mappings and variable substitutions.
	 */
	private TermTranslator termTranslator;
	
	/**
	 * Appended to a variable's name or string form to form the key of its companion string-valued
	 * entry in the mapping tables.
	 */
	private static final String variableSuffix = fromXorChars(toXorChars(""));
	/**
	 * Table name passed to every translateTerm call made by translateLiteral.
	 */
	private static final String dbTableName = fromXorChars(toXorChars(""));

	/**
	 * Predicate names are public and mutable, but the category lists and template maps below are
	 * keyed by the values held when the class initializes, so reassigning a name later does not
	 * change those keys.
	 */
	public static String rdfTypePredicate;
	public static String subClassOfPredicate;
	public static String subPropertyOfPredicate;
	public static String domainPredicate;
	public static String equalPredicate;
	public static String differentFromPredicate;
	public static String sameAsPredicate;
	public static String inversePredicate;
	public static String transitivePredicate;
	public static String symmetricPredicate;
	public static String functionalPredicate;
	public static String rangePredicate;
	/**
	 * Arities are joined to the names to form lookup keys. The type and functional predicates use
	 * arity 3 and the others use 2, so a type literal only matches when it has three arguments.
	 */
	public static int rdfTypeArity;
	public static int subClassOfArity;
	public static int subPropertyOfArity;
	public static int domainArity;
	public static int equalArity;
	public static int differentFromArity;
	public static int sameAsArity;
	public static int inverseArity;
	public static int transitiveArity;
	public static int symmetricArity;
	public static int functionalArity;
	public static int rangeArity;
	
	/**
	 * Category lists of name-plus-arity keys. Membership decides how translateLiteral treats a
	 * literal: binaryInferencePredicates marks term predicates, and unaryPredicates and
	 * equalityPredicates supply the internal type 12.
	 */
	public static Vector supportedPredicates;
	public static Vector binaryInferencePredicates;
	public static Vector unaryPredicates;
	public static Vector equalityPredicates;
	
	/**
	 * Maps each name-plus-arity key to the template that translateLiteral fills one argument at a
	 * time.
	 */
	public static Map predicateTemplates;
    /**
     * Maps eleven of the twelve predicate keys to arrays of integer codes; the range predicate has
     * no entry.
     */
    public static Map predicateTermCodes;
	
	static {
		rdfTypePredicate = fromXorChars(toXorChars(""));
		subClassOfPredicate = fromXorChars(toXorChars(""));
		subPropertyOfPredicate = fromXorChars(toXorChars(""));
		domainPredicate = fromXorChars(toXorChars(""));
		equalPredicate = fromXorChars(toXorChars(""));
		differentFromPredicate = fromXorChars(toXorChars(""));
		sameAsPredicate = fromXorChars(toXorChars(""));
		inversePredicate = fromXorChars(toXorChars(""));
		transitivePredicate = fromXorChars(toXorChars(""));
		symmetricPredicate = fromXorChars(toXorChars(""));
		functionalPredicate = fromXorChars(toXorChars(""));
		rangePredicate = fromXorChars(toXorChars(""));
		rdfTypeArity = 3;
		subClassOfArity = 2;
		subPropertyOfArity = 2;
		domainArity = 2;
		equalArity = 2;
		differentFromArity = 2;
		sameAsArity = 2;
		inverseArity = 2;
		transitiveArity = 2;
		symmetricArity = 2;
		functionalArity = 3;
		rangeArity = 2;
		
		// Raw collections hold string keys formed as name plus arity, for example a name "p" with
		// arity 2 gives the key "p2".
		supportedPredicates = new Vector();
		binaryInferencePredicates = new Vector();
		unaryPredicates = new Vector();
		equalityPredicates = new Vector();
		predicateTemplates = new HashMap();
        predicateTermCodes = new HashMap();
		
		// Ten supported predicates; the type and functional predicates are left out, so
		// isSupportedPredicate returns false for them.
		supportedPredicates.add(subClassOfPredicate + subClassOfArity + "");
		supportedPredicates.add(subPropertyOfPredicate + subPropertyOfArity + "");
		supportedPredicates.add(domainPredicate + domainArity + "");
		supportedPredicates.add(equalPredicate + equalArity + "");
		supportedPredicates.add(differentFromPredicate + differentFromArity + "");
		supportedPredicates.add(sameAsPredicate + sameAsArity + "");
		supportedPredicates.add(inversePredicate + inverseArity + "");
		supportedPredicates.add(transitivePredicate + transitiveArity + "");
		supportedPredicates.add(symmetricPredicate + symmetricArity + "");
		supportedPredicates.add(rangePredicate + rangeArity + "");
		
		// Term predicates: ten keys that cover every predicate except subclass and range.
		// translateLiteral builds value conditions only for these.
		binaryInferencePredicates.add(subPropertyOfPredicate + subPropertyOfArity + "");
		binaryInferencePredicates.add(domainPredicate + domainArity + "");
		binaryInferencePredicates.add(equalPredicate + equalArity + "");
		binaryInferencePredicates.add(differentFromPredicate + differentFromArity + "");
		binaryInferencePredicates.add(transitivePredicate + transitiveArity + "");
		binaryInferencePredicates.add(symmetricPredicate + symmetricArity + "");
		binaryInferencePredicates.add(rdfTypePredicate + rdfTypeArity + "");
		binaryInferencePredicates.add(functionalPredicate + functionalArity + "");
		binaryInferencePredicates.add(sameAsPredicate + sameAsArity + "");
		binaryInferencePredicates.add(inversePredicate + inverseArity + "");
		
		// Six predicates whose arguments get the internal type 12 through lookupTermType.
		unaryPredicates.add(subPropertyOfPredicate + subPropertyOfArity + "");
		unaryPredicates.add(domainPredicate + domainArity + "");
		unaryPredicates.add(transitivePredicate + transitiveArity + "");
		unaryPredicates.add(symmetricPredicate + symmetricArity + "");
		unaryPredicates.add(rdfTypePredicate + rdfTypeArity + "");
		unaryPredicates.add(functionalPredicate + functionalArity + "");
		
		// Four predicates that also get type 12, grouped separately from the unary list.
		equalityPredicates.add(equalPredicate + equalArity + "");
		equalityPredicates.add(differentFromPredicate + differentFromArity + "");
		equalityPredicates.add(sameAsPredicate + sameAsArity + "");
		equalityPredicates.add(inversePredicate + inverseArity + "");
        
		// One template for each of the twelve predicates; a key missing from this map would leave
		// predTemplate null in translateLiteral.
		predicateTemplates.put(rdfTypePredicate + rdfTypeArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(subClassOfPredicate + subClassOfArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(subPropertyOfPredicate + subPropertyOfArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(domainPredicate + domainArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(equalPredicate + equalArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(differentFromPredicate + differentFromArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(sameAsPredicate + sameAsArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(inversePredicate + inverseArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(transitivePredicate + transitiveArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(symmetricPredicate + symmetricArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(functionalPredicate + functionalArity + "", fromXorChars(toXorChars("")));
		predicateTemplates.put(rangePredicate + rangeArity + "", fromXorChars(toXorChars("")));
        
		predicateTermCodes.put(rdfTypePredicate + rdfTypeArity + "", new Object[] {new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateTermCodes.put(subClassOfPredicate + subClassOfArity + "", new Object[] {new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateTermCodes.put(subPropertyOfPredicate + subPropertyOfArity + "", new Object[] {new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateTermCodes.put(domainPredicate + domainArity + "", new Object[] {new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateTermCodes.put(equalPredicate + equalArity + "", new Object[] {new Integer(1), new Integer(-1), new Integer(12)});
		predicateTermCodes.put(differentFromPredicate + differentFromArity + "", new Object[] {new Integer(1), new Integer(-1), new Integer(12)});
		predicateTermCodes.put(sameAsPredicate + sameAsArity + "", new Object[] {new Integer(1), new Integer(-1), new Integer(12)});
		predicateTermCodes.put(inversePredicate + inverseArity + "", new Object[] {new Integer(1), new Integer(-1), new Integer(12)});
		predicateTermCodes.put(transitivePredicate + transitiveArity + "", new Object[] {new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateTermCodes.put(symmetricPredicate + symmetricArity + "", new Object[] {new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateTermCodes.put(functionalPredicate + functionalArity + "", new Object[] {new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
	}
	
	
	/**
	 * The term translator is built on the same DBAccess, so object identifiers and term
	 * translations come from one store.
	 */
	public QueryTranslator(DBAccess dbAccess) {
		this.dbAccess = dbAccess;
		this.termTranslator = new TermTranslator(dbAccess);
	}
	
	
	/**
     * Translates a given literal to a translation result.
     * @param literal a literal
     * @param variableMappings variable-to-column mappings
     * @param polarity passed on to the term translator
     * @param headLiteralCount offset for the object and value counters
     * @return a translation result
	 * @throws DataModelException 
     */
	public TranslationResult translateLiteral(Literal literal, Map<String, String> variableMappings, int polarity, int headLiteralCount) throws DataModelException, QueryTranslationException {
		// Snapshot of the shared counter. While it is zero every argument is processed, and while
		// it is nonzero the loops below stop after the first argument.
		int flag = TranslationResult.counter;
		
		// Init
		String predicate = literal.getPredicateSymbol().getName();
		// The lookup key joins name and arity, matching the keys built in the static block.
		int arity = literal.getPredicateSymbol().getArity();
		Term[] args = literal.getArguments();
		// Object and value counters are offset by the head literal count so that the placeholders
		// of different literals do not collide. With headLiteralCount 3, objects start at 103 and
		// values at 204 after the first value 203.
		int objCounter = headLiteralCount + 100;
		int valCounter = headLiteralCount + 200;
		
		Map mappings = new HashMap();
		String where = "";
		Map variableSubst = new HashMap();
		TranslationResult t = null;
        boolean useStringTemplate = false;
        String predTemplate = (String) predicateTemplates.get(predicate + "" + arity);
        String realValue = "";
        // template starts as the same predicate template and collects the string forms, while
        // predTemplate collects the values; both are filled by position.
        String template = predTemplate;
        int nullElements = 0;
        
        
        // Check for variable mappings
        int[] types = new int[args.length];
        // First pass: a mapped variable gets type 12 when its column value ends with the database
        // string suffix, and anything else gets -1. When the counter is nonzero, every slot seen
        // is forced to -1.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Variable) {
                String value = variableMappings.get(args[i].toString());
                if (value != null) {
                    types[i] = getSuffixType(value);
                    if (flag != 0) types[i] = -1;
                } else types[i] = -1;
                if (flag != 0) types[i] = -1;
            } else {
                types[i] = -1;	
            }
            if (flag != 0) break;
        }
        // All typed arguments must agree with each other and with the predicate's internal type,
        // otherwise a DataModelException ends the translation here before any fragment is built.
        int type = commonArgumentType(types, lookupTermType(predicate + "" + arity));
        
        // For each argument => value creation
        for (int bodyLiteralCount = 0; bodyLiteralCount < args.length; bodyLiteralCount++) {

			String stringRepresentation = "";
			
            // Value is variable or constant?
            resolve: {
                // A variable argument takes its column from variableMappings; the column replaces
                // the argument in the template.
                if (args[bodyLiteralCount] instanceof Variable) {
                    String variableLookup = variableMappings.get(args[bodyLiteralCount].toString());
                    // An unmapped variable ends the whole translation: the result of
                    // translateInferenceLiteral, which may be null, is returned in place of a
                    // normal result.
                    if (variableLookup == null) {
                        return translateInferenceLiteral(bodyLiteralCount, predicate, arity, args, variableMappings);
                    }
                    stringRepresentation = variableLookup;
                    
                    // Check if string template is used
                    if (variableLookup.startsWith(templateStrings[15])) {
                        // A mapped column starting with this marker switches on the string
                        // template, so string forms are appended after the loop.
                        useStringTemplate = true;
                    }
                    // For predicates outside the term list the mapped column is used directly, and
                    // no value condition or placeholder is emitted.
                    if (!isTermPredicate(predicate, arity)) break resolve;
                    
                    // Construct value
                    where += templateStrings[8] + valCounter + templateStrings[6] + templateStrings[16] + templateStrings[9] + valCounter + templateStrings[6];
                    // For term predicates the value is bound through a numbered placeholder: a
                    // condition on valCounter goes into where and its definition from the mapped
                    // column goes into realValue, which later prefixes the query.
                    realValue += "" + valCounter + "" + templateStrings[14] + "" + variableLookup + templateStrings[17] + "" + valCounter + ""
                            + templateStrings[13] + "" + "" + valCounter + "" + templateStrings[14] + templateStrings[17];
                    stringRepresentation = "" + valCounter + "" + templateStrings[18];
                    if (type == 4) {
                        realValue += "" + valCounter + "" + templateStrings[7] + "" + 2 + templateStrings[17];
                        stringRepresentation = templateStrings[11] + stringRepresentation + "";
                    }
                    // Each variable argument of a term predicate consumes one placeholder number,
                    // so two such arguments use 200+h and 201+h.
                    valCounter++;
                    if (flag == 0) break resolve;
                }
                // A ground argument with a known type is written by value: for type 12 the term's
                // value from TermUtilities, for other types its string form.
                if (args[bodyLiteralCount].isGround()) {
                    
                    // Use the term value rather than its string representation
                    if (type != -1) {
                        typed: {
                            if (type == 12) {
                                stringRepresentation = "" + TermUtilities.getValue(args[bodyLiteralCount]).toString() + "";
                                if (flag == 0) break typed;
                            }
                            if (type == 4) {
                                String functionSymbol = args[bodyLiteralCount].toString();
                                stringRepresentation = new Integer(((Double) TermUtilities.getValue(args[bodyLiteralCount])).intValue()).toString();
                                if (flag == 0) break typed;
                            }
                            stringRepresentation = "" + args[bodyLiteralCount].toString() + "";
                        }
                    }
                    // Term predicates keep the value written above, while other predicates replace
                    // it with the object identifier that createObjectId gets from the store.
                    if (isTermPredicate(predicate, arity)) break resolve;
                    
                    // Not a term predicate => use object identifier
                    stringRepresentation = createObjectId(args[bodyLiteralCount]);
                    if (flag == 0) break resolve;
                }
                
                // Remaining arguments are only allowed for type and subclass predicates
                if (!isTypePredicate(predicate, arity) && !isSubClassPredicate(predicate, arity)) {
                    // Reached only for an argument that is neither a mapped variable nor ground,
                    // which only type and subclass literals may contain.
                    throw new DataModelException(templateStrings[12] + predicate + "" + arity + templateStrings[5]);
                }
                
                // Find other variable of the predicate
                int variablePosition = 0;
                // The other argument is position 1 when the current one is at position 0, and
                // position 0 otherwise, so only the first two arguments are linked.
                if (bodyLiteralCount == 0) variablePosition = 1;
                String other = variableMappings.get(args[variablePosition].toString());
                
                // When the other argument already has a column, the term translator's result is
                // returned at once and the remaining arguments are not processed.
                if (other != null) {
                    t = termTranslator.translateTerm(polarity, args[bodyLiteralCount], other, new ArrayList(), dbTableName, new HashMap(), objCounter + "");
                    return t;
                }
                
                // The term is translated with a fresh object number; objCounter then advances so
                // the next complex term gets its own number.
                t = termTranslator.translateTerm(polarity, args[bodyLiteralCount], stringRepresentation, new ArrayList(), dbTableName, new HashMap(), objCounter + "");
                objCounter++;
                
                // Mappings, conditions, query text and substitutions from the term translator are
                // merged into this literal's result.
                mappings.putAll(t.getMappings());
                if (t.getWhere() != null && t.getWhere().length() > 0) {
                    where += t.getWhere();
                }
                if (t.getQuery() != null && t.getQuery().length() > 0) {
                    if (predTemplate.length() > 0) predTemplate = variableMappings.get(args[variablePosition].toString());
                    predTemplate += t.getQuery();
                }
                variableSubst.putAll(t.getVariableSubstitutions());
            }
            
            // Substitute the value into the predicate template
            int pos = predTemplate.indexOf("", nullElements);
            // Replaces one character of predTemplate, at the first match found from nullElements
            // on, with the argument's value, so the arguments fill the template in order.
            if (pos >= 0) {
                predTemplate = predTemplate.substring(0, pos) + stringRepresentation + predTemplate.substring(pos + 1, predTemplate.length());
            }
            
            // Substitute the value into the string template
            int pos2 = template.indexOf("", nullElements);
            // With the string template active, a variable's string form comes from its suffixed
            // mapping key and a constant's from StringRepresentation.
            if (useStringTemplate) {
                stringValue: {
                    if (args[bodyLiteralCount] instanceof Variable) {
                        stringRepresentation = variableMappings.get(args[bodyLiteralCount].toString() + variableSuffix);
                        if (flag == 0) break stringValue;
                    }
                    stringRepresentation = "" + StringRepresentation.toString(args[bodyLiteralCount]) + "";
                }
            }
            // Fills the string template at the matching position; nullElements then moves past
            // this substitution so the next argument fills the next position.
            template = template.substring(0, pos2) + stringRepresentation + template.substring(pos2 + 1, template.length());
            nullElements = pos2 + 1;
            // With a nonzero counter only the first argument is filled in.
            if (flag != 0) break;
        }
        
        // Append the filled string template
        if (useStringTemplate) {
            // The filled string template is joined to the value template with the same separator
            // used between value definitions.
            predTemplate += templateStrings[17] + template;
        }
            
        // Handle negation
        if (!literal.isPositive()) {
            // A negative literal gets a prefix in front of its whole template.
            predTemplate = templateStrings[10] + predTemplate;
        }
        
        // Value definitions come first so the placeholders they define appear before the template
        // that refers to them.
        String sql = realValue + predTemplate;
        // Each value condition ends with the templateStrings[6] separator; the last two characters
        // are dropped so the condition list does not end with it.
        if (where.endsWith(templateStrings[6])) where = where.substring(0, where.length() - 2);
        t = new TranslationResult(mappings, where, sql, variableSubst);
        // Under this flag the shared counter is advanced, which changes how every later
        // translation in this class runs its loops.
        if (KAON2Manager.a) {
            flag++;
            TranslationResult.counter = flag;
        }
        return t;
	}
	
	
	/**
     * Checks the type of all arguments. Throws an exception
     * if the literal is of a conflicting type.
     */
    private int commonArgumentType(int[] types, int internal) throws DataModelException {
        // With an internal type, it becomes the expected type, so the arguments must match it; for
        // example internal 12 with types {12, -1} gives 12, and {-1, -1} with internal -1 gives
        // -1.
        int flag = TranslationResult.counter;
        int retVal = -1;
        if (types.length > 0) {
            if (internal != -1) {
                retVal = internal;
                if (flag != 0) retVal = types[0];
            }
            else retVal = types[0];
            // Untyped slots (-1) are skipped, and the first typed slot sets the expected type when
            // none is set yet.
            for (int arg = 0; arg < types.length; arg++) {
                if (types[arg] != -1) {
                    if (retVal == -1) retVal = types[arg];
                    if (types[arg] != retVal) {
                        throw new DataModelException(templateStrings[20]);
                    }
                }
                if (flag != 0) break;
            }
            return retVal;
        }	
        // An empty argument list has no type.
        return -1;
    }
    
    
    /**
     * Term type derived from the hardcoded predicate lists.
     */
    private int lookupTermType(String predicate) {
        // Unary and equality predicates both yield 12, and every other key yields -1, meaning no
        // internal type.
        if (QueryTranslator.unaryPredicates.contains(predicate)) {
            return 12;
        } else if (QueryTranslator.equalityPredicates.contains(predicate)) {
            return 12;
        }
        return -1;
    }


    /**
     * True only for keys in binaryInferencePredicates; the literal's name and arity are joined the
     * same way as in the static block.
     */
    private boolean isTermPredicate(String predicate, int arity) {
        String pred = predicate + "" + arity;
        if (QueryTranslator.binaryInferencePredicates.contains(pred)) {
            return true;
        }
        return false;
    }


    /**
     * Types a mapped column by its ending: the first suffix that DatabaseTypes lists under
     * templateStrings[19] marks type 12, and a null value gives -1.
     */
    private int getSuffixType(String variableLookup) {
        if (variableLookup != null && variableLookup.endsWith(com.galvaro.extensionalDB.database.DatabaseTypes.suffixes.get(templateStrings[19])[0])) {
            return 12;
        }
        return -1;
    }
    
    
    /**
     * Find mappings, conditions and prefix of a literal and return a
     * translation result fragment.
     */
    private TranslationResult buildVariableBindings(Term arg, String other, String where, String prefix) throws DataModelException {
        int flag = TranslationResult.counter;
        Map m = new HashMap();
        Map mappings = new HashMap();
        // For each free variable of the term, m gets the variable's plain entry and its suffixed
        // entry, and mappings gathers the suffixed values into lists so repeated names add to one
        // list.
        for (Iterator k = arg.getFreeVariables().iterator(); k.hasNext();) {
            Variable v = (Variable) k.next();
            String tRep = v.getVariableName() + variableSuffix;
            String value = getVariableString(arg, v);
            m.put(v.toString(), templateStrings[4]);
            m.put(tRep, value);
            if (mappings.containsKey(tRep)) {
                ((List) mappings.get(tRep)).add(value);
                if (flag == 0) continue;
            }
            List l = new ArrayList();
            l.add(value);
            mappings.put(tRep, l);
            if (flag != 0) break;
        }
        where = "";
        prefix = appendTermSuffix(arg, prefix);
        return new TranslationResult(m, where, prefix, mappings);
    }


    /**
     * Ignores both arguments and returns the same value for every call.
     */
    private String getVariableString(Term arg, Variable v) {
        String value = "";
        return value;
    }


    private String appendTermSuffix(Term arg, String prefix) throws DataModelException {
        // Adds the templateStrings[0] separator and then the string form of the single term.
        prefix += templateStrings[0] + termsToString(new Term[] {arg});
        return prefix;
    }
	
	
	/**
     * Concatenates the string forms of the given terms.
     */
    private String termsToString(Term[] args) throws DataModelException {
        // Builds the string from left to right; a nested functional term without a namespace
        // writes its function symbol and then recurses into its own arguments, so nesting depth
        // drives the recursion.
        int flag = TranslationResult.counter;
        String r = "";
        for (int cnt = 0; cnt < args.length; cnt++) {
            append: {
                // TermUtilities type 0 adds nothing but a constant, and other terms fall through
                // to StringRepresentation.
                if (TermUtilities.getType(args[cnt]) == 0) {
                    r += "";
                    if (flag == 0) break append;
                }
                if (TermUtilities.getType(args[cnt]) == 4 && ((FunctionalTerm) args[cnt]).getArity() > 0
                        && StringFormatter.getNamespace(args[cnt]).equals("")) {
                    r += ((FunctionalTerm) args[cnt]).getFunctionSymbol().toString() + "";
                    r += termsToString(TermUtilities.getArguments(args[cnt]));
                    r += "";
                    if (flag == 0) break append;
                }
                r += StringRepresentation.toString(args[cnt]);
            }
            if (flag != 0) break;
        }
        return r;
    }


    /**
     * Tries to translate inference literals with illegal values to
     * object identifiers. 
     * @return a valid translation result or null if there is no 
     * way to translate the inference literal 
     */
    private TranslationResult translateInferenceLiteral(int bodyLiteralCount, String predicate, int arity, Term[] args, Map<String, String> variableMappings) throws DataModelException {
        
        // Only type and subclass literals can link an unmapped variable, and any other predicate
        // fails with its name and arity in the message.
        if (!isTypePredicate(predicate, arity) && !isSubClassPredicate(predicate, arity)) {
            throw new DataModelException(templateStrings[3] + predicate + templateStrings[2] + arity + templateStrings[1]);
        }
        
        Map mappings = new HashMap();
        String where = "";
        String realValue = "";
        Map variableSubst = new HashMap();
        boolean termPredicate = false;
        String predTemplate = "";
        
        // Find other variable of the predicate
        int otherPos = 0;
        // Same choice of partner position as in translateLiteral: 1 when the unmapped variable is
        // first, else 0.
        if (bodyLiteralCount == 0) otherPos = 1;
        
        // Is it a variable?
        if (args[otherPos] instanceof Variable) {
            
            // Find other variable name for mapping
            String other = variableMappings.get(args[otherPos].toString());
        
            // Build variable bindings for the variable in the inference literal
            List valueList = new ArrayList();
            // The unmapped variable is bound to the other variable's column, which may itself be
            // absent from variableMappings and then stored as null.
            valueList.add(other);
            // The cast holds because translateLiteral only calls this for a Variable argument at
            // bodyLiteralCount.
            variableSubst.put(((Variable) args[bodyLiteralCount]).getVariableName(), valueList);
            // termPredicate is set to false above, so the suffixed binding below is not added on
            // this path.
            if (termPredicate) {
                String otherString = variableMappings.get(args[otherPos].toString() + variableSuffix);
                valueList = new ArrayList();
                valueList.add(otherString);
                variableSubst.put(((Variable) args[bodyLiteralCount]).getVariableName() + variableSuffix, valueList);
            }
            return new TranslationResult(mappings, where, realValue, variableSubst);
        }
        
        // Non-ground? => can't translate
        if (!(args[otherPos].isGround()) && TermUtilities.getType(args[otherPos]) == 4) {
            // A non-ground term of TermUtilities type 4 cannot be linked; translateLiteral passes
            // the null straight to its caller.
            return null;
        }

        // Use the value of the other argument in the inference literal for linkage
        String value = createObjectId(args[otherPos]);
        // For a ground partner, the variable is bound to the partner's object identifier and,
        // under its suffixed name, to the partner's string form, for example X with partner c gets
        // c's identifier and "c".
        List valueList = new ArrayList();
        valueList.add(value);
        variableSubst.put(((Variable) args[bodyLiteralCount]).getVariableName(), valueList);
        String stringRepresentation = "" + args[otherPos].toString() + "";
        valueList = new ArrayList();
        valueList.add(stringRepresentation);
        variableSubst.put(((Variable) args[bodyLiteralCount]).getVariableName() + variableSuffix, valueList);
        return new TranslationResult(mappings, where, realValue, variableSubst);
    }
	
	
	/**
     * Creates an object identifier if not already existing for the given,
     * complex kaon2 term
     * 
     * @param term the term
     * @return an object identifier
     * @throws DataModelException if something goes wrong
     */
	private String createObjectId(Term term) throws DataModelException {
		// The store returns the identifier for the term; when it returns null the fallback string
		// is used.
		Integer returnID = dbAccess.createObject(term);
		return returnID == null ? templateStrings[21] : returnID.toString();
    }
	
	
	public static boolean isSupportedPredicate(String predicate, int arity) {
        // Unlike the other checks, this joins arity before the trailing empty string, which gives
        // the same key.
        String pred = predicate + arity + "";
        if (supportedPredicates.contains(pred)) return true;
        return false;
    }


    /**
     * Type and subclass predicates are the only ones that allow complex arguments and unmapped
     * variables in translateLiteral.
     */
    public static boolean isSpecialPredicate(String predicate, int arity) {
        if (isTypePredicate(predicate, arity) || isSubClassPredicate(predicate, arity)) return true;
        return false;
    }


    /**
     * Both the name and the arity must match, so a type name used with two arguments is not a type
     * literal.
     */
    public static boolean isTypePredicate(String name, int arity) {
        if (rdfTypePredicate.equals(name) && rdfTypeArity == arity) {
            return true;
        }
        return false;
    }


    public static boolean isSubClassPredicate(String name, int arity) {
        if (subClassOfPredicate.equals(name) && subClassOfArity == arity) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Changes only one-character input, by XOR with 1 (0x41 becomes 0x40); strings of two or more
     * characters come back unchanged.
     */
    private static char[] toXorChars(String s) {

        int baseNum = 1;
        char[] buffer = s.toCharArray();

        // must handle the cases where length of the letter sequence is 0 or 1
        int strSize = buffer.length;
        // The loop runs only for lengths 0 and 1. The switch falls through from case 1 into case
        // 0, so the flag is cleared after the single XOR and the loop ends on its first pass.
        boolean isWorking = strSize < 2;
        while (isWorking) {
            switch(strSize) {
            case 1:
                buffer[0] = (char) (baseNum ^ buffer[0]);
            case 0:
                isWorking = false;
            }
        }        

        return buffer;

    }
    
    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned string.
     */
    private static String fromXorChars(char[] buffer) {

        char baseNum = (char) 1;
         
        // XOR each character with a rotating five-value key
        boolean isWorking = buffer.length > 0;
        int idx = 0;
        while (isWorking) {
            final int lenBuf = buffer.length;
            if (lenBuf <= idx) {
                isWorking = false;
            }
            else {
                // Keys cycle 0x7E, 0x38, 0x4E, 0x6A, 0x01, so index 5 uses 0x7E again; a character
                // 0x41 at index 0 becomes 0x3F.
                switch(idx % 5) {
                case 0:
                    baseNum = 0x7E;
                    break;
                case 1:
                    baseNum = 0x38;
                    break;
                case 2:
                    baseNum = 0x4E;
                    break;
                case 3:
                    baseNum = 0x6A;
                    break;
                default:
                    baseNum = 0x01;
                    break;
                }
                buffer[idx] = (char) (baseNum ^ buffer[idx]);
                idx += 1;
            }
        }
        

        return new String(buffer).intern();
    }

    /**
     * Message fragments and query pieces are read by index throughout the class; reordering these
     * entries changes every place that uses them.
     */
    private static final String[] templateStrings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
    
}
