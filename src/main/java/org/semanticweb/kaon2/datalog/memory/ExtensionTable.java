package org.semanticweb.kaon2.datalog.memory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.datalog.extension.ExtensionCursor;

/**
 * An in-memory table of rows of a fixed number of columns, without duplicates. Columns used as
 * bound columns of queries get a hash index, which is kept up to date from then on.
 */
public class ExtensionTable {
    /** The number of columns. */
    protected int arity;
    /** The rows in insertion order. */
    protected final Set<Row> rows;
    /** The index of each column, created on first use. */
    protected List<Map<Object,Set<Row>>> indexes;

    /**
     * Creates a table.
     *
     * @param arity the number of columns
     */
    public ExtensionTable(int arity) {
        this.rows=new LinkedHashSet<Row>();
        setArity(arity);
    }

    /**
     * Returns the number of columns.
     */
    public int getArity() {
        return arity;
    }

    /**
     * Changes the number of columns of an empty table.
     *
     * @param arity the number of columns
     */
    public void setArity(int arity) {
        if (!rows.isEmpty() && arity!=this.arity)
            throw new IllegalStateException();
        this.arity=arity;
        this.indexes=new ArrayList<Map<Object,Set<Row>>>();
        for (int i=0;i<arity;i++)
            indexes.add(null);
    }

    /**
     * Inserts a row; only the first {@link #getArity()} values of the array are taken.
     *
     * @param values the values of the row
     * @return <code>true</code> if the row was present already
     */
    public boolean insert(Object[] values) {
        Row row=new Row(Arrays.copyOf(values,arity));
        if (!rows.add(row))
            return true;
        for (int i=0;i<arity;i++) {
            Map<Object,Set<Row>> index=indexes.get(i);
            if (index!=null) {
                Set<Row> set=index.get(row.values[i]);
                if (set==null) {
                    set=new LinkedHashSet<Row>();
                    index.put(row.values[i],set);
                }
                set.add(row);
            }
        }
        return false;
    }

    /**
     * Deletes a row; only the first {@link #getArity()} values of the array are taken.
     *
     * @param values the values of the row
     * @return <code>true</code> if the row was present
     */
    public boolean delete(Object[] values) {
        Row row=new Row(Arrays.copyOf(values,arity));
        if (!rows.remove(row))
            return false;
        for (int i=0;i<arity;i++) {
            Map<Object,Set<Row>> index=indexes.get(i);
            if (index!=null) {
                Set<Row> set=index.get(row.values[i]);
                if (set!=null) {
                    set.remove(row);
                    if (set.isEmpty())
                        index.remove(row.values[i]);
                }
            }
        }
        return true;
    }

    /**
     * Returns the number of rows.
     */
    public int size() {
        return rows.size();
    }

    /**
     * Returns the number of distinct values in a column.
     *
     * @param column the column
     * @return the number of distinct values
     */
    public int countDistinct(int column) {
        return index(column).size();
    }

    /**
     * Removes all rows.
     */
    public void clear() {
        rows.clear();
        for (int i=0;i<arity;i++)
            indexes.set(i,null);
    }

    /**
     * Creates a cursor over the rows matching the bindings. The cursor works on a copy of the
     * matching rows taken when it is opened, so the table may be changed while it is read.
     *
     * @param context not used, may be <code>null</code>
     * @param filter not used, may be <code>null</code>
     * @param bound flags of the columns bound through {@link ExtensionCursor#bindings()}, or <code>null</code> if none is bound
     * @param equalColumns groups of columns whose values must be equal, or <code>null</code>
     * @return the cursor
     */
    public ExtensionCursor query(Object context,Object filter,boolean[] bound,int[][] equalColumns) {
        return new TableCursor(bound,equalColumns);
    }

    protected Map<Object,Set<Row>> index(int column) {
        Map<Object,Set<Row>> index=indexes.get(column);
        if (index==null) {
            index=new HashMap<Object,Set<Row>>();
            for (Row row : rows) {
                Set<Row> set=index.get(row.values[column]);
                if (set==null) {
                    set=new LinkedHashSet<Row>();
                    index.put(row.values[column],set);
                }
                set.add(row);
            }
            indexes.set(column,index);
        }
        return index;
    }

    protected List<Object[]> select(boolean[] bound,Object[] bindings,int[][] equalColumns) {
        Collection<Row> candidates=rows;
        if (bound!=null) {
            for (int i=0;i<bound.length && i<arity;i++) {
                if (bound[i]) {
                    candidates=index(i).get(bindings[i]);
                    break;
                }
            }
        }
        List<Object[]> result=new ArrayList<Object[]>();
        if (candidates==null)
            return result;
        for (Row row : candidates)
            if (matches(row.values,bound,bindings,equalColumns))
                result.add(row.values);
        return result;
    }

    protected boolean matches(Object[] values,boolean[] bound,Object[] bindings,int[][] equalColumns) {
        if (bound!=null)
            for (int i=0;i<bound.length && i<arity;i++)
                if (bound[i] && !equal(values[i],bindings[i]))
                    return false;
        if (equalColumns!=null)
            for (int[] group : equalColumns)
                for (int i=1;i<group.length;i++)
                    if (!equal(values[group[0]],values[group[i]]))
                        return false;
        return true;
    }

    protected static boolean equal(Object a,Object b) {
        return a==null ? b==null : a.equals(b);
    }

    /**
     * A row with value-based equality.
     */
    protected static final class Row {
        protected final Object[] values;
        protected final int hash;

        protected Row(Object[] values) {
            this.values=values;
            this.hash=Arrays.hashCode(values);
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object that) {
            return this==that || (that instanceof Row && hash==((Row)that).hash && Arrays.equals(values,((Row)that).values));
        }
    }

    /**
     * The cursor over a copy of the matching rows.
     */
    protected class TableCursor implements ExtensionCursor {
        protected final boolean[] bound;
        protected final int[][] equalColumns;
        protected final Object[] bindings;
        protected final Object[] buffer;
        protected List<Object[]> selected;
        protected int position;

        protected TableCursor(boolean[] bound,int[][] equalColumns) {
            this.bound=bound;
            this.equalColumns=equalColumns;
            this.bindings=new Object[arity];
            this.buffer=new Object[arity];
        }

        public Object[] bindings() {
            return bindings;
        }

        public int getColumnCount() {
            return arity;
        }

        public void open() {
            selected=select(bound,bindings,equalColumns);
            position=0;
            fill();
        }

        public void close() {
            selected=null;
        }

        public Object[] getRow() {
            return buffer;
        }

        public boolean isExhausted() {
            return selected==null || position>=selected.size();
        }

        public boolean hasNext() {
            return selected!=null && position+1<selected.size();
        }

        public void next() {
            position++;
            fill();
        }

        public int getRowIndex() {
            return position;
        }

        protected void fill() {
            if (!isExhausted())
                System.arraycopy(selected.get(position),0,buffer,0,arity);
        }
    }
}
