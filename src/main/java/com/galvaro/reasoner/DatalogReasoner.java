package com.galvaro.reasoner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.datalog.RuleEvaluator;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;

/**
 * The reasoner of an F-Logic ontology store: answers queries by evaluating the rules of the store's program
 * bottom-up over the facts of its EDB (rows of <code>p/(n+1)</code> with the module last; a literal without a
 * module means the store's module). A {@link RuleEvaluator} given as a parameter value (a JDBC
 * {@link org.semanticweb.kaon2.datalog.jdbc.ConnectionSource}, say) answers the predicates it claims.
 */
public class DatalogReasoner implements Reasoner {

    protected final IEDB edb;
    protected final IProgram program;
    protected final Term module;
    protected final Map<String, Object> parameters = new HashMap<String, Object>();
    protected final List<RuleEvaluator> sources = new ArrayList<RuleEvaluator>();

    public DatalogReasoner(IEDB edb, IProgram program, Term module) {
        this.edb = edb;
        this.program = program;
        this.module = module;
    }

    public void setParameter(String name, Object value) throws KAON2Exception {
        if (value instanceof RuleEvaluator)
            sources.add((RuleEvaluator) value);
        else
            parameters.put(name, value);
    }

    public Query createQuery(Formula[] query, Variable[] distinguishedVariables) throws KAON2Exception {
        return new DatalogQuery(this, query, distinguishedVariables);
    }

    public void dispose() {
        sources.clear();
    }
}
