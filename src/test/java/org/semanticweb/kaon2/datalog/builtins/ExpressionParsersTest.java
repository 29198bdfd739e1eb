/*
 * Runs the datalog built-in parsers over one arithmetic text, and creates comparison and power
 * evaluators by registered name, evaluating each on a row of constants. The local tokenizer reads
 * each quoted value and its '^'-quoted datatype as single tokens. The value helper unwraps the
 * Constant that an evaluator returns.
 */
package org.semanticweb.kaon2.datalog.builtins;

import static org.junit.Assert.assertEquals;

import java.io.StreamTokenizer;
import java.io.StringReader;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Built-ins: comparisons and arithmetic through ExpressionParser and ExpressionParser2. The operator keywords
 * and the marker rewriting of the text depend on hidden strings (empty here), so the expression is read by a
 * tokenizer of the parsers' syntax and comparisons are created through the parsers' name registry.
 */
public class ExpressionParsersTest {
    /**
     * Wrapped in '^' so the tokenizer reads the datatype IRI, with its colon, slashes and #, as
     * one quoted token.
     */
    private static final String INT="^http://www.w3.org/2001/XMLSchema#int^";

    private static StreamTokenizer tokenizer(String text) throws Exception {
        StreamTokenizer in=new StreamTokenizer(new StringReader(text));
        // resetSyntax makes every character ordinary, so only the settings below create words,
        // quotes and whitespace. Numbers are not parsed, so digits arrive inside words or quotes.
        in.resetSyntax();
        in.wordChars('A','Z');
        in.wordChars('a','z');
        in.wordChars('0','9');
        in.quoteChar('"');
        in.quoteChar('^');
        in.whitespaceChars(' ',' ');
        // Each operator and the comma come through as single-character tokens.
        for (char c : "()+-*/%,".toCharArray())
            in.ordinaryChar(c);
        // Both parsers start from the current token, so the first token is read here.
        in.nextToken();
        return in;
    }

    private static Object value(Term term) {
        return ((Constant)term).getValue();
    }

    private static Term c(Object value) {
        return KAON2Manager.factory().constant(value);
    }

    @Test
    public void arithmeticAndComparisonsOnARow() throws Exception {
        String text="-(\"6\""+INT+" * \"7\""+INT+" - \"50\""+INT+") % \"3\""+INT;
        // A row holding the constants 3 and 5; the arithmetic text ignores it, and the comparisons
        // and the power use their own rows.
        Object[] row=new Object[] { c(3),c(5) };

        ExpressionEvaluator first=ExpressionParser.parseExpression(tokenizer(text));
        assertEquals(2,value(first.evaluate(row,null))); // -(42-50) = 8, 8 mod 3 = 2

        ExpressionEvaluator second=ExpressionParser2.parseComplete(tokenizer(text));
        assertEquals(2.0,value(second.evaluate(row,null))); // typed numbers are doubles in the second parser

        ExpressionParser.registerEvaluator("lt",LessThanEvaluator.class);
        ExpressionEvaluator[] arguments=new ExpressionEvaluator[] { new ArgumentEvaluator(0),new ArgumentEvaluator(1) };
        // With the row 3 and 5, lt over the two argument evaluators computes 3 < 5, which is true.
        assertEquals(Boolean.TRUE,value(ExpressionParser.createEvaluator("lt",arguments).evaluate(row,null)));

        ExpressionParser2.register("ge",GreaterOrEqualEvaluator.class);
        // The same arguments give 3 ≥ 5, which is false.
        assertEquals(Boolean.FALSE,value(ExpressionParser2.createEvaluator("ge",arguments).evaluate(row,null)));
        // nameOf maps an evaluator back to the name it was registered under.
        assertEquals("ge",ExpressionParser2.nameOf(ExpressionParser2.createEvaluator("ge",arguments)));
    }

    @Test
    public void typedStringIsAConstantOfItsText() throws Exception {
        ExpressionEvaluator text=ExpressionParser2.parseComplete(tokenizer("\"abc\"^http://www.w3.org/2001/XMLSchema#string^"));
        assertEquals("abc",value(text.evaluate(new Object[0],null)));
    }

    @Test(timeout=10000)
    public void wholeNumberPowerWithAHugeExponent() throws Exception {
        ExpressionParser.registerEvaluator("pow",PowerEvaluator.class);
        ExpressionEvaluator[] arguments=new ExpressionEvaluator[] { new ArgumentEvaluator(0),new ArgumentEvaluator(1) };
        ExpressionEvaluator power=ExpressionParser.createEvaluator("pow",arguments);
        // 3 to the power 5 is 243; the result is read as a long whatever Number type comes back.
        assertEquals(243L,((Number)value(power.evaluate(new Object[] { c(3),c(5) },null))).longValue());
        // 1 to the power 10^12 is 1. The 10 s timeout fails the test if this exponent makes
        // evaluation run too long.
        assertEquals(1L,((Number)value(power.evaluate(new Object[] { c(1),c(1000000000000L) },null))).longValue());
    }
}
