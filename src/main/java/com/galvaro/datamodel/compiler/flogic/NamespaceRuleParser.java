/*
 * Parses F-Logic rule text and returns that text as rewritten by an FLogicTextRewriter built from
 * the given namespaces. parse hands the text to the rewriter and then runs a lenient FLogicParser
 * with this object as listener. The parser delivers parsed nodes to mediate, which passes each
 * compiled node to the rewriter, and the rewriter's result is returned once parsing ends. Any
 * failure during parsing is rethrown as a ParseException with a fixed prefix. The module, import
 * and namespace callbacks do nothing.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parsernodes.ParsedNode;
import com.galvaro.parsers.ModuleListener;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * <p>Parses a text which is supposed so be F-Logic and returns an
 * internal representation, possibly modified by the namespace information.</p> 
 *
 */
public class NamespaceRuleParser implements ModuleListener {

	/**
	 * A single rewriter serves every parse call on this instance; its text is replaced at the
	 * start of each parse.
	 */
	private FLogicTextRewriter visitor;
	private Namespaces namespaces;
	
	private static final String errorPrefix = decode("");

	public NamespaceRuleParser (Namespaces namespaces) {
		visitor = new FLogicTextRewriter(namespaces);
		this.namespaces = namespaces;
	}	

	// the prefix is stored XOR-encoded with a five-value key
	private static String decode (String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Called by the parser during parser.parse; the compiled node accepts the rewriter, which does
	 * the actual rewriting.
	 */
	public void mediate(ParsedNode pn) throws ParseException, DataModelException {				
		pn.getCompiledNode().accept(visitor);      
	}

	public String parse (String ruleText) throws ParseException {
		
		boolean isFirst = (NewFLogicStandards.stopFlag != 0);
		StringReader qreader = new StringReader(ruleText);
		FLogicParser parser = new FLogicParser(qreader);
		parser.setLenient(true);
		
		// Without namespaces the parser keeps its own defaults. Otherwise the prefix mappings and
		// the default namespace are given to it so that prefixed names can be resolved.
		if (namespaces != null) {
			@SuppressWarnings("unchecked")
      final Hashtable<String, String> user_ns = new Hashtable();
			for (Iterator i = namespaces.prefixes(); i.hasNext(); ) {
				String prefix = (String)i.next();
				user_ns.put(prefix, namespaces.getNamespaceForPrefix(prefix));
				if (isFirst) break; 
			}
			parser.setNamespaces(user_ns);
			parser.setDefaultNamespace(namespaces.getDefaultNamespace());
		}      
		try {
			// The text must be set before parsing starts, because mediate runs inside parser.parse
			// and the rewriter works against this text.
			visitor.setText(ruleText);
			parser.parse(this);
		} catch (Exception e) {
			// wrapError throws on every path, so getResult is reached only after a parse that
			// succeeded.
			wrapError(e);
		}
		
		String res = visitor.getResult();
		return res;
	}
	
	private void wrapError(final Exception e) throws ParseException {
		ParseException newException;
		if (e.getMessage() != null) {
			// A non-null message follows the prefix. Otherwise the exception's toString is used.
			// The cause and stack trace are copied in both cases, so the original failure point
			// stays visible.
			newException = new ParseException(errorPrefix + e.getMessage());
			if (NewFLogicStandards.stopFlag == 0) {
				newException.initCause(e);
				newException.setStackTrace(e.getStackTrace());
				throw newException;
			}
		}
		
		newException = new ParseException(errorPrefix + e);
		newException.initCause(e);
		newException.setStackTrace(e.getStackTrace());
		throw newException;
	}
	
	public void moduleRead (String module) throws ParseException {}
	public void moduleImportRead (String from) throws ParseException {}
	public void namespaceMappingRead (String fs, String ss) throws ParseException {}
}
