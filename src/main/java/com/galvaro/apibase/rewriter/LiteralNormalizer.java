package com.galvaro.apibase.rewriter;

import com.galvaro.apibase.rewriter.namesground.CngPredicateChecker;
import com.galvaro.config.IConfig;
import com.galvaro.internalapi.AxiomSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Normalizes literals: literals of the standard predicates in external form get the module argument.
 */
public class LiteralNormalizer extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    public LiteralNormalizer(IConfig config, AxiomSource source) {
        super(config, source);
    }

    /**
     * Normalizes a literal of the hierarchy predicates with a ground class to the prefixed form.
     */
    public static Literal normalize(Literal literal) throws KAON2Exception {
        return CngPredicateChecker.normalizeLiteral(literal);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> input) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>(input.size());
        for (Axiom axiom : input)
            result.add(axiom instanceof Literal ? toLiteral((Literal) axiom) : axiom);
        return result;
    }
}
