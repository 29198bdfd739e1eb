package com.galvaro.tms;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

/**
 * Receives the truth maintenance events of the tuple stores: which tuples
 * support or derive which, and which tuples are kept or removed.
 */
public interface TMSHandler {

	/** the duplicate tuple supports the stored tuple */
	public void addSupport(ITuple tuple, ITuple storedTuple, boolean isRule);

	/** the result tuple was derived from the source tuple */
	public void addDerivation(Tuple source, Tuple result, boolean isRule);

	/** the projected tuple depends on the source tuple */
	public void addDependency(Tuple source, Tuple projected, boolean provenance);

	public boolean isRegistered(ITuple tuple);

	public void markRetained(ITuple tuple);

	public void markRemoved(ITuple tuple);

	public void markUnchanged(ITuple tuple);

	public void markDeleted(Tuple tuple);
}
