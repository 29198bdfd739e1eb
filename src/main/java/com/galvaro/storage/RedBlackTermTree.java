/*
 * Keeps an ordered index over fixed-width rows of a TermStore as a height-balanced binary tree
 * whose nodes live in an IntRecordStore and are addressed by int handles, with -1 meaning no node.
 * In each node record, arg1 and arg3 hold the left and right children, arg4 the row offset, arg2
 * the next node in a chain of rows whose keys compare equal, and link the balance factor. Insert
 * and delete recurse from root and return each subtree's new root, and the shared fixing field
 * carries a "height changed" signal up so each parent rebalances only while it is set. Lookups
 * walk down iteratively by comparator result, and scans are handed to ScanIterator and MarkCursor
 * together with this tree. Outcomes of add and remove come back through lastInserted and lastNode.
 * Most methods read TermStore.breakFlag once on entry, and the paths described here are those
 * taken when it is zero.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public class RedBlackTermTree implements ListIndex {

    /**
     * The constructor sets this to true, and then insert chains a row with an already present key
     * behind the tree node instead of dropping it.
     */
    protected boolean persistent = false;

    /**
     * Handle of the top node, or -1 while the tree is empty.
     */
    protected int root = -1;

    protected IntRecordStore nodes = null;

    protected TermStore table;

    /**
     * Counts tree nodes plus chained duplicates: insert raises it for both, and deleteNode lowers
     * it for both.
     */
    protected int size = 0;

    /**
     * True while the subtree just returned by a recursive insert or delete has a different height
     * than before; the caller rebalances only while it is set, and the balancing methods clear it
     * once a node absorbs the change.
     */
    protected boolean fixing = false;

    /**
     * compare(nodeRow, key) returns -1 when the node sorts before the key, so the search goes
     * right, 1 when it sorts after, so the search goes left, and 0 on an equal key.
     */
    protected KeyComparator comparator = null;

    protected PrefixRowComparator sentinel;

    /**
     * Key column positions: the comparator uses them for both sides, and match uses entry i as the
     * slot for the i-th input term.
     */
    protected int[] columnMap;

    /**
     * Raised when insert places a row and when deleteNode removes the tree node holding the row;
     * read through getModCount.
     */
    protected volatile int modCount = 0;

    /**
     * Set by insert to the row for a new tree node and otherwise to a node handle; add reads it
     * right after inserting.
     */
    protected int lastInserted;

    /**
     * Handle of the node detached by the current deletion, or -1 if none; removeLeftmost and
     * removeRightmost also leave the detached extreme node here for deleteNode to pick up.
     */
    protected int lastNode;

    /**
     * Slots per row: row r occupies table slots r through r + arity - 1.
     */
    protected int arity;

    // Diagnostic texts, stored XOR-masked.
    private static final String[] messages;

    static {
        // Filled once at class load; dump uses entry 0 and checkHeight uses entries 1 to 4.
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        messages = decoded;
    }

    // Unmasks a string by XOR-ing each char with a repeating five-value key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key cycles with period five over positions, and because XOR undoes itself the
            // same routine both masks and unmasks.
            switch (pos % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // Interning returns the canonical String instance for equal contents.
        return new String(chars).intern();
    }

    /**
     * The same column array serves as both comparator key lists and as columnMap, persistent is
     * always turned on here, and estSize is reserved in the node store up front.
     */
    public RedBlackTermTree(int columns[], TermStore table, int arity,
                            int estSize) {
        persistent = true;
        columnMap = columns;
        comparator = new SlotComparator(columns, columns, table, table);
        nodes = new IntRecordStore();
        nodes.reserve(estSize);
        this.table = table;
        this.arity = arity;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean add(int row) {
        fixing = false;
        root = insert(root, row);
        // Only the new-tree-node path of insert stores the row itself in lastInserted; the
        // duplicate and existing-key paths store a node handle there instead.
        if (lastInserted == row) return true;
        return false;
    }

    /**
     * lastNode is reset to -1 so that any change by deleteNode shows the row was found, either as
     * a tree node or inside a duplicate chain.
     */
    public boolean remove(int row) {
        lastNode = -1;
        fixing = false;
        root = deleteNode(root, row);
        if (lastNode != -1) return true;
        return false;
    }

    /**
     * Finds a node whose key equals match, then deletes that node's row and returns the row, or -1
     * when no key matches.
     */
    public int removeMatch(Term[] match) {
        int found = find(root, match);
        if (found != -1) {
            // From here on found holds the row offset, not the node handle, because deleteNode
            // searches by row.
            found = nodes.getArg4(found);
            fixing = false;
            lastNode = -1;
            root = deleteNode(root, found);
        }
        return found;
    }

    /**
     * Detaches the leftmost node of subtree n, replaces it by its right child, and returns the new
     * subtree root; each parent whose left side shrank is rebalanced with rotateLeft while fixing
     * holds.
     */
    private int removeLeftmost(int n) {
        if (nodes.getArg1(n) != -1) {
            nodes.setArg1(n, removeLeftmost(nodes.getArg1(n)));
            if (!fixing) return n;
            n = rotateLeft(n);
            if (TermStore.breakFlag == 0) return n;
        }
        // The detached node is left in lastNode so deleteNode can move it into the place of the
        // node being removed.
        lastNode = n;
        n = nodes.getArg3(n);
        fixing = true;
        return n;
    }

    /**
     * Mirror of removeLeftmost: detaches the rightmost node, replaces it by its left child, and
     * rebalances shrunk right sides with rotateRight.
     */
    private int removeRightmost(int n) {
        if (nodes.getArg3(n) != -1) {
            nodes.setArg3(n, removeRightmost(nodes.getArg3(n)));
            if (!fixing) return n;
            n = rotateRight(n);
            if (TermStore.breakFlag == 0) return n;
        }
        lastNode = n;
        n = nodes.getArg1(n);
        fixing = true;
        return n;
    }

    /**
     * Removes row from the subtree at n and returns the subtree's new root. An equal key leads
     * either to removing the tree node that holds exactly this row or to unlinking a matching node
     * from its duplicate chain. Only removing a tree node can change height, and then fixing sends
     * ancestors into rotateLeft when their left side shrank or rotateRight when their right side
     * shrank.
     */
    private int deleteNode(int n, int row) {
        int breakFlag = TermStore.breakFlag;
        if (n != -1) {
            equal:
            {
                // On -1 the switch falls out of the block to search the right subtree, on 1 it
                // searches left here, and on 0 it jumps past the block to the equal-key handling.
                switch (comparator.compare(nodes.getArg4(n), row)) {
                    case -1:
                        break;
                    case 0:
                        break equal;
                    case 1:
                        nodes.setArg1(n, deleteNode(nodes.getArg1(n), row));
                        if (fixing) {
                            n = rotateLeft(n);
                            if (breakFlag != 0) break;
                        }
                        return n;
                    default:
                        return n;
                }
                nodes.setArg3(n, deleteNode(nodes.getArg3(n), row));
                if (!fixing) return n;
                n = rotateRight(n);
                if (breakFlag == 0) return n;
            }
            // The tree node itself holds the row; rows of equal key but different offset are
            // handled in the chain search further down.
            if (nodes.getArg4(n) == row) {
                size--;
                modCount++;
                lastNode = n;
                if (nodes.getArg2(n) != -1) {
                    // the next duplicate takes over this node's place in the tree
                    int parent = nodes.getArg2(n);
                    // The duplicate keeps its own arg2, so the rest of the chain stays behind it,
                    // and it takes the children and balance factor, so heights do not change and
                    // fixing stays clear.
                    nodes.setLink(parent, nodes.getLink(n));
                    nodes.setArg1(parent, nodes.getArg1(n));
                    nodes.setArg3(parent, nodes.getArg3(n));
                    nodes.release(n);
                    n = parent;
                    if (breakFlag == 0) return n;
                }
                // With no right child, the left child (possibly -1) takes the node's place; the
                // subtree is now one shorter, so fixing is set.
                if (nodes.getArg3(n) == -1) {
                    lastNode = n;
                    n = nodes.getArg1(n);
                    fixing = true;
                    if (breakFlag == 0) return n;
                }
                if (nodes.getArg1(n) == -1) {
                    lastNode = n;
                    n = nodes.getArg3(n);
                    fixing = true;
                    if (breakFlag == 0) return n;
                }
                // With both children present and the node right-heavy, the in-order successor from
                // the right side replaces it, which keeps the taller side as the one that shrinks.
                if (nodes.getLink(n) == 1) {
                    // A right child with no left child is itself the successor: it adopts n's left
                    // subtree and balance factor, and its right side is now one shorter than n's
                    // was, hence rotateRight.
                    if (nodes.getArg1(nodes.getArg3(n)) == -1) {
                        lastNode = n;
                        nodes.setArg1(nodes.getArg3(n), nodes
                                .getArg1(n));
                        nodes.setLink(nodes.getArg3(n), nodes
                                .getLink(n));
                        n = nodes.getArg3(n);
                        fixing = true;
                        n = rotateRight(n);
                        if (breakFlag == 0) return n;
                    }
                    // removeLeftmost leaves the successor in lastNode; the successor then takes
                    // n's children and balance factor and becomes the subtree root.
                    nodes.setArg3(n, removeLeftmost(nodes.getArg3(n)));
                    nodes.setArg1(lastNode, nodes.getArg1(n));
                    nodes.setArg3(lastNode, nodes.getArg3(n));
                    nodes.setLink(lastNode, nodes.getLink(n));
                    // The handles are swapped so lastNode again names n, the node actually
                    // removed, which remove checks against -1.
                    int removed = n;
                    n = lastNode;
                    lastNode = removed;
                    if (!fixing) return n;
                    n = rotateRight(n);
                    if (breakFlag == 0) return n;
                }
                // Balance factor 0 or -1: the in-order predecessor from the left side replaces the
                // node, mirroring the successor case above.
                if (nodes.getArg3(nodes.getArg1(n)) == -1) {
                    lastNode = n;
                    nodes.setArg3(nodes.getArg1(n), nodes.getArg3(n));
                    nodes.setLink(nodes.getArg1(n), nodes.getLink(n));
                    n = nodes.getArg1(n);
                    fixing = true;
                    n = rotateLeft(n);
                    if (breakFlag == 0) return n;
                }
                nodes.setArg1(n, removeRightmost(nodes.getArg1(n)));
                nodes.setArg1(lastNode, nodes.getArg1(n));
                nodes.setArg3(lastNode, nodes.getArg3(n));
                nodes.setLink(lastNode, nodes.getLink(n));
                int removed = n;
                n = lastNode;
                lastNode = removed;
                if (!fixing) return n;
                n = rotateLeft(n);
                if (breakFlag == 0) return n;
            }
            // Same key, different row: the chain starting at n is searched for the node holding
            // row.
            if (nodes.getArg2(n) != -1) {
                int parent = n;
                // parent stops on the node just before the match, so its arg2 can be relinked past
                // the match; the tree shape is untouched and fixing stays clear.
                while (nodes.getArg2(parent) != -1
                        && nodes.getArg4(nodes.getArg2(parent)) != row) {
                    parent = nodes.getArg2(parent);
                    if (breakFlag != 0) {
                        break;
                    }
                }
                if (nodes.getArg2(parent) != -1) {
                    size--;
                    lastNode = nodes.getArg2(parent);
                    nodes.setArg2(parent, nodes.getArg2(nodes
                            .getArg2(parent)));
                }
                return n;
            }
        }
        return n;
    }

    // Rebalances after the left subtree shrank; link is the balance factor (+1 = right-heavy).
    private int rotateLeft(int n) {
        int breakFlag = TermStore.breakFlag;
        rotate:
        {
            // Left side just shrank: from -1 the node becomes balanced but one shorter, so fixing
            // stays set; from 0 it becomes +1 with unchanged height, so fixing clears; from +1 it
            // is two taller on the right and must rotate.
            switch (nodes.getLink(n)) {
                case -1:
                    nodes.setLink(n, 0);
                    if (breakFlag != 0) break;
                    return n;
                case 0:
                    break;
                case 1:
                    break rotate;
                default:
                    return n;
            }
            nodes.setLink(n, 1);
            fixing = false;
            if (breakFlag == 0) return n;
        }
        // s is the right child; a single left rotation works when s is not left-heavy.
        int s = nodes.getArg3(n);
        int bf = nodes.getLink(s);
        if (bf >= 0) {
            nodes.setArg3(n, nodes.getArg1(s));
            nodes.setArg1(s, n);
            // When s was balanced, the rotated subtree keeps its height, so n ends at +1, s at -1
            // and fixing clears; otherwise both end at 0 and the height drop keeps fixing set.
            if (bf == 0) {
                nodes.setLink(n, 1);
                nodes.setLink(s, -1);
                fixing = false;
                if (breakFlag != 0) {
                    nodes.setLink(n, 0);
                    nodes.setLink(s, 0);
                }
            } else {
                nodes.setLink(n, 0);
                nodes.setLink(s, 0);
            }
            n = s;
            if (breakFlag == 0) return n;
        }
        // s is left-heavy, so its left child t is rotated up twice to become the subtree root.
        int t = nodes.getArg1(s);
        int bft = nodes.getLink(t);
        nodes.setArg1(s, nodes.getArg3(t));
        nodes.setArg3(t, s);
        nodes.setArg3(n, nodes.getArg1(t));
        nodes.setArg1(t, n);
        // With heights h for n's left, h+1 for t and t's balance +1, t's left is h-1 and its right
        // h: n receives h and h-1 and becomes -1, while s receives h and h and becomes 0.
        if (bft == 1) {
            nodes.setLink(n, -1);
            if (breakFlag != 0) {
                nodes.setLink(n, 0);
            }
        } else {
            nodes.setLink(n, 0);
        }
        if (bft == -1) {
            nodes.setLink(s, 1);
            if (breakFlag != 0) {
                nodes.setLink(s, 0);
            }
        } else {
            nodes.setLink(s, 0);
        }
        n = t;
        nodes.setLink(n, 0);
        return n;
    }

    // Rebalances after the right subtree shrank.
    private int rotateRight(int n) {
        int breakFlag = TermStore.breakFlag;
        rotate:
        {
            // Mirror of rotateLeft for a shrunk right side: +1 becomes 0 with fixing kept, 0
            // becomes -1 with fixing cleared, and -1 leads to a rotation.
            switch (nodes.getLink(n)) {
                case -1:
                    break rotate;
                case 0:
                    break;
                case 1:
                    nodes.setLink(n, 0);
                    if (breakFlag != 0) break;
                    return n;
                default:
                    return n;
            }
            nodes.setLink(n, -1);
            fixing = false;
            if (breakFlag == 0) return n;
        }
        // s is the left child; a single right rotation works when s is not right-heavy, otherwise
        // s's right child is rotated up twice.
        int s = nodes.getArg1(n);
        int bf = nodes.getLink(s);
        if (bf <= 0) {
            nodes.setArg1(n, nodes.getArg3(s));
            nodes.setArg3(s, n);
            if (bf == 0) {
                nodes.setLink(n, -1);
                nodes.setLink(s, 1);
                fixing = false;
                if (breakFlag != 0) {
                    nodes.setLink(n, 0);
                    nodes.setLink(s, 0);
                }
            } else {
                nodes.setLink(n, 0);
                nodes.setLink(s, 0);
            }
            n = s;
            if (breakFlag == 0) return n;
        }

        int t = nodes.getArg3(s);
        int bft = nodes.getLink(t);
        nodes.setArg3(s, nodes.getArg1(t));
        nodes.setArg1(t, s);
        nodes.setArg1(n, nodes.getArg3(t));
        nodes.setArg3(t, n);
        if (bft == -1) {
            nodes.setLink(n, 1);
            if (breakFlag != 0) {
                nodes.setLink(n, 0);
            }
        } else {
            nodes.setLink(n, 0);
        }
        if (bft == 1) {
            nodes.setLink(s, -1);
            if (breakFlag != 0) {
                nodes.setLink(s, 0);
            }
        } else {
            nodes.setLink(s, 0);
        }
        n = t;
        nodes.setLink(n, 0);
        return n;
    }

    public int[] getColumnMap() {
        return columnMap;
    }

    // Rebalances after the right subtree grew.
    private int balanceLeft(int n) {
        int breakFlag = TermStore.breakFlag;
        // Nothing changes unless the right subtree actually grew; n is then returned as is.
        if (fixing) {
            rotate:
            {
                // From -1 the node becomes balanced with unchanged height, so fixing clears; from
                // 0 it becomes +1 and one taller, so fixing stays set for the parent; from +1 it
                // must rotate.
                switch (nodes.getLink(n)) {
                    case -1:
                        nodes.setLink(n, 0);
                        fixing = false;
                        if (breakFlag != 0) break;
                        return n;
                    case 0:
                        break;
                    case 1:
                        break rotate;
                    default:
                        return n;
                }
                nodes.setLink(n, 1);
                if (breakFlag == 0) return n;
            }
            int s = nodes.getArg3(n);
            rotated:
            {
                // A right-heavy s allows a single left rotation, after which both n and s are
                // balanced.
                if (nodes.getLink(s) == 1) {
                    nodes.setArg3(n, nodes.getArg1(s));
                    nodes.setArg1(s, n);
                    nodes.setLink(n, 0);
                    n = s;
                    if (breakFlag == 0) break rotated;
                }
                int t = nodes.getArg1(s);
                nodes.setArg1(s, nodes.getArg3(t));
                nodes.setArg3(t, s);
                nodes.setArg3(n, nodes.getArg1(t));
                nodes.setArg1(t, n);
                if (nodes.getLink(t) == 1) {
                    nodes.setLink(n, -1);
                    if (breakFlag != 0) {
                        nodes.setLink(n, 0);
                    }
                } else {
                    nodes.setLink(n, 0);
                }
                if (nodes.getLink(t) == -1) {
                    nodes.setLink(s, 1);
                    if (breakFlag != 0) {
                        nodes.setLink(s, 0);
                    }
                } else {
                    nodes.setLink(s, 0);
                }
                n = t;
            }
            // After an insert either rotation brings the subtree back to its height before the
            // insert, so fixing clears and no ancestor needs to rebalance.
            nodes.setLink(n, 0);
            fixing = false;
        }
        return n;
    }

    // Rebalances after the left subtree grew.
    private int balanceRight(int n) {
        int breakFlag = TermStore.breakFlag;
        if (fixing) {
            rotate:
            {
                // Mirror of balanceLeft for a grown left subtree: +1 becomes 0, 0 becomes -1 with
                // fixing kept, and -1 leads to a single or double right rotation.
                switch (nodes.getLink(n)) {
                    case -1:
                        break rotate;
                    case 0:
                        break;
                    case 1:
                        nodes.setLink(n, 0);
                        fixing = false;
                        if (breakFlag != 0) break;
                        return n;
                    default:
                        return n;
                }
                nodes.setLink(n, -1);
                if (breakFlag == 0) return n;
            }
            int s = nodes.getArg1(n);
            rotated:
            {
                if (nodes.getLink(s) == -1) {
                    nodes.setArg1(n, nodes.getArg3(s));
                    nodes.setArg3(s, n);
                    nodes.setLink(n, 0);
                    n = s;
                    if (breakFlag == 0) break rotated;
                }
                int t = nodes.getArg3(s);
                nodes.setArg3(s, nodes.getArg1(t));
                nodes.setArg1(t, s);
                nodes.setArg1(n, nodes.getArg3(t));
                nodes.setArg3(t, n);
                if (nodes.getLink(t) == -1) {
                    nodes.setLink(n, 1);
                    if (breakFlag != 0) {
                        nodes.setLink(n, 0);
                    }
                } else {
                    nodes.setLink(n, 0);
                }
                if (nodes.getLink(t) == 1) {
                    nodes.setLink(s, -1);
                    if (breakFlag != 0) {
                        nodes.setLink(s, 0);
                    }
                } else {
                    nodes.setLink(s, 0);
                }
                n = t;
            }
            nodes.setLink(n, 0);
            fixing = false;
        }
        return n;
    }

    /**
     * Adds row below subtree n and returns the new subtree root. A new leaf starts balanced with
     * no duplicates and sets fixing, since the subtree grew from height 0 to 1.
     */
    private int insert(int n, int row) {
        int breakFlag = TermStore.breakFlag;
        if (n == -1) {
            n = nodes.allocateSingle(row);

            fixing = true;
            nodes.setArg1(n, -1);
            nodes.setArg3(n, -1);
            nodes.setArg2(n, -1);
            nodes.setLink(n, 0);
            lastInserted = row;
            size++;
            modCount++;
            if (breakFlag == 0) return n;
        }
        equal:
        {
            // On -1 the row goes right and balanceLeft absorbs growth; on 1 it goes left and
            // balanceRight absorbs it; on 0 it is an equal key.
            switch (comparator.compare(nodes.getArg4(n), row)) {
                case -1:
                    break;
                case 1:
                    nodes.setArg1(n, insert(nodes.getArg1(n), row));
                    if (fixing) {
                        n = balanceRight(n);
                        if (breakFlag != 0) break;
                    }
                    return n;
                default:
                    break equal;
            }
            nodes.setArg3(n, insert(nodes.getArg3(n), row));
            if (!fixing) return n;
            n = balanceLeft(n);
            if (breakFlag == 0) return n;
        }
        // An equal key never adds a tree node, so heights are unchanged and ancestors skip
        // rebalancing.
        fixing = false;
        if (persistent) {
            // equal keys are chained as duplicates behind the tree node
            int node = nodes.allocateSingle(row);
            // The new node goes right behind n, so for a chain n, a, b, inserting c gives n, c, a,
            // b.
            nodes.setArg2(node, nodes.getArg2(n));
            nodes.setArg2(n, node);
            size++;
            modCount++;
            lastInserted = node;
            if (breakFlag == 0) return n;
        }
        // With persistent false an equal key stores nothing, and lastInserted gets the existing
        // node's handle.
        lastInserted = n;
        return n;
    }

    /**
     * Places an already allocated node handle instead of allocating one: it becomes the leaf when
     * n is -1 and is pushed right behind n on its duplicate chain when the keys are equal.
     */
    private int insertNode(int n, int node) {
        int breakFlag = TermStore.breakFlag;
        if (n == -1) {
            n = node;
            fixing = true;
            nodes.setArg1(n, -1);
            nodes.setArg3(n, -1);
            nodes.setArg2(n, -1);
            nodes.setLink(n, 0);
            lastInserted = node;
            size++;
            modCount++;
            if (breakFlag == 0) return n;
        }
        equal:
        {
            switch (comparator.compare(nodes.getArg4(n), nodes.getArg4(node))) {
                case -1:
                    break;
                case 1:
                    nodes.setArg1(n, insert(nodes.getArg1(n),
                            nodes.getArg4(node)));
                    if (fixing) {
                        n = balanceRight(n);
                        if (breakFlag != 0) break;
                    }
                    return n;
                default:
                    break equal;
            }
            nodes.setArg3(n, insert(nodes.getArg3(n),
                    nodes.getArg4(node)));
            if (!fixing) return n;
            n = balanceLeft(n);
            if (breakFlag == 0) return n;
        }
        fixing = false;
        if (persistent) {
            int oldNode = node;
            nodes.setArg2(oldNode, nodes.getArg2(n));
            nodes.setArg2(n, oldNode);
            size++;
            modCount++;
            lastInserted = oldNode;
            if (breakFlag == 0) return n;
        }

        lastInserted = n;
        return n;
    }

    /**
     * Walks down from n without recursion and returns the first tree node whose key equals match,
     * or -1 once a child link is -1.
     */
    private int find(int n, Term[] match) {
        int breakFlag = TermStore.breakFlag;
        while (n != -1) {
            descend:
            {
                // Positions of match outside the key columns are not used by this descent, so
                // match may leave them null.
                switch (comparator.compare(nodes.getArg4(n), match)) {
                    case -1:
                        break;
                    case 0:
                        return n;
                    case 1:
                        n = nodes.getArg1(n);
                        if (breakFlag != 0) break;
                        break descend;
                    default:
                        break descend;
                }
                n = nodes.getArg3(n);
                if (breakFlag != 0) return n;
            }
            if (breakFlag != 0) break;
        }
        return -1;
    }

    /**
     * Same descent as find, but the key is the row at index inside the TermStore index2.
     */
    private int findIndexed(int n, int index, TermStore index2) {
        int breakFlag = TermStore.breakFlag;
        while (n != -1) {
            descend:
            {
                switch (comparator.compare(nodes.getArg4(n), index,
                        index2)) {
                    case -1:
                        break;
                    case 0:
                        return n;
                    case 1:
                        n = nodes.getArg1(n);
                        if (breakFlag != 0) break;
                        break descend;
                    default:
                        break descend;
                }
                n = nodes.getArg3(n);
                if (breakFlag != 0) return n;
            }
            if (breakFlag != 0) {
                break;
            }
        }
        return -1;
    }

    /**
     * Spreads the given terms into an arity-wide array at the key columns, leaving the others
     * null, then opens a MarkCursor at the matching node, which is -1 when nothing matches.
     */
    public TupleIterator match(Term[] tuple) {
        int breakFlag = TermStore.breakFlag;
        Term[] modTuple = new Term[arity];
        for (int i = 0; i < columnMap.length; i++) {
            // For example, columnMap {2, 0}, arity 3 and tuple {a, b} yield {b, null, a}; tuple
            // needs at least columnMap.length entries.
            modTuple[columnMap[i]] = tuple[i];
            if (breakFlag != 0) break;
        }
        int node = find(root, modTuple);
        return new MarkCursor(this, node, nodes);
    }

    @Override
    public String toString() {
        int breakFlag = TermStore.breakFlag;
        StringBuffer buffer = new StringBuffer();
        TupleIterator i = cursor();
        // Prints one line per row in cursor order, reading slots row through row + arity - 1 of
        // the table.
        for (int j = 0; i.hasNext(); j++) {
            int row = i.nextValue();
            Object[] slots = table.getSlots();
            for (int k = 0; k < arity; k++) {
                buffer.append(((Term) slots[row + k]).toString());
                if (k < arity - 1)
                    buffer.append("");
                if (breakFlag != 0) {
                    break;
                }
            }
            buffer.append("\n");
            if (breakFlag != 0) {
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the row offset held by the matching tree node, not the node handle, or -1.
     */
    public int lookup(Term[] tuple) {
        int node = find(root, tuple);
        if (node != -1) return nodes.getArg4(node);
        else
            return -1;
    }

    public boolean contains(Term[] tuple) {
        return lookup(tuple) != -1;
    }

    public boolean containsIndex(int tuple, TermStore table) {
        return findIndexed(root, tuple, table) != -1;
    }

    public int size() {
        return size;
    }

    public void clear() {
        root = -1;
        size = 0;
        nodes.clear();
    }

    protected int getModCount() {
        return modCount;
    }

    public IndexIterator iterator() {
        return new ScanIterator(this, this);
    }

    public IndexIterator iteratorFrom(KeyComparator comp) {
        return new ScanIterator(this, this, comp);
    }

    public TupleIterator cursor() {
        return new ScanIterator(this, this);
    }

    /**
     * Visits node, then its duplicate chain through arg2, then the left and right subtrees, adding
     * each row to tree with its add method.
     */
    private void copyTree(RedBlackTermTree tree, int node,
                          boolean persistent) {
        if (node != -1) {
            int left = nodes.getArg1(node);
            int right = nodes.getArg3(node);
            tree.add(nodes.getArg4(node));
            copyTree(tree, nodes.getArg2(node), persistent);
            copyTree(tree, left, persistent);
            copyTree(tree, right, persistent);
        }
    }

    /**
     * Adds every row of orTree into this tree using this tree's comparator and returns this; only
     * this tree's monitor is held.
     */
    public synchronized RedBlackTermTree merge(
            RedBlackTermTree orTree) {
        orTree.copyTree(this, orTree.root, persistent);
        return this;
    }

    public String dump(TermStore termTable, int timeArity) {
        int breakFlag = TermStore.breakFlag;
        StringBuffer buffer = new StringBuffer();
        TupleIterator i = cursor();
        int j = 0;
        // Output stops after 100 rows; when the count reaches 100, messages[0] is appended after
        // the rows.
        while (i.hasNext() && j < 100) {
            int row = i.nextValue();
            Object[] slots = termTable.getSlots();
            for (int k = 0; k < timeArity; k++) {
                buffer.append(slots[row + k].toString());
                if (k < timeArity - 1)
                    buffer.append("");
                if (breakFlag != 0) {
                    break;
                }
            }
            buffer.append("\n");
            j++;
            if (breakFlag != 0) {
                break;
            }
        }
        if (j >= 100) buffer.append(messages[0]);
        return buffer.toString();
    }

    public void reserve(int amount) {
        nodes.reserve(amount);
    }

    public void verify(int i) {
        checkHeight(root, i);
    }

    // Returns the subtree height, reporting null slots and balance factors that disagree with the heights.
    private int checkHeight(int n, int timeArity) {
        int breakFlag = TermStore.breakFlag;
        // Heights are computed bottom-up before this node is checked; a leaf returns 1 because
        // both missing children report 0.
        if (n != -1) {
            int hl = checkHeight(nodes.getArg1(n), timeArity);
            int hr = checkHeight(nodes.getArg3(n), timeArity);
            int bf = nodes.getLink(n);
            int row = nodes.getArg4(n);
            // Each of the timeArity slots starting at the node's row is checked for null.
            for (int k = 0; k < timeArity; k++) {
                if (table.getSlots()[row + k] == null)
                    System.err.println(messages[1]);
                if (breakFlag != 0) {
                    break;
                }
            }
            leftHeavy:
            {
                // Balance 0 requires equal heights, +1 requires the right side one taller and -1
                // the left side one taller; other values are not checked.
                switch (bf) {
                    case -1:
                        break leftHeavy;
                    case 0:
                        if (hl != hr) {
                            System.err.println(messages[2]);
                            if (breakFlag != 0) {
                                break;
                            }
                        }
                        return Math.max(hl, hr) + 1;
                    case 1:
                        break;
                    default:
                        return Math.max(hl, hr) + 1;
                }
                // For example, hl 2 and hr 3 with balance +1 pass and return 4.
                if (hl == hr - 1)
                    return Math.max(hl, hr) + 1;
                System.err.println(messages[4]);
                if (breakFlag == 0) return Math.max(hl, hr) + 1;
            }
            // For balance -1, hl 3 and hr 2 pass; any other pair is reported with messages[3].
            if (hl - 1 != hr)
                System.err.println(messages[3]);
            return Math.max(hl, hr) + 1;
        } else
            return 0;
    }

}
