/*
 * Wraps one formula, together with an axiom ID, as its classical negation. Negation binds no
 * variables, so the free variables, closedness and groundness are taken straight from the inner
 * formula. The text form is a fixed prefix followed by the inner formula's text.
 */
package com.galvaro.collab.transport.logic;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Variable;

public class TClassicalNegation extends TFormulaWithID implements ClassicalNegation {

    /**
     * The negated formula. Every method calls it without a null check, so it must be non-null.
     */
    private final TFormula _formula;

    /**
     * Built once, when the class loads, by the decode method below.
     */
    private static final String negationPrefix = decode("".toCharArray());

    // XOR-decodes an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TClassicalNegation(Object axiomID, TFormula formula) {
        super(axiomID);
        _formula = formula;
    }

    public void getFreeVariables(Set<Variable> variables) {
        _formula.getFreeVariables(variables);
    }

    public boolean isClosed() {
        return _formula.isClosed();
    }

    public boolean isGround() {
        return _formula.isGround();
    }

    public TFormula getFormula() {
        return _formula;
    }

    /**
     * Writes the prefix and then lets the inner formula append its own text to the same buffer.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(negationPrefix);
        _formula.toString(buffer, namespaces);
        buffer.append("");
    }

    private static final long serialVersionUID = -1139976243326231586L;

}
