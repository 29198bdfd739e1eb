package com.galvaro.storage;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Receives the result frames of a join.
 */
public interface MatchCallback {

	/**
	 * @param frame
	 *            the index of the result frame in the result store
	 * @return true if the frame has been taken over, so that the next result
	 *         needs a new frame; false if the frame may be reused
	 */
	boolean onMatch(int frame) throws KAON2Exception, InterruptedException;
}
