package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.apibase.rewriter.namesground.AngPredicateChecker;
import com.galvaro.apibase.rewriter.namesground.CngPredicateChecker;
import com.galvaro.apibase.rewriter.namesground.MngEncodingChecker;
import com.galvaro.internalapi.logic.LazySymbolHolder;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * F-Logic standards
 */
@ExcludePublicMembers
public class NewFLogicStandards {
  private static final Logger logger = Logger.getLogger(NewFLogicStandards.class);

  // <ID, StandardPredicateInfo>
  private static Map<String, StandardPredicateInfo> standardPredicates = new HashMap<String, StandardPredicateInfo>();
  // contains all data types
  private static List<String> dataTypeList = new ArrayList<String>();

  // constants for names ground
  public static String NAMES_GROUND_SEPARATOR = "";


  /**
   * internal predicate symbols
   */
  private static PredicateSymbol directsubInternalSymbol, subInternalSymbol, directisaInternalSymbol;
  private static PredicateSymbol isaInternalSymbol, atttypeInternalSymbol, directatttypeInternalSymbol;
  private static PredicateSymbol attInternalSymbol;
  private static PredicateSymbol directsubSymbol, subSymbol, directisaSymbol, isaSymbol, attSymbol;

  /**
   * IDs for all standard predicates
   */
  public final static int DIRECTSUB_ID = 0;
  public final static int SUB_ID = 1;
  public final static int DIRECTISA_ID = 2;
  public final static int ISA_ID = 3;
  public final static int ATTTYPE_ID = 5;
  public final static int ATT_ID = 6;
  public final static int CONCEPT_ID = 7;
  public final static int MODULE_ID = 9;
  public final static int NS_ID = 10;
  public final static int CONCEPTS_ID = 11;
  public final static int ROOTCONCEPTS_ID = 12;
  public final static int RELATIONS_ID = 13;
  public final static int ATTRIBUTES_ID = 14;
  public final static int RULES_ID = 15;
  public final static int DIRECTATTTYPE_ID = 16;
  public final static int SETATTTYPE_ID = 17;
  public final static int SETATT_ID = 18;
  public final static int INTEGER = 19;
  public final static int BOOLEAN = 20;
  public final static int STRING = 21;
  public final static int NUMBER = 22;
  public final static int DOCUMENTATION_ID = 23;
  public final static int REPRESENTATION_ID = 24;
  public final static int RELATION_PROPERTY_ID = 25;
  public final static int INVERSE_RELATIONS_ID = 26;
  public final static int OBJECT_ID = 27;

  /**
   * XSD datatypes
   */
  public static final String XML_SCHEMA_URI;
  public static final String STRING_STR;
  public static final String INTEGER_STR;
  public static final String BOOLEAN_STR;
  public static final String NUMBER_STR;
  public static final String DATE_STR;
  public static final String DATETIME_STR;
  public static final String TIME_STR;

  /**
   * internal path function for user data
   */
  public static final String PATH;

  /**
   * path function arity
   */
  public static final int PATHARITY = 3;

  /**
   * internal function to access the rules a category
   */
  public static final String RULE_CATEGORY;

  /**
   * arity of the rule-category function
   */
  public static final int RULE_CATEGORY_ARITY = 2;

  /**
   * internal function to access the rules in a folder
   */
  public static final String RULE_FOLDER;

  /**
   * arity of the rule-folder function
   */
  public static final int RULE_FOLDER_ARITY = 2;

  /**
   * the internal function date(
   */
  public static final String DATE;
  
  /**
   * the arity of the date( function with no timezone
   */
  public static final int DATEARITY = 3;

  /**
   * the arity of the date( function with timezone
   */
  public static final int DATEARITYZ = 5;

  /*
   * the internal function dateTime( 
   */
  public static final String DATETIME;
  
  /**
   * arity of dateTime with no timezone
   */
  public static final int DATETIMEARITY = 6;
  
  /**
   * arity of dateTime with timezone
   */
  public static final int DATETIMEARITYZ = 8;
  
  /**
   * the internal function time(
   */
  public static final String TIME;
  
  /**
   * the arity of the time( function with no timezone
   */
  public static final int TIMEARITY = 3;

  /**
   * the arity of the time( function with timezone
   */
  public static final int TIMEARITYZ = 5;
  
  /**
   * internal predicate to access the database extensionally
   */
  public static final String DBACCESS_USER_DATA;

  /**
   * dbaccess user data predicate arity
   */
  public static final int DBACCESS_USER_DATA_PRED_ARITY = 6;
  
  /**
   * internal predicate to access web services extensionally
   */
  public static final String OBACCESS_USER_DATA;

  /**
   * obaccess user data predicate arity
   */
  public static final int OBACCESS_USER_DATA_PRED_ARITY = 6;

  /**
   * internal function to access the args of a method call
   */
  public static final String METHODARGSYMBOL;
  public static final String METHODNAMESYMBOL;  
  public static final String PATHSYMBOL;

  /**
   * constant used by the parser
   */
  public static final String NIL;
  public static final String LIST;
  
  /**
   * the default module 
   */
  public static final String DEFAULTMODULE;
  
  /**
   * the default module uri
   */
  public static final String DEFAULTMODULE_URI;

