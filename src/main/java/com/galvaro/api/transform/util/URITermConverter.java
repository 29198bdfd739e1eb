package com.galvaro.api.transform.util;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.RDFConstants;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Converts between F-Logic names and the <code>uri(namespace, localName)</code> terms of RDF.
 */
public class URITermConverter {

    private URITermConverter() {
    }

    /**
     * @param term a constant holding a URI, a namespace term <code>ns(namespace, localName)</code> or a
     *            <code>uri(namespace, localName)</code> term
     * @return the full URI the term names
     */
    public static String toURI(Term term) {
        if (term instanceof Constant)
            return text(term);
        if (term instanceof FunctionalTerm && term.getArity() == 2) {
            Object symbol = ((FunctionalTerm) term).getFunctionSymbol();
            if (NFunctionSymbols.URI.getName().equals(symbol) || NewFLogicStandards.NAMESPACE_FUNCTION_SYMBOL.equals(symbol))
                return text(term.getArgument(0)) + text(term.getArgument(1));
        }
        return term.toString();
    }

    private static String text(Term term) {
        if (!(term instanceof Constant))
            return term.toString();
        return StringUtil.removeQuotes(String.valueOf(((Constant) term).getValue()));
    }

    /**
     * @param uri a URI (its string form is used)
     * @return the term <code>uri(namespace, localName)</code> of the URI
     */
    public static Term toNSTermRDF(Object uri) {
        String text = uri.toString();
        String namespace = Namespaces.guessNamespace(text);
        return RDFConstants.uriTerm(namespace == null ? "" : namespace, Namespaces.guessLocalName(text));
    }
}
