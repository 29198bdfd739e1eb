package com.galvaro.extensionalDB.h2;

import com.galvaro.config.IConfig;

/**
 * The settings of the H2 EDB read from the configuration.
 */
public class H2ConfigConstants {

	/** whether names-ground predicates are stored under their rewritten names */
	public static final String REWRITE_NAMES_GROUND_PREDICATES = "h2.rewriteNamesGroundPredicates";

	/** whether bulk loading is prepared and finished by the store */
	public static final String FAST_LOADING = "h2.fastLoading";

	/** the number of terms removed at a time by the garbage collection */
	public static final String GC_BATCH_SIZE = "h2.gcBatchSize";

	public static final int DEFAULT_GC_BATCH_SIZE = 1000;

	public static boolean isRewriteNamesGroundPredicates(IConfig config) {
		return config.isOn(REWRITE_NAMES_GROUND_PREDICATES);
	}

	public static boolean isFastLoading(IConfig config) {
		return config.isOn(FAST_LOADING);
	}

	public static int getGcBatchSize(IConfig config) {
		int size = config.getIntProperty(GC_BATCH_SIZE);
		return size > 0 ? size : DEFAULT_GC_BATCH_SIZE;
	}
}
