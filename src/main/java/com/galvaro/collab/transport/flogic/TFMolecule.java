/*
 * Represents an F-logic molecule: an object term, an optional class-membership term, an optional
 * superclass term, an array of method calls and a module term. The checks for closed and ground
 * ask each part in turn and stop at the first part that fails. Free variables from every part are
 * added to a set the caller supplies. The text form is the object, then ":" and the class, then a
 * separator and the superclass, then each method call, then "@" and the module. The two replace
 * operations always throw, so a changed molecule has to be built anew.
 */
package com.galvaro.collab.transport.flogic;

import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class TFMolecule extends TFactFormula implements FMolecule {

    /**
     * The module term. The closed, ground and free-variable checks allow it to be null. toString
     * appends it through StringBuffer.append(Object) rather than appendTerm, so the namespaces are
     * not applied to it.
     */
    private final TTerm _module;
    /**
     * The object term. Every method dereferences it with no null check, so it must be set.
     */
    private final TTerm _object;
    /**
     * The optional class the object is an instance of. A null value is skipped everywhere and
     * prints nothing.
     */
    private final TTerm _instanceOf;
    /**
     * The optional superclass term. A null value is skipped everywhere and prints nothing.
     */
    private final TTerm _subClassOf;
    /**
     * The method calls, held as the constructor received them. getMethodCalls returns a shallow
     * clone, while getMethodCall returns elements directly.
     */
    private final TFMethodCall[] _methodCalls;
    /**
     * The text printed between the object or class part and the superclass term. It is built once,
     * when the class loads, by decode below.
     */
    private static final String subClassOfSeparator = decode("".toCharArray());

    // XOR-decodes an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Stores every reference as given, with no copies and no null checks. The caller must not
     * change the method-call array afterwards, because the molecule reads it directly.
     */
    public TFMolecule(TTerm module, TTerm object, TTerm instanceOf, TTerm subClassOf, TFMethodCall[] methodCalls) {
        _module = module;
        _object = object;
        _instanceOf = instanceOf;
        _subClassOf = subClassOf;
        _methodCalls = methodCalls;
    }

    public TTerm getModule() {
        return _module;
    }

    public TTerm getObject() {
        return _object;
    }

    public TTerm getInstanceOf() {
        return _instanceOf;
    }

    public TTerm getSubClassOf() {
        return _subClassOf;
    }

    public int getNumberOfMethodCalls() {
        return _methodCalls.length;
    }

    /**
     * The index must be from 0 to getNumberOfMethodCalls() - 1. Any other index throws
     * ArrayIndexOutOfBoundsException from the array access.
     */
    public TFMethodCall getMethodCall(int index) {
        return _methodCalls[index];
    }

    public TFMethodCall[] getMethodCalls() {
        return _methodCalls.clone();
    }

    /**
     * Checks the object, class, superclass, method calls and module in that order, and returns
     * false at the first part that is not closed. A null optional part counts as closed.
     */
    public boolean isClosed() {
        boolean loopFlag = TFMethodCall.methodCallLoopBreakFlag;
        if (!_object.isClosed()) return false;
        if (_instanceOf != null && !_instanceOf.isClosed()) return false;
        if (_subClassOf != null && !_subClassOf.isClosed()) return false;
        for (FMethodCall methodCall : _methodCalls)
            if (!methodCall.isClosed()) return false;
            else if (loopFlag) break;
        if (_module != null && !_module.isClosed()) return false;
        return true;
    }

    /**
     * Follows the same order and null rules as isClosed, but asks each part whether it is ground.
     */
    public boolean isGround() {
        boolean loopFlag = TFMethodCall.methodCallLoopBreakFlag;
        if (!_object.isGround()) return false;
        if (_instanceOf != null && !_instanceOf.isGround()) return false;
        if (_subClassOf != null && !_subClassOf.isGround()) return false;
        for (FMethodCall methodCall : _methodCalls)
            if (!methodCall.isGround()) return false;
            else if (loopFlag) break;
        if (_module != null && !_module.isGround()) return false;
        return true;
    }

    /**
     * Always throws, so callers must build a new TFMolecule instead of deriving one.
     */
    @Override
    public FMolecule replaceTerms(Term module, Term object, Term instanceOf, Term subClassOf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FMolecule replaceMethodCalls(FMethodCall[] newMethodCalls) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds to the given set without clearing it, so results from several formulas can be collected
     * into one set. A variable that occurs twice is kept once by the Set.
     */
    @Override
    public void getFreeVariables(Set<Variable> variables) {
        boolean loopFlag = TFMethodCall.methodCallLoopBreakFlag;
        _object.getFreeVariables(variables);
        if (_instanceOf != null) _instanceOf.getFreeVariables(variables);
        if (_subClassOf != null) _subClassOf.getFreeVariables(variables);
        for (FMethodCall methodCall : _methodCalls) {
            methodCall.getFreeVariables(variables);
            if (loopFlag) break;
        }
        if (_module != null) _module.getFreeVariables(variables);
        if (KAON2Manager.a)
            TFMethodCall.methodCallLoopBreakFlag = !loopFlag;
    }

    @Override
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        boolean loopFlag = TFMethodCall.methodCallLoopBreakFlag;
        FunctionalTermImpl.appendTerm(_object, buffer, namespaces);
        if (_instanceOf != null) {
            buffer.append(":");
            FunctionalTermImpl.appendTerm(_instanceOf, buffer, namespaces);
        }
        if (_subClassOf != null) {
            buffer.append(subClassOfSeparator);
            FunctionalTermImpl.appendTerm(_subClassOf, buffer, namespaces);
        }
        TFMethodCall methodCall;
        for (int i = 0; i < _methodCalls.length; i++) {
            methodCall = _methodCalls[i];
            methodCall.toString(buffer, namespaces);
            if (loopFlag) break;
        }
        buffer.append("@").append(_module);
    }

    /**
     * A fixed serial version, so serialized molecules stay readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 8699964815924752415L;

}
