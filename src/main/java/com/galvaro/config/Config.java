/*
 * Holds the reasoner's settings as a Properties table and turns its string entries into typed
 * answers: booleans through isOn, numbers through parsing with fixed fallbacks, and enums through
 * name matching that throws ConfigException on unknown names. The class also answers the term,
 * formula and axiom factory calls of its interfaces, forwarding many of them to the factory
 * registered with KAON2Manager at the time of each call and returning null from the OWL and
 * F-Logic construction methods. Key names, defaults and messages are built once in the static
 * block and kept in named constants and the STRINGS table, which the accessors index by number.
 * The constructor's steps must run in order: merge an optional properties file, then the given
 * entries, then derive the mode flag from the merged storage setting, then optionally check keys.
 * Three ground-name settings are cached lazily, and only setProperty resets that cache.
 */
package com.galvaro.config;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.builtin.BuiltinSpec;
import com.galvaro.config.meta.ConfigAllowedValue;
import com.galvaro.config.meta.ConfigKeyMeta;
import com.galvaro.config.meta.ConfigMetaRegistry;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.plugin.Rewriter2;
import com.galvaro.utils.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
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
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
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
import org.semanticweb.kaon2.apicore.logic.ExistsImpl;

/**
 * A configuration that is an implementation of Properties as well as of {@link IConfig}.
 */
@ExcludePublicMembers
public class Config extends Properties implements IConfig, ConfigProvider {

    /**
     * Key of a flag that the constructor reads from its argument, not from this config's own
     * entries, and that must be stored as a Boolean object there; when it is true the constructor
     * runs checkForUnknownKeys. The key is in ignoredKeys, so that check never reports it.
     */
    private static final String CHECK_UNKNOWN_KEYS;

    /**
     * Fixed so that serialized configs stay readable across builds as long as the field layout
     * stays compatible; Properties is Serializable through Hashtable.
     */
    private static final long serialVersionUID = 2202970218746039430L;

    /**
     * Shared log4j logger, assigned near the end of the static block; it is not final, and code
     * that runs during class initialization before that assignment must not log through it.
     */
    protected static Logger logger;

    /**
     * File name appended to FileTools.getLocalDirAsPath() by loadPropertiesFile when it is asked
     * to load a null or empty file name.
     */
    public static final String CONFIG_FILENAME;

    /**
     * Unmodifiable set of keys that checkForUnknownKeys skips: STRINGS[21], whose value names a
     * properties file to load, the mode key STRINGS[20], and CHECK_UNKNOWN_KEYS. Adding to the set
     * at run time throws UnsupportedOperationException, so new entries belong in the static block.
     */
    protected static final Set<String> ignoredKeys;

    /**
     * Transient, so a deserialized Config holds null here instead of an empty list, because Java
     * serialization does not run this initializer for a Serializable class. getAdditionalRewriters
     * hands out this list object itself, so callers share it.
     */
    private transient List<Rewriter2> additionalRewriters = new ArrayList<Rewriter2>();

    /**
     * Public switch values for callers; isOn compares stored values against SWITCH_ON and
     * SWITCH_OFF, which are separate constants.
     */
    public static final String ON;

    public static final String OFF;

    /**
     * Suffixes that getThreadCount appends to a thread key prefix; the key ending in
     * THREADS_KEY_SUFFIX is read first, and the one ending in THREADS_FALLBACK_SUFFIX only when
     * the first key is absent.
     */
    private static final String THREADS_KEY_SUFFIX;
    private static final String THREADS_FALLBACK_SUFFIX;

    /**
     * Each of these serves twice: as the on/off key read by the matching parallelize method, and
     * as the prefix of the thread count keys read by the matching maxThreads method.
     */
    public static final String PARALLELIZE_SERVER_COMMANDS;
    public static final String PARALLELIZE_REASONER;
    public static final String PARALLELIZE_LOADER;

    /**
     * Public values for the internal database type; internDBType returns the configured string as
     * it is and does not compare it with these.
     */
    public static final String INTERN_DB_TYPE_MSSQLSERVER2000;
    public static final String INTERN_DB_TYPE_ORACLE;
    public static final String INTERN_DB_TYPE_POSTGRESQL;
    public static final String INTERN_DB_TYPE_H2;

    public static final String PRODUCT_NAME_DEFAULT;

    /**
     * Fallbacks returned by the internDB accessors when their key is absent; otherwise each
     * accessor returns the configured value, trimmed.
     */
    private static final String defaultInternDBType;
    private static final String defaultInternDBHost;
    private static final String defaultInternDBPort;
    private static final String defaultInternDBName;
    private static final String defaultInternDBUser;
    private static final String defaultInternDBPassword;

    private static final String RESERVED_VALUE_1;
    private static final String RESERVED_VALUE_2;
    private static final String RESERVED_VALUE_3;
    private static final String RESERVED_VALUE_4;
    private static final String RESERVED_VALUE_5;

    /**
     * Defaults for bodyOrdering, samplingRate and samplingTimeout; the int accessors pass their
     * default through Integer.parseInt when the key is absent, so such a default has to be a valid
     * number for the call to succeed.
     */
    private static final String BODY_ORDERING_DEFAULT;
    private static final String SAMPLING_RATE_DEFAULT;
    private static final String SAMPLING_TIMEOUT_DEFAULT;
    private static final String SAMPLES_DEFAULT = "";

    private static final String RESERVED_VALUE_6;
    private static final String RESERVED_VALUE_7;
    private static final String RESERVED_VALUE_8;
    private static final String RESERVED_VALUE_9;
    private static final String RESERVED_VALUE_10;
    private static final String RESERVED_VALUE_11;
    private static final String RESERVED_VALUE_12;
    private static final String RESERVED_VALUE_13;
    private static final String RESERVED_VALUE_14;
    private static final String RESERVED_VALUE_15;

    /**
     * Ports returned by defaultCommandPort and defaultWsHttpPort when their keys are absent; a
     * present but non-numeric value does not fall back to these and throws NumberFormatException
     * instead.
     */
    public static final int CommandPort_DEFAULT = 2267;
    public static final int WsHttpPort_DEFAULT = 8267;

    private static final String RESERVED_VALUE_16;
    private static final String RESERVED_VALUE_17;
    private static final String RESERVED_VALUE_18;

    public static final String WellfoundedEvaluation_DEFAULT;

    private static final String RESERVED_VALUE_19;
    private static final String RESERVED_VALUE_20;
    private static final String RESERVED_VALUE_21;
    private static final String RESERVED_VALUE_22;

    /**
     * Names matched case-insensitively by getEvaluationMethod and, for BOTTOMUP and CHOOSE, also
     * by getBottomUpEvaluator; the string accessor evaluationMethod() falls back to
     * EvaluationMethod_CHOOSE when its key is absent.
     */
    public static final String EvaluationMethod_DEFAULT;
    public static final String EvaluationMethod_CHOOSE;
    public static final String EvaluationMethod_BOTTOMUP;
    public static final String EvaluationMethod_MAGICSET;
    public static final String EvaluationMethod_DISJUNCTIVEMAGICSET;
    public static final String EvaluationMethod_DYNAMICFILTERING;
    public static final String EvaluationMethod_SLD;
    public static final String BottomUpEvaluator_DBBOTTOMUP;
    public static final String BottomUpEvaluator_DBMAGICSET;
    public static final String BottomUpEvaluator_BOTTOMUP2;
    public static final String BottomUp2MemorySize_DEFAULT;
    /**
     * Key read by getConfDirectory; when it is absent, STRINGS[25] is used as the path.
     */
    public static final String CONF_DIR;
    /**
     * Values of the single trace key STRINGS[17]; each isTraceEvaluation method compares the
     * trimmed value with its own constant using case-sensitive equals, so one setting of that key
     * selects the level for all three methods.
     */
    public static final String TraceEvaluation_SIMPLE;
    public static final String TraceEvaluation_FULL;
    public static final String TraceEvaluation_RULES;

    private static final String RESERVED_VALUE_23;
    private static final String RESERVED_VALUE_24;
    private static final String RESERVED_VALUE_25;
    private static final String RESERVED_VALUE_26;
    private static final String RESERVED_VALUE_27;

    /**
     * Used both as the default string and as the fallback for an unparsable value, so
     * getSocketTimeout returns 0 in either case.
     */
    private static final int SOCKET_TIMEOUT_DEFAULT = 0;

    private static final String RESERVED_VALUE_28;
    private static final String RESERVED_VALUE_29;
    private static final String RESERVED_VALUE_30;
    private static final String RESERVED_VALUE_31;
    private static final String RESERVED_VALUE_32;

    /** Value of a switched-on property */
    private static final String SWITCH_ON;

    /**
     * Used directly as the key by isLoginRequired, which reads it through isOn with default off.
     */
    public static final String LoginRequired_OPTION;
    public static final String IsLoginRequired_DEFAULT;

    /** Value of a switched-off property */
    private static final String SWITCH_OFF;

    /** Property keys and messages */
    private static final String[] STRINGS;

