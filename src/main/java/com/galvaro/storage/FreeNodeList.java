package com.galvaro.storage;

public final class FreeNodeList {
    protected int[] nodes;

    protected int freeHead;

    protected static final int NODE_SIZE = 2;

    /**
     * Constructor for the list.
     * @param initialCapacity the initial number of nodes that has to be created.
     */
    public FreeNodeList(int initialCapacity) {
        nodes = new int[NODE_SIZE*initialCapacity];
        freeHead = 0;
        nodes[freeHead] = -1;
    }


    /**
     * Allocates a new node and returns a pointer to it so that the node, p, satisfies
     * 1. Value and Pointer of the node are value and next respectively.
     * @param value  the Value of the allocated node
     * @param next   the Pointer of the allocated node
     * @return p     the pointer to the allocated node
     */
    public int allocate(int value, int next) {
        final int result = freeHead;

        if (nodes[freeHead] == -1) {
            // reallocate
            freeHead += NODE_SIZE;
            if (freeHead >= nodes.length) {
                final int[] oldNodes = nodes;
                // the number of nodes grows by one half
                nodes = new int[(((oldNodes.length / NODE_SIZE * 3 / 2) + 1) * NODE_SIZE)];
                System.arraycopy(oldNodes, 0, nodes, 0, oldNodes.length);
            }
            nodes[freeHead] = -1;
            if (TermStore.breakFlag != 0) {
                freeHead = nodes[freeHead];
            }
        } else {
            freeHead = nodes[freeHead];
        }

        setValue(result, value);
        setNext(result, next);

        return result;
    }

    public void setValue(int n, int value) {
        nodes[n] = value;
    }

    public void setNext(int n, int next) {
        nodes[n+1] = next;
    }

    /**
     * Returns the value of the node associated with entry
     * @param entry
     * @return value the value of the node associated with entry
     */
    public int getValue(int entry) {
        return nodes[entry];
    }

    /**
     * Returns the next node of the node associated with entry
     * @param entry
     * @return the next node of the node associated with entry
     */
    public int getNext(int entry) {
        return nodes[entry+1];
    }

    /**
     * Free the node associated with the pointer entry
     * @param entry
     */
    public void release(int entry) {
        nodes[entry] = freeHead;
        freeHead = entry;
    }

    /**
     * Clears the nodes in the store
     */
    public void clear() {
        freeHead = 0;
        nodes[freeHead] = -1;
    }
}
