package com.galvaro.reasoner;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;

import com.galvaro.config.Config;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.RAMEDB;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.intensionalDB.Program;

/**
 * A store as the F-Logic store keeps it: ground facts in an EDB as <code>p/(n+1)</code> rows with the module
 * last, rules in a program. (The stores of the manager cannot be created here: the module of an ontology URI
 * is decoded with the hidden, empty, encoding name.)
 */
public abstract class ReasonerTestBase {
    protected final KAON2Factory f = KAON2Manager.factory();
    protected final Term module = f.constant("m");
    protected final IEDB edb = new RAMEDB(new Config(new Properties()));
    protected final Program program = new Program();

    /** Loads F-Logic text: facts go to the EDB, rules to the program. */
    protected void load(String text) throws Exception {
        for (Axiom axiom : f.axioms(text, new Namespaces())) {
            if (axiom instanceof Rule) {
                program.addRule((Rule) axiom);
            } else {
                Literal fact = (Literal) axiom;
                Term[] row = new Term[fact.getArity() + 1];
                System.arraycopy(fact.getArguments(), 0, row, 0, fact.getArity());
                row[fact.getArity()] = module;
                edb.addFact(f.predicateSymbol(fact.getPredicateSymbol().getName(), fact.getArity() + 1), new Tuple(row));
            }
        }
    }

    protected DatalogReasoner reasoner() {
        return new DatalogReasoner(edb, program, module);
    }

    /** @return the body of an F-Logic query text <code>?- ... .</code> */
    protected Formula[] body(String query) throws Exception {
        Formula f0 = (Formula) f.axioms(query.replace("?-", "q__(1) :-"), new Namespaces()).get(0);
        return ((Rule) f0).getBodyFormulae();
    }

    /** Reads all answers as the store does: open, tuple buffer, after-last, next, close. */
    protected static List<String> answers(Query query) throws Exception {
        List<String> result = new ArrayList<String>();
        query.open();
        Term[] buffer = query.tupleBuffer();
        while (!query.afterLast()) {
            StringBuilder row = new StringBuilder();
            for (Term t : buffer)
                row.append(row.length() == 0 ? "" : ",").append(t);
            result.add(row.toString());
            query.next();
        }
        query.close();
        query.dispose();
        return result;
    }

    protected Variable[] vars(String... names) {
        Variable[] result = new Variable[names.length];
        for (int i = 0; i < names.length; i++)
            result[i] = f.variable(names[i]);
        return result;
    }
}
