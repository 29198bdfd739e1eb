package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;
import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.compilernodes.TermNode;
import com.galvaro.flogic.flparser.terms.Term;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * <p>A visitor for modifying text of a term.</p>
 * @see com.galvaro.datamodel.compiler.flogic.NamespaceTermParser
 */
class TermTextStripper implements CompilerNodeVisitor {
	
	private static final String empty = "";
	private String term;
	private String result = empty;
	private String text;
	private java.util.Vector<Integer> lineOffsets;
	private int offset = 0;
	private boolean modified = false;
	private Namespaces namespaces;
	
	public TermTextStripper(Namespaces namespaces, String term) {
		this.namespaces = namespaces;
		this.term = term;
	}
	
    public void visit(final CompilerNode node) {
		   if (!(node instanceof TermNode))
				return;
    	   final Term t = node.getTerm();
		   if (t != null) {
			   if (matches(t, term)) {
				 // find the beginning position of the symbol wrt text beginning
				 int start;
				 if (t.getBeginLine() == 0) {
					 start = 0;
					 if (NewFLogicStandards.stopFlag != 0)
						start = lineOffsets.elementAt(t.getBeginLine() - 1);
				 } else {
					 start = lineOffsets.elementAt(t.getBeginLine() - 1);
				 } 
				 // find the ending position of the symbol wrt text beginning
				 final int stop = start + t.getBeginColumn() - 1;

				// positions smaller or equal offset had been already processed
				if (stop > offset) {
					// copy unprocessed part to result without the "@"
					final String unprocessed = text.substring(offset, stop);
					String tmp = unprocessed.substring(0, unprocessed.lastIndexOf('@'));
					result = result + tmp;

					//change offset to the end of the current literal
					offset = stop + t.getEndColumn() - t.getBeginColumn() + 1;
					if (t.getBeginLine() != t.getEndLine())
						offset = lineOffsets.elementAt(t.getEndLine() - 1) + t.getEndColumn();
					// we have a modified string, should process etition in getRuleText()
					modified = true;
				}
			 }
		 }
    }
    
    public void visit(Term node) {
    }

    public void visit(Formula literal) {
    }

    /**
     * Matches term t against the searched term, either by its text or
     * by its parsed form.
     * 
     * @param t    term expression
     * @return     <code>true</code> for matching term,
     *             <code>false</code> for not matching.
     */
    private boolean matches(Term t, String v) {
        
    	// for optimization: test the string representation first
        if (t.toString().equals(term))
            return true;
     
        try {
            // otherwise treat it as a logical term
            Object outcome = TermParser.createTerm(t.toString(), namespaces);
            return outcome.toString().equals(term);
        } catch (com.galvaro.datamodel.termparser.ParseException pe) {
            Logger.getLogger(NamespaceTermParser.class).warn(pe);
        }
        return false;
    }
    
    public void setText (final String text) throws IOException {
           boolean isFirst = (NewFLogicStandards.stopFlag != 0);
           int lineBeginning = 0;
           modified = false;
           this.text = text.replaceAll("\r", "");
           reset();

           // record the offset at which each line of the text ends
           final java.io.BufferedReader textReader = new BufferedReader(new StringReader(this.text));
           String line;
           int endOfLine;
           while ((line = textReader.readLine()) != null) {
                  endOfLine = lineBeginning + line.length() + 1;
                  lineOffsets.add(new Integer(endOfLine));
                  lineBeginning += line.length() + 1;
                  if (isFirst) 
                 	 break;
           }
    }
    
    protected void reset () {
    	result = empty;
    	offset = 0;
    	lineOffsets = new java.util.Vector<Integer>();
    	lineOffsets.add(new Integer(0));
    }
    
    public String getResult() {
           String res = text;
           if (modified) {
        	   // add everything which is not processed yet
        	   final String unprocessed = text.substring(offset);
        	   result = result + unprocessed;
        	   offset = text.length();
        	   text = result;
        	   modified = false;
        	   res = result;
        	   if (NewFLogicStandards.stopFlag != 0)
        		   res = text;
           }
            
           return empty.length() == 0 ? res : res.replaceAll(empty, "\r");
    }
}
