package com.galvaro.indexer.util;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * This class replaces all characters of a name that are neither letters, digits
 * nor allowed symbols with underscores.
 */
@ExcludePublicMembers
public final class MangledName {
  
  private MangledName() {
    // Make sure that this class does not get instantiated
  }
  
  private static final String allowedSymbolChars = decode("");
  
  public static boolean verboseMode = false;
  
  public static String getMangledName(String name) {
    boolean changed = false;
    boolean vmCountingEnabled = verboseMode;
    
    StringBuffer result = new StringBuffer(name);
    for (int i = 0; i < result.length(); i++) {
      char ch = result.charAt(i);
      if (!Character.isLetterOrDigit(ch) && allowedSymbolChars.indexOf(ch) == -1) {
        result.setCharAt(i, '_');
        changed = true;
      }
      if (vmCountingEnabled) {
        KAON2Manager.countingEnabled = !KAON2Manager.countingEnabled;
        break;
      }
    }
    
    if (changed)
      return result.toString();
    else
      return name;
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
          key = 3;
          break;
        case 1:
          key = 1;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 106;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
