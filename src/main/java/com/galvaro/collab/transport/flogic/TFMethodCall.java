/*
 * Carries an F-Logic method call as a method term, argument terms, a call type and a result term.
 * The variable and groundness queries of FMethodCall are answered by asking the method term, then
 * the result or each argument, and combining their answers. toString writes the bracket syntax,
 * taking the arrow from the call type, and apply is not supported and throws.
 */
package com.galvaro.collab.transport.flogic;

import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The transport form of an F-Logic method call <code>[method(arguments) arrow result]</code>.
 */
public class TFMethodCall implements FMethodCall, Transportable {

    private static final long serialVersionUID = -1640239431598824236L;

    public static boolean methodCallLoopBreakFlag;

    private final TTerm _method;
    private final TTerm[] _arguments;
    private final FMethodCallType _type;
    private final TTerm _result;

    public TFMethodCall(TTerm method, TTerm[] arguments, FMethodCallType type, TTerm result) {
        _method = method;
        _arguments = arguments;
        _type = type;
        _result = result;
    }

    /**
     * Adds into the caller's set, so the variables of the method, each argument and the result
     * accumulate in one set, and a repeated variable appears once.
     */
    public void getFreeVariables(Set<Variable> variables) {
        _method.getFreeVariables(variables);
        for (TTerm argument : _arguments)
            argument.getFreeVariables(variables);
        _result.getFreeVariables(variables);
    }

    public boolean isClosed() {
        // Closed only if every part is closed; the method and result are checked first, then each
        // argument, stopping at the first open one.
        if (!_method.isClosed() || !_result.isClosed()) return false;
        for (TTerm argument : _arguments)
            if (!argument.isClosed()) return false;
        return true;
    }

    public boolean isGround() {
        // Same scheme as isClosed, but with groundness: any non-ground part makes the whole call
        // non-ground.
        if (!_method.isGround() || !_result.isGround()) return false;
        for (TTerm argument : _arguments)
            if (!argument.isGround()) return false;
        return true;
    }

    /**
     * Substitution is not supported; any call throws.
     */
    public FMethodCall apply(Map<Variable, Term> substitution) {
        throw new UnsupportedOperationException();
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append('[');
        // For method m, arguments a and b, a non-inheritable set-valued type and result r this
        // builds [m(a,b)->>r]; with no arguments the parentheses are left out, giving [m->>r].
        FunctionalTermImpl.appendTerm(_method, buffer, namespaces);
        if (_arguments.length != 0) {
            buffer.append('(');
            for (int i = 0; i < _arguments.length; i++) {
                if (i != 0) buffer.append(',');
                FunctionalTermImpl.appendTerm(_arguments[i], buffer, namespaces);
            }
            buffer.append(')');
        }
        buffer.append(arrow(_type));
        FunctionalTermImpl.appendTerm(_result, buffer, namespaces);
        buffer.append(']');
    }

    /**
     * Maps each call type to its arrow text; any type not listed falls to ->, and a null type
     * throws NullPointerException at the switch.
     */
    private static String arrow(FMethodCallType type) {
        switch (type) {
            case NONINHERITABLE_SET_VALUED:
                return "->>";
            case INHERITABLE_SCALAR:
                return "*->";
            case INHERITABLE_SET_VALUED:
                return "*->>";
            case SIGNATURE_SCALAR:
                return "=>";
            case SIGNATURE_SET_VALUED:
                return "=>>";
            default:
                return "->";
        }
    }

}
