// A stand-in for the collaboration server, which is not part of this project.
package com.galvaro.collab.server;

import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TTerm;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The marshaller of the stand-in server: opens the term and axiom conversions the server needs.
 */
class StubMarshaller extends Marshaller {

    TTerm term(Term term) {
        return marshallTerm(term);
    }

    Axiom axiom(TAxiom axiom) {
        return unmarshallAxiom(axiom);
    }

    Formula formula(TFormula formula) {
        return unmarshallFormula(formula);
    }

    /** @return the transport form of the axiom, or the axiom itself if it has none */
    Object transportable(Axiom axiom) {
        try {
            return marshall(axiom);
        } catch (IllegalArgumentException e) {
            return axiom;
        }
    }
}
