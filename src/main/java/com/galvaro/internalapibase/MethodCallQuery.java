package com.galvaro.internalapibase;

import java.util.Collections;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.flogic.MethodCallImpl;

/**
 * A mapper from tuples to molecules with one method call of a given type. Without a fixed module
 * the module is the last argument of the tuple.
 */
public abstract class MethodCallQuery implements TupleMapper {

    protected final Term module;

    final FMethodCallType callType;

    protected MethodCallQuery(Term module, FMethodCallType callType) {
        this.module = module;
        this.callType = callType;
    }

    protected Term moduleOf(Term[] arguments) {
        return module != null ? module : arguments[arguments.length - 1];
    }

    protected FMolecule molecule(Term[] arguments, Term object, Term method, Term result) {
        FMethodCall call = MethodCallImpl.create(method, new Term[0], callType, result);
        return KAON2Manager.factory().fmolecule(moduleOf(arguments), object, Collections.singletonList(call));
    }
}
