/*
 * Appends tuples into fixed-size pages that are allocated only when first needed, so growing never
 * copies tuples, only the array of page references. add fills page pageIndex up to pageSize slots
 * and then opens the next page. When the page array is full it is extended by growth entries.
 * PagedTupleIterator reads pages, pageSize and size directly to walk the tuples in insertion
 * order. A static block builds three message strings, used by the constructor's error and by
 * benchmark's timing output.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class PagedTupleList implements Iterable<ITuple> {
    private static final long    serialVersionUID = -2767605614048989439L;
    protected int                size;
    protected int                cursor;
    /**
     * Array of page references; each page is an Object array of pageSize slots, and slots past
     * size are unused.
     */
    protected Object[][]         pages;
    /**
     * Initial length of the pages array.
     */
    int                          pageCount;
    /**
     * Number of page references added each time the pages array fills up.
     */
    protected int                growth           = 10;
    protected int                pageSize         = 100;
    /**
     * Page currently being filled, -1 before the first add.
     */
    int                          pageIndex;
    /**
     * Next free slot in the current page. Starting it at pageSize makes the first add open page 0.
     */
    int                          slotIndex;
    private static final String[]  strings;

    // Decodes the message strings.
    static {
        String[]  decoded = new String[3];
        char[]    chars   = "".toCharArray();
        int  len     = chars.length;
        int  index   = 0;
        int  limit   = len;
        char[] chars1 = chars;
        int        phase1 = len == 1 ? (byte) 0 : (byte) 1;

        decode:
        while (true) {
            if (phase1 == 0) {
                int      charIndex = index;
                char[] chars2    = chars1;

                do {
                    char ch  = chars2[charIndex];
                    int  key;

                    // Each character's key is chosen from five fixed values by its position modulo
                    // 5, and each finished array is interned into decoded.
                    switch (index % 5) {
                    case 0 : key = 5; break;
                    case 1 : key = 75; break;
                    case 2 : key = 30; break;
                    case 3 : key = 101; break;
                    default : key = 78;
                    }

                    chars2[charIndex] = (char) (ch ^ key);
                    ++index;
                    limit = limit;
                    charIndex = limit;
                    chars2 = chars1;
                } while (limit == 0);

                phase1 = (byte) 1;
            } else {
                limit = limit;

                if (limit <= index) {
                    String str = (new String(chars1)).intern();

                    decoded[0] = str;
                    chars = "".toCharArray();

                    char[]  chars4    = chars;
                    int          len1     = chars.length;
                    int    index1   = 0;
                    int    limit1    = len1;
                    char[]        chars5 = chars4;
                    byte              phase2 = len1 == 1 ? (byte) 0 : (byte) 1;

                    while (true) {
                        if (phase2 == 0) {
                            int   charIndex1 = index1;
                            char[] chars6     = chars5;

                            do {
                                char ch  = chars6[charIndex1];
                                int  key;

                                switch (index1 % 5) {
                                case 0 : key = 5; break;
                                case 1 : key = 75; break;
                                case 2 : key = 30; break;
                                case 3 : key = 101; break;
                                default : key = 78;
                                }

                                chars6[charIndex1] = (char) (ch ^ key);
                                ++index1;
                                limit1 = limit1;
                                charIndex1 = limit1;
                                chars6 = chars5;
                            } while (limit1 == 0);

                            phase2 = (byte) 1;
                        } else {
                            limit1 = limit1;

                            if (limit1 <= index1) {
                                String str2 = (new String(chars5)).intern();

                                decoded[1] = str2;
                                chars      = "".toCharArray();

                                char[]  chars7    = chars;
                                int          len2     = chars.length;
                                int    index2   = 0;
                                int    limit2    = len2;
                                char[]        chars8 = chars7;
                                byte              phase3 = len2 == 1 ? (byte) 0 : (byte) 1;

                                while (true) {
                                    if (phase3 == 0) {
                                        int   charIndex2 = index2;
                                        char[] chars9     = chars8;

                                        do {
                                            char ch  = chars9[charIndex2];
                                            int  key;

                                            switch (index2 % 5) {
                                            case 0 : key = 5; break;
                                            case 1 : key = 75; break;
                                            case 2 : key = 30; break;
                                            case 3 : key = 101; break;
                                            default : key = 78;
                                            }

                                            chars9[charIndex2] = (char) (ch ^ key);
                                            ++index2;
                                            limit2 = limit2;
                                            charIndex2 = limit2;
                                            chars9 = chars8;
                                        } while (limit2 == 0);

                                        phase3 = (byte) 1;
                                    } else {
                                        limit2 = limit2;

                                        if (limit2 <= index2) {
                                            String str3 = (new String(chars8)).intern();

                                            decoded[2] = str3;
                                            strings    = decoded;

                                            break decode;
                                        }

                                        phase3 = (byte) 0;
                                    }
                                }
                            }

                            phase2 = (byte) 0;
                        }
                    }
                } else {
                    phase1 = (byte) 0;
                }
            }
        }
    }

    /**
     * A negative numberOfPages is rejected. Zero is accepted, because the first add then grows the
     * pages array by growth.
     */
    public PagedTupleList(int numberOfPages, int growth, int pageSize) {
        if (numberOfPages < 0) {
            throw new IllegalArgumentException(strings[0] + numberOfPages);
        }

        this.pageCount     = numberOfPages;
        this.growth = growth;
        this.pageSize      = pageSize;
        this.pages         = new Object[this.pageCount][];
        pageIndex           = -1;
        slotIndex          = this.pageSize;
    }

    public PagedTupleList(int numberOfPages) {
        this(numberOfPages, 10, 100);
    }

    public PagedTupleList() {
        this(100, 10, 100);
    }

    /**
     * With the default sizes, the 101st add finds slotIndex 100 >= pageSize, so it moves to slot 0
     * of page 1 and allocates that page. The 10001st add finds pageIndex 100 past the 100 page
     * references and grows the array to 110.
     */
    public void add(ITuple tuple) {
        if (slotIndex >= pageSize) {
            slotIndex = 0;
            pageIndex++;

            if (pageIndex >= pages.length) {
                Object[][] old = pages;

                pages = new Object[pages.length + growth][];
                // Only page references are copied; the pages and their tuples stay where they are.
                System.arraycopy(old, 0, pages, 0, old.length);
            }

            if (pages[pageIndex] == null) {
                pages[pageIndex] = new Object[pageSize];
            }
        }

        pages[pageIndex][slotIndex++] = tuple;
        size++;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * The iterator reads the list's live fields rather than a snapshot.
     */
    public Iterator<ITuple> iterator() {
        return new PagedTupleIterator(this);
    }

    /**
     * @param args command line arguments (none needed)
     */
    public static void benchmark(String[] args) {
        // Adds up to a million tuples of four null terms, stopping after the first when
        // Tuple.flowFlag is set, and prints the elapsed milliseconds. The second figure measures
        // only the first println.
        boolean        flowFlag = Tuple.flowFlag;
        PagedTupleList list  = new PagedTupleList();
        long           start = System.currentTimeMillis();

        for (int i = 0; i < 1000000; i++) {
            Term[] terms = new Term[4];

            list.add(new Tuple(terms));

            if (flowFlag) {
                break;
            }
        }

        long end = System.currentTimeMillis();

        System.out.println(strings[2] + (end - start));
        long end2 = System.currentTimeMillis();
        System.out.println(strings[1] + (end2 - end));
    }
}
