package org.semanticweb.kaon2.datalog.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interns tuples: each distinct tuple gets a number, and the number gives the tuple back.
 */
public class TupleStore {
    protected final TupleLayout layout;
    protected final Map<List<Object>,Integer> indexes;
    protected final Table table;

    public TupleStore(TupleLayout layout) {
        this.layout=layout;
        this.indexes=new HashMap<List<Object>,Integer>();
        this.table=new Table(layout.getArity());
    }

    /** Forgets all tuples. */
    public void clear() {
        indexes.clear();
        table.rows.clear();
    }

    /**
     * Returns the number of the tuple, adding it if it is new.
     *
     * @param tuple the first <code>arity</code> values are the tuple
     * @param attachment not stored (may be <code>null</code>)
     */
    public int getIndex(Object[] tuple, Object attachment) {
        Object[] copy=Arrays.copyOf(tuple,layout.getArity());
        List<Object> key=Arrays.asList(copy);
        Integer index=indexes.get(key);
        if (index==null) {
            index=Integer.valueOf(table.rows.size());
            table.rows.add(copy);
            indexes.put(key,index);
        }
        return index.intValue();
    }

    public Table getTable() {
        return table;
    }

    /**
     * The interned tuples by number.
     */
    public static class Table {
        protected final int arity;
        protected final List<Object[]> rows;

        protected Table(int arity) {
            this.arity=arity;
            this.rows=new ArrayList<Object[]>();
        }

        public Object get(int row, int column) {
            return rows.get(row)[column];
        }
    }
}
