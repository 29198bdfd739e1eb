package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Storage of a relational table (a Datalog extensional relation)
 * in a list of TupleBlock's.
 * <p>
 * Each stored row is an Object array holding the argument terms,
 * followed by the ATMS node supporting the row.
 * <p>
 * To iterate over the rows, either a cursor from newCursor() or
 * one of the iterators can be used.
 */
public final class TupleTable implements Serializable, JoinResult {

    private static final long serialVersionUID = 6459476334458692215L;
    private final transient Logger logger =
        Logger.getLogger(encodedStrings[2]);

    /*
     * Default block size.
     */
    private static final int DEFAULT_BLOCK_SIZE = 512;
    private static final int INITIAL_BLOCKS = 0;
    private int blockSize = DEFAULT_BLOCK_SIZE;

    /*
     * The number of blocks created when the table is set up.
     */
    private int initialBlockCount = INITIAL_BLOCKS;

    /*
     * The row appended last, or the arguments of the block added last.
     */
    private Object[] currentArgs;

    private static final boolean TRACE = false;
    int arity;

    /*
     * The TupleBlock's holding the rows.
     */
    private List<TupleBlock> blocks;
    
    /*
     * Index of the TupleBlock currently being filled with data.
     */
    private int currentBlock = 0;
    
    /*
     * Cumulative row bounds of the blocks, used to find the block of a row.
     */
    private int[] blockEnds;
    
    /**
     * Tells if setup() was performed.
     */
    private boolean initialized = false;

    private static final String[] encodedStrings;

    // Decodes the string constants of this class.
    static {
        String[] strings = new String[3];
        
        char[] chars;
        int len;
        {
        char[] string = "".toCharArray();
        chars = string;
        len = string.length;
        }
        int position = 0;
        int limit = len;
        char[] string = chars;
        int select = (len > 1) ? 1 : 0;
        for (;;) {
            switch (select) {
            case 0:
                while ((limit=limit)>position) {
                    char ch = string[position];
                    int key;
                    switch (position%5) {
                    case 0: key = 0x005e; break;
                    case 1: key = 0x006a; break;
                    case 2: key = 0x000c; break;
                    case 3: key = 0x0038; break;
                    default: key = 0x0063; break;
                    }
                    string[position++] = (char)(ch ^ key);
                    if ((limit=limit)==0) {
                        string = chars;
                        position = limit;
                    }
                }
                select = 1;
                continue;
            case 1:
                if ((limit=limit)<=position) {
                    strings[0] = (new String(string)).intern();
                    limit=limit;
                    break;
                }
                select = 0;
                continue;
            }
            break;
        }
        
        {
        char[] encoded = "".toCharArray();
        chars = encoded;
        len = encoded.length;
        }
        position = 0;
        limit = len;
        string = chars;
        select = (len > 1) ? 1 : 0;
        for (;;) {
            switch (select) {
            case 0:
                while ((limit=limit)>position) {
                    char ch = string[position];
                    int key;
                    switch (position%5) {
                    case 0: key = 0x005e; break;
                    case 1: key = 0x006a; break;
                    case 2: key = 0x000c; break;
                    case 3: key = 0x0038; break;
                    default: key = 0x0063; break;
                    }
                    string[position++] = (char)(ch ^ key);
                    if ((limit=limit)==0) {
                        string = chars;
                        position = limit;
                    }
                }
                select = 1;
                continue;
            case 1:
                if ((limit=limit)<=position) {
                    strings[1] = (new String(string)).intern();
                    limit=limit;
                    break;
                }
                select = 0;
                continue;
            }
            break;
        }
        
        {
        char[] encoded = "".toCharArray();
        chars = encoded;
        len = encoded.length;
        }
        position = 0;
        limit = len;
        string = chars;
        select = (len > 1) ? 1 : 0;
        for (;;) {
            switch (select) {
            case 0:
                while ((limit=limit)>position) {
                    char ch = string[position];
                    int key;
                    switch (position%5) {
                    case 0: key = 0x005e;
                        break;
                    case 1: key = 0x006a;
                        break;
                    case 2: key = 0x000c;
                        break;
                    case 3: key = 0x0038;
                        break;
                    default: key = 0x0063;
                    break;
                    }
                    string[position++] = (char)(ch ^ key);
                    if ((limit=limit)==0) {
                        string = chars;
                        position = limit;
                    }
                }
                select = 1;
                continue;
            case 1:
                if ((limit=limit)<=position) {
                    strings[2] = (new String(string)).intern();
                    limit=limit;
                    break;
                }
                select = 0;
                continue;
            }
            break;
        }
        
        encodedStrings = strings;
    }

