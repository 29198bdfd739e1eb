package org.semanticweb.kaon2.apicore.flogic;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.logic.TermParser;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * Reads the F-logic method calls of a molecule in bracket syntax (see {@link MethodCallImpl}).
 */
public class MethodCallParser {

    /**
     * Parses one method call <code>[method@(p1,...,pn) arrow result]</code> or
     * <code>[method arrow {r1,...,rk}]</code>. The current token is the '['; on return it is the token following
     * the ']'.
     */
    public static FMethodCall parse(StreamTokenizer ttok, Namespaces ns) throws KAON2Exception {
        DescriptionBase.expectToken(ttok, '[');
        DescriptionBase.nextToken(ttok);
        Term method = TermParser.parseTerm(ttok, ns);
        Term[] parameters = MethodCallImpl.NO_TERMS;
        if (ttok.ttype == '@') {
            DescriptionBase.nextToken(ttok);
            DescriptionBase.expectToken(ttok, '(');
            parameters = parseList(ttok, ns, ')');
        }
        FMethodCallType type = null;
        if (ttok.ttype == StreamTokenizer.TT_WORD) {
            for (FMethodCallType callType : FMethodCallType.values()) {
                if (MethodCallImpl.arrow(callType).equals(ttok.sval)) {
                    type = callType;
                }
            }
        }
        if (type == null) {
            throw TermParser.unexpected(ttok);
        }
        DescriptionBase.nextToken(ttok);
        Term[] results;
        if (ttok.ttype == '{') {
            results = parseList(ttok, ns, '}');
        } else {
            results = new Term[] { TermParser.parseTerm(ttok, ns) };
        }
        DescriptionBase.expectToken(ttok, ']');
        DescriptionBase.nextToken(ttok);
        return MethodCallImpl.create(method, parameters, type, results);
    }

    /**
     * Parses terms separated by ',' up to the closing character; the current token is the opening one, on return
     * it is the token following the closing one.
     */
    protected static Term[] parseList(StreamTokenizer ttok, Namespaces ns, int closing) throws KAON2Exception {
        List<Term> terms = new ArrayList<Term>();
        DescriptionBase.nextToken(ttok);
        if (ttok.ttype != closing) {
            terms.add(TermParser.parseTerm(ttok, ns));
            while (ttok.ttype == ',') {
                DescriptionBase.nextToken(ttok);
                terms.add(TermParser.parseTerm(ttok, ns));
            }
            DescriptionBase.expectToken(ttok, closing);
        }
        DescriptionBase.nextToken(ttok);
        return terms.toArray(new Term[terms.size()]);
    }
}
