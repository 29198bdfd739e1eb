/*
 * Runs a background loop that keeps choosing an ontology and handing it to the indexer for
 * indexing. Each pass first blocks while the indexer is suspended. It then takes an ontology from
 * the shared pending queue, or else the ontology that needs an update and whose last build
 * finished earliest, or else waits up to pollInterval for the queue. Producers must notify the
 * queue or indexer monitor to wake it early. An interrupt ends the loop only once the indexer is
 * stopped, and other failures are logged unless the indexer deems them ignorable.
 */
package com.galvaro.indexer;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

class OntologyIndexerThread extends Thread {

	/**
	 * STRINGS[0] names the thread and STRINGS[1] prefixes the indexing error log.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	final StandardIndexer indexer;

	OntologyIndexerThread(StandardIndexer indexer) {
		super(STRINGS[0]);
		this.indexer = indexer;
	}

	/**
	 * Each char is XORed with one of five keys picked by position mod 5, and the result is
	 * interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 89;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void run() {
		// Read once per run; a nonzero value makes the poll loop give up after one pollInterval
		// wait, so that pass may index nothing.
		int breakFlag = SearchHelper.breakFlag;
		while (true) {
			Ontology o = null;
			try {
				// Checking outside the lock skips locking in the usual case, and rechecking inside
				// avoids waiting after a resume has already happened.
				while (indexer.isSuspended())
					synchronized (indexer) {
						if (indexer.isSuspended())
							indexer.wait();
					}

				while (o == null) {
					o = pollOntology(200);
					// The stalest search is skipped while suspended.
					if (o == null && !indexer.isSuspended())
						o = findStalestOntology();
					if (o != null)
						continue;
					o = pollOntology(indexer.pollInterval);
					if (breakFlag != 0)
						break;
				}
				if (o != null)
					indexer.indexOntology(o);

			} catch (InterruptedException e) {
				// Any other interrupt just restarts the loop.
				if (indexer.stopped)
					break;
			} catch (Exception e) {

				String ontURI = null;
				boolean ignore = false;

				// o stays null if the failure came before an ontology was chosen, so the message
				// ends in "null".
				if (o != null)
					ontURI = o.getOntologyURI();
				if (indexer.isIgnorable(e))
					ignore = true;

				if (!ignore)
					StandardIndexer.log.error(STRINGS[1]
							+ ontURI, e);
			}
		}
	}

	/**
	 * Waits only when the queue is empty, and a timeout of 0 waits until notified. While suspended
	 * it returns null and leaves the head element queued.
	 */
	private Ontology pollOntology(long timeout) throws InterruptedException {
		Ontology o = null;
		synchronized (indexer.pendingOntologies) {

			if (indexer.pendingOntologies.isEmpty())
				indexer.pendingOntologies.wait(timeout);

			if (!indexer.pendingOntologies.isEmpty()) {
				Iterator<Ontology> it = indexer.pendingOntologies.iterator();
				o = it.next();

				if (indexer.isSuspended())
					return null;

				it.remove();

			}
			return o;
		}
	}

	/**
	 * Among URIs needing an update, picks the one with the smallest last finish time, with ties
	 * keeping the first; URIs with no BuildInfo are skipped. For example, times 500 and 300 select
	 * the second.
	 */
	private Ontology findStalestOntology() throws KAON2Exception {
		int breakFlag = SearchHelper.breakFlag;
		Ontology o = null;
		long minTime = Long.MAX_VALUE;
		BuildInfo b;

		String ontologyName = null;

		for (String ontURI : indexer.ontologyURIs.toArray(new String[0])) {
			if (indexer.buildRegistry.needsUpdate(ontURI)) {

				b = indexer.buildRegistry.getLastUpdate(ontURI);
				if (b != null) {
					long finishTime = b.getFinishTime().getTime();
					if (minTime > finishTime) {
						minTime = finishTime;
						ontologyName = ontURI;

					}
				}
			}
			// A nonzero flag stops the scan after the first URI.
			if (breakFlag != 0)
				break;
		}

		if (ontologyName != null)
			o = indexer.connection.getOntology(ontologyName);
		return o;
	}	
}
