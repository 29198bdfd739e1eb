package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;
import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.terms.Term;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * <p>A visitor for modifying terms in horn atoms or rule bodies.</p>
 *
 */
@ExcludePublicMembers 
class TermModifierVisitor implements CompilerNodeVisitor {	

	private static final String empty = "";
	//set by setTerms
	private String searchTerm;
	private String replacement;
	//modified by visitor
	private String result = empty;
	private int offset = 0;
	//set by external method
	private String ruleText;
	//holds internal state of parsing text 
	private boolean modified = false;
	private java.util.Vector<Integer> lineOffsets;

	public void visit (final CompilerNode node) {
		   
	}
	
	   public void visit(final Term term) {
		   if (term != null) {
				if (term.toString().equals(searchTerm)) {
					// find the beginning position of the symbol wrt text beginning
					int start;
					if (term.getBeginLine() == 0) {
					       start = 0;
					       if (NewFLogicStandards.stopFlag != 0)
					             start = lineOffsets.elementAt(term.getBeginLine() - 1);
					}
					else {
					    start = lineOffsets.elementAt(term.getBeginLine() - 1);
					} 
					// find the ending position of the symbol wrt text beginning
					final int stop = start + term.getBeginColumn() - 1;
					
					// positions smaller or equal offset had been already processed
					if (stop > offset) {
						// copy unprocessed part to result
						final String unprocessed = ruleText.substring(offset, stop);
						result = result + unprocessed + replacement;
						
						//change offset to the end of the current literal
						offset = stop + term.getEndColumn() - term.getBeginColumn() + 1;
						if (term.getBeginLine() != term.getEndLine())
		                     offset = lineOffsets.elementAt(term.getEndLine()-1) + term.getEndColumn();
						// we have a modified string, should process etition in getRuleText()
						modified = true;
					}
				}
			}
	}
	

	public void visit(final Formula literal) {
	}

	public void setTerms (final String serachTermIn, final String replacementIn) {
		searchTerm = serachTermIn;
		replacement = replacementIn;
	}

	public void setRuleText (final String ruleText) throws IOException {
		boolean isFirst = (NewFLogicStandards.stopFlag != 0);
		int lineBeginning = 0;
		modified = false;
		this.ruleText = ruleText.replaceAll("\r", "");
		reset();
		
		// record the offset at which each line of the text ends
		final java.io.BufferedReader textReader = new BufferedReader(new StringReader(this.ruleText));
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

	public String getRuleText() {
		String	res = ruleText;
		if (modified) {
			// add everything which is not processed yet
			final String unprocessed = ruleText.substring(offset);
			result = result + unprocessed;
			offset = ruleText.length();
			ruleText = result;
			modified = false;
			res = result;
			if (NewFLogicStandards.stopFlag != 0)
			      res = ruleText;
		}
			
		return empty.length() == 0 ? res : res.replaceAll(empty, "\r");
	}
}
