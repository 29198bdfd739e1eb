/*
 * Rewrites the text of a rule by replacing an old term with a new one. Each rewrite method loads
 * the rule text and the old and new term strings into one shared TermModifierVisitor. It then
 * parses the text with an FLogicParser, passing this object as the listener, and returns the text
 * the visitor holds afterwards. mediate hands each parsed node's formula to that visitor. Any
 * exception from setup or parsing comes back as a ParseException.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parsernodes.ParsedNode;
import com.galvaro.parsers.ModuleListener;

import java.io.StringReader;

import org.semanticweb.kaon2.api.logic.Term;

public class RuleRewriter implements ModuleListener {
	/**
	 * One visitor is shared by all rewrite calls on this instance. Each call overwrites its rule
	 * text and terms, so calls on one instance must not overlap.
	 */
	TermModifierVisitor modifier;
	
	public RuleRewriter(){
		modifier = new TermModifierVisitor();
	}
	
	/**
	 * The module, namespace and import callbacks do nothing; only mediate does work for this
	 * listener.
	 */
	public void moduleRead(String module) throws ParseException {
	}

	public void namespaceMappingRead(String abbrev, String uri) throws ParseException {
	}

	/*
     * (non-Javadoc)
     * 
     * @see com.galvaro.parsers.ModuleListener#moduleImportRead(java.lang.String)
     */
	public void moduleImportRead(String moduleImport) throws ParseException {
	}

	/**
	 * Sends the node's formula to the shared visitor, which works with the text and terms stored
	 * by the rewrite method that started the parse.
	 */
	public void mediate(ParsedNode node) throws ParseException, DataModelException{
		node.getFormula().accept(modifier);
	}
	
	/**
	 * Converts both terms to strings with StringRepresentation, so the visitor works on their
	 * string form. The rewritten text is read from the visitor after parsing. On any exception,
	 * rethrowAsParseException throws, so nothing is returned.
	 */
	public String rewriteWithTerms(String rule, Term oldTerm, Term newTerm) throws ParseException{
		StringReader r = new StringReader(rule);
        FLogicParser parser = new FLogicParser(r);
        parser.setErrorRecovery(true);
        try {
        	// Text and terms are stored before parse so the visitor holds this call's values for
        	// the whole parse.
        	modifier.setRuleText(rule);
        	modifier.setTerms(StringRepresentation.toString(oldTerm), StringRepresentation.toString(newTerm));
            parser.parse(this);
        } catch (Exception e) {
            rethrowAsParseException(e);
        }
        return modifier.getRuleText();
	}
	
	/**
	 * Like rewriteWithTerms, but the replacement is given as raw text, so only the old term goes
	 * through StringRepresentation.
	 */
	public String rewriteWithTermAndText(String rule, Term oldTerm, String newText) throws ParseException{
		StringReader r = new StringReader(rule.toString());
        FLogicParser parser = new FLogicParser(r);
        parser.setErrorRecovery(true);
        try {
        	modifier.setRuleText(rule);
        	modifier.setTerms(StringRepresentation.toString(oldTerm), newText);
            parser.parse(this);
        } catch (Exception e) {
            rethrowAsParseException(e);
        }
        return modifier.getRuleText();
	}
	
	/**
	 * Both the old and the new term arrive as text and are passed to the visitor unchanged.
	 */
	public String rewriteWithTexts(String rule, String oldTerm, String newTerm) throws ParseException{
		StringReader r = new StringReader(rule);
        FLogicParser parser = new FLogicParser(r);
        parser.setErrorRecovery(true);
        
        try {
        	modifier.setRuleText(rule);
        	modifier.setTerms(oldTerm, newTerm);
            parser.parse(this);
        } catch (Exception e) {
            rethrowAsParseException(e);
        }
        return modifier.getRuleText();
	}
	
	/**
	 * Always throws. The message is a fixed prefix plus the cause's message, or plus the cause's
	 * toString when that message is null. The cause and its stack trace are copied so the trace
	 * points at the original failure.
	 */
	private void rethrowAsParseException(Exception e) throws ParseException {
        if (e.getMessage() == null) {
            ParseException e2 = new ParseException(strings[0] + e);
            e2.initCause(e);
            e2.setStackTrace(e.getStackTrace());
            throw e2;
        } else {
            ParseException e2 = new ParseException(strings[0]
                    + e.getMessage());
            e2.initCause(e);
            e2.setStackTrace(e.getStackTrace());
            throw e2;
        }
    }
	
	/**
	 * Prints the result of rewriting the fixed rule strings[1], with strings[2] as the replacement
	 * text.
	 */
	public static void main(String[] args) throws Exception{
		RuleRewriter rewriter = new RuleRewriter();
		String rule = strings[1];
		System.out.println(rewriter.rewriteWithTexts(rule, "", strings[2]));
		
	}
	
	 /**
	  * Fixed text: index 0 prefixes rethrown messages, and indexes 1 and 2 are the rule and the
	  * replacement used by main.
	  */
	 private static final String[] strings = new String[3];

	    static {
	        strings[0] = toDecodedString("".toCharArray());
	        strings[1] = toDecodedString("".toCharArray());
	        strings[2] = toDecodedString("".toCharArray());
	    }

	    /**
	     * Changes the given array in place, XORing each char with one of five constant chars
	     * picked by its index mod 5, so index 7 uses the third key. The result is interned, so
	     * equal outputs share one String instance.
	     */
	    private static String toDecodedString(char[] s) {
	        char[] result = s;
	        for (int i = 0; i < result.length; i++) {
	            char c = result[i];
	            switch (i % 5) {
	                case 0:
	                    c ^= '\036';
	                    break;
	                case 1:
	                    c ^= '\b';
	                    break;
	                case 2:
	                    c ^= '.';
	                    break;
	                case 3:
	                    c ^= '[';
	                    break;
	                default:
	                    c ^= '`';
	                    break;
	            }
	            result[i] = c;
	        }
	        return new String(result).intern();
	    }

}
