package com.galvaro.extensionalDB.eval;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out evaluation store handles and remembers the arity of each store.
 */
public class StoreRegistry {

	private int nextHandle = 1;

	private final Map<Integer, Integer> arities = new HashMap<Integer, Integer>();

	public synchronized int createStoreHandle() {
		return nextHandle++;
	}

	/**
	 * @return the arity of the store, 0 if none was set
	 */
	public synchronized int getArity(int store) {
		Integer arity = arities.get(Integer.valueOf(store));
		return arity == null ? 0 : arity.intValue();
	}

	public synchronized void setArity(int store, int arity) {
		arities.put(Integer.valueOf(store), Integer.valueOf(arity));
	}
}