  /**
   * internal symbol for accessing the namespace
   */
  public static final String NAMESPACE_FUNCTION_SYMBOL;

  /**
   * arity of namespace function symbol
   */
  public static final int NAMESPACE_FUNCTION_SYMBOL_ARITY = 2;


  /**
   * the default system internal namespace
   */
  public static String SYSTEM_INTERNAL_NAMESPACE;
  public static String SYSTEM_INTERNAL_URI;
  public static String AXIOMS_NAMESPACE;
  public static String AXIOMS_URI;
  
  /**
   * the id of the synonym attribute
   */
  public static final String SYNONYM_ATTRIBUTE_ID;


  /**
   * names of the predicates for comparison
   */
  public static final String DIRECTSUB_PRED_NAME;
  public static final String SUB_PRED_NAME;
  public static final String ISA_PRED_NAME;
  public static final String DIRECTISA_PRED_NAME;
  public static final String ATTTYPE_PRED_NAME;
  public static final String DIRECTATTTYPE_PRED_NAME;
  public static final String ATT_PRED_NAME;
  public static final String CONCEPT_PRED_NAME;
  public static final String MODULE_PRED_NAME;
  public static final String NS_PRED_NAME;
  public static final String NS_FUNCTION_NAME;
  public static final String CONCEPTS_PRED_NAME;
  public static final String ROOTCONCEPTS_PRED_NAME;
  public static final String RELATIONS_PRED_NAME;
  public static final String ATTRIBUTES_PRED_NAME;
  public static final String RULES_PRED_NAME;
  public static final String DOCUMENTATION_PRED_NAME;
  public static final String REPRESENTATION_PRED_NAME;
  public static final String RELATION_PROPERTY_PRED_NAME;
  public static final String INVERSE_RELATION_PRED_NAME;
  public static final String PROOFTREEFACTS_PRED_NAME;

  /**
   * arities of predicates
   */
  public static final int DIRECTSUB_ARITY_INTERNAL = 3;
  public static final int SUB_ARITY_INTERNAL = 3;
  public static final int DIRECTISA_ARITY_INTERNAL = 3;
  public static final int ISA_ARITY_INTERNAL = 3;
  public static final int DIRECTATTTYPE_ARITY_INTERNAL = 6;
  public static final int ATTTYPE_ARITY_INTERNAL = 6;
  public static final int ATT_ARITY_INTERNAL = 4;
  public static final int CONCEPT_ARITY_INTERNAL = 2;
  public static final int MODULE_ARITY_INTERNAL = 1;
  public static final int NS_ARITY_INTERNAL = 1;
  public static final int CONCEPTS_ARITY_INTERNAL = 2;
  public static final int ROOTCONCEPTS_ARITY_INTERNAL = 2;
  public static final int RELATIONS_ARITY_INTERNAL = 2;
  public static final int ATTRIBUTES_ARITY_INTERNAL = 2;
  public static final int RULES_ARITY_INTERNAL = 3;
  public static final int DOCUMENTATION_ARITY_INTERNAL = 4;
  public static final int REPRESENTATION_ARITY_INTERNAL = 4;
  public static final int RELATION_PROPERTY_ARITY_INTERNAL = 5;
  public static final int INVERSE_RELATIONS_ARITY_INTERNAL = 6;
  public static final int OBJECT_ARITY_INTERNAL = 2;

  public static final int DIRECTSUB_ARITY = 2;
  public static final int SUB_ARITY = 2;
  public static final int DIRECTISA_ARITY = 2;
  public static final int ISA_ARITY = 2;
  public static final int DIRECTATTTYPE_ARITY = 5;
  public static final int ATTTYPE_ARITY = 5;
  public static final int ATT_ARITY = 3;
  public static final int CONCEPT_ARITY = 1;
  public static final int MODULE_ARITY = 0;
  public static final int NS_ARITY = 0;
  public static final int CONCEPTS_ARITY = 1;
  public static final int ROOTCONCEPTS_ARITY = 1;
  public static final int RELATIONS_ARITY = 1;
  public static final int ATTRIBUTES_ARITY = 1;
  public static final int RULES_ARITY = 2;
  public static final int DOCUMENTATION_ARITY = 3;
  public static final int REPRESENTATION_ARITY = 3;
  public static final int RELATION_PROPERTY_ARITY = 4;
  public static final int INVERSE_RELATIONS_ARITY = 5;
  public static final int OBJECT_ARITY = 1;


  /**
   * predicate names for non-internal predicates
   *
   */
  public static final String DIRECTSUB;
  public static final String SUB;
  public static final String DIRECTISA;
  public static final String ISA;
  public static final String DIRECTATTTYPE;
  public static final String ATTTYPE;
  public static final String ATT;
  public static final String CONCEPT;
  public static final String MODULE;
  public static final String NS;
  public static final String CONCEPTS;
  public static final String ROOTCONCEPTS;
  public static final String RELATIONS;
  public static final String ATTRIBUTES;
  public static final String RULES;
  public static final String DOCUMENTATION;
  public static final String REPRESENTATION;
  public static final String RELATION_PROPERTY;
  public static final String INVERSE_RELATIONS;