    public TupleTable() {
    }

    /**
     * Alternate constructor for deriving classes.
     * @param arity number of columns in this compound
     */
    public TupleTable(final int arity) {
        this(arity, DEFAULT_BLOCK_SIZE);
    }

    /**
     * Alternate constructor for deriving classes.
     * @param arity number of columns in this compound
     */
    public TupleTable(final int arity, final int blocksize) {
        super();
        setup(arity, blocksize);
    }

    /**
     * Sets up the table for the arity of the relation,
     * using the default block size.
     * 
     * @param arity    the arity of the relation
     * @throws IllegalStateException if the table was already set up
     */
    public void startWith(final int arity) {
        if (initialized) {
            throw new IllegalStateException(encodedStrings[1]);
        }
        setup(arity, DEFAULT_BLOCK_SIZE);
    }

    private void setup(final int arity, final int blocksize) {
        boolean $break = Tuple.loopBreak;
        // one extra column holds the ATMS node of the row
        this.arity = arity + 1;
        blocks = new ArrayList<TupleBlock>();
        if (blocksize>0) {
            blockSize = blocksize+1;
        }
        for (int i = 0; i < initialBlockCount; i++) {
            newBlock();
            if ($break) { break; }
        }

        blockEnds = new int[initialBlockCount];
        int limit = 0;
        for (int i = 0; i < blockEnds.length; i++) {
            limit += blocks.get(i).tupleCount;
            blockEnds[i] = limit;
            if ($break) { break; }
        }
        initialized = true;
    }

    private void updateBounds() {
        // If needed, update block upper bounds
        if (blocks.size() > blockEnds.length) {
            int[] additionalEnds = new int[blocks.size()];
            int rightBorder =
                blocks.get(blocks.size() - 1).tupleCount - 1;

            int leftBorder = 0;
            if (blockEnds.length > 0) {
                leftBorder = blockEnds[blockEnds.length - 1];
            }
            // blocks added together before the last one (addAll)
            for (int j = blockEnds.length; j < blocks.size() - 1; j++) {
                leftBorder += blocks.get(j).tupleCount - 1;
                additionalEnds[j] = leftBorder;
            }
            rightBorder += leftBorder;
            System.arraycopy(blockEnds, 0, additionalEnds, 0, blockEnds.length);
            blockEnds = additionalEnds;
            blockEnds[blocks.size() - 1] = rightBorder;
        }
    }

    /**
     * Return the row given by the row index i here,
     * as a row [Object...].
     * @param i           0-based row index
     * @param out         output Object[] array
     */
    public void readRow(final int i, final Object[] out) {
        boolean $break = Tuple.loopBreak;
        for (int j = 0; j < blockEnds.length; j += 1) {
            if (i < blockEnds[j]) {
                TupleBlock tj = blocks.get(j);
                tj.readRow(i - (blockEnds[j] - tj.tupleCount + 1), out);
                if (!$break) { return; }
            } 
            if ($break) { break; }
        }
    }

    /**
     * Returns an iterator over the blocks of this table.
     * 
     * @return Iterator<TupleBlock>
     */
    public Iterator<TupleBlock> blockIterator() {
        return blocks.iterator();
    }

    /**
     * Report the current number of blocks.
     * @return int
     */
    public int blockCount() {
        return blocks.size();
    }

    public int getArity() {
        return arity;
    }

    /**
     * Appends a row to the current block, opening a new block
     * when the current one does not take the row.
     * @param args the row
     * @return int --- the result of appending to the current block, -1 if the row went into a new block
     */
    public int append2(final Object[] args) {
        int r;
        currentArgs = args;

        ensureCurrentBlock();
        r = blocks.get(currentBlock).append(args);

        if (r==-1) {
            newBlock();
            currentBlock = blocks.size() - 1;
            blocks.get(currentBlock).append(args);
        }
        updateBounds();
        return r;
    }

