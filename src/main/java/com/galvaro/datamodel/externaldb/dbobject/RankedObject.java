package com.galvaro.datamodel.externaldb.dbobject;

/**
 * 
 * an object that has a rank
 *
 */
public interface RankedObject {

	public int getRank();
}
