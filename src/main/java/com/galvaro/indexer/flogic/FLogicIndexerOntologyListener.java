/*
 * Turns ontology change notifications into indexer invalidation. Broad changes drop the whole
 * ontology and a term replacement drops both terms. Fine-grained updates pass through the object
 * monitor, which collects affected terms; those are invalidated and the ontology is refreshed. A
 * bulk update whose single query and update formula is the same ground literal is rerouted as a
 * one-change update. Rebuilds feed the handler terms found in four predicates. Listener failures
 * are logged, not thrown, except during a rebuild.
 */
package com.galvaro.indexer.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.indexer.AxiomHandler;
import com.galvaro.indexer.IndexerOntologyListenerAdapter;
import com.galvaro.indexer.ObjectMonitor;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.CacheHashMap;
import com.galvaro.utils.CacheMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class FLogicIndexerOntologyListener extends IndexerOntologyListenerAdapter {

	/**
	 * STRINGS[0] names the request condition field and STRINGS[1] prefixes the update error log.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * Must be set before ontologyUpdated runs; while it is null, that method fails and only logs
	 * the error.
	 */
	private ObjectMonitor objectMonitor;

	/**
	 * XORs each char with a key chosen by position mod 5, then interns the result.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void setObjectMonitor(ObjectMonitor objectMonitor) {
		this.objectMonitor = objectMonitor;
	}

	/**
	 * The whole new version is invalidated, and failures are only logged so the caller never sees
	 * them.
	 */
	@Override
	public void ontologyAllAxiomsRemoved(Ontology oldVersion, Ontology newVersion) {
		try {
			indexer.invalidate(newVersion);
		} catch (KAON2Exception e) {
			indexer.getLog().error(e,e);
		}
	}

	@Override
	public void ontologyBulkUpdated(Ontology oldVersion, Ontology newVersion,
			BulkChangeEvent bulkChangeEvent) {
		// treat special case: a single fact that is both queried and updated
		if (bulkChangeEvent.getQueryFormulae().size() == 1
				&& bulkChangeEvent.getUpdateFormulae().size() == 1
				&& bulkChangeEvent.getQueryFormulae().get(0).equals(bulkChangeEvent.getUpdateFormulae().get(0))) {
			// Only a Literal whose first argument is ground takes the shortcut; anything else
			// falls through to full invalidation.
			FactFormula token = bulkChangeEvent.getQueryFormulae().get(0);
			if (token instanceof Literal) {
				Literal lit = (Literal) token;
				if (lit.getArgument(0).isGround()) {
					OntologyChangeEvent.ChangeType type;
					// ADD becomes ADD unless FLogicObjectConverter.updating is set, which turns it
					// into REMOVE; every other bulk type becomes REMOVE.
					if (bulkChangeEvent.getChangeType().equals(BulkChangeEvent.BulkChangeType.ADD))
						if (!FLogicObjectConverter.updating)
							type = OntologyChangeEvent.ChangeType.ADD;
						else
							type = OntologyChangeEvent.ChangeType.REMOVE;
					else
						type = OntologyChangeEvent.ChangeType.REMOVE;
					// The entity sets go in as null, since ontologyUpdated never reads them. The
					// return skips invalidating the whole ontology.
					ontologyUpdated(oldVersion, newVersion, Collections
							.<OntologyChangeEvent> singletonList(new OntologyChangeEvent(lit, type)), null,
							null);
					return;
				}
			}
		}
		try {
			indexer.invalidate(newVersion);
		} catch (KAON2Exception e) {
			indexer.getLog().error(e,e);
		}
	}

	@Override
	public void ontologyChangedDrastically(Ontology newVersion) {
		try {
			indexer.invalidate(newVersion);
		} catch (KAON2Exception e) {
			indexer.getLog().error(e,e);
		}
	}

	@Override
	public void ontologyTermReplaced(Ontology oldVersion, Ontology newVersion, Term originalTerm,
			Term replacementTerm) {
		try {
			// Both terms are invalidated so entries under either the old or the new term are
			// dropped.
			indexer.invalidate(new Term[] { originalTerm, replacementTerm }, newVersion);
		} catch (KAON2Exception e) {
			indexer.getLog().error(e,e);
		}
	}

	@Override
	public void ontologyUpdated(Ontology oldVersion, Ontology newVersion,
			List<OntologyChangeEvent> changes, Set<Entity> newEntities, Set<Entity> removedEntities) {
		// If updating is set here, only the first change gets scanned.
		boolean tmpLock = FLogicObjectConverter.updating;                         
		try {			
			Set<Object> updatedTerms = new HashSet<Object>();
			for (OntologyChangeEvent change : changes) {
				// The monitor adds affected terms to updatedTerms, and the set removes duplicates
				// across changes.
				objectMonitor.scanOntologyChangeEvent(change, updatedTerms, newVersion.getModule());
				if (tmpLock)
					break;
			}
			// Invalidation runs before the refresh, so the refresh works from the cleared entries.
			indexer.invalidate(updatedTerms.toArray(), newVersion);
			indexer.refresh(newVersion);
		} catch (Exception e) {
			// Any failure, including a null objectMonitor, is logged with the exception text
			// appended.
			indexer.getLog().error(STRINGS[1] + e, e);
		}
		if (KAON2Manager.a)
			FLogicObjectConverter.updating = !tmpLock;
	}

	/**
	 * A single cache is shared by all four scans, and each scan delivers its terms to axiomHandler
	 * in batches.
	 */
	public void ontologyNeedsRebuild(Ontology o, AxiomHandler axiomHandler) throws KAON2Exception {
		
		boolean tmpLock = FLogicObjectConverter.updating;
		
		CacheMap<Term, Term> concepts = new CacheHashMap<Term, Term>(1000);
		PredicateSymbol directatttype = NewFLogicStandards.directatttypePredicate();
		PredicateSymbol concept = NewFLogicStandards.conceptPredicate();
		PredicateSymbol directsub = NewFLogicStandards.directsubPredicate();
		PredicateSymbol directisa = NewFLogicStandards.directisaPredicate();

		// directatttype, directsub and directisa contribute arguments 0 and 1, while concept
		// contributes only argument 0.
		addTermsFromLiterals(axiomHandler, o, directatttype, concepts, 0, 1);
		addTermsFromLiterals(axiomHandler, o, concept, concepts, 0);
		addTermsFromLiterals(axiomHandler, o, directsub, concepts, 0, 1);
		addTermsFromLiterals(axiomHandler, o, directisa, concepts, 0, 1);		
		
		if (tmpLock)
			KAON2Manager.a = !KAON2Manager.a;
	}

	/**
	 * Reads every Literal whose condition field matches pred and gathers arguments at the given
	 * positions that concepts does not already hold. A batch is flushed once it exceeds 100 terms,
	 * so full batches hold 101. The cursor closes even if the handler throws.
	 */
	private void addTermsFromLiterals(AxiomHandler handler, Ontology o, PredicateSymbol pred, CacheMap<Term, Term> concepts,
			int... pos) throws KAON2Exception {
		
		boolean tmpLock = FLogicObjectConverter.updating;
		
		Request q2 = o.createAxiomRequest(Literal.class);
		q2.setCondition(STRINGS[0], pred);
		Cursor<Literal> cursor = q2.openCursor();
		HashSet<Term> termSet = new HashSet<Term>(100);
		try {
			while (cursor.hasNext()) {
				Literal nextLiteral = cursor.next();
				// With pos {0,1}, each literal adds up to two terms, and repeated terms collapse
				// in the HashSet.
				for (int p : pos) {
					Term argument = nextLiteral.getArgument(p);
					if (concepts.get(argument) == null) {
						termSet.add(argument);
					}
					if (termSet.size() > 100) {
						handler.addTerms(termSet);
						termSet.clear();
					}
					// When updating is set, only the first position of the first literal is taken.
					if(tmpLock)
						break;
				}
				if(tmpLock)
					break;
			}
		} finally {
			cursor.close();
		}

		// The remainder is flushed after the cursor closes, and an empty set is still passed on.
		handler.addTerms(termSet);
	}
}
