package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps keys to a list of rows. The values in a set of columns of one row form a chain of keys: the value of each column
 * is looked up in a hash table under the node reached by the previous column. At the leaf nodes, a linked list of rows is held.
 *
 */
public class KeyIndex implements MapIndex {
    protected final TermStore store;
    protected final int[] columns;
    protected int arity;

    protected final IntObjectHashTable table;
    protected final FreeNodeList nodes;

    protected int head;
    protected int size;

    private static final String[] STRINGS;

    // The messages are stored XOR-encoded and decoded once when the class is loaded.
    static {
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        STRINGS = strings;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor
     * @param store        the store to hold the rows values.
     * @param columns      an array of column indices
     * @param arity        the number of terms in a row
     * @param capacity     the initial capacity
     */
    public KeyIndex(TermStore store,int[] columns, int arity, int capacity) {
        size = 0;
        this.store=store;
        this.columns = columns;
        table = new IntObjectHashTable(capacity);
        nodes = new FreeNodeList(capacity);
        head = nodes.allocate(-1, -1);
        this.arity = arity;
    }

    /**
     * Not supported
     * @return null
     */
    @Override
    public Cursor2 cursor() {
        System.err.println(STRINGS[3]);
        return null;
    }

    @Override
    /**
     * Not supported
     */
    public boolean load(int row, TermStore store) {
        System.err.println(STRINGS[1]);
        return false;
    }

    @Override
    /**
     * Not supported
     */
    public boolean insert(Term[] terms) {
        System.err.println(STRINGS[1]);
        return false;
    }

    /**
     * Not supported
     * @return null
     */
    @Override
    public TupleIterator iterator() {
        System.err.println(STRINGS[2]);
        return null;
    }

    /**
     * Not supported
     */
    @Override
    public int countMatches(Term[] terms) {
        System.err.println(STRINGS[0]);
        return 0;
    }

    /**
     *
     * @return number of entries in the index
     */
    public int size() {
        return size;
    }

    public int[] getColumns() {
        return columns;
    }

    public boolean containsColumn(int c,int length) {
        for (int i=0;i<length;i++) {
            if (columns[i]==c) {
                return true;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Inserts a row with the entry entry.
     * @param entry
     * @return true
     */
    public boolean insertRow(int entry) {
        int n=head;
        Object[] rows = store.getSlots();

        for(int i=0;i<columns.length;i++) {
            Term object = (Term) rows[entry+columns[i]];

            int m = table.find(n, object);
            if (m==-1) {
                m=insertNode(n, object);
            }
            n=m;
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        int last = nodes.getNext(n);
        int p = nodes.allocate(last, entry);

        nodes.setNext(n, p);
        size++;
        return true;
    }

    protected int insertNode(int n, Object object) {
        int last = nodes.getNext(n);
        int p = nodes.allocate(last, -1);

        table.insert(n, object, p);
        nodes.setNext(n, p);
        return p;
    }

    /**
     * Removes the row with the entry entry from the index.
     * @param entry
     * @return true if successfull, false otherwise
     */
    public boolean remove(Object[] rows, int entry) {
        int n=head;
        for(int i=0;i<columns.length;i++) {
            Object object = rows[columns[i]];

            int m = table.find(n, object);
            if (m==-1) {
                return false;
            }
            n=m;
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        // now n points to the list of entries for the key
        int last = -1;
        int p = nodes.getNext(n);
        while (p!=-1) {
            if (nodes.getNext(p)==entry) {
                int q = nodes.getValue(p);
                if (last==-1) {
                    nodes.setNext(n, q);
                    if (TermStore.breakFlag != 0) {
                        nodes.setValue(last, q);
                    }
                } else {
                    nodes.setValue(last, q);
                }
                nodes.release(p);
                size--;
                return true;
            }
            last = p;
            p=nodes.getValue(p);
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return false;
    }

    /**
     * Removes the row associated with a given entry from the index. Reads the terms of the entry from the store.
     * @param entry
     * @return true if entry is found and removed and false otherwise
     */
    public boolean removeRow(int entry) {
        Term[] triple = new Term[arity];
        store.readTerms(entry, triple);
        return remove(triple, entry);
    }

    /**
     * Not supported
     * @param terms the list of terms to match against the table
     * @return -1
     */
    @Override
    public int indexOf(Term[] terms) {
        return -1;
    }

    @Override
    public MatchIterator match(Term[] terms) {
        return new MatchIterator(this, terms, arity);
    }

    @Override
    public void reset(int arity) {
    }

    @Override
    public void clear() {
        table.clear();
        nodes.clear();
        head = nodes.allocate(-1, -1);
        size = 0;
    }
}