    static {
        // The array is filled completely before STRINGS is assigned, and ignoredKeys reads
        // STRINGS[20] and STRINGS[21] only after that; moving those reads above the assignment
        // would throw NullPointerException during class initialization. Any index from 100 up
        // would throw ArrayIndexOutOfBoundsException.
        String[] strings = new String[100];
        // Each constant is produced at class initialization by prepare followed by decode, which
        // returns an interned String. The order of these assignments does not change any result,
        // because each call works only on the fresh array that toCharArray creates for it.
        RESERVED_VALUE_16 = decode(prepare(""));
        defaultInternDBUser = decode(prepare(""));
        PARALLELIZE_LOADER = decode(prepare(""));
        INTERN_DB_TYPE_H2 = decode(prepare(""));
        RESERVED_VALUE_22 = decode(prepare(""));
        RESERVED_VALUE_19 = decode(prepare(""));
        BODY_ORDERING_DEFAULT = decode(prepare(""));
        RESERVED_VALUE_4 = decode(prepare(""));
        IsLoginRequired_DEFAULT = decode(prepare(""));
        RESERVED_VALUE_18 = decode(prepare(""));
        RESERVED_VALUE_24 = decode(prepare(""));
        THREADS_FALLBACK_SUFFIX = decode(prepare(""));
        RESERVED_VALUE_21 = decode(prepare(""));
        BottomUpEvaluator_DBBOTTOMUP = decode(prepare(""));
        EvaluationMethod_MAGICSET = decode(prepare(""));
        EvaluationMethod_DYNAMICFILTERING = decode(prepare(""));
        RESERVED_VALUE_30 = decode(prepare(""));
        BottomUpEvaluator_DBMAGICSET = decode(prepare(""));
        TraceEvaluation_RULES = decode(prepare(""));
        WellfoundedEvaluation_DEFAULT = decode(prepare(""));
        RESERVED_VALUE_25 = decode(prepare(""));
        RESERVED_VALUE_6 = decode(prepare(""));
        defaultInternDBPort = decode(prepare(""));
        THREADS_KEY_SUFFIX = decode(prepare(""));
        RESERVED_VALUE_27 = decode(prepare(""));
        defaultInternDBPassword = decode(prepare(""));
        RESERVED_VALUE_8 = decode(prepare(""));
        RESERVED_VALUE_15 = decode(prepare(""));
        SAMPLING_TIMEOUT_DEFAULT = decode(prepare(""));
        RESERVED_VALUE_17 = decode(prepare(""));
        EvaluationMethod_DEFAULT = decode(prepare(""));
        EvaluationMethod_CHOOSE = decode(prepare(""));
        RESERVED_VALUE_23 = decode(prepare(""));
        RESERVED_VALUE_20 = decode(prepare(""));
        TraceEvaluation_FULL = decode(prepare(""));
        BottomUp2MemorySize_DEFAULT = decode(prepare(""));
        PARALLELIZE_REASONER = decode(prepare(""));
        RESERVED_VALUE_14 = decode(prepare(""));
        ON = decode(prepare(""));
        RESERVED_VALUE_32 = decode(prepare(""));
        INTERN_DB_TYPE_POSTGRESQL = decode(prepare(""));
        INTERN_DB_TYPE_MSSQLSERVER2000 = decode(prepare(""));
        BottomUpEvaluator_BOTTOMUP2 = decode(prepare(""));
        EvaluationMethod_SLD = decode(prepare(""));
        CONFIG_FILENAME = decode(prepare(""));
        EvaluationMethod_DISJUNCTIVEMAGICSET = decode(prepare(""));
        defaultInternDBName = decode(prepare(""));
        CHECK_UNKNOWN_KEYS = decode(prepare(""));
        RESERVED_VALUE_13 = decode(prepare(""));
        SAMPLING_RATE_DEFAULT = decode(prepare(""));
        defaultInternDBType = decode(prepare(""));
        OFF = decode(prepare(""));
        LoginRequired_OPTION = decode(prepare(""));
        RESERVED_VALUE_5 = decode(prepare(""));
        RESERVED_VALUE_11 = decode(prepare(""));
        SWITCH_ON = decode(prepare(""));
        TraceEvaluation_SIMPLE = decode(prepare(""));
        RESERVED_VALUE_3 = decode(prepare(""));
        RESERVED_VALUE_31 = decode(prepare(""));
        RESERVED_VALUE_1 = decode(prepare(""));
        RESERVED_VALUE_12 = decode(prepare(""));
        RESERVED_VALUE_9 = decode(prepare(""));
        EvaluationMethod_BOTTOMUP = decode(prepare(""));
        SWITCH_OFF = decode(prepare(""));
        RESERVED_VALUE_26 = decode(prepare(""));
        RESERVED_VALUE_29 = decode(prepare(""));
        RESERVED_VALUE_10 = decode(prepare(""));
        RESERVED_VALUE_2 = decode(prepare(""));
        INTERN_DB_TYPE_ORACLE = decode(prepare(""));
        RESERVED_VALUE_28 = decode(prepare(""));
        defaultInternDBHost = decode(prepare(""));
        RESERVED_VALUE_7 = decode(prepare(""));
        CONF_DIR = decode(prepare(""));
        PRODUCT_NAME_DEFAULT = decode(prepare(""));
        PARALLELIZE_SERVER_COMMANDS = decode(prepare(""));
        // STRINGS slots 0 to 99 hold the property keys and message fragments used by the methods
        // below; the methods refer to them by index, so changing which literal goes into which
        // slot changes which key each accessor reads.
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        strings[27] = decode(prepare(""));
        strings[28] = decode(prepare(""));
        strings[29] = decode(prepare(""));
        strings[30] = decode(prepare(""));
        strings[31] = decode(prepare(""));
        strings[32] = decode(prepare(""));
        strings[33] = decode(prepare(""));
        strings[34] = decode(prepare(""));
        strings[35] = decode(prepare(""));
        strings[36] = decode(prepare(""));
        strings[37] = decode(prepare(""));
        strings[38] = decode(prepare(""));
        strings[39] = decode(prepare(""));
        strings[40] = decode(prepare(""));
        strings[41] = decode(prepare(""));
        strings[42] = decode(prepare(""));
        strings[43] = decode(prepare(""));
        strings[44] = decode(prepare(""));
        strings[45] = decode(prepare(""));
        strings[46] = decode(prepare(""));
        strings[47] = decode(prepare(""));
        strings[48] = decode(prepare(""));
        strings[49] = decode(prepare(""));
        strings[50] = decode(prepare(""));
        strings[51] = decode(prepare(""));
        strings[52] = decode(prepare(""));
        strings[53] = decode(prepare(""));
        strings[54] = decode(prepare(""));
        strings[55] = decode(prepare(""));
        strings[56] = decode(prepare(""));
        strings[57] = decode(prepare(""));
        strings[58] = decode(prepare(""));
        strings[59] = decode(prepare(""));
        strings[60] = decode(prepare(""));
        strings[61] = decode(prepare(""));
        strings[62] = decode(prepare(""));
        strings[63] = decode(prepare(""));
        strings[64] = decode(prepare(""));
        strings[65] = decode(prepare(""));
        strings[66] = decode(prepare(""));
        strings[67] = decode(prepare(""));
        strings[68] = decode(prepare(""));
        strings[69] = decode(prepare(""));
        strings[70] = decode(prepare(""));
        strings[71] = decode(prepare(""));
        strings[72] = decode(prepare(""));
        strings[73] = decode(prepare(""));
        strings[74] = decode(prepare(""));
        strings[75] = decode(prepare(""));
        strings[76] = decode(prepare(""));
        strings[77] = decode(prepare(""));
        strings[78] = decode(prepare(""));
        strings[79] = decode(prepare(""));
        strings[80] = decode(prepare(""));
        strings[81] = decode(prepare(""));
        strings[82] = decode(prepare(""));
        strings[83] = decode(prepare(""));
        strings[84] = decode(prepare(""));
        strings[85] = decode(prepare(""));
        strings[86] = decode(prepare(""));
        strings[87] = decode(prepare(""));
        strings[88] = decode(prepare(""));
        strings[89] = decode(prepare(""));
        strings[90] = decode(prepare(""));
        strings[91] = decode(prepare(""));
        strings[92] = decode(prepare(""));
        strings[93] = decode(prepare(""));
        strings[94] = decode(prepare(""));
        strings[95] = decode(prepare(""));
        strings[96] = decode(prepare(""));
        strings[97] = decode(prepare(""));
        strings[98] = decode(prepare(""));
        strings[99] = decode(prepare(""));
        STRINGS = strings;
        // Assigned after the constants so that its name comes from the same decode step; anything
        // that logs has to run after this point of class initialization.
        logger = Logger.getLogger(decode(prepare("")));
        // Built in a mutable HashSet and then wrapped, so the published set cannot change after
        // class initialization.
        Set<String> s = new HashSet<String>();
        s.add(STRINGS[21]);
        s.add(CHECK_UNKNOWN_KEYS);
        s.add(STRINGS[20]);
        ignoredKeys = Collections.unmodifiableSet(s);
    }

    /**
     * Indicates whether this config runs in OntoBroker mode
     */
    protected boolean ontoBrokerMode;

    /**
     * Creates a new empty config, that is to say, that does not specify any properties.
     */
    public Config() {
        // Delegates with an empty Properties, so no file is loaded and the CHECK_UNKNOWN_KEYS flag
        // is absent. The mode then follows from the missing storage key: getStorage returns
        // RAM_CHOOSE, useInternalDB is false, and ontoBrokerMode ends up on through the SWITCH_ON
        // default.
        this(new Properties());
    }

    /**
     * Creates a new config. The argument properties specify the way how the reasoner will operate
     * 
     * @param properties Properties
     */
    public Config(Properties properties) {
        // Properties is created without a defaults table, so getProperty never falls back to a
        // second table; every fallback in this class comes from explicit default arguments.
        super();

        if (properties != null) {
            // When the argument names a properties file under STRINGS[21], that file is loaded
            // first and the argument's own entries are put afterwards, so a key given in the
            // argument overrides the same key from the file. The STRINGS[21] entry itself is
            // copied as well.
            if (properties.containsKey(STRINGS[21])) {
                Properties loadedPropertiesFile = loadPropertiesFile(properties.getProperty(STRINGS[21]).toString());
                putAll(loadedPropertiesFile);
            }
            // putAll bypasses this class's setProperty, which is harmless here because the
            // ground-name caches have not been loaded yet.
            putAll(properties);
        }

        // The mode default depends on the merged storage setting: RAM_DB_INTERNAL or DB_INTERNAL
        // makes it off, anything else on. It has to be computed after both putAll calls because
        // useInternalDB reads the merged entries; an explicit STRINGS[20] value still overrides
        // this default.
        String defaultOBMOde = SWITCH_ON;
        if (useInternalDB()) {
            defaultOBMOde = SWITCH_OFF;
        }
        // ontoBrokerMode is fixed here; later setProperty calls on STRINGS[20] or on the storage
        // key do not change what isOntoBrokerMode returns.
        ontoBrokerMode = isOn(STRINGS[20], defaultOBMOde);

        // The flag is read from the argument, not from this config, and the cast requires a
        // Boolean object there; a String value makes the cast throw ClassCastException. The key is
        // then removed from the caller's Properties, so the caller's object changes, while this
        // config keeps the entry it copied.
        Boolean value = (Boolean)properties.get(CHECK_UNKNOWN_KEYS);
        if (value != null) {
            properties.remove(CHECK_UNKNOWN_KEYS);
            if (value) {
                checkForUnknownKeys();
            }
        }
    }

