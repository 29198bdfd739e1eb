package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.h2.util.ManagedDataSource;

/**
 * The settings of an H2 fact store.
 */
public class StoreSettings {

	public IConfig config;

	public ManagedDataSource dataSource;

	/** false for an in-memory database */
	public boolean persistent;

	/** whether names-ground predicates are stored under their rewritten names */
	public boolean rewriteNames;
}