  private static final String encodedStrings[];

   static {
	    DATETIME = buildString(xorChars(""));
	    DIRECTISA_PRED_NAME = buildString(xorChars(""));
	    ROOTCONCEPTS = buildString(xorChars(""));
	    SUB = buildString(xorChars(""));
	    ATT = buildString(xorChars(""));
	    TIME = buildString(xorChars(""));
	    DBACCESS_USER_DATA = buildString(xorChars(""));
	    RELATION_PROPERTY_PRED_NAME = buildString(xorChars(""));
	    DEFAULTMODULE = buildString(xorChars(""));
	    RELATIONS = buildString(xorChars(""));
	    DIRECTSUB_PRED_NAME = buildString(xorChars(""));
	    INTEGER_STR = buildString(xorChars(""));
	    DATE = buildString(xorChars(""));
	    NAMESPACE_FUNCTION_SYMBOL = buildString(xorChars(""));
	    RULE_CATEGORY = buildString(xorChars(""));
	    DIRECTSUB = buildString(xorChars(""));
	    INVERSE_RELATION_PRED_NAME = buildString(xorChars(""));
	    DATETIME_STR = buildString(xorChars(""));
	    BOOLEAN_STR = buildString(xorChars(""));
	    SUB_PRED_NAME = buildString(xorChars(""));
	    INVERSE_RELATIONS = buildString(xorChars(""));
	    ATTTYPE = buildString(xorChars(""));
	    PROOFTREEFACTS_PRED_NAME = buildString(xorChars(""));
	    STRING_STR = buildString(xorChars(""));
	    XML_SCHEMA_URI = buildString(xorChars(""));
	    REPRESENTATION_PRED_NAME = buildString(xorChars(""));
	    RULES_PRED_NAME = buildString(xorChars(""));
	    NUMBER_STR = buildString(xorChars(""));
	    REPRESENTATION = buildString(xorChars(""));
	    ATTRIBUTES_PRED_NAME = buildString(xorChars(""));
	    NS_PRED_NAME = buildString(xorChars(""));
	    DATE_STR = buildString(xorChars(""));
	    CONCEPTS = buildString(xorChars(""));
	    PATHSYMBOL = buildString(xorChars(""));
	    PATH = buildString(xorChars(""));
	    NS = buildString(xorChars(""));
	    RELATIONS_PRED_NAME = buildString(xorChars(""));
	    LIST = buildString(xorChars(""));
	    CONCEPT_PRED_NAME = buildString(xorChars(""));
	    MODULE_PRED_NAME = buildString(xorChars(""));
	    TIME_STR = buildString(xorChars(""));
	    METHODNAMESYMBOL = buildString(xorChars(""));
	    MODULE = buildString(xorChars(""));
	    ATTTYPE_PRED_NAME = buildString(xorChars(""));
	    DEFAULTMODULE_URI = buildString(xorChars(""));
	    ROOTCONCEPTS_PRED_NAME = buildString(xorChars(""));
	    DOCUMENTATION = buildString(xorChars(""));
	    ATT_PRED_NAME = buildString(xorChars(""));
	    DOCUMENTATION_PRED_NAME = buildString(xorChars(""));
	    CONCEPT = buildString(xorChars(""));
	    SYNONYM_ATTRIBUTE_ID = buildString(xorChars(""));
	    RULE_FOLDER = buildString(xorChars(""));
	    ISA = buildString(xorChars(""));
	    RULES = buildString(xorChars(""));
	    NIL = buildString(xorChars(""));
	    METHODARGSYMBOL = buildString(xorChars(""));
	    DIRECTATTTYPE = buildString(xorChars(""));
	    CONCEPTS_PRED_NAME = buildString(xorChars(""));
	    DIRECTISA = buildString(xorChars(""));
	    DIRECTATTTYPE_PRED_NAME = buildString(xorChars(""));
	    ISA_PRED_NAME = buildString(xorChars(""));
	    OBACCESS_USER_DATA = buildString(xorChars(""));
	    NS_FUNCTION_NAME = buildString(xorChars(""));
	    ATTRIBUTES = buildString(xorChars(""));
	    RELATION_PROPERTY = buildString(xorChars(""));

	    encodedStrings = new String[] {
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars("")),
		buildString(xorChars(""))
	    };

	    SYSTEM_INTERNAL_NAMESPACE = buildString(xorChars(""));
	    SYSTEM_INTERNAL_URI = buildString(xorChars(""));
	    AXIOMS_NAMESPACE = buildString(xorChars(""));
	    AXIOMS_URI = buildString(xorChars(""));

	    // data types
	    dataTypeList.add(buildString(xorChars("")));
	    dataTypeList.add(buildString(xorChars("")));
	    dataTypeList.add(buildString(xorChars("")));
	    dataTypeList.add(buildString(xorChars("")));
	    dataTypeList.add(buildString(xorChars("")));
	    dataTypeList.add(buildString(xorChars("")));
	    dataTypeList.add(buildString(xorChars("")));

