package com.galvaro.extensionalDB.basics;

public class ConstantCache extends org.semanticweb.kaon2.apicore.logic.m {
    protected ConstantCache() {
        super("", 1);
    }

    public static void clearCache() {
        c_2.clear();
    }
}
