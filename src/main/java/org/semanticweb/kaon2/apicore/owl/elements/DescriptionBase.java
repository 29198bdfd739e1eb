package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.Element;

/**
 * The base of the class descriptions that are not named classes. It also holds the helpers of the
 * bracket-syntax parser: the current token of the tokenizer is the one being looked at, and an element
 * parser that is called for <code>[keyword ...]</code> starts at the keyword and stops at the closing bracket
 * without consuming it.
 */
public abstract class DescriptionBase implements Description,Element,Serializable {
    private static final long serialVersionUID=-6521094386203713880L;

    /** Opaque flag (three names used by the callers); stays false. */
    public static boolean singleResult, SINGLE_RESULT, breakAfterFirst;

    public int getArity() {
        return 1;
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    /**
     * Reads the next token and returns its type.
     */
    public static int nextToken(StreamTokenizer tokenizer) throws KAON2Exception {
        try {
            return tokenizer.nextToken();
        }
        catch (IOException e) {
            throw new KAON2Exception("Error reading the input.",e);
        }
    }

    /**
     * Moves past the current token.
     */
    public static void consumeToken(StreamTokenizer tokenizer) throws KAON2Exception {
        nextToken(tokenizer);
    }

    /**
     * Moves past the current token.
     */
    public static void skipToken(StreamTokenizer tokenizer) throws KAON2Exception {
        nextToken(tokenizer);
    }

    /**
     * Throws an exception if the current token is not of the given type.
     */
    public static void expectToken(StreamTokenizer tokenizer,int tokenType) throws KAON2Exception {
        if (tokenizer.ttype!=tokenType)
            throw new KAON2Exception("Expected "+describe(tokenType,null)+" but found "+describe(tokenizer.ttype,tokenizer.sval)+" at line "+tokenizer.lineno()+".");
    }

    protected static String describe(int tokenType,String value) {
        switch (tokenType) {
        case StreamTokenizer.TT_EOF:
            return "the end of the input";
        case StreamTokenizer.TT_EOL:
            return "the end of the line";
        case StreamTokenizer.TT_WORD:
            return value==null ? "a word" : "'"+value+"'";
        case StreamTokenizer.TT_NUMBER:
            return "a number";
        case '"':
            return value==null ? "a quoted string" : "\""+value+"\"";
        default:
            return "'"+(char)tokenType+"'";
        }
    }

    /**
     * Parses a description: the name of a class, or <code>[keyword ...]</code>.
     */
    public static Description parseDescription(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        if (tokenizer.ttype==StreamTokenizer.TT_WORD)
            return NamedClass.parseClass(tokenizer,namespaces);
        expectToken(tokenizer,'[');
        consumeToken(tokenizer);
        expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String keyword=tokenizer.sval;
        Description result;
        if (BracketSyntax.SOME.equalsIgnoreCase(keyword))
            result=SomeValuesDescription.parse(tokenizer,namespaces);
        else if (BracketSyntax.ALL.equalsIgnoreCase(keyword))
            result=ObjectAllFactory.parse(tokenizer,namespaces);
        else if (BracketSyntax.AND.equalsIgnoreCase(keyword))
            result=ObjectAndFactory.parse(tokenizer,namespaces);
        else if (BracketSyntax.OR.equalsIgnoreCase(keyword))
            result=OrDescription.parse(tokenizer,namespaces);
        else if (BracketSyntax.NOT.equalsIgnoreCase(keyword))
            result=ComplementHelper.parse(tokenizer,namespaces);
        else if (BracketSyntax.ONE_OF.equalsIgnoreCase(keyword))
            result=OneOfDescription.parse(tokenizer,namespaces);
        else if (BracketSyntax.HAS_VALUE.equalsIgnoreCase(keyword))
            result=HasValueDescription.parse(tokenizer,namespaces);
        else if (CardinalityDescription.typeOf(keyword)>=0)
            result=CardinalityDescription.parse(tokenizer,namespaces);
        else if (BracketSyntax.DATA_SOME.equalsIgnoreCase(keyword))
            result=DataSomeFactory.parse(tokenizer,namespaces);
        else if (BracketSyntax.DATA_ALL.equalsIgnoreCase(keyword))
            result=DataAllFactory.parse(tokenizer,namespaces);
        else if (BracketSyntax.DATA_HAS_VALUE.equalsIgnoreCase(keyword))
            result=DataHasValueDescription.parse(tokenizer,namespaces);
        else if (DataCardinalityDescription.typeOf(keyword)>=0)
            result=DataCardinalityDescription.parse(tokenizer,namespaces);
        else
            throw new KAON2Exception("Unknown description '"+keyword+"' at line "+tokenizer.lineno()+".");
        expectToken(tokenizer,']');
        consumeToken(tokenizer);
        return result;
    }
}
