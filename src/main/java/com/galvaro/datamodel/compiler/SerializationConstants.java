package com.galvaro.datamodel.compiler;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Arrays;
import java.util.List;

/**
 * This files defines constants for (de)serialization.
 */
@ExcludePublicMembers
public class SerializationConstants {
    /** flogic namespace uri */
    public static final String SCHEMA_GALVARO_RDF_CORE_URI;
    /** Uri for ontology class in oxml */
    public static final String OXML_ONTOLOGY_CLASS_URI;
    /** URI for rule class in oxml */
    public static final String OXML_RULE_CLASS_URI;
    /** Uri for query class in oxml */
    public static final String OXML_QUERY_CLASS_URI;
    /** URI for an rule to module property */
    public static final String OXML_RULE_MODULE_PROPERTY_URI;
    /**
     * Uri for text property
     */
    public static final String OXML_FLOGIC_TEXT_PROPERTY_URI;
    /** name of default module */
    public static final String DEFAULT_MODULE;
    /** prefix used for the namespace for mapping definitions */
    public static final String ONTOSTUDIO_NS_FOR_MAPPINGS;
    /**
     * Default prefix for namespace to use when not namespace was defined
     */
    public static final String NO_NS_DEFINED_PREFIX;
    /**
     * The old default namespace to use when not namespace was defined.
     */
    @Deprecated
    public static final String OLD_NO_NS_DEFINED_DEFAULT_URI;
    /**
     * Default namespace to use when not namespace was defined.
     * The new one compared to {@link #OLD_NO_NS_DEFINED_DEFAULT_URI}
     */
    public static final String NO_NS_DEFINED_DEFAULT_URI;
    /** Version 2.0 for oxml */
    public static final String OXML_20_URI;
    /** Version 2.1 for oxml */
    public static final String OXML_21_URI;
    /** The schema namespace */
    public static final String XMLSCHEMA_URI;

    /** The datatype schema namespace */
    public static final String XMLSCHEMA_DATATYPE_URI;

    /** The xml instance namespace uri */
    public static final String XMLSCHEMA_INSTANCE_URI;
    
    /** URI for the xml schema string datatype */
    public static final String XMLSCHEMA_STRING;
    
    /** URI for the xml schema integer datatype */
    public static final String XMLSCHEMA_INTEGER;
    
    /** URI for the xml schema double datatype */
    public static final String XMLSCHEMA_DOUBLE;
    
    /** URI for the xml schema boolean datatype */
    public static final String XMLSCHEMA_BOOLEAN;

    /**
     * The ontostudio language for f-logic
     */
    public static final String LANGUAGE_FLOGIC;

    /**
     * Namespace of RDF syntax
     */
    public final static String RDF_SYNTAX_URI;

    /**
     * rdf schema namespace uri
     */
    public final static String RDF_SCHEMA_URI;

    /**
     * The dublin core namespace.
     */
    public final static String DUBLIN_CORE_URI;

    /**
     * Internal rule separator used in schema export
     */
    public static final String INTERNAL_RULE_SEPARATOR;
    
    /**
     * Default enconding, read from a system property
     */
    public static final String ENCODING = System.getProperties().getProperty(decodeString(toXorChars("")));
    
    /**
     * UTF encoding name
     */
    public static final String ENCODING_UTF;

    /**
     * a list of keywords
     */
    public static final List<String> FLOGIC_KEYWORDS;
    
    /**
     * Global flag read by the compilers
     */
    public static boolean printingDisabled;

    /**
     * xor the constants
     */
    static {
        //static initialization
        RDF_SYNTAX_URI = decodeString(toXorChars(""));
        RDF_SCHEMA_URI = decodeString(toXorChars(""));
        DEFAULT_MODULE = decodeString(toXorChars(""));
        ONTOSTUDIO_NS_FOR_MAPPINGS = decodeString(toXorChars(""));
        SCHEMA_GALVARO_RDF_CORE_URI = decodeString(toXorChars(""));
        DUBLIN_CORE_URI = decodeString(toXorChars(""));
        XMLSCHEMA_URI = decodeString(toXorChars(""));
        XMLSCHEMA_DATATYPE_URI = decodeString(toXorChars(""));
        XMLSCHEMA_INSTANCE_URI = decodeString(toXorChars(""));
        NO_NS_DEFINED_PREFIX = decodeString(toXorChars(""));
        OLD_NO_NS_DEFINED_DEFAULT_URI = decodeString(toXorChars(""));
        NO_NS_DEFINED_DEFAULT_URI = decodeString(toXorChars(""));
        LANGUAGE_FLOGIC = decodeString(toXorChars(""));
        OXML_RULE_MODULE_PROPERTY_URI = decodeString(toXorChars(""));
        XMLSCHEMA_STRING = decodeString(toXorChars(""));
        XMLSCHEMA_INTEGER = decodeString(toXorChars(""));
        XMLSCHEMA_DOUBLE = decodeString(toXorChars(""));
        XMLSCHEMA_BOOLEAN = decodeString(toXorChars(""));
        OXML_20_URI = decodeString(toXorChars(""));
        OXML_21_URI = decodeString(toXorChars(""));
        OXML_ONTOLOGY_CLASS_URI = decodeString(toXorChars(""));
        OXML_QUERY_CLASS_URI = decodeString(toXorChars(""));
        OXML_RULE_CLASS_URI = decodeString(toXorChars(""));
        OXML_FLOGIC_TEXT_PROPERTY_URI = decodeString(toXorChars(""));
        INTERNAL_RULE_SEPARATOR = decodeString(toXorChars(""));
        ENCODING_UTF = decodeString(toXorChars(""));

        FLOGIC_KEYWORDS = Arrays.asList(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        );
    }

    /**
     * Converts the string to a char array; a one character string has its
     * character xored with 0x37, longer strings stay unchanged.
     * 
     * @param toEncode
     *            the string to convert
     * @return the chars
     */
    private static char[] toXorChars(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    /**
     * Xors back the substitued string in char[] 
     * @param toDecode the char array to decode
     * @return the decoded string
     */
    private static String decodeString(char[] toDecode) {
        //xor
        char[] chars = toDecode;
        for (int i = 0; i < chars.length; i++) {
            switch(i%5){
                case 0: chars[i] ^= 117; break;
                case 1: chars[i] ^= 33; break;
                case 2: chars[i] ^= 92; break;
                case 3: chars[i] ^= 83; break;
                default: chars[i] ^= 55; break;
            }
        }
        return new String(toDecode).intern();
    }
}
