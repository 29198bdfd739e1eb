/*
 * Gathers the string forms of terms seen while F-Logic text is parsed, acting as a listener that
 * receives parsed nodes through mediate. A node that carries a term contributes that term. A
 * parsed formula whose compiled rule has no head contributes the terms of its body atoms. Results
 * go into a set, so duplicates collapse and order is not kept, and getTerms returns them as an
 * array.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.hornnodes.HornAtom;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parsernodes.ParsedFormula;
import com.galvaro.flogic.flparser.parsernodes.ParsedNode;
import com.galvaro.flogic.flparser.terms.Term;
import com.galvaro.parsers.ModuleListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>This {@link ModuleListener} collects all terms appearing in a rule.</p>  
 * 
 */
public class TermCollector implements ModuleListener {

	/**
	 * Nothing here clears this set, so a collector keeps adding terms across every node and every
	 * parse it listens to.
	 */
	Set<String> collectedTerms = new HashSet<String>();
	
	public void moduleRead(String moduleName) throws ParseException {
	}

	public void moduleImportRead(String modName) throws ParseException {
	}

	public void namespaceMappingRead(String prefix, String namespace) throws ParseException {
	}			

	@SuppressWarnings("unchecked")
	public void mediate(ParsedNode state) {
		final Term t = state.getTerm();
		if (t != null) {
			collectedTerms.add(t.toString());
			if (NewFLogicStandards.stopFlag == 0)
				return;
		}

		if (state instanceof ParsedFormula) {
			final ParsedFormula pf = (ParsedFormula)state;
			final Formula udl = pf.getCompiledNode();
			if (udl instanceof RuleNode) {
				final RuleNode r = (RuleNode)udl;
				// Only rules without a head are inspected, and body atoms that have no term are
				// skipped.
				if (r.getHead() == null) {
					final Iterator h =
						r.getBody().iterator();
					while (h.hasNext()) {
						final HornAtom hl = (HornAtom)h.next();
						final Term t2 = hl.getTerm();
						if (t2 != null) {
							collectedTerms.add(t2.toString());
						}
						if (NewFLogicStandards.stopFlag != 0)
							break;
					}
				}
			}
		}
	}
	
	public String[] getTerms() {
		// Returns an empty array when nothing has been collected.
		return collectedTerms.toArray(new String[0]);
	}
}
