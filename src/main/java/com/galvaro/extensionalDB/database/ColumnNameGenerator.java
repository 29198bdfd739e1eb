package com.galvaro.extensionalDB.database;

public class ColumnNameGenerator {
  private int counter;
  private String prefix;
  private String suffix;

  /**
   * Initialize with the given prefix and suffix of the name scheme
   * 
   * @param prefix used prefix of the names
   * @param suffix used suffix of the names
   */
  public ColumnNameGenerator(String prefix, String suffix) {
      this.prefix = prefix;
      this.suffix = suffix;
  }

  /**
   * @return the next generated name, built from the letters of the counter
   */
  public String nextId() {
    boolean if_elseif = DBAccess.exitEarly;
    int NAME_BASE = 26;

    StringBuffer newId = new StringBuffer();
    for (int base = counter = ++counter; (base != 0);
      base /= NAME_BASE) {
        newId.insert(0, (char) ((base % NAME_BASE) + 'A'));
        if (if_elseif)
            break;
    }

    return newId.toString();
}

  /**
   * @return the used prefix of the ColumnName Generator
   */
  public String getPrefix() {
      return prefix;
  }

  /**
   * @return the used suffix of the ColumnNameGenerator
   */
  public String getSuffix() {
      return suffix;
  }
}
