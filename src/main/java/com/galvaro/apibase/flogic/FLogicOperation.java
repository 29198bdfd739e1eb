/*
 * Defines the base for an operation run against an F-Logic ontology. A subclass implements
 * performOperation, and callers run it through execute, which sends start, then completion or
 * abort, notifications to a progress listener. While it runs, a subclass calls reportWork to move
 * the workDone and workTotal counters, which are passed to the same listener. It may also call
 * removeFact to delete one literal. By default an operation declares a write transaction limited
 * to the ontology and reports no further work.
 */
package com.galvaro.apibase.flogic;

import com.galvaro.api.SupportsLongTransactions;
import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.apibase.DefaultProgressListener;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Literal;

@ExcludePublicMembers
public abstract class FLogicOperation {

	protected final FLogicOntology ontology;

	private final String name;

	/**
	 * Set to a DefaultProgressListener in the constructor, so it is never null unless a subclass
	 * assigns null; execute replaces it only when given a non-null listener.
	 */
	protected ProgressListener listener;

	public static int sharedCounter = 0;

	protected int workDone;

	protected int workTotal;

	public FLogicOperation(final FLogicOntology ontology, final String name) {
		this.ontology = ontology;
		this.name = name;

		this.listener = new DefaultProgressListener();
	}

	public String getName() {
		return this.name;
	}

	public Map<String, Object> getInfo() {
		return null;
	}

	public FLogicOntology getOntology() {
		return this.ontology;
	}

	/**
	 * The completed flag is set only after performOperation returns normally, so any exception,
	 * including InterruptedException, produces operationAborted instead of operationCompleted and
	 * then propagates to the caller.
	 */
	public final void execute(ProgressListener listener) throws KAON2Exception, InterruptedException {
		boolean completed = false;
		if (listener != null) {
			this.listener = listener;
		}
		this.listener.operationStarted();
		try {
			this.performOperation();
			completed = true;
		} finally {
			if (completed) {
				this.listener.operationCompleted();

			} else {
				this.listener.operationAborted();

			}
		}
	}

	/**
	 * Keeps workTotal at least one above workDone, so the reported fraction stays below one until
	 * the operation ends; e.g. workDone 4, workTotal 0, units 1 gives done 5 and total 6.
	 */
	protected void reportWork(final int units) {
		this.workDone += units;
		this.workTotal = Math.max(this.workDone + 1, this.workTotal);
		this.listener.workUnitCompleted(this.workDone, this.workTotal);
	}


	protected abstract void performOperation() throws KAON2Exception, InterruptedException;

	public boolean hasMoreWork() {
		return false;
	}

	public SupportsLongTransactions.Mode getTransactionMode() {
		return SupportsLongTransactions.Mode.Write;
	}

	public SupportsLongTransactions.Extension getTransactionExtension() {
		return SupportsLongTransactions.Extension.OntologyOnly;
	}


	/**
	 * The same single-element list is passed as both arguments of bulkRemoveFacts.
	 */
	protected void removeFact(final Literal literal) throws KAON2Exception {
		final List<Literal> l = Collections.singletonList(literal);

		this.ontology.bulkRemoveFacts(l, l);
	}
}
