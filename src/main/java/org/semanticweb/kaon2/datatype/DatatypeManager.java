/*
 * Converts XML Schema lexical forms to Java values and back through one shared instance.
 * parseObject strips the XML Schema namespace from the datatype URI and switches on the local
 * name. Integers go to parseInteger, floating types to parseFloating and hexBinary to parseHex,
 * while dates, times and durations go through the JAXP DatatypeFactory built in the constructor.
 * Parse failures become a KAON2Exception from invalid, which quotes the original text.
 * getDatatypeURI and toString go the other way: they pick a datatype from the value's class and
 * write its lexical form.
 */
package org.semanticweb.kaon2.datatype;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Base64;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Turns the lexical forms of the XML Schema datatypes into Java objects and back.
 * <p>
 * Integers become <code>Integer</code>, <code>Long</code> or <code>BigInteger</code>, whichever is the
 * smallest that holds the value; <code>xsd:decimal</code> becomes <code>BigDecimal</code>, dates and times
 * <code>XMLGregorianCalendar</code>, binary types <code>byte[]</code>, <code>xsd:anyURI</code> a
 * <code>URI</code>; string types and <code>rdfs:Literal</code> stay strings.
 */
public class DatatypeManager {
    public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema#";
    public static final String RDFS_LITERAL = "http://www.w3.org/2000/01/rdf-schema#Literal";
    public static final String RDF_PLAIN_LITERAL = "http://www.w3.org/1999/02/22-rdf-syntax-ns#PlainLiteral";

    /**
     * The constructor is protected, so callers outside the package or subclasses go through this
     * shared instance.
     */
    public static final DatatypeManager INSTANCE = new DatatypeManager();

    protected final DatatypeFactory datatypeFactory;