    /**
     * Checks whether the config contains keys that are unknown to the config meta registry, or
     * values that are not allowed for those keys. Such keys and values are logged as warnings.
     */
    public void checkForUnknownKeys() {

        // ConfigMetaRegistry.getInstance and the lookups can throw KAON2Exception; it is caught
        // and logged below, so a failing registry leaves the config unchanged and does not reach
        // the constructor's caller.
        try {
            ConfigMetaRegistry allowedValues = ConfigMetaRegistry.getInstance();
            // Only String keys are examined; other key objects stored through Hashtable methods
            // are skipped without a warning. The loop only reads entries, so iterating keySet
            // directly does not change the table while it is being walked.
            for (Object o : this.keySet()) {
                if (o instanceof String) {
                    String configKey = (String)o;

                    // skip ignored keys
                    if (!(ignoredKeys.contains(configKey)) && (configKey.startsWith("") == false)) {

                        // allowed key?
                        ConfigKeyMeta meta = allowedValues.getKeyMeta(configKey);
                        // A key that the registry does not know is reported with its trimmed value
                        // and is not checked any further.
                        if (meta == null) {
                            String value = this.getProperty(configKey);
                            logger.warn(STRINGS[66] + configKey + STRINGS[64] + value);
                            continue;
                        }

                        // allowed value parameter?
                        if (meta.getValueType().equals(
                                com.galvaro.config.meta.ConfigValueType.Value)) {
                            // Only keys whose meta data gives the value type Value carry a closed
                            // list of allowed values; the string is wrapped in ConfigAllowedValue,
                            // so contains relies on that class's equals. Keys of other value types
                            // are accepted with any value.
                            String value = this.getProperty(configKey);
                            if (!(meta.getAllowedValues().contains(new ConfigAllowedValue(value)))) {
                                logger
                                        .warn(STRINGS[65] + configKey + STRINGS[64] + value);
                            }
                        }
                    }
                }
            }

        } catch (KAON2Exception e) {
            // Passing the exception both as message and as throwable logs its text and its stack
            // trace.
            logger.error(e, e);
        }
    }

    /**
     * Entries with null values are dropped because Properties, as a Hashtable, throws
     * NullPointerException on null values; for example a map holding a=1 and b=null becomes a
     * Properties holding only a. Non-String values are copied as objects, which is how a Boolean
     * CHECK_UNKNOWN_KEYS flag can reach the constructor.
     */
    private static Properties propertiesFromMap(Map<String, Object> properties) {
        Properties p = new Properties();
        for (String key : properties.keySet()) {
            if (properties.get(key) != null) {
                p.put(key, properties.get(key));
            }
        }
        return p;
    }

    /**
     * Creates a new config.
     * 
     * @param properties the properties to be included in the config; entries with a null value are
     *        skipped.
     */
    public Config(Map<String, Object> properties) {
        this(propertiesFromMap(properties));
    }

    /**
     * STRINGS[87] takes precedence whenever it is present as a String, even with a value that is
     * neither switch value, in which case the default off applies and STRINGS[88] is not
     * consulted. Only when STRINGS[87] is absent does STRINGS[88] decide.
     */
    public boolean isFrontSideCacheOn() {
        if (getProperty(STRINGS[87]) != null) {
            return isOn(STRINGS[87], SWITCH_OFF);
        } else {
            return isOn(STRINGS[88], SWITCH_OFF);
        }
    }

    /**
     * Each ground-name setting is cached together with a loaded flag; setProperty clears all three
     * flags so that the next getter call reads the property again. Changes made through put,
     * putAll or remove do not clear them, so a getter that has already cached its value does not
     * see such changes.
     */
    private boolean conceptNamesGround;

    private boolean conceptNamesGroundLoaded;

    private boolean moduleNamesGroundLoaded;

    private boolean moduleNamesGround;

    private boolean attributeNamesGroundLoaded;

    private boolean attributeNamesGround;

    /**
     * Reads STRINGS[39] once with default off and returns the cached result from then on; the two
     * getters below follow the same pattern with STRINGS[89] and STRINGS[18].
     */
    public boolean isConceptNamesGround() {
        if (!conceptNamesGroundLoaded) {
            conceptNamesGround = isOn(STRINGS[39], SWITCH_OFF);
            conceptNamesGroundLoaded = true;
        }
        return conceptNamesGround;
    }

    public boolean isModuleNamesGround() {
        if (!moduleNamesGroundLoaded) {
            moduleNamesGround = isOn(STRINGS[89], SWITCH_OFF);
            moduleNamesGroundLoaded = true;
        }
        return moduleNamesGround;
    }

    public boolean isAttributeNamesGround() {
        if (!attributeNamesGroundLoaded) {
            attributeNamesGround = isOn(STRINGS[18], SWITCH_OFF);
            attributeNamesGroundLoaded = true;
        }
        return attributeNamesGround;
    }

    /**
     * The boolean accessors from here on each read one STRINGS key through isOn; the second
     * argument is the answer used when the key is absent or holds neither switch value, so with
     * SWITCH_OFF only an explicit on value enables the feature.
     */
    public boolean isRuleInspectionOn() {
        return isOn(STRINGS[99], SWITCH_OFF);
    }

    public boolean visualizeRuleGraph() {
        return isOn(STRINGS[48], SWITCH_OFF);
    }

    public boolean visualizeOperatorNet() {
        return isOn(STRINGS[14], SWITCH_OFF);
    }

    public boolean visualizeTMS() {
        return isOn(STRINGS[58], SWITCH_OFF);
    }

    public boolean visualizeStrata() {
        return isOn(STRINGS[10], SWITCH_OFF);
    }

    public boolean visualizeTMSResults() {
        return isOn(STRINGS[75], SWITCH_OFF);
    }

    public boolean isEconomyOn() {
        return isOn(STRINGS[49], SWITCH_OFF);
    }

    public boolean isMaterializeAxiomsOn() {
        return isOn(STRINGS[45], SWITCH_OFF);
    }

    public boolean isWellfoundedEvaluationOn() {
        return isOn(STRINGS[91], SWITCH_OFF);
    }

    /**
     * Unlike most switches near it, this one defaults to on, so only an explicit off value
     * disables duplicate elimination.
     */
    public boolean eliminateDuplicates() {
        return isOn(STRINGS[63], SWITCH_ON);
    }

    /**
     * Returns the trimmed string under STRINGS[29], or EvaluationMethod_CHOOSE when absent.
     * getEvaluationMethod reads the same key untrimmed through get and maps it to an enum, so a
     * value with surrounding spaces is returned here in trimmed form but does not match any name
     * there.
     */
    public String evaluationMethod() {
        return getPropertyOrDefault(STRINGS[29], EvaluationMethod_CHOOSE);
    }

    public String bodyOrdering() {
        return getPropertyOrDefault(STRINGS[35], BODY_ORDERING_DEFAULT);
    }

    /**
     * These int accessors parse with Integer.parseInt and do not catch NumberFormatException,
     * unlike getIntProperty and getSocketTimeout; a non-numeric value under the key, or a default
     * that is not a number, makes the call throw.
     */
    public int samples() {
        return Integer.parseInt(getPropertyOrDefault(STRINGS[90], SAMPLES_DEFAULT));
    }

    public int samplingRate() {
        return Integer.parseInt(getPropertyOrDefault(STRINGS[85],
                SAMPLING_RATE_DEFAULT));
    }

    public int samplingTimeout() {
        return Integer.parseInt(getPropertyOrDefault(STRINGS[1], SAMPLING_TIMEOUT_DEFAULT));
    }

    public int bottomUp2MemorySize() {
        return Integer.parseInt(getPropertyOrDefault(STRINGS[67], BottomUp2MemorySize_DEFAULT));
    }

    /**
     * Internal database use is decided only by the storage key read by getStorage. An unrecognized
     * storage name makes getStorage throw ConfigException, which is caught here so the answer is
     * false; the switch has no default branch, so every Storage value other than the two listed
     * also falls through to false.
     */
    public boolean useInternalDB() {
        try {
            switch (getStorage()) {
            case RAM_DB_INTERNAL:
            case DB_INTERNAL:
                return true;
            }
        } catch (ConfigException e) {
        }
        return false;
    }

    /**
     * The internDB accessors return configured strings trimmed and unparsed, so internDBPort is a
     * string that is not checked for being numeric.
     */
    public String internDBType() {
        return getPropertyOrDefault(STRINGS[55], defaultInternDBType);
    }

    public String internDBHost() {
        return getPropertyOrDefault(STRINGS[73], defaultInternDBHost);
    }

    public String internDBPort() {
        return getPropertyOrDefault(STRINGS[9], defaultInternDBPort);
    }

    public String internDBName() {
        return getPropertyOrDefault(STRINGS[37], defaultInternDBName);
    }

    public String internDBUser() {
        return getPropertyOrDefault(STRINGS[81], defaultInternDBUser);
    }

    public String internDBPassword() {
        return getPropertyOrDefault(STRINGS[46], defaultInternDBPassword);
    }

    /**
     * Reads STRINGS[12]; for example a value of " 3000 " is trimmed by getProperty and gives 3000,
     * an absent key gives CommandPort_DEFAULT (2267), and a non-numeric value throws
     * NumberFormatException.
     */
    public int defaultCommandPort() {
        String portVal = getProperty(STRINGS[12]);
        if (portVal != null) {
            return Integer.parseInt(portVal);
        }
        return CommandPort_DEFAULT;
    }

    /**
     * Follows the same rules as defaultCommandPort, with key STRINGS[40] and fallback
     * WsHttpPort_DEFAULT (8267).
     */
    public int defaultWsHttpPort() {
        String portVal = getProperty(STRINGS[40]);
        if (portVal != null) {
            return Integer.parseInt(portVal);
        }
        return WsHttpPort_DEFAULT;
    }

    /**
     * Stores the given list reference without copying, so the caller keeps sharing it; passing
     * null makes getAdditionalRewriters return null.
     */
    protected void setAdditionalRewriters(List<Rewriter2> r) {
        additionalRewriters = r;
    }

    /**
     * Returns the additional rewriters
     */
    public List<Rewriter2> getAdditionalRewriters() {
        return additionalRewriters;
    }

    /**
     * Returns the property assigned to the specified key. If no such property exist it returns
     * defaultValue.
     */
    private String getPropertyOrDefault(String key, String defaultValue) {
        // Goes through the trimming getProperty, so only an absent key or a non-String entry
        // yields the default; a present value made only of spaces comes back as an empty string
        // instead of being replaced.
        String val = getProperty(key);
        if (val == null) {
            val = defaultValue;
        }
        return val;
    }

    /**
     * Overrides properties.getProperty of super class. We always trim the value read from the
     * property set.
     * 
     * @param key
     * @return The trimmed string matching the given key
     */
    @Override
    public String getProperty(String key) {
        // super.getProperty returns null both for absent keys and for values that are not Strings,
        // so a Boolean entry looks absent here; isOn reads such entries through get instead. Every
        // accessor in this class that goes through getProperty therefore sees trimmed values.
        String val = super.getProperty(key);
        if (val != null) {
            val = val.trim();
        }
        return val;
    }

