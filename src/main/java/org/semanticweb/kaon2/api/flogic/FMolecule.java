package org.semanticweb.kaon2.api.flogic;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * An F-logic molecule: an object, optionally with a class it is an instance or a subclass of,
 * and method calls, in a module.
 */
public interface FMolecule extends FactFormula {
    Term getModule();
    Term getObject();
    Term getInstanceOf();
    Term getSubClassOf();
    int getNumberOfMethodCalls();
    FMethodCall getMethodCall(int index);
    FMethodCall[] getMethodCalls();
    FMolecule replaceTerms(Term module, Term object, Term instanceOf, Term subClassOf);
    FMolecule replaceMethodCalls(FMethodCall[] methodCalls);
    void toString(StringBuffer buffer, Namespaces namespaces);
}
