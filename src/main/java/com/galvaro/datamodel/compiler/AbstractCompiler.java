package com.galvaro.datamodel.compiler;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.exception.CompilerException;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.PrintStream;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Abstract superclass for all compilers.
 */
@ExcludePublicMembers
public abstract class AbstractCompiler {
    /** log facility */
    protected static Logger logger = Logger.getLogger(decodeString(toXorChars(""))); //$NON-NLS-1$

    /**
     * contains ignored rules
     */
    protected HashSet<String> rulesToIgnore = new HashSet<String>();

    /**
     * the configuration
     */
    protected IConfig config;

    /**
     * the parser for terms
     */
    protected TermParser termParser;

    /**
     * the owner
     */
    protected IDatamodel datamodel;

    /**
     * controls the compilers execution.
     */
    protected OntologyFormatHandler.OperationInterrupt operationInterrupt;

    /**
     * the default module for the compiler
     */
    private Term defaultModule;

    /**
     * If set no more defaultModule will be set
     */
    protected boolean locked = false;

    private final static String[] ENCODED_STRINGS = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    /**
     * Adds the constant as a fact to the database
     * 
     * @param edb
     *            the EDB
     * @param constantName
     *            the name of the constant
     * @throws KAON2Exception
     *             passed on
     */
    protected void addConstantFact(IEDB edb, String constantName) throws KAON2Exception {
        boolean bool = SerializationConstants.printingDisabled;
        Term[] args = new Term[] { config.constant(constantName) };
        edb.addFact(config.predicateSymbol(ENCODED_STRINGS[3], 1), new Tuple(
            args));
        if (KAON2Manager.a) {
            SerializationConstants.printingDisabled = !bool;
        }
    }
    
    /**
     * Sets the configuration for compiler
     * @param settings the settings 
     */
    public void setSettings(IConfig settings) {
        this.config = settings;
        termParser = new TermParser();
        // initialize default module
        if (defaultModule == null) {
            try {
                setDefaultmodule(KAON2Manager.factory().groundTerm(ENCODED_STRINGS[1], null));
            } catch (KAON2Exception e) {
                logger.fatal(ENCODED_STRINGS[0], e);
            }
        }
    }
    
    /**
     * Returns the default module
     * @return the default module
     */
    public Term getDefaultmodule() {
        return defaultModule;
    }

    /**
     * Sets the default module
     * @param defaultModule the default module
     */
    public void setDefaultmodule(Term defaultModule) {
        if (locked) {
            throw new IllegalArgumentException(ENCODED_STRINGS[2]);
        } else {
            this.defaultModule = defaultModule;
        }
    }

    /**
     * prints facts and rules on an {@link PrintStream}
     * @param program the program to print or null
     * @param edb the edb to print or null
     * @param ps the PrintStream
     * @throws KAON2Exception if an error occurs.
     */
    public void print(IProgram program, IEDB edb, PrintStream ps)
            throws KAON2Exception {
        boolean bool = SerializationConstants.printingDisabled;
        try {
        
            if (edb != null) {
                // print facts
                for (PredicateSymbol ps_obj : config.getAllPredicates()) {
                    if (edb.hasFacts(ps_obj)) {
                        for (ITuple fact : edb.getFacts(ps_obj)) {
                            ps.println(ps_obj.getName() + ENCODED_STRINGS[5]
                                    + fact.toString());
                            if (bool) {
                                break;
                            }
                        }
                    }
                    if (bool) {
                        break;
                    }
                }
            }
        
            if (program != null) {
                IRule[] rules = program.getRules();
                if (rules.length > 0) {
                    ps.println(ENCODED_STRINGS[4]);
                }
                for (int i = 0; i < rules.length; i++) {
                    ps.print(rules[i].toString());
                    if (bool) {
                        break;
                    }
                }
            }
        
        } catch (DataModelException dme) {
            throw new CompilerException(dme.getMessage());
        }
    }

    /**
     * passes the formula on to the listener
     * 
     * @param formula
     *            the formula to add
     * @param listener
     *            the listener
     */
    public void addFormula(Formula formula, ImportListener listener)
            throws KAON2Exception {
        listener.axiomRead(formula, null);
    }

    /**
     * adds a fact to the module
     * 
     * @param lit
     *            the lit to add
     * @param listener
     *            the listener
     * @throws KAON2Exception
     *             passed on
     * @throws InterruptedException
     *             if compiler was canceled
     */
    public void addFact(Literal lit, ImportListener listener)
            throws KAON2Exception, InterruptedException {
        // check for interupt
        if (operationInterrupt != null && operationInterrupt.isInterrupted()) {
            throw new InterruptedException();
        }
        listener.axiomRead(lit, null);
    }

    /**
     * fires on rule read importlistener
     * 
     * @param rule
     *            the rule to fire
     * @param module
     *            the module passed to the listener
     * @param listener
     *            the listener
     * @throws KAON2Exception
     *             passed on
     * @throws InterruptedException
     *             if compiler was canceled
     */
    protected void addRule(IRule rule, String module, ImportListener listener)
            throws KAON2Exception, InterruptedException {
        // check for interupt
        if (operationInterrupt != null && operationInterrupt.isInterrupted()) {
            throw new InterruptedException();
        }
        listener.axiomRead(rule, module);

    }

    /**
     * Translates a IRI or keyword into a constant.
     * 
     * @param name
     *            the name
     * @return the constant term
     */
    public Term transConstant(String name) {
        if (SerializationConstants.FLOGIC_KEYWORDS.contains(name)) {
            return config.constant("" + name + "");
        } else {
            return KAON2Manager.factory().constant(name);
        }
    }

    /**
     * Sets the module and resets the default module
     * @param moduleName the module name to set 
     */
    public void moduleChanged(Term moduleName) {
        // reset default module
        setDefaultmodule(moduleName);
    }
    
    /**
     * Returns the rulesToIgnore.
     * 
     * @return the rulesToIgnore
     */
    public HashSet<String> getRulesToIgnore() {
        return rulesToIgnore;
    }

    /**
     * Converts the string to a char array; a one character string has its
     * character xored with 0x18, longer strings stay unchanged.
     * 
     * @param toEncode
     *            the string to convert
     * @return the chars
     */
    private static char[] toXorChars(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    /**
     * Xor the given char array with a repeating five value key and create
     * a String from it.
     * @param toDecode the char array to decode
     * @return the decoded string
     */
    private static String decodeString(char[] toDecode) {
        //xor
        char[] chars = toDecode;
        for (int i = 0; i < chars.length; i++) {
            switch(i%5){
                case 0: chars[i] ^= 58; break;
                case 1: chars[i] ^= 122; break;
                case 2: chars[i] ^= 107; break;
                case 3: chars[i] ^= 52; break;
                default: chars[i] ^= 24; break;
            }
        }
        return new String(toDecode).intern();
    }
}
