package com.galvaro.intensionalDB;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * An exception that gets thrown if a built-in is used in a rule head.
 */
@ExcludePublicMembers
public class BuiltinInRuleHeadException extends DataModelException {

  private static final long serialVersionUID = -2181273283188059926L;
  private static final String errorCode = decode("");

  private static final String messagePrefix = decode("");
  private static final String messageSeparator = decode("");
  private static final String messageSuffix = decode("");

  /**
   * The constructor of this exception requires a rule where the error occured.
   * 
   * @param rule The rule where the built-in is used in a rule head.
   */
  public BuiltinInRuleHeadException(Rule rule) {
    super(messagePrefix + rule.getAxiomID().toString() + messageSeparator + rule.toString() + messageSuffix);
  }
  
  public String getErrorCode() {
    return errorCode;
  }
  
  /**
   * Decodes an encoded constant string.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 8;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
