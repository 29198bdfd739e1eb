package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A test on the bindings collected in a join frame.
 */
public interface RowFilter {

	/**
	 * @param frame
	 *            the bindings; unbound positions are null
	 */
	boolean accepts(Term[] frame);
}
