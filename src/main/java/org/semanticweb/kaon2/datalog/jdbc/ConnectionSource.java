/*
 * Answers conjunctions of database-mapped literals by turning them into a single query description
 * and handing it to JdbcQuery. addTable records, for each predicate, a table and the column behind
 * each argument. evaluateRule gives each literal a table alias, turns repeated variables into join
 * pairs and ground arguments into parameters, and picks the result columns. The parameter values
 * come from InputRows: the adornment values from each row of defaultResult, then the constants of
 * the query, in the same order as the binding list.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.DatalogProcessor;
import org.semanticweb.kaon2.datalog.PredicateInfo;
import org.semanticweb.kaon2.datalog.ResultIterator;
import org.semanticweb.kaon2.datalog.RuleEvaluator;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A database as a rule evaluator: predicates mapped to tables are answered by SQL queries
 * ({@link JdbcQuery}). Constants of a query and bound input variables reach the database as parameters
 * through the bindings table.
 */
public class ConnectionSource implements RuleEvaluator {
    protected final ConnectionPool pool;
    /**
     * One JdbcRule per predicate; calling addTable again for a predicate replaces its earlier
     * entry.
     */
    protected final Map<Predicate,JdbcRule> rules;

    public ConnectionSource(ConnectionPool pool) {
        this.pool=pool;
        this.rules=new HashMap<Predicate,JdbcRule>();
    }

    public DatabaseSpecifics getSpecifics() {
        return pool.databaseSpecifics;
    }

    public PooledConnection getPooledConnection() throws SQLException {
        return pool.getConnection();
    }

    /**
     * Maps a predicate to a table; argument <code>i</code> of the predicate is column <code>columns[i]</code>.
     */
    public JdbcRule addTable(Predicate predicate, String table, ParameterBinding[] columns) {
        // columns needs at least as many entries as the predicate's arity, because evaluateRule
        // reads one entry for each argument.
        JdbcRule rule=new JdbcRule(this,predicate,new RuleBody(table),columns);
        rules.put(predicate,rule);
        return rule;
    }

    public int countMatches(Literal goal) {
        // 1 for a mapped predicate and -1 for any other; the literal's arguments play no part.
        return rules.containsKey(goal.getPredicate()) ? 1 : -1;
    }

    public PredicateInfo getPredicateInfo(Predicate p) {
        return rules.get(p);
    }

    public boolean isFinished() {
        return false;
    }

    public ResultIterator evaluateQuery(DatalogProcessor processor, InterruptFlag interruptFlag, BindingContext bindingConetxt, Literal[] rule, Variable[] columns, int threadBufferSize) throws KAON2Exception {
        // A query has no input rows and no adornment, so its only parameters are its constants.
        return evaluateRule(processor,interruptFlag,bindingConetxt,rule,null,columns,new Variable[0],threadBufferSize);
    }

