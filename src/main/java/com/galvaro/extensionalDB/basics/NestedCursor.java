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
public final class NestedCursor implements org.semanticweb.kaon2.datalog.ResultIterator {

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
    public int getColumnCount() {
        return table.arity;
    }
    public void open()
    {
        if (!exhausted) {
            sourceIndex = 0;
            current = sources.get(sourceIndex).openCursor(row);
            current.open();
            advance(false, true);
        }
    }

    public void close()
    {
        if (!exhausted) {
            sourceIndex = -1;
            current.close();
            rowCount = 0;
        }
    }

    public Object[] getRow()
    {
        return row;
    }

    /**
     * @return true once all blocks are exhausted
     */
    public boolean hasNext() {
        return advance(false, false);
    }

    public void next() {
        rowCount += 1;
        advance(true, true);
    }

    public int getRowIndex() { return rowCount; }
    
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
            if (advanceCurrent) current.next();
            if (current.hasNext()) {
                current.close();
                ++sourceIndex;
                for(boolean err = false; err != true; err=err) {
                    if (sourceIndex < sources.size()) {
                        current = sources.get(sourceIndex).openCursor(row);
                        current.open();
                        if (current.hasNext()) {
                            current.close();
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
