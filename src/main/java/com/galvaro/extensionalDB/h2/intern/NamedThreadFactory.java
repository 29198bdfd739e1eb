/*
 * Hands out daemon threads named after the prefix with a running number, so these threads do not
 * keep the JVM from exiting.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.util.concurrent.ThreadFactory;

/**
 * Creates daemon threads named after a prefix.
 */
public class NamedThreadFactory implements ThreadFactory {

	private final String prefix;

	private int count;

	public NamedThreadFactory(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Synchronized so that concurrent calls never share a number; for the prefix "store" the first
	 * thread is "store-1", the next "store-2".
	 */
	public synchronized Thread newThread(Runnable r) {
		Thread thread = new Thread(r, prefix + "-" + (++count));
		thread.setDaemon(true);
		return thread;
	}
}