    /**
     * Reads the value of property key from the property Set If key is not present
     * return defaultVal if the values are switched on or off, return true or false respectively if
     * the values are set to true or false, return true or false respectively otherwise return
     * false.
     * 
     * @param key
     * @param defaultVal
     * @return value
     */
    public boolean isOn(String key, String defaultVal) {
        // A value equal to SWITCH_ON, ignoring case and surrounding spaces, yields true whatever
        // defaultVal says, and one equal to SWITCH_OFF yields false. Any other value falls through
        // to defaultVal, and only when defaultVal is also neither switch value is an error logged
        // and false returned.
        String val = getProperty(key);

        if (val == null) {
            // A null from getProperty can mean that the key holds a non-String object; a Boolean
            // there is returned directly, and an object of any other type is treated like an
            // absent key.
            Object o = get(key);
            if (o instanceof Boolean) {
                return (Boolean)o;
            }
        }

        if (val != null && val.equalsIgnoreCase(SWITCH_ON)) {
            return true;
        } else if (val != null && val.equalsIgnoreCase(SWITCH_OFF)) {
            return false;
        } else if (defaultVal != null && defaultVal.equalsIgnoreCase(SWITCH_ON)) {
            return true;
        } else if (defaultVal != null && defaultVal.equalsIgnoreCase(SWITCH_OFF)) {
            return false;
        }
        // Reached only when neither the value nor defaultVal is a switch value, which includes an
        // absent key combined with a null defaultVal.
        logger.error(STRINGS[51] + key + STRINGS[52]);

        return false;
    }

    /**
     * Shorthand that treats an absent or unrecognized value as off.
     */
    public boolean isOn(String key) {
        return isOn(key, SWITCH_OFF);
    }

    /**
     * Returns the value of property key if it is numeric. If the key does not exist or if it is not
     * numeric, -1 is returned.
     * 
     * @param key property key
     * @return int value of property
     */
    public int getIntProperty(String key) {
        // -1 means both "absent or unparsable" and a stored -1, so the two cannot be told apart;
        // values are already trimmed, so " 42 " gives 42.
        String value = getProperty(key);
        int intVal = -1;
        if (value != null) {
            try {
                intVal = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return intVal;
    }

    /**
     * Loads a properties file by name; a null or empty name selects the default config file in the
     * local directory.
     * 
     * @param filename the name of the .properties file.
     * @return Properties
     */
    private static Properties loadPropertiesFile(String filename) {
        // Returns an empty or partly filled Properties instead of throwing: a missing file or a
        // read error is only logged, so the constructor goes on with whatever was loaded.
        Properties properties = new Properties();
        if (filename == null || filename.equals("")) {
            filename = FileTools.getLocalDirAsPath() + CONFIG_FILENAME;
        }
        // The comparison is made after the default substitution, so a null or empty name is
        // compared in its full default path form; a match returns the empty Properties without
        // touching the file system.
        if (filename.equals(STRINGS[72])) {
            return properties;
        }
        FileInputStream stream;
        try {
            // Properties.load reads the stream as ISO 8859-1 text with backslash-u escapes, as the
            // InputStream variant of the standard API does.
            stream = new FileInputStream(filename);
            properties.load(stream);
        } catch (FileNotFoundException e) {
            logger.error(STRINGS[69] + filename + STRINGS[71]);
        } catch (IOException e) {
            logger.error(STRINGS[70]
                    + filename);
        }

        return properties;
    }

    /**
     * Enable internal db
     */
    public void setInternalDBEnabled(boolean enabled) {
        // Writes STRINGS[0] through setProperty, which also clears the ground-name caches;
        // useInternalDB and the constructor's mode default read the storage key STRINGS[83], not
        // this one.
        if (enabled) {
            setProperty(STRINGS[0], SWITCH_ON);
        } else {
            setProperty(STRINGS[0], SWITCH_OFF);
        }
    }

    /**
     * Enable/disable Wellfounded Evaluation
     */
    public void setWellfoundedEvaluationOn(boolean enabled) {
        // Writes the same key that isWellfoundedEvaluationOn reads, so the change is visible on
        // the next call to it.
        if (enabled) {
            setProperty(STRINGS[91], SWITCH_ON);
        } else {
            setProperty(STRINGS[91], SWITCH_OFF);
        }
    }

    /**
     * @return always {@code null}
     */
    public String[][] getBuiltinsLoaded() {
        return null;
    }

    /**
     * Get the socket timeout value
     */
    public int getSocketTimeout() {
        // An absent key yields the string form of 0 and therefore 0; a value such as "abc" is
        // logged at debug level and also gives 0, while a negative number is returned as parsed.
        String timeoutStr = getProperty(STRINGS[3], Integer.toString(SOCKET_TIMEOUT_DEFAULT));

        int timeout = SOCKET_TIMEOUT_DEFAULT;
        try {
            timeout = Integer.parseInt(timeoutStr);
        } catch (NumberFormatException exception) {
            logger.debug(STRINGS[4]);
        }

        return timeout;
    }

    /**
     * {@inheritDoc}
     */
    public Literal clone(Literal literal) {
        // KAON2Manager.factory() is looked up on every call, so these methods act on whichever
        // factory is registered at that moment, not on one fixed when the config was built. The
        // cast requires that factory to implement IOntoBrokerFactory; any other factory makes the
        // call throw ClassCastException.
        return ((IOntoBrokerFactory)KAON2Manager.factory()).clone(literal);
    }

    /**
     * {@inheritDoc}
     */
    public Rule clone(Rule rule) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).clone(rule);
    }