    /**
     * Answers the conjunction <code>rule</code>; the rows of <code>defaultResult</code> (if given) hold the values
     * of the <code>adornment</code> variables, in that order.
     */
    public ResultIterator evaluateRule(DatalogProcessor processor, InterruptFlag interruptFlag, BindingContext bindingConetxt, Literal[] rule, ResultIterator defaultResult, Variable[] columns, Variable[] adornment, int threadBufferSize) throws KAON2Exception {
        TableReference[] tables=new TableReference[rule.length];
        // The first column where each variable occurs; later occurrences are joined to it, and the
        // adornment and result columns are taken from it.
        Map<Variable,ColumnReference> firstOccurrences=new HashMap<Variable,ColumnReference>();
        List<SQLExpression[]> joins=new ArrayList<SQLExpression[]>();
        // The three constant lists run in parallel: parameter column, column reference and value
        // share the same index.
        List<ParameterBinding> constantBindings=new ArrayList<ParameterBinding>();
        List<SQLExpression> constantColumns=new ArrayList<SQLExpression>();
        List<Object> constants=new ArrayList<Object>();
        for (int i=0;i<rule.length;i++) {
            Literal literal=rule[i];
            JdbcRule jdbcRule=rules.get(literal.getPredicate());
            // Negative literals, and literals whose predicate has no table, are refused.
            if (jdbcRule==null || !literal.isPositive())
                throw new KAON2Exception("Not a positive literal of a database predicate: "+literal);
            // The alias T plus the literal's index keeps two uses of one table apart, for example
            // T0 and T1 for p(X,Y), p(Y,Z).
            tables[i]=new TableReference(jdbcRule.getBody().getTable(),"T"+i);
            ParameterBinding[] tableColumns=jdbcRule.getColumns();
            for (int j=0;j<literal.getArity();j++) {
                ColumnReference column=new ColumnReference(tables[i],tableColumns[j]);
                Term argument=literal.getArgument(j);
                // For p(X,"a"), q(X,Y): X first sits at T0 column 0; its second use adds the join
                // pair (T0 column 0, T1 column 0); "a" becomes a constant parameter on T0 column
                // 1.
                if (argument instanceof Variable) {
                    ColumnReference first=firstOccurrences.get(argument);
                    if (first==null)
                        firstOccurrences.put((Variable)argument,column);
                    else
                        joins.add(new SQLExpression[] { first,column });
                } else if (argument.isGround()) {
                    constantBindings.add(tableColumns[j]);
                    constantColumns.add(column);
                    constants.add(argument);
                } else
                    throw new KAON2Exception("A database column cannot match "+argument);
            }
        }
        // Adornment parameters come first and the constants after them, matching the order of the
        // values in each InputRows row.
        ParameterBinding[] bindings=new ParameterBinding[adornment.length+constants.size()];
        SQLExpression[] boundExpressions=new SQLExpression[bindings.length];
        for (int i=0;i<adornment.length;i++) {
            // Each adornment variable must occur in the body, or occurrence throws.
            ColumnReference column=occurrence(firstOccurrences,adornment[i]);
            bindings[i]=column.column;
            boundExpressions[i]=column;
        }
        for (int i=0;i<constants.size();i++) {
            bindings[adornment.length+i]=constantBindings.get(i);
            boundExpressions[adornment.length+i]=constantColumns.get(i);
        }
        // Result columns are first occurrences; in the example above, columns [Y] gives T1 column
        // 1.
        ResultColumn[] resultColumns=new ResultColumn[columns.length];
        for (int i=0;i<columns.length;i++)
            resultColumns[i]=occurrence(firstOccurrences,columns[i]);
        QueryDescriptor descriptor=new QueryDescriptor(tables,joins.toArray(new SQLExpression[joins.size()][]),resultColumns,bindings,boundExpressions);
        // Child rows supply the adornment values and the constants fill the tail, so every input
        // row lines up with bindings.
        ResultIterator child=new InputRows(defaultResult,adornment.length,constants.toArray());
        return JdbcQuery.create(processor,interruptFlag,bindingConetxt,this,child,adornment,columns,descriptor);
    }

    protected static ColumnReference occurrence(Map<Variable,ColumnReference> occurrences, Variable variable) throws KAON2Exception {
        ColumnReference column=occurrences.get(variable);
        if (column==null)
            throw new KAON2Exception("Variable "+variable+" does not occur in the query");
        return column;
    }

    /**
     * The input rows of a query: the rows of the child (or one empty row without child) followed by the constants.
     */
    protected static class InputRows implements ResultIterator {
        protected final ResultIterator child;
        protected final int childColumns;
        protected final Object[] row;
        /**
         * True when there is no current row; it starts true, so nothing can be read before open.
         */
        protected boolean exhausted;
        protected int rowIndex;

        public InputRows(ResultIterator child, int childColumns, Object[] constants) {
            this.child=child;
            this.childColumns=childColumns;
            this.row=new Object[childColumns+constants.length];
            // The constants are written once into the tail of the buffer; only the head is
            // overwritten for each child row.
            System.arraycopy(constants,0,row,childColumns,constants.length);
            this.exhausted=true;
        }

        public int getColumnCount() {
            return row.length;
        }

        public void open() throws KAON2Exception {
            rowIndex=0;
            // Without a child there is exactly one input row, and it holds only the constants.
            if (child==null)
                exhausted=false;
            else {
                child.open();
                copy();
            }
        }

        public void close() throws KAON2Exception {
            exhausted=true;
            if (child!=null)
                child.close();
        }

        public Object[] getRow() {
            return row;
        }

        public boolean hasNext() {
            // Reports the exhausted flag, the same convention that copy reads from the child
            // through child.hasNext().
            return exhausted;
        }

        public void next() throws KAON2Exception {
            rowIndex++;
            // In the childless case the single row is used up after one call to next.
            if (child==null)
                exhausted=true;
            else {
                child.next();
                copy();
            }
        }

        public int getRowIndex() {
            return rowIndex;
        }

        protected void copy() throws KAON2Exception {
            // If the child is exhausted, the head keeps the previous row's values; otherwise the
            // first childColumns values of the child's row are copied in.
            exhausted=child.hasNext();
            if (!exhausted)
                System.arraycopy(child.getRow(),0,row,0,childColumns);
        }
    }
}
