/*
 * Builds an exception message from a decoded prefix, the caller's error code, a decoded separator
 * and the extension. Each construction increments the static count while KAON2Manager.a is true.
 * getErrorCode returns the static decoded errorCode field, not the constructor argument.
 */
package com.galvaro.datamodel.serializer.xml.oxml;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;

@ExcludePublicMembers
public class OXMLSerializerException extends DataModelException {

    private static final long serialVersionUID = -4733485614889112935L;

    public OXMLSerializerException(String errorCode, String extension) {
        // With errorCode "E1" and extension "x", the message is messagePrefix + "E1" +
        // messageSeparator + "x".
        super(messagePrefix + errorCode + messageSeparator + extension);
        if (KAON2Manager.a) {
            count++;
        }
    }
    
    public static int count;
    
    private static final String messagePrefix = decode("");

    private static final String messageSeparator = decode("");

    /**
     * Inside the constructor this field is shadowed by the parameter of the same name, and
     * getErrorCode reads only the field.
     */
    private static final String errorCode = decode("");

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Each character is XOR-ed with a key that cycles every five positions, so index 7 uses key
     * 57, and the result is interned. The empty check stops the do-while from indexing an empty
     * array.
     */
    private static String decode(String source) {
        if (source.length() == 0) return "";
        char[] chars = source.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
