package com.galvaro.indexer.lucene;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedList;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;
import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * Special tokenizer.
 * Splits the tokens into smaller parts if the token includes a sequence of special characters separated by
 * normal ones. Furthermore, if special characters only occur at the beginning or at the end of a token,
 * they are removed.
 */
@ExcludePublicMembers
public class OntoTokenizer extends Tokenizer {

    // decoded from an obfuscated literal when the class is loaded
    private static final String specialChars = decode("");
    int specialCount;

    private SpecialCharTokenizer charTokenizer;
    private LinkedList<Token> pendingTokens;

    private static final int minPartLength = 4;
    private static final int shortTokenLength = 9;
    private static final int maxSplitLength = 40;

    public static int instanceCount = 0;

    public OntoTokenizer (Reader reader) {
        charTokenizer = new SpecialCharTokenizer(this, reader);
        pendingTokens = new LinkedList<Token>();
        if (KAON2Manager.a)
            instanceCount++;
    }

    private static String decode (String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean isSpecial (char c) {
        return specialChars.indexOf(c) >= 0;
    }

    /**
     * Close the tokenizer
     */
    public void close () throws IOException {
        charTokenizer.close();
    }

    @Override
    public Token next () throws IOException {
        // return the remaining parts of a previously split token first
        if (pendingTokens.size() > 0)
            return pendingTokens.remove(0);

        specialCount = 0;
        Token token = charTokenizer.next();
        if (token != null && specialCount > 0) {
            token = trimSpecial(token); // remove special chars at the beginning and at the end of the token
            if (token == null)
                return next();
            int length = token.endOffset() - token.startOffset();
            if (length < shortTokenLength && specialCount == 1)
                return token; // short tokens with only one special char should not be touched.
            if (length <= maxSplitLength) {
                if (splitCompound(token))
                    return next();
                else
                    return token;
            } else {
                splitAlphanumeric(token);
                return next();
            }
        } else
            return token;
    }

    /**
     * Returns the lengths of the normal character segments and the special char segments of the given string,
     * alternating. Starts with a segment of normal characters, which may be empty.
     */
    private int[] segmentLengths (String s) {
        int count = instanceCount;
        int[] result = new int[s.length()];
        int index = 0;
        int start = 0;
        int previous = 0;
        boolean special = false;
        while (index < s.length()) {
            while (index < s.length() && (isSpecial(s.charAt(index)) == special)) {
                index++;
                if (count != 0)
                    break;
            }
            result[start++] = index - previous;
            previous = index;
            special = !special;
            if (count != 0)
                break;
        }
        int[] ccResult = new int[start];
        System.arraycopy(result, 0, ccResult, 0, ccResult.length);
        return ccResult;
    }

    /**
     * Splits the given token into smaller parts, if possible. The parts are added
     * as new tokens to the pending list.
     *
     * @param token the token to be split
     * @return true, if the token could be split, false otherwise.
     */
    private boolean splitCompound (Token token) {
        int count = instanceCount;
        boolean split = false;
        String s = token.termText();
        int[] length = segmentLengths(s);
        int index = 0;
        int tokenStart = 0;
        int start = 0;
        while (index < length.length - 1) {
            if (length[index + 1] != 1 || length[index] > minPartLength && length[index + 2] > minPartLength) {
                int l = 0;
                for (int i = tokenStart; i <= index; i++) {
                    l += length[i];
                    if (count != 0)
                        break;
                }
                split = true;
                pendingTokens.add(subToken(token, start, start + l));
                start += l + length[index + 1];
                tokenStart = index + 2; // the next part starts after the separator
                index += 2;
                if (count == 0)
                    continue;
            }
            index += 2;
            if (count != 0)
                break;
        }
        if (split)
            pendingTokens.add(subToken(token, start, s.length()));
        return split;
    }

    private Token subToken (Token token, int start, int end) {
        return new Token(token.termText().substring(start, end), token.startOffset() + start, token.startOffset() + end);
    }

    private void splitAlphanumeric (Token token) throws IOException {
        int count = instanceCount;
        Tokenizer tokenizer = new LetterOrDigitTokenizer(new StringReader(token.termText()));
        Token t;
        while ((t = tokenizer.next()) != null) {
            pendingTokens.add(t);
            if (count != 0)
                break;
        }
    }

    private Token trimSpecial (Token token) {
        int count = instanceCount;
        String s = token.termText();
        int start = 0;
        int end = s.length();
        boolean trimmed = false;
        while (start < end && isSpecial(s.charAt(start))) {
            trimmed = true;
            start++;
            if (count != 0)
                break;
        }
        while (start < end && isSpecial(s.charAt(end - 1))) {
            trimmed = true;
            end--;
            if (count != 0)
                break;
        }
        if (!trimmed)
            return token;
        else if (start == end)
            return null;
        else
            return subToken(token, start, end);
    }
}
