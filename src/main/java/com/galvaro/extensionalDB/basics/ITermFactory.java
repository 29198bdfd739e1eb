package com.galvaro.extensionalDB.basics;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.Reader;
import java.util.Iterator;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public interface ITermFactory {

    /**
     * 
     * Takes a KAON2 term and creates an internal term which is identical
     * to the KAON2 term.
     * 
     * @return internal term
     */
    Term createTerm(Term kaon2Term);

    /**
     * Creates a term using a term parser.
     * Use {@link #createTerm(String, Namespaces)} to use your own prefixes.
     * 
     * @throws ParseException
     */
    Term createTerm(String qname) throws ParseException;

    /**
     * Creates a term using a term parser. 
     * 
     * @throws ParseException
     */
    Term createTerm(String qname, Namespaces namespaces) throws ParseException;

    /**
     * Creates a term using a term parser.
     * Use {@link #createTerm(Reader, Namespaces)} to use your own prefixes.
     * 
     * @throws ParseException
     */
    Term createTerm(Reader in) throws ParseException;

    /**
     * Creates a term using a term parser. 
     * 
     * @throws ParseException
     */
    Term createTerm(Reader in, Namespaces namespaces) throws ParseException;

    FunctionalTerm getGroundFunction(Object term, Term[] arguments);

    /**
     * returns a number of entries in a term cache
     */
    int size();

    /**
     * returns an iterator on the functional terms created by this factory
     */
    Iterator <? extends FunctionalTerm> functionsIterator();

    /**
     * returns an iterator on the constants created by this factory
     */
    Iterator <? extends Constant> constantsIterator();
    
    /**
     * returns the constant for the given value
     */
    Constant constant(Object o);

    /**
     * returns a functional term with the given function symbol and arguments
     */
    FunctionalTerm functionalTerm(Object o, Term... i);

}