    /**
     * {@inheritDoc}
     */
    public Rule cloneAndRenameVariables(Rule rule, String varPrefix) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).cloneAndRenameVariables(rule, varPrefix);
    }

    /**
     * {@inheritDoc}
     */
    public Variable clone(Variable var) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).clone(var);
    }

    /**
     * {@inheritDoc}
     */
    public FunctionalTerm clone(FunctionalTerm s) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).clone(s);
    }

    /**
     * {@inheritDoc}
     */
    public Term clone(Term t) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).clone(t);
    }

    /**
     * {@inheritDoc}
     */
    public com.galvaro.datamodel.compiler.CompilerConfig getCompilerConfig() {
        // The compiler config comes from the registered factory, not from this config's entries.
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getCompilerConfig();
    }

    /**
     * {@inheritDoc}
     */
    public Term defaultModuleTerm() {
        try {
            // Parses STRINGS[96] as a ground term with a new, empty Namespaces, so the text cannot
            // rely on namespace prefixes; a parse failure is logged without the exception and
            // returns null, which callers have to handle.
            return groundTerm(STRINGS[96], new Namespaces());
        } catch (KAON2Exception e) {
            logger.error(STRINGS[95]);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<BuiltinSpec> getBuiltinSpecifications() {
        // Collections.emptyList is immutable, so callers cannot add built-in specifications to the
        // returned list.
        return Collections.emptyList();
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol predicateSymbol(String name, int arity) {
        // These factory methods pass straight through to KAON2Manager.factory() without the
        // IOntoBrokerFactory cast, so they work with any registered KAON2 factory.
        return KAON2Manager.factory().predicateSymbol(name, arity);
    }

    /**
     * {@inheritDoc}
     */
    public Variable variable(String name) {
        return KAON2Manager.factory().variable(name);
    }

    /**
     * {@inheritDoc}
     */
    public Constant constant(Object name) {
        return KAON2Manager.factory().constant(name);
    }

    /**
     * {@inheritDoc}
     */
    public FunctionalTerm functionalTerm(Object functionSymbol, Term... terms) {
        return KAON2Manager.factory().functionalTerm(functionSymbol, terms);
    }

    /**
     * {@inheritDoc}
     */
    public FunctionalTerm functionalTerm(Object functionSymbol, List<? extends Term> terms) {
        // Copies the list into an array of its current size, so later changes to the list do not
        // reach the array that is passed on.
        Term[] termsArray = new Term[terms.size()];
        terms.toArray(termsArray);
        return KAON2Manager.factory().functionalTerm(functionSymbol, termsArray);
    }

    /**
     * {@inheritDoc}
     */
    public Literal literal(boolean negated, Predicate predicate, Term... terms) {
        return KAON2Manager.factory().literal(negated, predicate, terms);
    }

    /**
     * {@inheritDoc}
     */
    public Literal literal(Term axiomID, boolean negated, Predicate predicate, Term... terms) {
        return KAON2Manager.factory().literal(axiomID, negated, predicate, terms);
    }

    /**
     * {@inheritDoc}
     */
    public Literal literal(boolean negated, Predicate predicate, List<? extends Term> terms) {
        return KAON2Manager.factory().literal(negated, predicate, terms);
    }

    /**
     * {@inheritDoc}
     */
    public Literal literal(Term axiomID, boolean negated, Predicate predicate, List<? extends Term> terms) {
        return KAON2Manager.factory().literal(axiomID, negated, predicate, terms);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(List<? extends Formula> head, boolean constraint, List<? extends Formula> body) {
        // The rule overloads differ only in whether a rule name is given and whether head and body
        // come as lists or arrays; each goes to the registered factory unchanged.
        return KAON2Manager.factory().rule(head, constraint, body);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(Object ruleName, List<? extends Formula> head, boolean constraint,
            List<? extends Formula> body) {
        return KAON2Manager.factory().rule(ruleName, head, constraint, body);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(Formula[] head, boolean constraint, Formula[] body) {
        return KAON2Manager.factory().rule(head, constraint, body);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(Object ruleName, Formula[] head, boolean constraint, Formula[] body) {
        return KAON2Manager.factory().rule(ruleName, head, constraint, body);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(Formula head, List<? extends Formula> body) {
        return KAON2Manager.factory().rule(head, body);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(Object ruleName, Formula head, List<? extends Formula> body) {
        return KAON2Manager.factory().rule(ruleName, head, body);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(Formula head, Formula[] body) {
        return KAON2Manager.factory().rule(head, body);
    }

    /**
     * {@inheritDoc}
     */
    public Rule rule(Object ruleName, Formula head, Formula[] body) {
        return KAON2Manager.factory().rule(ruleName, head, body);
    }

    /**
     * {@inheritDoc}
     */
    public Conjunction conjunction(Collection<? extends Formula> subFormulas) {
        // The conjunction and disjunction overloads differ only in the optional axiom ID and in
        // how the sub-formulas are passed; each forwards its arguments unchanged.
        return KAON2Manager.factory().conjunction(subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Conjunction conjunction(Object axiomID, Collection<? extends Formula> subFormulas) {
        return KAON2Manager.factory().conjunction(axiomID, subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Conjunction conjunction(Formula... subFormulas) {
        return KAON2Manager.factory().conjunction(subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Conjunction conjunction(Object axiomID, Formula... subFormulas) {
        return KAON2Manager.factory().conjunction(axiomID, subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Conjunction conjunction(Formula subFormula1, Formula subFormula2) {
        return KAON2Manager.factory().conjunction(subFormula1, subFormula2);
    }

    /**
     * {@inheritDoc}
     */
    public Conjunction conjunction(Object axiomID, Formula subFormula1, Formula subFormula2) {
        return KAON2Manager.factory().conjunction(axiomID, subFormula1, subFormula2);
    }

    /**
     * {@inheritDoc}
     */
    public Disjunction disjunction(Collection<? extends Formula> subFormulas) {
        return KAON2Manager.factory().disjunction(subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Disjunction disjunction(Object axiomID, Collection<? extends Formula> subFormulas) {
        return KAON2Manager.factory().disjunction(axiomID, subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Disjunction disjunction(Formula... subFormulas) {
        return KAON2Manager.factory().disjunction(subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Disjunction disjunction(Object axiomID, Formula... subFormulas) {
        return KAON2Manager.factory().disjunction(axiomID, subFormulas);
    }

    /**
     * {@inheritDoc}
     */
    public Disjunction disjunction(Formula subFormula1, Formula subFormula2) {
        return KAON2Manager.factory().disjunction(subFormula1, subFormula2);
    }

    /**
     * {@inheritDoc}
     */
    public Disjunction disjunction(Object axiomID, Formula subFormula1, Formula subFormula2) {
        return KAON2Manager.factory().disjunction(axiomID, subFormula1, subFormula2);
    }

    /**
     * {@inheritDoc}
     */
    public DefaultNegation defaultNegation(Formula subFormula) {
        return KAON2Manager.factory().defaultNegation(subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public DefaultNegation defaultNegation(Object axiomID, Formula subFormula) {
        return KAON2Manager.factory().defaultNegation(axiomID, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public ClassicalNegation classicalNegation(Formula subFormula) {
        return KAON2Manager.factory().classicalNegation(subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public ClassicalNegation classicalNegation(Object axiomID, Formula subFormula) {
        return KAON2Manager.factory().classicalNegation(axiomID, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Exists exists(Collection<Variable> quantifiedVariables, Formula subFormula) {
        // Unlike the other exists overloads, this one builds the formula with ExistsImpl.create
        // and a null axiom ID instead of asking the registered factory, so a factory that provides
        // its own exists is not used for this overload.
        return ExistsImpl.create(null, quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Exists exists(Object axiomID, Collection<Variable> quantifiedVariables, Formula subFormula) {
        return KAON2Manager.factory().exists(axiomID, quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Exists exists(Variable[] quantifiedVariables, Formula subFormula) {
        return KAON2Manager.factory().exists(quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Exists exists(Object axiomID, Variable[] quantifiedVariables, Formula subFormula) {
        return KAON2Manager.factory().exists(axiomID, quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Forall forall(Collection<Variable> quantifiedVariables, Formula subFormula) {
        return KAON2Manager.factory().forall(quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Forall forall(Object axiomID, Collection<Variable> quantifiedVariables, Formula subFormula) {
        return KAON2Manager.factory().forall(axiomID, quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Forall forall(Variable[] quantifiedVariables, Formula subFormula) {
        return KAON2Manager.factory().forall(quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Forall forall(Object axiomID, Variable[] quantifiedVariables, Formula subFormula) {
        return KAON2Manager.factory().forall(axiomID, quantifiedVariables, subFormula);
    }

    /**
     * {@inheritDoc}
     */
    public Implication implication(Formula antecedent, Formula consequent) {
        return KAON2Manager.factory().implication(antecedent, consequent);
    }

    /**
     * {@inheritDoc}
     */
    public Implication implication(Object axiomID, Formula antecedent, Formula consequent) {
        return KAON2Manager.factory().implication(axiomID, antecedent, consequent);
    }

    /**
     * {@inheritDoc}
     */
    public Equivalence equivalence(Formula subFormula1, Formula subFormula2) {
        return KAON2Manager.factory().equivalence(subFormula1, subFormula2);
    }

    /**
     * {@inheritDoc}
     */
    public Equivalence equivalence(Object axiomID, Formula subFormula1, Formula subFormula2) {
        return KAON2Manager.factory().equivalence(axiomID, subFormula1, subFormula2);
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(Reader reader) throws KAON2Exception {

        // Uses a fresh empty Namespaces, so prefixed names in the text are not resolved against
        // namespaces declared elsewhere; callers that need prefixes use the overloads that take a
        // Namespaces.
        return KAON2Manager.factory().axioms(reader, new Namespaces());
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(String formulaText, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().axioms(formulaText, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(Reader reader, Namespaces namespaces) throws KAON2Exception {

        return KAON2Manager.factory().axioms(reader, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(String formulaText, OntologyFormatting formatting, Namespaces namespaces)
            throws KAON2Exception {
        // The overloads that take an OntologyFormatting need the IOntoBrokerFactory cast, while
        // the others use the plain KAON2 factory interface.
        return ((IOntoBrokerFactory)KAON2Manager.factory()).axioms(formulaText, formatting, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(String formulaText, Namespaces namespaces, Term axiomID)
            throws KAON2Exception {
        return KAON2Manager.factory().axioms(formulaText, namespaces, axiomID);
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(String formulaText, OntologyFormatting formatting, Namespaces namespaces,
            Term axiomID) throws KAON2Exception {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).axioms(formulaText, formatting, namespaces, axiomID);
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(Reader reader, OntologyFormatting formatting, Namespaces namespaces)
            throws KAON2Exception {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).axioms(reader, formatting, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public List<Axiom> axioms(String axiomCollection) throws KAON2Exception {
        // Wraps the text in a StringReader and parses it with an empty Namespaces, which gives the
        // same result as calling axioms(Reader) on that text.
        return KAON2Manager.factory().axioms(new StringReader(axiomCollection), new Namespaces());
    }

    /**
     * {@inheritDoc}
     */
    public Axiom axiom(String axiomString, Namespaces namespaces) throws KAON2Exception {
        // Wraps the single axiom text in a StringReader; parse errors surface as KAON2Exception
        // from the factory.
        return KAON2Manager.factory().axiom(new StringReader(axiomString), namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public Axiom axiom(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().axiom(reader, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public QueryDefinition queryDefinition(Formula formula, Variable... queryVariable) {
        return KAON2Manager.factory().queryDefinition(formula, queryVariable);
    }

    /**
     * {@inheritDoc}
     */
    public QueryDefinition queryDefinition(Object definitionID, Formula formula, Variable... queryVariable) {
        return KAON2Manager.factory().queryDefinition(definitionID, formula, queryVariable);
    }

    /**
     * {@inheritDoc}
     */
    public QueryDefinition queryDefinition(Formula formula, List<Variable> queryVariables) {
        return KAON2Manager.factory().queryDefinition(formula, queryVariables);
    }

    /**
     * {@inheritDoc}
     */
    public QueryDefinition queryDefinition(Object definitionID, Formula formula, List<Variable> queryVariable) {
        return KAON2Manager.factory().queryDefinition(definitionID, formula, queryVariable);
    }

    /**
     * {@inheritDoc}
     */
    public ITermFactory getTermFactory() {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getTermFactory();
    }

    /**
     * {@inheritDoc}
     */
    public Term groundTerm(String term, Namespaces namespaces) throws KAON2Exception {
        // Wraps the text in a StringReader; defaultModuleTerm depends on this path and on the
        // KAON2Exception it throws for text that does not parse.
        return KAON2Manager.factory().groundTerm(new StringReader(term), namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public Term groundTerm(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().groundTerm(reader, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    public void removePredicate(PredicateSymbol p) {
        ((IOntoBrokerFactory)KAON2Manager.factory()).removePredicate(p);
    }

    /**
     * {@inheritDoc}
     */
    public Set<PredicateSymbol> getAllPredicates() throws DataModelException {
        // The predicate sets come from the registered factory's store, not from this config's
        // entries.
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getAllPredicates();
    }

    /**
     * {@inheritDoc}
     */
    public Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getAllInternalPredicates();
    }

    /**
     * {@inheritDoc}
     */
    public Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getAllNonCNGPredicates();
    }

    /**
     * {@inheritDoc}
     */
    public Set<PredicateSymbol> getAllUserPredicates() throws DataModelException {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getAllUserPredicates();
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol predicateSymbolNoStore(String identifier, int arity) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).predicateSymbolNoStore(identifier,
                arity);
    }

    /**
     * Creates a term from an {@link Reader}.
     * 
     * @param reader The reader for the Term to be created.
     * @return the resulting Term.
     * @throws ParseException If the term could not be parsed.
     */
    public Term createTerm(Reader reader) throws ParseException {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).createTerm(reader);
    }

    /**
     * Creates a term.
     * 
     * @param text the term string to be parsed.
     * @return the resulting Term.
     * @throws ParseException If the term could not be parsed.
     */
    public Term createTerm(String text) throws ParseException {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).createTerm(text);
    }

    /**
     * Creates a term.
     * 
     * @param term the term to be cloned.
     * @return the resulting compiled Term.
     */
    public Term createTerm(Term term) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).createTerm(term);
    }

    /**
     * Creates a term from a String.
     * 
     * @param text the text of the term. May contain (parts of) namespaces
     * @param namespaces the namespaces
     * @return the resulting Term.
     */
    public Term createTerm(String text, Namespaces namespaces) throws ParseException {
        // These two overloads parse with TermParser directly instead of going through the
        // registered factory as the single-argument createTerm overloads do.
        return TermParser.createTerm(text, namespaces);
    }

    /**
     * Creates a term from an {@link Reader}.
     * 
     * @param text the reader
     * @param namespaces the namespaces
     * @return the resulting Term.
     */
    public Term createTerm(Reader text, Namespaces namespaces) throws ParseException {
        return TermParser.createTerm(text, namespaces);
    }

    /**
     * Returns the ground functional term for the given key and arguments.
     * 
     * @return the resulting terms
     */
    public FunctionalTerm getGroundFunction(Object key, Term[] args) {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(key, args);
    }

    /**
     * Returns an iterator for all stored functional terms
     */
    public Iterator<? extends FunctionalTerm> functionsIterator() {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).functionsIterator();
    }

    /**
     * Returns an iterator for all stored CNG constants
     */
    public Iterator<? extends Constant> constantsIterator() {
        return ((IOntoBrokerFactory)KAON2Manager.factory()).constantsIterator();
    }

    /**
     * Set the factories.
     */
    public void setFactories(FactoryRegistry registry) {
        ((IOntoBrokerFactory)KAON2Manager.factory()).setFactories(registry);
    }

    /**
     * Get the factories.
     */
    public FactoryRegistry getFactories() {
        // setFactories, getFactories, clearCache and cleanupFactories all act on the registered
        // global factory, so their effect reaches everything that uses that factory, not only this
        // config.
        return ((IOntoBrokerFactory)KAON2Manager.factory()).getFactories();
    }

    /**
     * Clear all caches.
     */
    public void clearCache() {
        ((IOntoBrokerFactory)KAON2Manager.factory()).clearCache();
    }

    /**
     * Cleanup all factories and clear all caches.
     */
    public void cleanupFactories() {
        ((IOntoBrokerFactory)KAON2Manager.factory()).cleanupFactories();
    }

    /**
     * @return true if evaluation time logging is on
     */
    public boolean logEvaluationTime() {
        return isOn(STRINGS[16], SWITCH_OFF);
    }

    /**
     * @return true if memory usage logging is on
     */
    public boolean logMemoryUsage() {
        return isOn(STRINGS[79], SWITCH_OFF);
    }

    /**
     * @return true if logging details about stratification problems is on
     */
    public boolean logStratificationProblemDetails() {
        return isOn(STRINGS[56], SWITCH_OFF);
    }

    /**
     * @return true if logging of performance-relevant warnings is on
     */
    public boolean logPerformanceWarnings() {
        // Defaults to on, unlike the other logging switches beside it, so performance warnings are
        // logged unless the key is explicitly off.
        return isOn(STRINGS[78], SWITCH_ON);
    }

    /**
     * @return true if logging rewriter time is on
     */
    public boolean logRewriterTime() {
        return isOn(STRINGS[98], SWITCH_OFF);
    }

    /**
     * @return true if details about stratification problems are visualized
     */
    public boolean visualizeStratificationProblemDetails() {
        return isOn(STRINGS[77], SWITCH_OFF);
    }

    /**
     * @return true if OntoBroker mode is enabled
     */
    public boolean isOntoBrokerMode() {
        // Returns the value fixed by the constructor; it is not recomputed from the current
        // entries.
        return ontoBrokerMode;
    }

    /**
     * @return true if the signature check is ignored
     */
    public boolean isIgnoreSignatureCheckOn() {
        // Defaults to on, so the signature check is ignored unless the key is explicitly off.
        return isOn(STRINGS[50], SWITCH_ON);
    }

    /**
     * @return true if not assigned values should be supressed
     */
    public boolean suppressNull() {
        return isOn(STRINGS[36], SWITCH_OFF);
    }

    /**
     * @return true if statistics tracing is on
     */
    public boolean isTraceStatisticsOperatorOn() {
        return isOn(STRINGS[59], SWITCH_OFF);
    }

    /**
     * @return true if memory usage tracing is on
     */
    public boolean isTraceMemoryUsageOn() {
        return isOn(STRINGS[86], SWITCH_OFF);
    }

    /**
     * @return true if rewriter tracing is on
     */
    public boolean isTraceRewriterOn() {
        return isOn(STRINGS[11], SWITCH_OFF);
    }

    public boolean isTraceRulesOn() {
        // Defaults to on, unlike the neighbouring trace switches.
        return isOn(STRINGS[97], SWITCH_ON);
    }

    /**
     * @return true if statistics tracing about rule application is on
     */
    public boolean isTraceStatisticsRuleOn() {
        return isOn(STRINGS[43], SWITCH_OFF);
    }

    /**
     * @return true if simple evaluation tracing is on
     */
    public boolean isTraceEvaluationSimpleOn() {
        // Unlike isOn, the trace level is compared with equals, so the trimmed value must match
        // TraceEvaluation_SIMPLE including case; the two methods below read the same key
        // STRINGS[17] and compare it with their own constants.
        String val = getProperty(STRINGS[17]);

        if (val != null && val.equals(TraceEvaluation_SIMPLE)) {
            return true;
        }

        return false;
    }

    /**
     * @return true if full evaluation tracing is on
     */
    public boolean isTraceEvaluationFullOn() {
        String val = getProperty(STRINGS[17]);

        if (val != null && val.equals(TraceEvaluation_FULL)) {
            return true;
        }

        return false;
    }

    /**
     * @return true if rules plus full evaluation tracing is on
     */
    public boolean isTraceEvaluationRulesOn() {
        String val = getProperty(STRINGS[17]);

        if (val != null && val.equals(TraceEvaluation_RULES)) {
            return true;
        }

        return false;
    }

    /**
     * @return true if datamodel changes should be traced
     */
    public boolean isTraceDatamodelChangesOn() {
        return isOn(STRINGS[38], SWITCH_OFF);
    }

    /**
     * @return true if datamodel requests should be traced
     */
    public boolean isTraceDatamodelRequestsOn() {
        return isOn(STRINGS[80], SWITCH_OFF);
    }

    /**
     * @return true if queries should be traced
     */
    public boolean isTraceQueriesOn() {
        return isOn(STRINGS[7], SWITCH_OFF);
    }

    public boolean isLoginRequired() {
        // Uses LoginRequired_OPTION as the key and treats an absent or unrecognized value as off.
        return isOn(LoginRequired_OPTION, SWITCH_OFF);
    }

    public boolean useSSLSocket() {
        return isOn(STRINGS[27], SWITCH_OFF);
    }

    /**
     * @return the external file for genetic algorithm data, or standard if not specified
     */
    public String getGeneticDataFile() {
        // Because getProperty trims, a value made only of spaces counts as empty and also yields
        // STRINGS[6].
        String dataFile = getProperty(STRINGS[5]);
        if (dataFile == null || dataFile.equals("")) {
            dataFile = STRINGS[6];
        }
        return dataFile;
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        // the cached ground-name settings depend on the properties and are reloaded on next access
        attributeNamesGroundLoaded = false;
        conceptNamesGroundLoaded = false;
        moduleNamesGroundLoaded = false;
        // Returns the previous value stored under the key, or null if there was none, as
        // Properties.setProperty does.
        Object o = super.setProperty(key, value);
        return o;
    }

    /**
     * @return true if non-groundness needs to be ignored during requests to the EDB
     */
    public boolean isDBEDBIgnoreNGForRequestsOn() {
        // Defaults to on, so non-groundness is ignored for database requests unless the key is
        // explicitly off.
        return isOn(STRINGS[84],
                SWITCH_ON);
    }

    /**
     * {@inheritDoc}
     */
    public AnnotationByConstant annotationByConstant(AnnotationProperty property, Constant value) {
        // This method and every OWL, F-Logic and other construction method from here through
        // thing() return null and ignore their arguments; none of them consult the registered
        // KAON2 factory.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public AnnotationByIndividual annotationByIndividual(AnnotationProperty property, Individual value) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public AnnotationProperty annotationProperty(String uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public KAON2Factory.AxiomIterator axiomsIterator(Reader r, Namespaces ns) throws KAON2Exception {
        // Returns null rather than an empty iterator, so a caller that loops over the result has
        // to check for null first.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ClassMember classMember(Description description, Individual individual) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ClassMember classMember(Collection<Annotation> annotations, Description description,
            Individual individual) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ClassMember classMember(Annotation[] annotations, Description description, Individual individual) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataAll dataAll(DataRange range, List<DataPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataAll dataAll(DataRange range, DataPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataCardinality dataCardinality(int min, int max, DataPropertyExpression property,
            DataRange restriction) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataHasValue dataHasValue(DataPropertyExpression property, Constant value) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataNot dataNot(DataRange range) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataOneOf dataOneOf(Collection<Constant> constants) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataOneOf dataOneOf(Constant[] constants) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataProperty dataProperty(String uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression property, int type) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyAttribute dataPropertyAttribute(Collection<Annotation> annotations,
            DataPropertyExpression property, int type) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyAttribute dataPropertyAttribute(Annotation[] annotations,
            DataPropertyExpression property, int type) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyDomain dataPropertyDomain(DataPropertyExpression property, Description domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyDomain dataPropertyDomain(Collection<Annotation> annotations,
            DataPropertyExpression property, Description domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyDomain dataPropertyDomain(Annotation[] annotations, DataPropertyExpression property,
            Description domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyMember dataPropertyMember(DataPropertyExpression property, Individual subject,
            Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyMember dataPropertyMember(Collection<Annotation> annotations,
            DataPropertyExpression property, Individual subject, Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyMember dataPropertyMember(Annotation[] annotations, DataPropertyExpression property,
            Individual subject, Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyRange dataPropertyRange(DataPropertyExpression property, DataRange range) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyRange dataPropertyRange(Collection<Annotation> annotations,
            DataPropertyExpression property, DataRange range) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataPropertyRange dataPropertyRange(Annotation[] annotations, DataPropertyExpression property,
            DataRange range) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataRange dataRange(String string, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataRange dataRange(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataSome dataSome(DataRange range, List<DataPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DataSome dataSome(DataRange range, DataPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Datatype datatype(String uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DatatypeRestriction datatypeRestriction(DataRange base, DatatypeRestriction.Facet facet, Object value) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Declaration declaration(OWLEntity entity) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Declaration declaration(Collection<Annotation> annotations, OWLEntity entity) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Declaration declaration(Annotation[] annotations, OWLEntity entity) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public AnnotationProperty deprecated() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Description description(String string, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Description description(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DifferentIndividuals differentIndividuals(Collection<Individual> individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DifferentIndividuals differentIndividuals(Individual... individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DifferentIndividuals differentIndividuals(Collection<Annotation> annotations,
            Collection<Individual> individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DifferentIndividuals differentIndividuals(Annotation[] annotations,
            Individual... individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointClasses disjointClasses(Collection<Description> descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointClasses disjointClasses(Description... descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointClasses disjointClasses(Collection<Annotation> anotations,
            Collection<Description> descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointClasses disjointClasses(Annotation[] anotations, Description... descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointDataProperties disjointDataProperties(Collection<DataPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointDataProperties disjointDataProperties(DataPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointDataProperties disjointDataProperties(Collection<Annotation> annotations,
            Collection<DataPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointDataProperties disjointDataProperties(Annotation[] annotations,
            DataPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointObjectProperties disjointObjectProperties(
            Collection<ObjectPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointObjectProperties disjointObjectProperties(ObjectPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointObjectProperties disjointObjectProperties(Collection<Annotation> annotations,
            Collection<ObjectPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointObjectProperties disjointObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointUnion disjointUnion(OWLClass owlClass, Collection<Description> descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointUnion disjointUnion(OWLClass owlClass, Description... descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointUnion disjointUnion(Collection<Annotation> annotations, OWLClass owlClass,
            Collection<Description> descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DisjointUnion disjointUnion(Annotation[] annotations, OWLClass owlClass,
            Description... descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EntityAnnotation entityAnnotation(AnnotationProperty property, OWLEntity subject,
            Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EntityAnnotation entityAnnotation(Collection<Annotation> annotations,
            AnnotationProperty property, OWLEntity subject, Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EntityAnnotation entityAnnotation(Annotation[] annotations, AnnotationProperty property,
            OWLEntity subject, Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol equal() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentClasses equivalentClasses(Collection<Description> descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentClasses equivalentClasses(Description... descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentClasses equivalentClasses(Collection<Annotation> annotations,
            Collection<Description> descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentClasses equivalentClasses(Annotation[] annotations, Description... descriptions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentDataProperties equivalentDataProperties(
            Collection<DataPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentDataProperties equivalentDataProperties(Collection<Annotation> annotations,
            Collection<DataPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentDataProperties equivalentDataProperties(Annotation[] annotations,
            DataPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentObjectProperties equivalentObjectProperties(
            Collection<ObjectPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentObjectProperties equivalentObjectProperties(Collection<Annotation> annotations,
            Collection<ObjectPropertyExpression> properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public EquivalentObjectProperties equivalentObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression... properties) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol evaluate(int arity) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMethodCall fmethodCall(Term method, Term[] parameters, FMethodCallType type, Object[] result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMethodCall fmethodCall(Term method, List<? extends Term> parameters, FMethodCallType type,
            List<? extends Object> result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMethodCall fmethodCall(Term method, Term[] parameters, FMethodCallType type, Object result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMethodCall fmethodCall(Term method, List<? extends Term> parameters, FMethodCallType type,
            Object result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMethodCall fmethodCall(Term method, FMethodCallType type, Object result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmolecule(Term object, FMethodCall... methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmolecule(Term axiomID, Term object, FMethodCall... methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmolecule(Term object, List<FMethodCall> methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmolecule(Term axiomID, Term object, List<FMethodCall> methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmolecule(Term object, Term method, FMethodCallType type, Term result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmolecule(Term axiomID, Term object, Term method, FMethodCallType type,
            Term result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term object, Term domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term object, Term domain, FMethodCall... methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain, FMethodCall... methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term object, Term domain, List<FMethodCall> methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain,
            List<FMethodCall> methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term object, Term domain, Term method, FMethodCallType type,
            Term result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain, Term method,
            FMethodCallType type, Term result) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term subClass, Term superClass) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term subClass, Term superClass, FMethodCall... methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass,
            FMethodCall... methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term subClass, Term superClass, List<FMethodCall> methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass,
            List<FMethodCall> methods) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term subClass, Term superClass, Term method,
            FMethodCallType type, Term clazz) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass, Term method,
            FMethodCallType type, Term clazz) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Formula formula(String formulaString, Namespaces namespaces) throws KAON2Exception {
        // Returns null for any text without parsing it; the axioms and axiom methods above are the
        // ones that parse through the registered factory.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Formula formula(Reader reader, Namespaces namespace) throws KAON2Exception {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Axiom getAxiomFromURI(String uri) throws KAON2Exception {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getURIForAxiom(String prefix, Axiom axiom) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol hu() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol ifTrue(int arity) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Individual individual(String uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression property,
            ObjectPropertyExpression inverseProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public InverseObjectProperties inverseObjectProperties(Collection<Annotation> annotations,
            ObjectPropertyExpression property, ObjectPropertyExpression inverseProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public InverseObjectProperties inverseObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression property, ObjectPropertyExpression inverseProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression property) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol namedObjects() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public NegativeDataPropertyMember negativeDataPropertyMember(DataPropertyExpression property,
            Individual subject, Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public NegativeDataPropertyMember negativeDataPropertyMember(Collection<Annotation> annotations,
            DataPropertyExpression property, Individual subject, Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public NegativeDataPropertyMember negativeDataPropertyMember(Annotation[] annotations,
            DataPropertyExpression property, Individual subject, Constant object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public NegativeObjectPropertyMember negativeObjectPropertyMember(ObjectPropertyExpression property,
            Individual subject, Individual object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public NegativeObjectPropertyMember negativeObjectPropertyMember(
            Collection<Annotation> annotations, ObjectPropertyExpression property, Individual subject,
            Individual object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public NegativeObjectPropertyMember negativeObjectPropertyMember(Annotation[] annotations,
            ObjectPropertyExpression property, Individual subject, Individual object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol notEqual() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public OWLClass nothing() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectAll objectAll(ObjectPropertyExpression property, Description restriction) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectAnd objectAnd(Collection<Description> restrictions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectAnd objectAnd(Description... restrictions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectAnd objectAnd(Description restriction1, Description restriction2) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectCardinality objectCardinality(int min, int max, ObjectPropertyExpression property,
            Description restriction) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectHasValue objectHasValue(ObjectPropertyExpression property, Individual object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectNot objectNot(Description restriction) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectOneOf objectOneOf(Collection<Individual> individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectOneOf objectOneOf(Individual... individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectOr objectOr(Collection<Description> restrictions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectOr objectOr(Description... restrictions) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectOr objectOr(Description restriction1, Description restriction2) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectProperty objectProperty(String uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyAttribute objectPropertyAttribute(
            ObjectPropertyExpression property, int type) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyAttribute objectPropertyAttribute(
            Collection<Annotation> annotations, ObjectPropertyExpression property, int type) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyAttribute objectPropertyAttribute(Annotation[] annotations,
            ObjectPropertyExpression property, int type) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression property,
            Description domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyDomain objectPropertyDomain(Collection<Annotation> annotations,
            ObjectPropertyExpression property, Description domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyDomain objectPropertyDomain(Annotation[] annotations,
            ObjectPropertyExpression property, Description domain) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression property,
            Individual subject, Individual object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyMember objectPropertyMember(Collection<Annotation> annotations,
            ObjectPropertyExpression property, Individual subject, Individual object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyMember objectPropertyMember(Annotation[] annotations,
            ObjectPropertyExpression property, Individual subject, Individual object) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression property, Description range) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyRange objectPropertyRange(Collection<Annotation> annotations,
            ObjectPropertyExpression property, Description range) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPropertyRange objectPropertyRange(Annotation[] annotations,
            ObjectPropertyExpression property, Description range) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectExistsSelf objectSelf(ObjectPropertyExpression property) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectSome objectSome(ObjectPropertyExpression property, Description restriction) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public OWLClass owlClass(String uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Datatype rdfsLiteral() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SameIndividual sameIndividual(Collection<Individual> individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SameIndividual sameIndividual(Individual... individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SameIndividual sameIndividual(Collection<Annotation> annotations,
            Collection<Individual> individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SameIndividual sameIndividual(Annotation[] annotations, Individual... individuals) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubClassOf subClassOf(Description subClass, Description superClass) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubClassOf subClassOf(Annotation[] annotations, Description subClass,
            Description superClass) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubClassOf subClassOf(Collection<Annotation> annotations, Description subClass,
            Description superClass) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubDataPropertyOf subDataPropertyOf(DataPropertyExpression subProperty,
            DataPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubDataPropertyOf subDataPropertyOf(Collection<Annotation> annotations,
            DataPropertyExpression subProperty, DataPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubDataPropertyOf subDataPropertyOf(Annotation[] annotations,
            DataPropertyExpression subProperty, DataPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubObjectPropertyOf subObjectPropertyOf(List<ObjectPropertyExpression> subPropertyChain,
            ObjectPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations,
            List<ObjectPropertyExpression> subPropertyChain, ObjectPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations,
            List<ObjectPropertyExpression> subPropertyChain, ObjectPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression subProperty,
            ObjectPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations,
            ObjectPropertyExpression subProperty, ObjectPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations,
            ObjectPropertyExpression subProperty, ObjectPropertyExpression superProperty) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public OWLClass thing() {
        return null;
    }

    /**
     * Get an <code>int</code> value from a configuration property
     * @param prefix the specific prefix
     * @param mainSuffix the suffix for a configuration value
     * @param backupSuffix a backup suffix
     * @return an integer; -1 is for automatic assessment
     */
    private int getThreadCount(String prefix, String mainSuffix, String backupSuffix) {
        // With prefix P, the key P plus mainSuffix is read first; if absent, P plus backupSuffix
        // is read with STRINGS[34] as default. A value equal to STRINGS[34] ignoring case returns
        // -1 for automatic sizing; "8" gives 8, while "0", "-3" or "abc" each give 1, so the
        // result is either -1 or at least 1.
        String value = getProperty(prefix + "" + mainSuffix);
        if (value == null) {
            // Only an absent main key triggers the fallback key; a present main key with a bad
            // value is not replaced by the fallback value.
            value = getProperty(prefix + "" + backupSuffix, STRINGS[34]);
        }

        int threadCount;
        if (value.equalsIgnoreCase(STRINGS[34])) {
            return -1;
        } else {
            try {
                threadCount = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                threadCount = 1;
            }
            if (threadCount < 1) {
                threadCount = 1;
            }
        }

        return threadCount;
    }

    /**
     * {@inheritDoc}
     */
    public int maxThreadsLoader() {
        // 0 means the loader is not parallelized; otherwise the configured count is used, or, for
        // automatic sizing, the processor count plus one, for example 9 on a machine reporting 8
        // processors.
        if (!parallelizeLoader()) {
            return 0;
        }
        int maxThreads = getThreadCount(PARALLELIZE_LOADER, THREADS_KEY_SUFFIX, THREADS_FALLBACK_SUFFIX);
        // auto: return available + 1
        if (maxThreads < 0) {
            maxThreads = Runtime.getRuntime().availableProcessors() + 1;
        }
        return maxThreads;
    }

    /**
     * {@inheritDoc}
     */
    public int maxThreadsReasoner() {
        // Automatic sizing gives exactly the processor count here, for example 8 on a machine
        // reporting 8 processors.
        if (!parallelizeReasoner()) {
            return 0;
        }
        int maxThreads = getThreadCount(PARALLELIZE_REASONER, THREADS_KEY_SUFFIX, THREADS_FALLBACK_SUFFIX);
        // auto: return available
        if (maxThreads < 0) {
            maxThreads = Runtime.getRuntime().availableProcessors();
        }
        return maxThreads;
    }

    /**
     * {@inheritDoc}
     */
    public int maxThreadsReasonerConnectors() {
        // Gated by the reasoner switch rather than a switch of its own, but sized from keys
        // prefixed with STRINGS[22]; automatic sizing gives four threads per processor, for
        // example 32 for 8 processors.
        if (!parallelizeReasoner()) {
            return 0;
        }
        int maxThreads = getThreadCount(STRINGS[22], THREADS_KEY_SUFFIX, THREADS_FALLBACK_SUFFIX);
        // auto: return available * 4
        if (maxThreads < 0) {
            maxThreads = Runtime.getRuntime().availableProcessors() * 4;
        }
        return maxThreads;
    }

    /**
     * {@inheritDoc}
     */
    public int maxThreadsServerCommands() {
        if (!parallelizeServerCommands()) {
            return 0;
        }
        int maxThreads = getThreadCount(PARALLELIZE_SERVER_COMMANDS, THREADS_KEY_SUFFIX,
                THREADS_FALLBACK_SUFFIX);
        // auto: more than available
        int critical;
        // Automatic sizing is max(5 * min(4, c), c) for c processors: 1 gives 5, 2 gives 10, 4
        // gives 20, 16 gives 20 and 32 gives 32, so up to four processors the pool gets five
        // threads per processor and it never drops below c.
        if (maxThreads < 0) {
            critical = Runtime.getRuntime().availableProcessors();
            maxThreads = Math.max(5 * Math.min(4, critical), critical);
        }
        return maxThreads;
    }

    /**
     * {@inheritDoc}
     */
    public boolean parallelizeLoader() {
        // The three parallelize switches default to on, so the matching maxThreads methods size a
        // pool unless the switch is explicitly off.
        return isOn(PARALLELIZE_LOADER, SWITCH_ON);
    }

    /**
     * {@inheritDoc}
     */
    public boolean parallelizeReasoner() {
        return isOn(PARALLELIZE_REASONER, SWITCH_ON);
    }

    /**
     * {@inheritDoc}
     */
    public boolean parallelizeServerCommands() {
        return isOn(PARALLELIZE_SERVER_COMMANDS, SWITCH_ON);
    }

    /**
     * {@inheritDoc}
     */
    public String getConfDirectory() {
        // If the configured or default path is not a directory from the working directory, it is
        // tried under the directory named by environment variable STRINGS[24], and only if that
        // combination is a directory is its absolute path returned. Otherwise the path comes back
        // unchanged, so the result need not exist.
        String path = getProperty(CONF_DIR, STRINGS[25]);
        File dir = new File(path);
        if (! dir.isDirectory()) {
            String basePath = System.getenv(STRINGS[24]);
            if(basePath != null) {
                dir = new File(basePath, path);
                if (dir.isDirectory()) {
                    path = dir.getAbsolutePath();
                }
            }
        }
        return path;
    }

    public boolean useIndexer() {
        return isOn(STRINGS[19], SWITCH_OFF);
    }

    /**
     * Returns the trimmed index directory, or STRINGS[93] when the key is absent; it is returned
     * whether or not useIndexer is on.
     */
    public String getIndexDirectory() {
        return getProperty(STRINGS[92], STRINGS[93]);
    }

    public IConfig.BottomUpEvaluator getBottomUpEvaluator() throws ConfigException {
        // Reads the raw entry with get, so the value is not trimmed and a non-String value is
        // matched through its toString; an absent key gives CHOOSE. The BOTTOMUP case matches the
        // EvaluationMethod_BOTTOMUP name, and an unmatched name throws ConfigException with the
        // name appended to STRINGS[42].
        Object value = get(STRINGS[41]);
        String name = null;
        if (value != null) {
            name = value.toString();
        }
        if (name == null) {
            return IConfig.BottomUpEvaluator.CHOOSE;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_BOTTOMUP)) {
            return IConfig.BottomUpEvaluator.BOTTOMUP;
        }
        if (name.equalsIgnoreCase(BottomUpEvaluator_BOTTOMUP2)) {
            return IConfig.BottomUpEvaluator.BOTTOMUP2;
        }
        if (name.equalsIgnoreCase(BottomUpEvaluator_DBBOTTOMUP)) {
            return IConfig.BottomUpEvaluator.DB_BOTTOMUP;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_CHOOSE)) {
            return IConfig.BottomUpEvaluator.CHOOSE;
        }
        throw new ConfigException(STRINGS[42] + name);
    }

    public IConfig.EvaluationMethod getEvaluationMethod() throws ConfigException {
        // Reads the raw untrimmed entry; magic set and disjunctive magic set each also accept a
        // second name, STRINGS[30] and STRINGS[31]. The checks run in order and the first match
        // wins; an absent key gives CHOOSE and an unknown name throws ConfigException.
        Object value = get(STRINGS[29]);
        String name = null;
        if (value != null) {
            name = value.toString();
        }
        if (name == null) {
            return IConfig.EvaluationMethod.CHOOSE;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_DYNAMICFILTERING)) {
            return IConfig.EvaluationMethod.DYNAMIC_FILTERING;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_BOTTOMUP)) {
            return IConfig.EvaluationMethod.BOTTOM_UP;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_MAGICSET) || name.equalsIgnoreCase(STRINGS[30])) {
            return IConfig.EvaluationMethod.MAGIC_SET;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_DISJUNCTIVEMAGICSET) || name.equalsIgnoreCase(STRINGS[31])) {
            return IConfig.EvaluationMethod.DISJUNCTIVE_MAGIC_SET;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_SLD)) {
            return IConfig.EvaluationMethod.SLD;
        }
        if (name.equalsIgnoreCase(EvaluationMethod_CHOOSE)) {
            return IConfig.EvaluationMethod.CHOOSE;
        }
        throw new ConfigException(STRINGS[28] + name);
    }

    public IConfig.OntologyLanguage getOntologyLanguage() throws ConfigException {
        // Names are compared with the enum constants' toString ignoring case, so the accepted
        // spellings follow IConfig.OntologyLanguage; an absent key gives
        // ONTOLOGY_LANGUAGE_DEFAULT.
        Object value = get(STRINGS[62]);
        String name = null;
        if (value != null) {
            name = value.toString();
        }
        if (name == null) {
            return ONTOLOGY_LANGUAGE_DEFAULT;
        }
        if (name.equalsIgnoreCase(IConfig.OntologyLanguage.OWL.toString())) {
            return IConfig.OntologyLanguage.OWL;
        }
        if (name.equalsIgnoreCase(IConfig.OntologyLanguage.RDF.toString())) {
            return IConfig.OntologyLanguage.RDF;
        }
        if (name.equalsIgnoreCase(IConfig.OntologyLanguage.F_LOGIC.toString())) {
            return IConfig.OntologyLanguage.F_LOGIC;
        }
        throw new ConfigException(STRINGS[61] + name);
    }

    public IConfig.Storage getStorage() throws ConfigException {
        Object value = get(STRINGS[83]);
        String name = null;
        if (value != null) {
            name = value.toString();
        }
        if (name == null) {
            return IConfig.Storage.RAM_CHOOSE;
        }
        // Each Storage constant is accepted by its toString ignoring case, so a constant added to
        // IConfig.Storage becomes configurable here with no change; the first match in declaration
        // order wins.
        for (IConfig.Storage storage : IConfig.Storage.values()) {
            if (name.equalsIgnoreCase(storage.toString())) {
                return storage;
            }
        }
        throw new ConfigException(STRINGS[82] + name);
    }

    public boolean isCostModelOn() {
        // Returns false regardless of the entries; no key is read.
        return false;
    }

    public boolean isDynamicFilteringUnfoldRulesOn() {
        // The rewriter switches from here through isRewriterEqualUnifyRewriter default to on and
        // need an explicit off value to disable them, while those from
        // isRewriterPropagateConstraintsOn onwards default to off.
        return isOn(STRINGS[54], SWITCH_ON);
    }

    public boolean isDBBottomUpBottomUpCollectorOn() {
        return isOn(STRINGS[33], SWITCH_ON);
    }

    public boolean isRewriterShrinkDBAccessOn() {
        return isOn(STRINGS[44], SWITCH_ON);
    }

    public boolean isRewriterRemoveDBDataOn() {
        return isOn(STRINGS[23], SWITCH_ON);
    }

    public boolean isRewriterFLToSqlDBAccessUserRewriterOn() {
        return isOn(STRINGS[8], SWITCH_ON);
    }

    public boolean isRewriterRedundantLiteralEliminatorOn() {
        return isOn(STRINGS[26], SWITCH_ON);
    }

    public boolean isRewriterEliminateBodiesOn() {
        return isOn(STRINGS[68], SWITCH_ON);
    }

    public boolean isRewriterEqualUnifyRewriter() {
        return isOn(STRINGS[74], SWITCH_ON);
    }

    public boolean isRewriterPropagateConstraintsOn() {
        return isOn(STRINGS[32], SWITCH_OFF);
    }

    public boolean isRewriterFolderOn() {
        return isOn(STRINGS[94], SWITCH_OFF);
    }

    public boolean isRewriterSchemaOptimizerOn() {
        return isOn(STRINGS[57], SWITCH_OFF);
    }

    public boolean isRewriterEvaluationEDBConnectorRewriterOn() {
        return isOn(STRINGS[2], SWITCH_OFF);
    }

    public boolean isRewriterOBAccessRewriterOn() {
        return isOn(STRINGS[15], SWITCH_OFF);
    }

    public boolean isRewriterRemoveOBDataOn() {
        return isOn(STRINGS[47], SWITCH_OFF);
    }

    public boolean isTraceExternalDatabaseOn() {
        // The external database trace switches all default to off, so each needs an explicit on
        // value.
        return isOn(STRINGS[60], SWITCH_OFF);
    }

    public boolean isTraceExternalDatabaseDBSchemaOn() {
        return isOn(STRINGS[13], SWITCH_OFF);
    }

    public boolean isTraceExternalDatabaseSQLOn() {
        return isOn(STRINGS[76], SWITCH_OFF);
    }

    public boolean isTraceExternalDatabaseSQLResultsOn() {
        return isOn(STRINGS[53], SWITCH_OFF);
    }

    /**
     * First step of unmasking a string constant: a one-character value gets its character
     * flipped, empty and longer values are returned unchanged.
     */
    private static char[] prepare(String value) {
        // toCharArray returns a new array, so changing it here and in decode never touches the
        // literal passed in.
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        // The single character is XORed with 0x72 here and then again with the position-0 key in
        // decode, so a one-character constant goes through two XOR steps while longer ones go
        // through one.
        chars[0] ^= 0x72;
        return chars;
    }

    /**
     * Second step of unmasking a string constant: every character is XORed with a key that
     * repeats every five positions.
     */
    private static String decode(char[] chars) {
        // Changes the given array in place; prepare's array is not used after this call, so
        // nothing else sees the altered characters.
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            // The key depends only on index % 5, so positions 0, 5 and 10 share one key, and
            // position 7 uses the same key as position 2.
            switch (index % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 40;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 104;
                break;
            default:
                key = 114;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        // intern returns the canonical instance, so constants with equal contents share one String
        // object; the class still compares them with equals and equalsIgnoreCase, which do not
        // depend on that.
        return new String(chars).intern();
    }
}
