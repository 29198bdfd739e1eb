/*
 * Reads characters from a Reader into a circular buffer and records the line and column of each
 * buffered character, for a tokenizer to read back. readChar pulls raw input through a 4096-char
 * read buffer (readInputChar, fillBuffer) into charBuffer, turns backslash-u escapes into single
 * chars, and updateLineColumn tags each slot with its position. backup makes later nextChar or
 * readChar calls replay buffered chars instead of reading new ones. tokenStart marks where the
 * current token begins, and adjustBuffer and expandBuffer wrap or grow the buffer so those chars
 * are not overwritten. getImage, getSuffix and the position getters read the current token back.
 */
package com.galvaro.extensionalDB.basics;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class CharStreamReader {
    /**
     * Maps one hex digit to its value: '0'-'9' give 0-9, and 'A'-'F' or 'a'-'f' give 10-15. For
     * example, 'c' (99) gives 99 - 97 + 10 = 12. Any other char throws IOException, which readChar
     * turns into an Error.
     */
    static final int hexValue(char ch) throws IOException {
        switch (ch) {
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
            return ch - 48;
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
            return (ch - 65) + 10;
        case 97:
        case 98:
        case 99:
        case 100:
        case 101:
        case 102:
            return (ch - 97) + 10;
        default :
            throw new IOException();
        }
    }

    public static final boolean  DEBUG                          = false;
    /**
     * Slot of the last char written to or replayed from charBuffer. -1 means nothing is buffered
     * yet, and readChar pre-increments it before storing.
     */
    public        int             bufPos                        = -1;
    /**
     * Capacity of charBuffer, lineNumbers and columnNumbers; expandBuffer raises it by 2048 at a
     * time.
     */
    int    bufSize;
    /**
     * Slot at which readChar must call adjustBuffer before writing. It is set to bufSize or to
     * tokenStart, so writes stop before they reach the current token's chars.
     */
    int    available;
    int            tokenStart;
    /**
     * Line and column of each charBuffer slot, written by updateLineColumn at bufPos.
     */
    private int[]  lineNumbers;
    private int[]  columnNumbers;
    /**
     * Starts at startColumn - 1 because updateLineColumn increments the column before recording
     * it.
     */
    private int    column           = 0;
    private int    line             = 1;
    private Reader reader;
    /**
     * Line-end state left by the previous char. A CR LF pair counts as one break, and the break
     * takes effect at the char that follows.
     */
    private boolean prevCharIsCR    = false;
    private boolean prevCharIsLF    = false;
    /**
     * Raw input of 4096 chars. readPos is how far it is filled, and inputPos is the last char
     * taken from it.
     */
    private char[] readBuffer;
    private char[] charBuffer;
    private int    readPos          = 0;
    private int    inputPos         = -1;
    /**
     * Count of backed-up chars that readChar and nextChar replay from charBuffer before they read
     * new input.
     */
    private int    pendingBackup    = 0;
    /**
     * Two message pieces that readChar places around the line and column in the Error it throws
     * for a bad escape.
     */
    private static final String[]  strings;

    // Decodes the message strings.
    static {
        String[]  decoded = new String[2];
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

                    switch (index % 5) {
                    case 0 : key = 34; break;
                    case 1 : key = 54; break;
                    case 2 : key = 41; break;
                    case 3 : key = 28; break;
                    default : key = 111;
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
                    char[] chars4   = "".toCharArray();
                    int          len1     = chars4.length;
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
                                case 0 : key = 34; break;
                                case 1 : key = 54; break;
                                case 2 : key = 41; break;
                                case 3 : key = 28; break;
                                default : key = 111;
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
                                strings    = decoded;

                                break decode;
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
     * Grows all three per-slot arrays by 2048 and moves the current token to slot 0. With
     * wrapAround, the token runs from tokenStart to the end and then from 0 to bufPos, so both
     * pieces are copied in order. For example, bufSize 4096, tokenStart 4000 and bufPos 50 copy 96
     * chars and then 50 chars, and bufPos becomes 146, the next free slot.
     */
    private final void expandBuffer(boolean wrapAround) {
        char[] newChars   = new char[bufSize + 2048];
        int[]  newLines   = new int[bufSize + 2048];
        int[]  newColumns = new int[bufSize + 2048];

        try {
            if (wrapAround) {
                System.arraycopy(charBuffer, tokenStart, newChars, 0, bufSize - tokenStart);
                System.arraycopy(charBuffer, 0, newChars, bufSize - tokenStart, bufPos);
                charBuffer = newChars;
                System.arraycopy(lineNumbers, tokenStart, newLines, 0, bufSize - tokenStart);
                System.arraycopy(lineNumbers, 0, newLines, bufSize - tokenStart, bufPos);
                lineNumbers = newLines;
                System.arraycopy(columnNumbers, tokenStart, newColumns, 0, bufSize - tokenStart);
                System.arraycopy(columnNumbers, 0, newColumns, bufSize - tokenStart, bufPos);
                columnNumbers = newColumns;
                bufPos       += bufSize - tokenStart;
            }

            // In the unwrapped case, only the tail from tokenStart is copied, and bufPos shifts
            // down by tokenStart to keep pointing at the same char.
            if (!wrapAround || Tuple.flowFlag) {
                System.arraycopy(charBuffer, tokenStart, newChars, 0, bufSize - tokenStart);
                charBuffer = newChars;
                System.arraycopy(lineNumbers, tokenStart, newLines, 0, bufSize - tokenStart);
                lineNumbers = newLines;
                System.arraycopy(columnNumbers, tokenStart, newColumns, 0, bufSize - tokenStart);
                columnNumbers = newColumns;
                bufPos       -= tokenStart;
            }
        } catch (Throwable t) {
            throw new Error(t.getMessage());
        }

        // The new capacity is free to write up to its end, and the token now starts at 0.
        available = (bufSize += 2048);
        tokenStart = 0;
    }

    /**
     * Appends more input to readBuffer after the chars already in it. Once all 4096 slots have
     * been used, filling restarts at index 0.
     */
    private final void fillBuffer() throws IOException {
        if (readPos == 4096) {
            inputPos = (readPos = 0);
        }

        try {
            int i;

            // End of input closes the reader and is reported as an IOException, just like a failed
            // read.
            if ((i = reader.read(readBuffer, readPos, 4096 - readPos)) == -1) {
                reader.close();
                throw new IOException();
            } else {
                readPos += i;
            }
        } catch (IOException e) {
            // Before rethrowing, bufPos steps back over the slot that readChar claimed for the
            // char that could not be read, and the current line and column are recorded for the
            // slot it ends on.
            if (bufPos != 0) {
                --bufPos;
                backup(0);

                if (Tuple.flowFlag) {
                    lineNumbers[bufPos]   = line;
                    columnNumbers[bufPos] = column;
                }
            } else {
                lineNumbers[bufPos]   = line;
                columnNumbers[bufPos] = column;
            }

            throw e;
        }
    }

    /**
     * Returns the next raw char from readBuffer, refilling first once everything read so far has
     * been consumed.
     */
    private final char readInputChar() throws IOException {
        if (++inputPos >= readPos) {
            fillBuffer();
        }

        return readBuffer[inputPos];
    }

    /**
     * Starts a token. If chars were backed up, the next one is replayed and tokenStart moves to
     * its slot. Otherwise the buffer restarts so that the new token begins at slot 0, and a fresh
     * char is read.
     */
    public final char nextChar() throws IOException {
        if (pendingBackup > 0) {
            --pendingBackup;

            char[] chars = charBuffer;
            int    pos;

            if (bufPos == bufSize - 1) {
                pos = bufPos = 0;
            } else {
                pos = ++bufPos;
            }

            tokenStart = pos;

            return chars[pos];
        }

        tokenStart = 0;
        bufPos     = -1;

        return readChar();
    }

    /**
     * Called when bufPos reaches available, to choose where the next char may go without
     * overwriting the token; each branch returns right after acting unless Tuple.flowFlag is set.
     * At the buffer end, writing wraps to slot 0 when the token starts past 2048 (available
     * becomes tokenStart); otherwise the buffer grows. If the token lies behind available, the
     * limit moves to the buffer end. Otherwise the buffer grows with wraparound. For example, with
     * bufSize 4096 and tokenStart 3000, bufPos hitting 4096 gives bufPos 0 and available 3000.
     */
    private final void adjustBuffer() {
        boolean flowFlag = Tuple.flowFlag;

        if (available == bufSize) {
            if (tokenStart > 2048) {
                bufPos      = 0;
                available   = tokenStart;

                if (!flowFlag) {
                    return;
                }
            }

            expandBuffer(false);

            if (!flowFlag) {
                return;
            }
        }

        if (available > tokenStart) {
            available = bufSize;

            if (!flowFlag) {
                return;
            }
        }

        if (tokenStart - available < 2048) {
            expandBuffer(true);

            if (!flowFlag) {
                return;
            }
        }

        available = tokenStart;
    }

    /**
     * Advances the column and applies any line break left pending by the previous char. After an
     * LF, or after a CR not followed by LF, the line goes up and the column resets to 1. A CR
     * followed by LF defers the break to the next char, so the pair counts once.
     */
    private final void updateLineColumn(char ch) {
        boolean flowFlag = Tuple.flowFlag;

        ++column;

        lineCheck : {
            if (prevCharIsLF) {
                prevCharIsLF = false;
                column = 1;
                ++line;

                if (!flowFlag) {
                    break lineCheck;
                }
            }

            if (prevCharIsCR) {
                prevCharIsCR = false;

                if (ch == 10) {
                    prevCharIsLF = true;

                    if (flowFlag) {
                        column = 1;
                        ++line;
                    }
                } else {
                    column = 1;
                    ++line;
                }
            }
        }

        // Unless Tuple.flowFlag is set, CR and LF only set the pending flags. A tab moves the
        // column up to the next multiple of 8: a tab counted at column 3 gives 2 + (8 - 2) = 8, so
        // the next char lands at column 9.
        switch (ch) {
        case 13:
            prevCharIsCR = true;
            if (!flowFlag) {
                break;
            }
        case 10:
            prevCharIsLF = true;
            if (!flowFlag) {
                break;
            }
        case 9:
            column--;
            column += (8 - (column & 7));
            break;
        default :
            break;
        }

        // The position is stored for the slot just written, and the position getters read it back
        // from there.
        lineNumbers[bufPos] = line;
        columnNumbers[bufPos] = column;
    }

    /**
     * Returns the next char, replaying backed-up chars first. New input is masked to its low 8
     * bits and stored at the next slot. A backslash starts a look-ahead that counts consecutive
     * backslashes, because only an odd count followed by 'u' opens a unicode escape.
     */
    public final char readChar() throws IOException {
        boolean flowFlag = Tuple.flowFlag;

        if (pendingBackup > 0) {
            --pendingBackup;

            char[] chars = charBuffer;
            int    pos;

            if (bufPos == bufSize - 1) {
                pos = bufPos = 0;
            } else {
                pos = ++bufPos;
            }

            return chars[pos];
        }

        // adjustBuffer may wrap bufPos to 0 or grow the buffer before this slot is written.
        if (++bufPos == available) {
            adjustBuffer();
        }

        char ch = (char) (0xff & readInputChar());

        charBuffer[bufPos] = ch;

        if (ch != '\\') {
            updateLineColumn(ch);

            return ch;
        }

        updateLineColumn(ch);

        int  backslashCount = 1;
        char ch1;

        // Each pass reads one more char after the backslashes counted so far.
        do {
            if (++bufPos == available) {
                adjustBuffer();
            }

            try {
                ch1 = (char) (0xff & readInputChar());
                charBuffer[bufPos] = ch1;

                if (ch1 != '\\') {
                    updateLineColumn(ch1);

                    // An odd count means the last backslash is not itself escaped, so the 'u'
                    // starts an escape. bufPos steps back so that the decoded char overwrites the
                    // last backslash's slot.
                    if ((ch1 == 'u')
                            && ((backslashCount & 1) == 1)) {
                        if (--bufPos < 0) {
                            bufPos = bufSize - 1;
                        }

                        if (!flowFlag) {
                            break;
                        }
                    }

                    // The backslash stands alone, so the chars read ahead are backed up for replay
                    // and one backslash is returned. Those chars are the backslashes after the
                    // first plus the ending char, backslashCount chars in all.
                    backup(backslashCount);

                    return '\\';
                }
            } catch (IOException e) {
                // one backslash is returned, so only the others are backed up
                if (backslashCount > 1) {
                    backup(backslashCount - 1);
                }

                return '\\';
            }

            // Another backslash: record its position and keep counting.
            updateLineColumn(ch1);
            backslashCount++;
        } while (!flowFlag);

        try {
            // Extra 'u's after the first are accepted, and each one advances the column by one.
            while ((ch1 = (char) (0xff & readInputChar())) == 'u') {
                ++column;

                if (flowFlag) {
                    break;
                }
            }

            // Four hex digits form the char; for example, 0, 0, 4, 1 give 4 << 4 | 1 = 65. These
            // digits bypass updateLineColumn, which is why the column is advanced by 4 here.
            charBuffer[bufPos] =
                    ch      =
                    (char) (hexValue(ch1) << 12 | hexValue((char) (0xff & readInputChar()))
                    << 8 | hexValue((char) (0xff & readInputChar()))
                    << 4 | hexValue((char) (0xff & readInputChar())));

            column += 4;
        } catch (IOException e) {
            // Input that ends early or a non-hex digit becomes an Error naming the current line
            // and column.
            throw new Error(strings[0] + line + strings[1] + column + "");
        }

        // With more than one backslash, the earlier ones are returned first and the decoded char
        // is replayed after them. For example, a count of 3 returns one backslash and leaves
        // another backslash and the decoded char pending.
        if (backslashCount == 1) {
            return ch;
        } else {
            backup(backslashCount - 1);

            return '\\';
        }
    }

    /**
     * The begin and end getters both read the bufPos slot, so they report the position of the last
     * char read. The start getters read the tokenStart slot.
     */
    public final int getBeginColumn() {
        return columnNumbers[bufPos];
    }

    public final int getBeginLine() {
        return lineNumbers[bufPos];
    }

    public final int getEndColumn() {
        return columnNumbers[bufPos];
    }

    public final int getEndLine() {
        return lineNumbers[bufPos];
    }

    public final int getStartColumn() {
        return columnNumbers[tokenStart];
    }

    public final int getStartLine() {
        return lineNumbers[tokenStart];
    }

    /**
     * Makes the next amount reads replay buffered chars. bufPos wraps only once, so amount must
     * stay below bufSize. For example, bufSize 4096, bufPos 1 and amount 3 give 4094.
     */
    public final void backup(int amount) {
        pendingBackup += amount;

        if ((bufPos -= amount) < 0) {
            bufPos += bufSize;
        }
    }

    /**
     * bufferSize sizes charBuffer and both position arrays; the raw read buffer is always 4096
     * chars.
     */
    public CharStreamReader(Reader reader, int startLine, int startColumn, int bufferSize) {
        this.reader = reader;
        line        = startLine;
        column      = startColumn - 1;

        bufSize = bufferSize;
        available     = bufferSize;
        charBuffer    = new char[bufferSize];
        lineNumbers   = new int[bufferSize];
        columnNumbers = new int[bufferSize];
        readBuffer    = new char[4096];
    }

    public CharStreamReader(Reader reader, int startLine, int startColumn) {
        this(reader, startLine, startColumn, 4096);
    }

    /**
     * Reuses the arrays when bufferSize matches their length; otherwise it allocates new ones,
     * which also happens after done() because charBuffer is then null. All read and replay
     * positions restart.
     */
    public void reInit(Reader reader, int startLine, int startColumn, int bufferSize) {
        this.reader = reader;
        line        = startLine;
        column      = startColumn - 1;

        if ((charBuffer == null) || (bufferSize != charBuffer.length)) {
            bufSize = bufferSize;
            available     = bufferSize;
            charBuffer    = new char[bufferSize];
            lineNumbers   = new int[bufferSize];
            columnNumbers = new int[bufferSize];
            readBuffer    = new char[4096];
        }

        prevCharIsCR  = false;
        prevCharIsLF  = false;
        readPos        = 0;
        pendingBackup    = 0;
        tokenStart     = 0;
        bufPos      = -1;
        inputPos       = -1;
    }

    public void reInit(Reader reader, int startLine, int startColumn) {
        reInit(reader, startLine, startColumn, 4096);
    }

    /**
     * The stream is wrapped in an InputStreamReader, which decodes with the platform default
     * charset.
     */
    public CharStreamReader(InputStream stream, int startLine, int startColumn, int bufferSize) {
        this(new InputStreamReader(stream), startLine, startColumn, 4096);
    }

    public CharStreamReader(InputStream stream, int startLine, int startColumn) {
        this(stream, startLine, startColumn, 4096);
    }

    public void reInit(InputStream stream, int startLine, int startColumn, int bufferSize) {
        reInit(new InputStreamReader(stream), startLine, startColumn, 4096);
    }

    public void reInit(InputStream stream, int startLine, int startColumn) {
        reInit(stream, startLine, startColumn, 4096);
    }

    /**
     * Returns the text of the current token from tokenStart through bufPos. When the token wraps
     * past the buffer end it is joined from two pieces; for example, bufSize 10, tokenStart 8 and
     * bufPos 1 give slots 8, 9, 0, 1.
     */
    public final String getImage() {
        if (bufPos >= tokenStart) {
            return new String(charBuffer, tokenStart, bufPos - tokenStart + 1);
        } else {
            return new String(charBuffer, tokenStart, bufSize - tokenStart)
                    + new String(charBuffer, 0, bufPos + 1);
        }

    }

    /**
     * Returns the last len chars ending at bufPos. When fewer than len chars lie at or before
     * bufPos, the rest come from the buffer end; for example, bufPos 2, len 5 and bufSize 10 copy
     * slots 8 and 9, then slots 0 to 2.
     */
    public final char[] getSuffix(int len) {
        char[] ret = new char[len];

        if ((bufPos + 1) >= len) {
            System.arraycopy(charBuffer, (bufPos - len + 1), ret, 0, len);

            if (!Tuple.flowFlag) {
                return ret;
            }
        }

        System.arraycopy(charBuffer, bufSize - (len - bufPos - 1), ret, 0, len - bufPos - 1);
        System.arraycopy(charBuffer, 0, ret, len - bufPos - 1, bufPos + 1);

        return ret;
    }

    /**
     * Drops all buffers, so reading fails until reInit allocates new ones.
     */
    public void done() {
        readBuffer    = null;
        charBuffer    = null;
        lineNumbers   = null;
        columnNumbers = null;
    }

    /**
     * Rewrites the stored positions of the current token, plus any backed-up chars, as if the
     * token began at newLine and newColumn. Slots before the first line change get newLine, with
     * columns offset from newColumn. From that change on, the line number goes up by one at each
     * break. Afterwards line and column take the values of the last slot handled.
     */
    public void adjustTokenPositions(int newLine, int newColumn) {
        boolean flowFlag = Tuple.flowFlag;
        int     newix    = tokenStart;
        int     nchars;

        if (bufPos >= tokenStart) {
            // For example, tokenStart 2, bufPos 5 and one pending backup give 5 - 2 + 1 + 1 = 5
            // chars.
            nchars = bufPos - tokenStart + pendingBackup + 1;

            if (flowFlag) {
                nchars = bufSize - tokenStart + bufPos + 1 + pendingBackup;
            }
        } else {
            nchars = bufSize - tokenStart + bufPos + 1 + pendingBackup;
        }

        int firstg = 0;
        int idx    = 0;
        int gcol   = 0;

        while (firstg < nchars) {
            int currentLine = lineNumbers[(idx = newix % bufSize)];
            int ngidx;

            newix++;

            if (currentLine != lineNumbers[(ngidx = newix % bufSize)]) {
                break;
            }

            lineNumbers[idx]   = newLine;
            // gcol adds up the original column gaps, so the relative spacing within the first line
            // is kept.
            int nextGcol       = gcol + columnNumbers[ngidx] - columnNumbers[idx];
            columnNumbers[idx] = newColumn + gcol;
            gcol               = nextGcol;
            ++firstg;

            if (flowFlag) {
                break;
            }
        }

        if (firstg < nchars) {
            lineNumbers[idx]   = newLine++;
            columnNumbers[idx] = newColumn + gcol;

            while (firstg++ < nchars) {
                int currentLine = lineNumbers[(idx = newix % bufSize)];

                newix++;

                if (currentLine != lineNumbers[newix % bufSize]) {
                    lineNumbers[idx] = newLine++;

                    if (!flowFlag) {
                        continue;
                    }
                }

                lineNumbers[idx] = newLine;

                if (flowFlag) {
                    break;
                }
            }
        }

        line   = lineNumbers[idx];
        column = columnNumbers[idx];
    }
}