    /**
     * Appends a prepared TupleBlock.
     * Use TupleBlock's append() method to add the rows
     * directly to the block, to achieve maximum speed.
     * @param tb TupleBlock
     * @return int --- the size of the added TupleBlock
     * @throws KAON2Exception 
     */
    public int addBlock(TupleBlock tb) throws KAON2Exception {
        blocks.add(tb);
        currentArgs = tb.getArgs();
        updateBounds();
        return tb.size();
    }

    /**
     * Sums up the positive sizes of all blocks.
     * @return int the count of rows in the EDB
     */
    public int size() {
        boolean $break = Tuple.loopBreak;
        int rows = 0;
        for(Iterator<TupleBlock> iter = blocks.iterator(); iter.hasNext(); $break=$break) {
            TupleBlock block = iter.next();
            int s = block.size();
            if (s>0) {
                rows += s;
            }
            if ($break) { break; }
        }
        return rows;
    }
    

    public Object[] getCurrentArgs() {
        return currentArgs;
    }
    
    /**
     * Utility method, opens a new block if the current block index lies past the existing blocks.
     */
    private void ensureCurrentBlock() {
        if (currentBlock >= blocks.size()) {
            newBlock();
        }
    }
    
    private void newBlock() {
        TupleBlock tb = new TupleBlock(arity, blockSize, false);
        blocks.add(tb);
    }

    /**
     * Append all blocks from another TupleTable to this table.
     * 
     * @param newtable    one temporary table
     * @return int        the sum of the filled counts of the copied blocks
     * @throws KAON2Exception 
     */
    public int addAll(TupleTable newtable) throws KAON2Exception {
        boolean $break = Tuple.loopBreak;
        int skipped = 0;
        for(Iterator<TupleBlock> itb = newtable.getBlocks(); itb.hasNext(); ) {
            TupleBlock tb = itb.next();
            int tls = tb.getData().length;
            skipped += tls + (tb.filled - tb.getData().length);
            if (skipped<1) {
                skipped = 0;
            }
            blocks.add(tb);
            if ($break) { break; }
        }
        // If needed, update block upper bounds
        updateBounds();
        return skipped;
    }

    public Iterator<TupleBlock> getBlocks() {
        return blocks.iterator();
    }

    /**
     * Converts to a string with one row per line.
     */
    @Override
    public String toString() {
        boolean $break = Tuple.loopBreak;
        StringBuffer sb = new StringBuffer();
        org.semanticweb.kaon2.datalog.ResultIterator ti = newCursor();
        try {
            ti.open();
            for(Object[] o=ti.getRow(); !ti.hasNext(); o=o, $break=$break) {
                for(int c = 0; c!=o.length; c+=1 ) {
                    sb.append(o[c]).append("");
                    if ($break) { break; }
                }
                sb.append("\n");
                ti.next();
                if ($break) { break; }
            }
            ti.close();
        } catch (KAON2Exception e) {
            throw new IllegalStateException(encodedStrings[0]+e);
        }
        return sb.toString();
    }

    public org.semanticweb.kaon2.datalog.ResultIterator newCursor() {
        return new NestedCursor(this, blocks);
    }

    public void add(ITuple t) {
        add(t.getArguments(), t.getATMSNode());
    }
    
    /**
     * Adds certain terms to this TupleTable.
     * 
     * @param terms the arguments of the row
     * @param tn the ATMS node of the row
     */
    public void add(Term[] terms, ATMSNode tn) {
        Object[] args = new Object[terms.length+1];
        System.arraycopy(terms, 0, args, 0, terms.length);
        args[args.length-1] = tn;
        append2(args);
    }

    /**
     * Returns true when the table holds no rows.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns an iterator over the raw rows of this table.
     * 
     * @return Iterator<Object[]>
     */
    public Iterator<Object[]> rawIterator() {
        try {
            return new DatalogRowIterator(this.newCursor(), false);
        } catch (KAON2Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns an iterator over the raw rows of this table,
     * including the ATMS node as the last element of each row.
     * 
     * @return Iterator<Object[]>
     */
    public Iterator<Object[]> rawIteratorWithNodes() {
        try {
            return new DatalogRowIterator(this.newCursor(), true);
        } catch (KAON2Exception e) {
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * Returns an iterator over the rows of this table as ITuple's.
     * 
     * @return Iterator<ITuple>
     */
    public Iterator<ITuple> iterator() {
        try {
            return new DatalogTupleIterator(this.newCursor());
        } catch (KAON2Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
