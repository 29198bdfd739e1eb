/*
 * Rewrites axioms one at a time: literals whose standard-predicate code from NewFLogicStandards is
 * 5, 16 or 17 are replaced by the literal that toLiteral, inherited from BaseRewriter, builds from
 * them. Every other literal and every non-literal axiom is kept as it is. rewrite concatenates the
 * per-axiom lists in input order, each holding exactly one axiom. The config and axiom source are
 * only handed to the base class.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.internalapi.AxiomSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class PredicateRewriter extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    public PredicateRewriter(IConfig config, AxiomSource internalApi) {
        super(config, internalApi);
    }

    /**
     * @see Rewriter#rewrite(RewriterContext, Collection)
     */
    public Collection<Axiom> rewrite(RewriterContext arg0, Collection<Axiom> arg1) throws DataModelException {

        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : arg1) {
            result.addAll(rewriteAxiom(axiom));
        }
        return result;
    }

    public Collection<Axiom> rewriteAxiom(Axiom axiom) throws DataModelException {
        if (axiom instanceof Literal) {
            return this.rewriteLiteral((Literal) axiom);
        } else {
            List<Axiom> result = new ArrayList<Axiom>();
            result.add(axiom);
            return result;
        }
    }
 
    /**
     * Always returns a single-element list, and any code not listed falls to default and keeps the
     * literal unchanged.
     */
    private Collection<Axiom> rewriteLiteral(Literal literal) throws DataModelException {
    	List<Axiom> result = new ArrayList<Axiom>();
        // only these standard predicates are converted by the base rewriter
        switch (NewFLogicStandards.getStandardPredicate(literal)) {
        case 5:
        case 16:
        case 17:
            Literal lit = this.toLiteral(literal);
            result.add(lit);
            break;
        default:
            result.add(literal);
        }

        return result;
    }

}
