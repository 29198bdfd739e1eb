/*
 * Drives BuiltinSqlTranslator with a term resolver that accepts every term and renders it with
 * toString, so the outcome is decided by the translator's own checks. One test turns built-in
 * literals into an SQL condition string against a map from variables to table columns: an empty
 * list, a matching column type, a mismatching one, and a literal with no column argument. The
 * other checks which literals collectBoundLiterals keeps for a given collection of bound
 * variables.
 */
package com.galvaro.datamodel.externaldb.impl.defaultimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.datamodel.externaldb.ColumnOrTerm;
import com.galvaro.datamodel.externaldb.SqlTermResolver;
import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.exception.InvalidBuiltinException;
import com.galvaro.datamodel.externaldb.exception.InvalidBuiltinParametersException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class BuiltinSqlTranslatorTest {

    /**
     * isConvertible answers true for every term and column, so the exceptions expected below come
     * from the translator and not from conversion.
     */
    private static final SqlTermResolver RESOLVER = new SqlTermResolver() {
        public boolean isConvertible(Term term, Column column) {
            return true;
        }

        public String toSqlValue(Term term, Column column) {
            return term.toString();
        }
    };

    private final KAON2Factory f = KAON2Manager.factory();
    /**
     * JUnit creates a new instance for each test method, so each test gets its own translator and
     * no state carries over.
     */
    private final BuiltinSqlTranslator translator = new BuiltinSqlTranslator(RESOLVER);
    private final Variable x = f.variable("X");

    /** A built-in of arity one that accepts numeric columns only. */
    private Literal numericBuiltin(Term argument) {
        return f.literal(true, f.predicateSymbol(BuiltinSqlTranslator.builtinNameSeven, BuiltinSqlTranslator.aritySeven), argument);
    }

    private Map<Variable, ColumnOrTerm> columnFor(Variable variable, int sqlType, String typeName) {
        Map<Variable, ColumnOrTerm> columns = new HashMap<Variable, ColumnOrTerm>();
        // Each call builds a column with the same names; only the SQL type code and type name
        // vary, and those decide whether the numeric built-in accepts it.
        columns.put(variable, new ColumnOrTerm(new Column("S", "PERSON", "AGE", sqlType, typeName, -1, -1, true), "P."));
        return columns;
    }

    @Test
    public void translatesBuiltinsOnColumnsAndRejectsInvalidOnes() throws Exception {
        // An empty literal list gives the empty string, not null, even with no column mappings at
        // all.
        assertEquals("", translator.toSqlCondition(Collections.<Literal>emptyList(), new HashMap<Variable, ColumnOrTerm>()));

        // a numeric built-in over an INTEGER column translates
        assertNotNull(translator.toSqlCondition(Collections.singletonList(numericBuiltin(x)), columnFor(x, Types.INTEGER, "INT")));

        // over a VARCHAR column its parameters are invalid
        try {
            // The literal is the same as in the passing call; only the column's type changed from
            // Types.INTEGER to Types.VARCHAR, so the failure comes from the type check.
            translator.toSqlCondition(Collections.singletonList(numericBuiltin(x)), columnFor(x, Types.VARCHAR, "VARCHAR"));
            fail("a numeric built-in does not take a VARCHAR column");
        } catch (InvalidBuiltinParametersException expected) {
        }

        // a built-in with no column among its arguments cannot become an SQL condition
        Literal onConstant = f.literal(true, f.predicateSymbol("unknownBuiltin", 1), f.constant(Integer.valueOf(5)));
        try {
            // The map is empty and the only argument is the constant 5, so no argument resolves to
            // a column; the exception message is expected to name the predicate.
            translator.toSqlCondition(Collections.singletonList(onConstant), new HashMap<Variable, ColumnOrTerm>());
            fail("a built-in on constants only is invalid");
        } catch (InvalidBuiltinException expected) {
            assertTrue(expected.getMessage().contains("unknownBuiltin"));
        }
    }

    @Test
    public void collectsBuiltinsWhoseVariablesAreBound() throws Exception {
        List<Literal> literals = Collections.singletonList(numericBuiltin(x));
        // With no bound variables the literal over X is not collected, and the result is empty
        // rather than null.
        assertTrue(translator.collectBoundLiterals(literals, new ArrayList<Variable>()).isEmpty());

        Collection<Variable> bound = new ArrayList<Variable>();
        // A second factory call with the name X stands for x here; the test expects the literal to
        // count as bound through it, and the single literal to come back unchanged.
        bound.add(f.variable("X"));
        assertEquals(literals, new ArrayList<Literal>(translator.collectBoundLiterals(literals, bound)));
    }
}