    protected DatatypeManager() {
        try {
            // newInstance fails when no JAXP implementation can be found; that failure becomes an
            // unchecked IllegalStateException, so it surfaces when INSTANCE is initialised.
            datatypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses the lexical form of a value of the datatype.
     *
     * @throws KAON2Exception if the datatype is not supported or the text is not a lexical form of it
     */
    public Object parseObject(String lexical, String datatypeUri) throws KAON2Exception {
        // Both literal types return the text untouched, untrimmed, and are tested before the
        // namespace check because they lie outside the XML Schema namespace.
        if (RDFS_LITERAL.equals(datatypeUri) || RDF_PLAIN_LITERAL.equals(datatypeUri))
            return lexical;
        // A null URI also lands here, so the message then reads "Unsupported datatype null.".
        if (datatypeUri == null || !datatypeUri.startsWith(XSD_NAMESPACE))
            throw new KAON2Exception("Unsupported datatype " + datatypeUri + ".");
        String type = datatypeUri.substring(XSD_NAMESPACE.length());
        // The trimmed text serves every type except xsd:string, which keeps lexical exactly as
        // given.
        String text = lexical.trim();
        try {
            switch (type) {
            case "string":
                return lexical;
            case "normalizedString":
            case "token":
            case "language":
            case "Name":
            case "NCName":
            case "NMTOKEN":
                return text;
            case "boolean":
                // Only the four canonical spellings are accepted, so "TRUE" or "yes" fails through
                // invalid.
                if (text.equals("true") || text.equals("1"))
                    return Boolean.TRUE;
                if (text.equals("false") || text.equals("0"))
                    return Boolean.FALSE;
                throw invalid(lexical, datatypeUri, null);
            case "integer":
            case "long":
            case "int":
            case "short":
            case "byte":
            case "nonNegativeInteger":
            case "positiveInteger":
            case "nonPositiveInteger":
            case "negativeInteger":
            case "unsignedLong":
            case "unsignedInt":
            case "unsignedShort":
            case "unsignedByte":
                return parseInteger(text, type, lexical, datatypeUri);
            case "decimal":
                // BigDecimal does not take the leading plus that XML Schema allows, so it is
                // stripped first; "+1.50" becomes 1.50 with its scale of 2 kept.
                return new BigDecimal(text.startsWith("+") ? text.substring(1) : text);
            case "double":
                return Double.valueOf(parseFloating(text));
            case "float":
                // The value is parsed as a double and then narrowed, so "1e39" gives Float
                // infinity instead of an error.
                return Float.valueOf((float) parseFloating(text));
            case "dateTime":
            case "date":
            case "time":
            case "gYear":
            case "gYearMonth":
            case "gMonth":
            case "gMonthDay":
            case "gDay":
                XMLGregorianCalendar calendar = datatypeFactory.newXMLGregorianCalendar(text);
                // The factory accepts any calendar form, so the schema type it infers must equal
                // the requested one; a date-only text requested as dateTime infers date and is
                // rejected.
                if (!calendar.getXMLSchemaType().getLocalPart().equals(type))
                    throw invalid(lexical, datatypeUri, null);
                return calendar;
            case "duration":
                return datatypeFactory.newDuration(text);
            case "anyURI":
                return new URI(text);
            case "base64Binary":
                return Base64.getDecoder().decode(text);
            case "hexBinary":
                return parseHex(text, lexical, datatypeUri);
            default:
                throw new KAON2Exception("Unsupported datatype " + datatypeUri + ".");
            }
        } catch (NumberFormatException | URISyntaxException e) {
            throw invalid(lexical, datatypeUri, e);
        } catch (IllegalArgumentException e) {
            throw invalid(lexical, datatypeUri, e);
        }
    }

    /**
     * @return the URI of the datatype whose values are objects of the class of the value, or
     *         <code>null</code> if there is none
     */
    public String getDatatypeURI(Object value) {
        // The first matching class wins, and Integer maps to xsd:int, not xsd:integer; byte[]
        // always maps to base64Binary, so bytes parsed from hexBinary are reported as
        // base64Binary.
        String type;
        if (value instanceof String)
            type = "string";
        else if (value instanceof Boolean)
            type = "boolean";
        else if (value instanceof Integer)
            type = "int";
        else if (value instanceof Long)
            type = "long";
        else if (value instanceof Short)
            type = "short";
        else if (value instanceof Byte)
            type = "byte";
        else if (value instanceof BigInteger)
            type = "integer";
        else if (value instanceof BigDecimal)
            type = "decimal";
        else if (value instanceof Double)
            type = "double";
        else if (value instanceof Float)
            type = "float";
        else if (value instanceof XMLGregorianCalendar) {
            QName schemaType;
            try {
                // getXMLSchemaType throws IllegalStateException when the set fields fit no schema
                // type; null is then returned, as for an unknown class.
                schemaType = ((XMLGregorianCalendar) value).getXMLSchemaType();
            } catch (IllegalStateException e) {
                return null;
            }
            type = schemaType.getLocalPart();
        }
        else if (value instanceof javax.xml.datatype.Duration)
            type = "duration";
        else if (value instanceof URI)
            type = "anyURI";
        else if (value instanceof byte[])
            type = "base64Binary";
        else
            return null;
        return XSD_NAMESPACE + type;
    }

    /**
     * @return the lexical form of the value in its datatype (see {@link #getDatatypeURI(Object)})
     */
    public String toString(Object value) {
        // NaN and infinities take the XML Schema spellings, for example negative infinity becomes
        // "-INF"; finite values fall through to String.valueOf, whose exponent form, such as
        // "1.0E10", parseFloating accepts.
        if (value instanceof Double) {
            double d = (Double) value;
            if (Double.isNaN(d))
                return "NaN";
            if (Double.isInfinite(d))
                return d > 0 ? "INF" : "-INF";
        }
        if (value instanceof Float) {
            float f = (Float) value;
            if (Float.isNaN(f))
                return "NaN";
            if (Float.isInfinite(f))
                return f > 0 ? "INF" : "-INF";
        }
        // toPlainString avoids exponent notation, which xsd:decimal forms lack; 1E+3 is written as
        // "1000".
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).toPlainString();
        if (value instanceof XMLGregorianCalendar)
            return ((XMLGregorianCalendar) value).toXMLFormat();
        if (value instanceof byte[])
            return Base64.getEncoder().encodeToString((byte[]) value);
        // Any other value, including null (giving "null"), uses String.valueOf.
        return String.valueOf(value);
    }

    protected Object parseInteger(String text, String type, String lexical, String datatypeUri) throws KAON2Exception {
        // Reading the text as BigInteger first means any length parses without overflow, and the
        // range check then runs on the exact value.
        BigInteger value = new BigInteger(text.startsWith("+") ? text.substring(1) : text);
        int sign = value.signum();
        boolean valid;
        switch (type) {
        // bitLength excludes the sign, so signed types need fewer than n bits: for long, 2^63-1
        // has bitLength 63 and passes, 2^63 has 64 and fails, and -2^63 has 63 and passes.
        case "long": valid = value.bitLength() < 64; break;
        case "int": valid = value.bitLength() < 32; break;
        case "short": valid = value.bitLength() < 16; break;
        case "byte": valid = value.bitLength() < 8; break;
        case "nonNegativeInteger": valid = sign >= 0; break;
        case "positiveInteger": valid = sign > 0; break;
        case "nonPositiveInteger": valid = sign <= 0; break;
        case "negativeInteger": valid = sign < 0; break;
        // Unsigned types allow all n bits: 255 has bitLength 8 and passes as unsignedByte, while
        // 256 has 9 and fails.
        case "unsignedLong": valid = sign >= 0 && value.bitLength() <= 64; break;
        case "unsignedInt": valid = sign >= 0 && value.bitLength() <= 32; break;
        case "unsignedShort": valid = sign >= 0 && value.bitLength() <= 16; break;
        case "unsignedByte": valid = sign >= 0 && value.bitLength() <= 8; break;
        default: valid = true;
        }
        if (!valid)
            throw invalid(lexical, datatypeUri, null);
        // The Java type depends on magnitude, not on the declared type: "5" as xsd:long yields
        // Integer 5, and 2^63 as unsignedLong yields a BigInteger.
        if (value.bitLength() < 32)
            return Integer.valueOf(value.intValue());
        if (value.bitLength() < 64)
            return Long.valueOf(value.longValue());
        return value;
    }

    protected static double parseFloating(String text) {
        switch (text) {
        // Only these exact spellings give the special values; "inf" or "+NaN" fall to the
        // character filter and are rejected.
        case "INF":
        case "+INF":
            return Double.POSITIVE_INFINITY;
        case "-INF":
            return Double.NEGATIVE_INFINITY;
        case "NaN":
            return Double.NaN;
        default:
            // Java accepts forms XML Schema does not, e.g. "Infinity" or a trailing type letter
            for (int i = 0; i < text.length(); i++)
                if ("0123456789+-.eE".indexOf(text.charAt(i)) < 0)
                    throw new NumberFormatException(text);
            // Text that passes the filter can still be malformed, such as "1..2"; parseDouble then
            // throws NumberFormatException, which parseObject wraps through invalid.
            return Double.parseDouble(text);
        }
    }

    protected static byte[] parseHex(String text, String lexical, String datatypeUri) throws KAON2Exception {
        // Each byte needs two digits, so text of odd length fails at once, and empty text yields
        // an empty array.
        if (text.length() % 2 != 0)
            throw invalid(lexical, datatypeUri, null);
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit accepts both letter cases and returns -1 for anything that is not a
            // hex digit.
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                throw invalid(lexical, datatypeUri, null);
            // The high digit fills the upper four bits: "FF" gives 15<<4|15 = 255, which is stored
            // as the byte -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    protected static KAON2Exception invalid(String lexical, String datatypeUri, Throwable cause) {
        // The message quotes the untrimmed lexical text, so surrounding whitespace stays visible
        // in errors.
        String message = "'" + lexical + "' is not a value of the datatype " + datatypeUri + ".";
        return cause == null ? new KAON2Exception(message) : new KAON2Exception(message, cause);
    }
}
