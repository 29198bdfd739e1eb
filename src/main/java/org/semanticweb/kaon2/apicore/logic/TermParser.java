package org.semanticweb.kaon2.apicore.logic;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.apibase.logic.FunctionalTermImpl;

/**
 * The tokenizer and the term parser of the bracket syntax.
 * <p>
 * Terms: <code>?X</code> is a variable, <code>f(t1,...,tn)</code> a functional term, <code>[name]</code> an
 * individual, <code>"text"</code> or <code>'text'</code> a string constant, a word of digits a number, and any
 * other word a constant holding the name expanded with the namespaces.
 */
public class TermParser {
    protected static final Pattern INTEGER=Pattern.compile("[-+]?[0-9]+");
    protected static final Pattern DECIMAL=Pattern.compile("[-+]?([0-9]+\\.[0-9]*|\\.[0-9]+|[0-9]+)([eE][-+]?[0-9]+)?");

    /**
     * Makes a tokenizer for the bracket syntax. Numbers are read as words; <code>[ ] ( ) , @ { }</code> are
     * single-character tokens; <code>"</code> and <code>'</code> quote strings.
     */
    public static StreamTokenizer newTokenizer(Reader reader) {
        StreamTokenizer tokenizer=new StreamTokenizer(reader);
        tokenizer.resetSyntax();
        tokenizer.whitespaceChars(0,' ');
        tokenizer.wordChars(' '+1,255);
        for (char c : "[](),@{}".toCharArray())
            tokenizer.ordinaryChar(c);
        tokenizer.quoteChar('"');
        tokenizer.quoteChar('\'');
        return tokenizer;
    }

    /**
     * Whether a word token of the tokenizer can carry the given text unchanged.
     */
    public static boolean isWord(String text) {
        if (text.length()==0)
            return false;
        for (int index=0;index<text.length();index++) {
            char c=text.charAt(index);
            if (c<=' ' || c=='"' || c=='\'' || "[](),@{}".indexOf(c)>=0)
                return false;
        }
        return true;
    }

    /**
     * Whether the text would be read as a number.
     */
    public static boolean isNumber(String text) {
        return DECIMAL.matcher(text).matches();
    }

    /**
     * Parses a term. The current token of the tokenizer is the first token of the term; on return it is the
     * token following the term.
     */
    public static Term parseTerm(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        Term result;
        switch (tokenizer.ttype) {
        case StreamTokenizer.TT_WORD: {
            String word=tokenizer.sval;
            next(tokenizer);
            if (word.length()>1 && word.charAt(0)=='?')
                return VariableImpl.create(word.substring(1));
            if (tokenizer.ttype=='(')
                return parseArguments(expand(word,namespaces),tokenizer,namespaces);
            if (INTEGER.matcher(word).matches()) {
                long value;
                try {
                    value=Long.parseLong(word.charAt(0)=='+' ? word.substring(1) : word);
                }
                catch (NumberFormatException e) {
                    return ConstantTerm.constantFor(Double.valueOf(word));
                }
                if (value>=Integer.MIN_VALUE && value<=Integer.MAX_VALUE)
                    return ConstantTerm.constantFor(Integer.valueOf((int)value));
                return ConstantTerm.constantFor(Long.valueOf(value));
            }
            if (DECIMAL.matcher(word).matches())
                return ConstantTerm.constantFor(Double.valueOf(word));
            return ConstantTerm.constantFor(expand(word,namespaces));
        }
        case '"':
        case '\'': {
            String text=tokenizer.sval;
            next(tokenizer);
            if (tokenizer.ttype=='(')
                return parseArguments(text,tokenizer,namespaces);
            return ConstantTerm.constantFor(text);
        }
        case '[': {
            next(tokenizer);
            if (tokenizer.ttype!=StreamTokenizer.TT_WORD && tokenizer.ttype!='"' && tokenizer.ttype!='\'')
                throw unexpected(tokenizer);
            result=KAON2Manager.factory().individual(tokenizer.ttype==StreamTokenizer.TT_WORD ? expand(tokenizer.sval,namespaces) : tokenizer.sval);
            next(tokenizer);
            if (tokenizer.ttype!=']')
                throw unexpected(tokenizer);
            next(tokenizer);
            return result;
        }
        default:
            throw unexpected(tokenizer);
        }
    }

    /**
     * Parses <code>(t1,...,tn)</code> after a function symbol; the current token is <code>(</code>.
     */
    protected static Term parseArguments(Object functionSymbol,StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        List<Term> arguments=new ArrayList<Term>();
        next(tokenizer);
        if (tokenizer.ttype!=')') {
            while (true) {
                arguments.add(parseTerm(tokenizer,namespaces));
                if (tokenizer.ttype==')')
                    break;
                if (tokenizer.ttype!=',')
                    throw unexpected(tokenizer);
                next(tokenizer);
            }
        }
        next(tokenizer);
        return FunctionalTermImpl.create(functionSymbol,arguments.toArray(new Term[arguments.size()]));
    }

    protected static String expand(String word,Namespaces namespaces) {
        return namespaces==null ? word : namespaces.expandString(word);
    }

    protected static void next(StreamTokenizer tokenizer) throws KAON2Exception {
        try {
            tokenizer.nextToken();
        }
        catch (IOException e) {
            throw new KAON2Exception(e.getMessage(),e);
        }
    }

    /**
     * The error for a token that does not fit.
     */
    public static KAON2Exception unexpected(StreamTokenizer tokenizer) {
        String token;
        switch (tokenizer.ttype) {
        case StreamTokenizer.TT_EOF: token="end of text"; break;
        case StreamTokenizer.TT_EOL: token="end of line"; break;
        case StreamTokenizer.TT_WORD: token=tokenizer.sval; break;
        case '"':
        case '\'': token=(char)tokenizer.ttype+tokenizer.sval+(char)tokenizer.ttype; break;
        default: token=String.valueOf((char)tokenizer.ttype);
        }
        return new KAON2Exception("Unexpected token '"+token+"' at line "+tokenizer.lineno());
    }
}