	    initRegistry();
  }

  // initializes the registry
  private static void initRegistry() {
	  // predicates
	  standardPredicates.put(SUB, new StandardPredicateInfo(true, SUB, new Integer(1), true, encodedStrings[24], encodedStrings[18], 
			  KAON2Manager.factory().predicateSymbol(SUB_PRED_NAME, 3)));
      standardPredicates.put(ISA, new StandardPredicateInfo(true, ISA, new Integer(3), true, encodedStrings[6], encodedStrings[10], 
			  KAON2Manager.factory().predicateSymbol(ISA_PRED_NAME, 3)));
	  standardPredicates.put(ATTTYPE, new StandardPredicateInfo(true, ATTTYPE, new Integer(5), true, encodedStrings[21], encodedStrings[4], 
			  KAON2Manager.factory().predicateSymbol(ATTTYPE_PRED_NAME, 6)));
	  standardPredicates.put(CONCEPTS, new StandardPredicateInfo(false, CONCEPTS, new Integer(11), true, encodedStrings[13], encodedStrings[26], 
			  KAON2Manager.factory().predicateSymbol(CONCEPTS_PRED_NAME, 2)));
	  standardPredicates.put(RELATIONS, new StandardPredicateInfo(false, RELATIONS, new Integer(13), true, encodedStrings[3], encodedStrings[7], 
			  KAON2Manager.factory().predicateSymbol(RELATIONS_PRED_NAME, 2)));
	  standardPredicates.put(MODULE, new StandardPredicateInfo(false, MODULE, new Integer(9), false, encodedStrings[23], encodedStrings[22], 
			  KAON2Manager.factory().predicateSymbol(MODULE_PRED_NAME, 1)));
	  standardPredicates.put(NS, new StandardPredicateInfo(false, NS, new Integer(10), true, encodedStrings[19], encodedStrings[30], 
			  KAON2Manager.factory().predicateSymbol(NS_FUNCTION_NAME, 1)));
	  standardPredicates.put(ROOTCONCEPTS, new StandardPredicateInfo(false, ROOTCONCEPTS, new Integer(12), true, encodedStrings[13], encodedStrings[2], 
			  KAON2Manager.factory().predicateSymbol(ROOTCONCEPTS_PRED_NAME, 2)));
	  standardPredicates.put(ATTRIBUTES, new StandardPredicateInfo(false, ATTRIBUTES, new Integer(14), true, encodedStrings[16], encodedStrings[32], 
			  KAON2Manager.factory().predicateSymbol(ATTRIBUTES_PRED_NAME, 2)));
	  standardPredicates.put(DIRECTSUB, new StandardPredicateInfo(true, DIRECTSUB, new Integer(0), false, encodedStrings[24], encodedStrings[25], 
			  KAON2Manager.factory().predicateSymbol(DIRECTSUB_PRED_NAME, 3)));
	  standardPredicates.put(DIRECTISA, new StandardPredicateInfo(true, DIRECTISA, new Integer(2), false, encodedStrings[6], encodedStrings[29], 
			  KAON2Manager.factory().predicateSymbol(DIRECTISA_PRED_NAME, 3)));
	  standardPredicates.put(DIRECTATTTYPE, new StandardPredicateInfo(true, DIRECTATTTYPE, new Integer(16), false, encodedStrings[21], encodedStrings[1], 
			  KAON2Manager.factory().predicateSymbol(DIRECTATTTYPE_PRED_NAME, 6)));
	  standardPredicates.put(ATT, new StandardPredicateInfo(true, ATT, new Integer(6), false, encodedStrings[9], encodedStrings[28], 
			  KAON2Manager.factory().predicateSymbol(ATT_PRED_NAME, 4)));
	  standardPredicates.put(CONCEPT, new StandardPredicateInfo(true, CONCEPT, new Integer(7), false, encodedStrings[13], encodedStrings[17], 
			  KAON2Manager.factory().predicateSymbol(CONCEPT_PRED_NAME, 2)));
	  standardPredicates.put(DOCUMENTATION, new StandardPredicateInfo(false, DOCUMENTATION, new Integer(23), false, encodedStrings[5], encodedStrings[31], 
			  KAON2Manager.factory().predicateSymbol(DOCUMENTATION_PRED_NAME, 4)));
	  standardPredicates.put(REPRESENTATION, new StandardPredicateInfo(false, REPRESENTATION, new Integer(24), false, encodedStrings[14], encodedStrings[8], 
			  KAON2Manager.factory().predicateSymbol(REPRESENTATION_PRED_NAME, 4)));
	  standardPredicates.put(RELATION_PROPERTY, new StandardPredicateInfo(false, RELATION_PROPERTY, new Integer(25), false, encodedStrings[27], encodedStrings[0], 
			  KAON2Manager.factory().predicateSymbol(RELATION_PROPERTY_PRED_NAME, 5)));
	  standardPredicates.put(INVERSE_RELATIONS, new StandardPredicateInfo(false, INVERSE_RELATIONS, new Integer(26), false, encodedStrings[15], encodedStrings[12], 
			  KAON2Manager.factory().predicateSymbol(INVERSE_RELATION_PRED_NAME, 6)));
	  standardPredicates.put(RULES, new StandardPredicateInfo(true, RULES, new Integer(15), false, encodedStrings[20], encodedStrings[11], 
			  KAON2Manager.factory().predicateSymbol(RULES_PRED_NAME, 3)));
	  

	  // initialize symbols that implement LazySymbolHolder
	  for(StandardPredicateInfo i: standardPredicates.values()) {
		  if(i.getPredicateSymbol() instanceof LazySymbolHolder) {
      	((LazySymbolHolder)i.getPredicateSymbol()).initialize();
		  }
	  }
  }

  public static void main(String args[]) {
	  final int stopFlag=NewFLogicStandards.stopFlag;

	  System.out.println(encodedStrings[37]);
	  System.out.println(encodedStrings[34]);
	  System.out.println(encodedStrings[40]);
	  System.out.println(encodedStrings[39]);
	  System.out.println(encodedStrings[38]);
	  System.out.println(encodedStrings[36]);
	  System.out.println(encodedStrings[38]);
	  for(Iterator<String> it=new TreeSet(standardPredicates.keySet()).iterator();it.hasNext();) {
		  String key=it.next();
		  StandardPredicateInfo std=findStandard(key);
		  System.out.print(std.getDescription());
		  if(stopFlag!=0) {
			  break;
		  }
	  }
	  System.out.println(encodedStrings[35]);
  }  

  /**
   *
   * @param predicateSymbol PredicateSymbol
   * @return boolean
   */
  public static boolean isDerived(PredicateSymbol predicateSymbol) {
    return isDerived(predicateSymbol.getName() + predicateSymbol.getArity());
  }

  /**
   *
   * @param name String
   * @param arity int
   * @return boolean
   */
  public static boolean isDerived(String name, int arity) {
    return isDerived(name + arity);
  }

  /**
   *
   * @param nameArity String
   * @return boolean
   */
  public static boolean isDerived(String nameArity) {
    StandardPredicateInfo ind;
    if ( (ind = findStandard(nameArity)) != null) {
      return ind.isDerived();
    }
    return false;
  }

  /**
   *
   * @param predicateSymbol PredicateSymbol
   * @return boolean
   */
  public static boolean isChangable(PredicateSymbol predicateSymbol) {
    return !isDerived(predicateSymbol);
  }

  /**
   *
   * @param nameArity String
   * @return boolean
   */
  public static boolean isChangable(String nameArity) {
    return !isDerived(nameArity);
  }

  /**
   *
   * @param predicateSymbol PredicateSymbol
   * @return boolean
   */
  public static boolean isStandardPredicate(PredicateSymbol predicateSymbol) {
    if (predicateSymbol != null) {
      StandardPredicateInfo ind = findStandard(predicateSymbol.getName() + predicateSymbol.getArity());
      return (ind != null);
    }
    return false;
  }

  /**
   * check if a predicate is one of the molecule or internal frame syntax predicates
   * @param predicateSymbol
   * @return boolean
   */
  public static boolean isFMolecule(PredicateSymbol predicateSymbol) {
    StandardPredicateInfo ind1 = findStandard(predicateSymbol.getName()+predicateSymbol.getArity());
    StandardPredicateInfo ind2 = findStandard(predicateSymbol.getName()+(predicateSymbol.getArity()-1));
    if(ind1 == null && ind2 == null) {
      // not a molecule
      return false;
    }
    else {
      return true;
    }
  }

  /**
   *
   * @param predicateSymbol PredicateSymbol
   * @return boolean
   */
  public static boolean isDerivedAndStandardPredicate(PredicateSymbol predicateSymbol) {
    if (predicateSymbol != null) {
      StandardPredicateInfo ind = findStandard(predicateSymbol.getName() + predicateSymbol.getArity());
      return (ind != null && ind.isDerived());
    }
    return false;
  }

  /**
   *
   * @param predicateSymbol PredicateSymbol
   * @return boolean
   */
  public static boolean isSafeStandardPredicate(PredicateSymbol predicateSymbol) {
    if (predicateSymbol != null) {
      StandardPredicateInfo ind = findStandard(predicateSymbol.getName() + predicateSymbol.getArity());
      if (ind == null) {
        StandardPredicateInfo ind1 = findStandard(predicateSymbol.getName() + (predicateSymbol.getArity() - 1));
        StandardPredicateInfo ind2 = findStandard(predicateSymbol.getName() + (predicateSymbol.getArity() + 1));
        if (ind1 == null && ind2 == null) {
          return false;
        }
      }
      else {
        // check for predicates
        if (ind.getPredicateSymbol().equals(relationPropertyInternal())) {
          return false;
        }
        if (ind.getPredicateSymbol().equals(inverseRelationInternal())) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   *
   * @param name String
   * @param arity int
   * @return boolean
   */
  public static boolean isStandardPredicate(String name, int arity) {
    StandardPredicateInfo ind = findStandard(name + arity);
    return (ind != null);
  }

  /**
   *
   * @param nameArity String
   * @return StandardPredicateInfo
   */
  private static StandardPredicateInfo findStandard(String nameArity) {
    return standardPredicates.get(nameArity);
  }

  /**
   *
   * @param literal Literal
   * @return int
   */
  public static int getStandardPredicate(Literal literal) {
    return getStandardPredicate(literal.getPredicateSymbol().getName(), literal.getArity());
  }

  /**
   *
   * @param predicateSymbol PredicateSymbol
   * @return int
   */
  public static int getStandardPredicate(PredicateSymbol predicateSymbol) {
    return getStandardPredicate(predicateSymbol.getName(), predicateSymbol.getArity());
  }

  /**
   *
   * @param name String
   * @param arity int
   * @return int
   */
  public static int getStandardPredicate(String name, int arity) {
	  final StandardPredicateInfo ind = standardPredicates.get(name+arity);
	  if(ind==null) {
		  return -1;
	  }
	  final Integer id=ind.getId();
	  if(id!=null) {
		  return id;
	  }
	  return -1;
  }

  /**
   * check if the given predicate is one of the standard xml datatypes
   * @param term Term
   * @return boolean
   */
  public static boolean isStandardDatatype(Term term) {
    String namespace = StringFormatter.getNamespace(term);
    if(namespace!=null && namespace.equals(XML_SCHEMA_URI)) {
      String localName = StringFormatter.getLocalName(term);
      return isStandardDatatype(namespace, localName);
    }
    return false;
  }

  /**
   * check if the given predicate is one of the standard xml datatypes
   * @param namespace String
   * @param localname String
   * @return boolean
   */
  public static boolean isStandardDatatype(String namespace, String localname) {
    if(namespace==null || localname==null) {
      return false;
    }
    if(namespace.equals(XML_SCHEMA_URI)) {
      localname=localname.toLowerCase();
      if(localname.equals(STRING_STR)) {
        return true;
      } else 
        if(localname.equals(NUMBER_STR)) {
          return true;
        } else 
          if(localname.equals(BOOLEAN_STR)) {
            return true;
          } else 
            if(localname.equals(INTEGER_STR)) {
              return true;
            } else
              if(localname.equals(DATE_STR)) {
                return true;
              } else 
                if(localname.equals(DATETIME_STR)) {
                  return true;
                } else
                  if(localname.equals(TIME_STR)) {
                    return true;
                  }
    }
    return false;
  }
  
  /**
   * get a new data type obj:xsd-datatype-name
   * @param dataTypeName String
   * @return String
   */
  public static String getDataType(String dataTypeName) {
    return encodedStrings[41] + dataTypeName;
  }

  /**
   * Returns a list of all data types
   * @return String[]
   */
  public static String[] getDataTypes() {
    String[] dts = new String[dataTypeList.size()];
    return dataTypeList.toArray(dts);
  }
  
  /**
   * get all standard predicate symbols
   * @return PredicateSymbol[]
   */
  public static PredicateSymbol[] getAllStandardPredicates() {
	  final int stopFlag=NewFLogicStandards.stopFlag;

	  PredicateSymbol[] pre=new PredicateSymbol[standardPredicates.size()];
	  int i=0;
	  for(StandardPredicateInfo sf: standardPredicates.values()) {
		  pre[i++]=sf.getPredicateSymbol();
		  if(stopFlag!=0) {
			  break;
		  }
	  }
	  return pre;
  }

	public static void clear() {
		directsubInternalSymbol = null;
		subInternalSymbol = null;
		directisaInternalSymbol = null;
		isaInternalSymbol = null;
		atttypeInternalSymbol = null;
		attInternalSymbol = null;
		directatttypeInternalSymbol = null;
		directsubSymbol = null;
		subSymbol = null;
		directisaSymbol = null;
		isaSymbol = null;
		attSymbol = null;

                initRegistry();
	}

  /**
   * Internal predicate symbols =============================================
   */

  /**
   * Gets a predendate symbol for the 3-ary internal predicate DirectSub
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol directsubPredicateInternal() {
    if (directsubInternalSymbol == null) {
      directsubInternalSymbol = KAON2Manager.factory().predicateSymbol(DIRECTSUB_PRED_NAME, DIRECTSUB_ARITY_INTERNAL);
    }
    return directsubInternalSymbol;
  }

  /**
   * Gets a predendate symbol for the 3-ary internal predicate Sub
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol subPredicateInternal() {
    if (subInternalSymbol == null) {
      subInternalSymbol = KAON2Manager.factory().predicateSymbol(SUB_PRED_NAME, SUB_ARITY_INTERNAL);
    }
    return subInternalSymbol;
  }

  /**
   * Gets a predendate symbol for the 3-ary internal predicate directisa
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol directisaPredicateInternal() {
    if (directisaInternalSymbol == null) {
      directisaInternalSymbol = KAON2Manager.factory().predicateSymbol(DIRECTISA_PRED_NAME, DIRECTISA_ARITY_INTERNAL);
    }
    return directisaInternalSymbol;
  }

  /**
   * Gets a predendate symbol for the 3-ary internal predicate isa
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol isaPredicateInternal() {
    if (isaInternalSymbol == null) {
      isaInternalSymbol = KAON2Manager.factory().predicateSymbol(ISA_PRED_NAME, ISA_ARITY_INTERNAL);
    }
    return isaInternalSymbol;
  }

  /**
   * Gets a predendate symbol for the 6-ary internal predicate atttype
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol atttypePredicateInternal() {
    if (atttypeInternalSymbol == null) {
      atttypeInternalSymbol = KAON2Manager.factory().predicateSymbol(ATTTYPE_PRED_NAME, ATTTYPE_ARITY_INTERNAL);
    }
    return atttypeInternalSymbol;
  }

  /**
   * Gets a predendate symbol for the 6-ary internal predicate directatttype
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol directatttypePredicateInternal() {
    if (directatttypeInternalSymbol == null) {
      directatttypeInternalSymbol = KAON2Manager.factory().predicateSymbol(DIRECTATTTYPE_PRED_NAME, DIRECTATTTYPE_ARITY_INTERNAL);
    }
    return directatttypeInternalSymbol;
  }


  /**
   * Gets a predendate symbol for the 4-ary internal predicate att
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol attPredicateInternal() {
    if (attInternalSymbol == null) {
      attInternalSymbol = KAON2Manager.factory().predicateSymbol(ATT_PRED_NAME, ATT_ARITY_INTERNAL);
    }
    return attInternalSymbol;
  }

  /**
   * Gets a predendate symbol for the 2-ary internal predicate concepts
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol conceptsPredicateInternal() {
	  return KAON2Manager.factory().predicateSymbol(CONCEPTS_PRED_NAME, CONCEPTS_ARITY_INTERNAL);
  }

  /**
   * Gets a predendate symbol for the 2-ary internal predicate attributes
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol attributesPredicateInternal() {
	  return KAON2Manager.factory().predicateSymbol(ATTRIBUTES_PRED_NAME, ATTRIBUTES_ARITY_INTERNAL);
  }

  /**
   * Gets a predendate symbol for the 2-ary internal predicate relations
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol relationsPredicateInternal() {
	  return KAON2Manager.factory().predicateSymbol(RELATIONS_PRED_NAME, RELATIONS_ARITY_INTERNAL);
  }

  /**
   * Gets a predendate symbol for the 2-ary internal predicate concept
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol conceptPredicateInternal() {
	  return KAON2Manager.factory().predicateSymbol(CONCEPT_PRED_NAME, CONCEPT_ARITY_INTERNAL);
  }

  /**
   * Gets a predendate symbol for the 1-ary internal predicate module
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol modulePredicateInternal() {
	  return KAON2Manager.factory().predicateSymbol(MODULE_PRED_NAME, MODULE_ARITY_INTERNAL);
  }

  /**
   * Gets a predendate symbol for the internal relation property predicate
   * @return PredicateSymbol
   */
  public static PredicateSymbol relationPropertyInternal() {
	  return KAON2Manager.factory().predicateSymbol(RELATION_PROPERTY_PRED_NAME, RELATION_PROPERTY_ARITY_INTERNAL);
  }

  /**
   * Gets a predendate symbol for the 4-ary relation property predicate
   * @return PredicateSymbol
   */
  public static PredicateSymbol relationProperty() {
	  return KAON2Manager.factory().predicateSymbol(RELATION_PROPERTY_PRED_NAME, RELATION_PROPERTY_ARITY);
  }

  /**
   * Gets a predendate symbol for the internal inverse relation predicate
   * @return PredicateSymbol
   */
  public static PredicateSymbol inverseRelationInternal() {
	  return KAON2Manager.factory().predicateSymbol(INVERSE_RELATION_PRED_NAME, INVERSE_RELATIONS_ARITY_INTERNAL);
  }

  /**
   * Gets a predendate symbol for the 5-ary inverse relation predicate.
   * Note that this predicate is NOT the internal one
   * @return PredicateSymbol
   */
  public static PredicateSymbol inverseRelation() {
	  return KAON2Manager.factory().predicateSymbol(INVERSE_RELATION_PRED_NAME, INVERSE_RELATIONS_ARITY);
  }
  
  /**
   * Create the documentation predicate (arity 3)
   */
  public static PredicateSymbol documentation() {
	  return KAON2Manager.factory().predicateSymbol(DOCUMENTATION_PRED_NAME, DOCUMENTATION_ARITY);
  }

  /**
   * Create the documentation predicate (arity 4)
   */
  public static PredicateSymbol documentationInternal() {
	  return KAON2Manager.factory().predicateSymbol(DOCUMENTATION_PRED_NAME, DOCUMENTATION_ARITY_INTERNAL);
  }

  /**
   * Create a representation predicate (arity 3)
   */
  public static PredicateSymbol representation() {
	  return KAON2Manager.factory().predicateSymbol(REPRESENTATION_PRED_NAME, REPRESENTATION_ARITY);
  }

  /**
   * Create a representation predicate (arity 4)
   */
  public static PredicateSymbol representationInternal() {
	  return KAON2Manager.factory().predicateSymbol(REPRESENTATION_PRED_NAME, REPRESENTATION_ARITY_INTERNAL);
  }

  /**
   * Create the internal rules predicate (arity 3)
   */
  public static PredicateSymbol rulePredicateInternal() {
	  return KAON2Manager.factory().predicateSymbol(RULES_PRED_NAME, RULES_ARITY_INTERNAL);
  }

  /**
   * create the ontologyimport predicate
   * @return PredicateSymbol
   */
  public static PredicateSymbol ontologyImportsInternal() {
    return KAON2Manager.factory().predicateSymbol(encodedStrings[43], 2);
  }

  /**
   * External predicate symbols ==============================================
   */

  /**
   * Gets a predendate symbol for the 2-ary predicate DirectSub
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol directsubPredicate() {
    if (directsubSymbol == null) {
      directsubSymbol = KAON2Manager.factory().predicateSymbol(DIRECTSUB_PRED_NAME, DIRECTSUB_ARITY);
    }
    return directsubSymbol;
  }

  /**
   * Gets a predendate symbol for 2-ary the predicate Sub
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol subPredicate() {
    if (subSymbol == null) {
      subSymbol = KAON2Manager.factory().predicateSymbol(SUB_PRED_NAME, SUB_ARITY);
    }
    return subSymbol;
  }

  /**
   * Gets a predendate symbol for the 2-ary predicate directisa
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol directisaPredicate() {
    if (directisaSymbol == null) {
      directisaSymbol = KAON2Manager.factory().predicateSymbol(DIRECTISA_PRED_NAME, DIRECTISA_ARITY);
    }
    return directisaSymbol;
  }

  /**
   * Gets a predendate symbol for the 2-ary predicate isa
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol isaPredicate() {
    if (isaSymbol == null) {
      return KAON2Manager.factory().predicateSymbol(ISA_PRED_NAME, ISA_ARITY);
    }
    return isaSymbol;
  }

  /**
   * Gets a predendate symbol for the 5-ary predicate atttype
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol atttypePredicate() {
	  return KAON2Manager.factory().predicateSymbol(ATTTYPE_PRED_NAME, ATTTYPE_ARITY);
  }

  /**
   * Gets a predendate symbol for the 5-ary predicate directatttype
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol directatttypePredicate() {
	  return KAON2Manager.factory().predicateSymbol(DIRECTATTTYPE_PRED_NAME, DIRECTATTTYPE_ARITY);
  }

  /**
   * Gets a predendate symbol for the 3-ary predicate att
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol attPredicate() {
    if (attSymbol == null) {
      attSymbol = KAON2Manager.factory().predicateSymbol(ATT_PRED_NAME, ATT_ARITY);
    }
    return attSymbol;
  }

  /**
   * Gets a predendate symbol for the 1-ary predicate concepts
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol conceptsPredicate() {
	  return KAON2Manager.factory().predicateSymbol(CONCEPTS_PRED_NAME, CONCEPTS_ARITY);
  }

  /**
   * Gets a predendate symbol for the 1-ary predicate concept
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol conceptPredicate() {
	  return KAON2Manager.factory().predicateSymbol(CONCEPT_PRED_NAME, CONCEPT_ARITY);
  }

  /**
   * check if a predicate is one of the predicates used for cng encodings
   * @param predicateSymbol
   * @return boolean
   */
  public static boolean isCNGPredicate(PredicateSymbol predicateSymbol) {
    return CngPredicateChecker.isCngPredicate(predicateSymbol);
  }

  /**
   * check if a predicate is one of the predicates used for ang encodings
   * @param predicateSymbol
   * @return boolean
   */
  public static boolean isANGPredicate(PredicateSymbol predicateSymbol) {
    return AngPredicateChecker.isAngPredicate(predicateSymbol);
  }

  /**
   * check if a predicate is one of the predicates used for mng encodings
   * @param predicateSymbol
   * @return boolean
   */
  public static boolean isMNGEncoded(PredicateSymbol predicateSymbol) {
    return MngEncodingChecker.isMngEncoded(predicateSymbol);
  }

  /**
   * creates a term for the default module
   * @return the term, or null if it could not be created
   */
  public static Term defaultModuleTerm() {
    Term t = null;
    try {
      t = KAON2Manager.factory().groundTerm(DEFAULTMODULE, new Namespaces());
    } catch (KAON2Exception ex) {
      logger.error(encodedStrings[42]);
    }
    return t;
  }

  /**
   * Gets a predendate symbol for the 2-ary predicate namespace
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol namespacePrefices() {
    return KAON2Manager.factory().predicateSymbol(encodedStrings[33], 2);
  }

  /**
   * Gets a predendate symbol for the 3-ary internal predicate namespace
   *
   * @return PredicateSymbol
   */
  public static PredicateSymbol namespacePreficesInternal() {
    return KAON2Manager.factory().predicateSymbol(encodedStrings[33], 3);
  }
  public static int stopFlag;
  private static char[] xorChars(String str) {
    char[] chars=str.toCharArray();

    if(chars.length<2) { // single-character strings get their first char flipped
    	if(chars.length==0) {
        	return chars;
    	}
    	chars[0]=(char)(chars[0]^1);
    }
    return chars;
  }
  private static String buildString(char[] chars) {
    int k;
    for(int i=0;i<chars.length;i++) {
    	switch(i%5) {
    		case 0:
    	    	k=92;
    			break;
    		case 1:
    			k=72;
    			break;
    		case 2:
    			k=73;
    			break;
    		case 3:
    			k=96;
    			break;
    		default:
    			k=1;
    			break;
    	}
    	chars[i]=(char)(chars[i]^k);
    }
    String str = new String(chars);
    return str.intern();
  }
}
