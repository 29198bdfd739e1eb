package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class iterates through the entries of a KeyIndex and returns all entries matching a given prefix of terms.
 *
 */
public final class MatchIterator implements TupleIterator {
    final protected Term[] pattern;
    protected final int[] stack;
    final KeyIndex owner;
    protected boolean exhausted;

    protected int current;
    protected int count;

    /**
     * Constructor
     * @param owner the KeyIndex the iterator is owned by.
     * @param pattern the list of terms to search for
     */
    public MatchIterator(KeyIndex owner, Term[] pattern, int arity) {
        this.owner = owner;
        this.pattern = pattern;
        stack=new int[owner.columns.length-pattern.length+1];
        reset();
        start();
    }

    @Override
    public void close() {
    }

    public void start() {
        count=0;
        exhausted = false;

        int n = owner.head;
        for (int i = 0; i != pattern.length; ++i) {
            final Term object = pattern[i];

            final int m = owner.table.find(n, object);
            if (m == -1) {
                exhausted = true;
                return;
            }
            n = m;

            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        stack[0] = owner.nodes.getNext(n);
        seek(0);
    }

    /**
     * Resets the MatchIterator
     */
    public void reset() {
        count =0;
        current = -1;
        exhausted = true;
    }

    public boolean hasNext() {
        return !exhausted;
    }

    /**
     * Iterates to the next found entry and returns it as the result.
     * @return the entry
     */
    public int next() {
        int r = -1;
        if (!exhausted) {
            r=current;
            count++;

            final int top = stack.length-1;
            stack[top] = owner.nodes.getValue(stack[top]);
            seek(top);
        }
        return r;
    }

    /**
     * Return the number of entries that has already been iterated through.
     * @return the number of entries that has already been iterated through.
     */
    public int getCount() {
        return count;
    }

    protected void seek(int level) {
        while (true) {
            descend: {
                if (stack[level] == -1) {
                    --level;
                    if (TermStore.breakFlag == 0) {
                        break descend;
                    }
                }

                do {
                    if (level == stack.length-1) {
                        current = owner.nodes.getNext(stack[level]);
                        return;
                    }

                    final int n = owner.nodes.getNext(stack[level]);
                    if (n == -1 && TermStore.breakFlag == 0) {
                        break;
                    }

                    ++level;
                    stack[level] = n;

                    if (TermStore.breakFlag != 0) {
                        break;
                    }
                } while (true);
            }

            if (level < 0) {
                exhausted = true;
                current = -1;
                return;
            }

            stack[level] = owner.nodes.getValue(stack[level]);
        }
    }

    /**
     * Returns the current entry.
     *
     * @return the current entry or -1 if the iterator is exhausted.
     */
    @Override
    public int getCurrent() {
        return current;
    }
}
