package com.galvaro.extensionalDB.basics;

import java.util.List;

/**
 * Cursor over the rows of a list of blocks, moving on to the next block
 * when the current one is exhausted.
 *  
 * @see    TupleTable
 * @see    TupleBlockCursor
 *
 */
public final class NestedCursor implements org.semanticweb.kaon2.datalog.k {

    protected final List<TupleBlock> sources;
    protected final Object[] row;
    protected TupleBlockCursor current;
    protected int sourceIndex;
    protected int rowCount;
    protected boolean opened;
    protected boolean exhausted;

    final TupleTable table;
    

    public
    NestedCursor(TupleTable tb, List blocks)
    {
        this.table = tb;
        this.sourceIndex = -1;
        this.opened = false;
        this.exhausted = false;
        this.sources = blocks;
        this.row = new Object[tb.arity];
        if (sources.isEmpty()) {
            this.exhausted = true;
        }
        sourceIndex = -1;
    }
    public int a_3() {
        return table.arity;
    }
    public void b_3()
    {
        if (!exhausted) {
            sourceIndex = 0;
            current = sources.get(sourceIndex).openCursor(row);
            current.b_3();
            advance(false, true);
        }
    }

    public void c()
    {
        if (!exhausted) {
            sourceIndex = -1;
            current.c();
            rowCount = 0;
        }
    }

    public Object[] e()
    {
        return row;
    }

    /**
     * @return true once all blocks are exhausted
     */
    public boolean f() {
        return advance(false, false);
    }

    public void g() {
        rowCount += 1;
        advance(true, true);
    }

    public int h() { return rowCount; }
    
    /**
     * Moves on to the next block with rows when the current block is exhausted.
     * @return true when no block with rows is left
     */
    private boolean advance(boolean advanceCurrent, boolean fwd)
    {
     boolean $break = Tuple.loopBreak;
        if (exhausted) return true;
        boolean ret = false;
        if (current != null) {
            if (advanceCurrent) current.g();
            if (current.f()) {
                current.c();
                ++sourceIndex;
                for(boolean err = false; err != true; err=err) {
                    if (sourceIndex < sources.size()) {
                        current = sources.get(sourceIndex).openCursor(row);
                        current.b_3();
                        if (current.f()) {
                            current.c();
                            ++sourceIndex;
                            if (!$break) { continue; }
                        }
                        err = true;
                        if (!$break) { continue; }
                    }
                    ret = true;
                    err = true;
                    if ($break) { return ret; }
                }
            }
        }
        return ret;
    }
}
