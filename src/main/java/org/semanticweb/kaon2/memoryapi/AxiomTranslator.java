package org.semanticweb.kaon2.memoryapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.apicore.Option;
import org.semanticweb.kaon2.datalog.extension.ExtensionCursor;
import org.semanticweb.kaon2.datalog.memory.ExtensionTable;

/**
 * Stores the axioms of one type in a table: a column for each argument translator and the axiom
 * in the last column. An axiom with several values in a column has a row for each combination.
 */
class AxiomTranslator {
    /** The table of the axioms. */
    protected final ExtensionTable table;
    /** The translators of the columns before the axiom column. */
    protected final ArgumentTranslator[] arguments;
    /** The index of the axiom column. */
    protected final int axiomColumn;

    AxiomTranslator(ExtensionTable table, ArgumentTranslator[] arguments) {
        this.table = table;
        this.arguments = arguments;
        this.axiomColumn = arguments.length;
        table.setArity(arguments.length + 1);
    }

    /**
     * Returns the rows of the axiom.
     */
    protected List<Object[]> rows(Axiom axiom) {
        List<Object[]> rows = new ArrayList<Object[]>();
        Object[] row = new Object[axiomColumn + 1];
        row[axiomColumn] = axiom;
        combine(axiom, row, 0, rows);
        return rows;
    }

    protected void combine(Axiom axiom, Object[] row, int column, List<Object[]> rows) {
        if (column == axiomColumn) {
            rows.add(row.clone());
            return;
        }
        for (Object value : arguments[column].values(axiom)) {
            row[column] = value;
            combine(axiom, row, column + 1, rows);
        }
    }

    /**
     * Adds the axiom.
     *
     * @return <code>true</code> if the axiom was not present before
     */
    boolean add(Axiom axiom) {
        boolean added = false;
        for (Object[] row : rows(axiom)) {
            if (!table.insert(row)) added = true;
        }
        return added;
    }

    /**
     * Removes the axiom.
     *
     * @return <code>true</code> if the axiom was present
     */
    boolean remove(Axiom axiom) {
        boolean removed = false;
        for (Object[] row : rows(axiom)) {
            if (table.delete(row)) removed = true;
        }
        return removed;
    }

    /**
     * Checks whether the axiom is present.
     */
    boolean contains(Axiom axiom) throws KAON2Exception {
        boolean[] bound = new boolean[axiomColumn + 1];
        bound[axiomColumn] = true;
        ExtensionCursor cursor = table.query(null, null, bound, null);
        cursor.bindings()[axiomColumn] = axiom;
        cursor.open();
        try {
            return !cursor.isExhausted();
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Returns the number of axioms.
     */
    int size() {
        return table.countDistinct(axiomColumn);
    }

    /**
     * Adds the axioms whose columns take one of the values of the options keyed by the
     * argument translators to the set.
     *
     * @param options the options
     * @param result the set receiving the axioms
     */
    void collect(Map<String, Option> options, Set<Axiom> result) {
        Option[] values = new Option[axiomColumn];
        boolean[] bound = new boolean[axiomColumn + 1];
        for (int i = 0; i < axiomColumn; ++i) {
            values[i] = options.get(arguments[i].key);
            bound[i] = values[i] != null;
        }
        try {
            collect(values, bound, new int[axiomColumn], 0, result);
        }
        catch (KAON2Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected void collect(Option[] values, boolean[] bound, int[] positions, int column, Set<Axiom> result) throws KAON2Exception {
        if (column == axiomColumn) {
            ExtensionCursor cursor = table.query(null, null, bound, null);
            Object[] bindings = cursor.bindings();
            for (int i = 0; i < axiomColumn; ++i) {
                if (bound[i]) bindings[i] = values[i].get(positions[i]);
            }
            cursor.open();
            try {
                Object[] row = cursor.getRow();
                while (!cursor.isExhausted()) {
                    result.add((Axiom) row[axiomColumn]);
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
            return;
        }
        if (!bound[column]) {
            collect(values, bound, positions, column + 1, result);
            return;
        }
        for (positions[column] = 0; positions[column] < values[column].size(); ++positions[column]) {
            collect(values, bound, positions, column + 1, result);
        }
    }
}
