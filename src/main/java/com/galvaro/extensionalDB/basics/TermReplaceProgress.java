/*
 * Counts processed work units and, after each one, reports the new count and the fixed total to
 * the listener.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.ProgressListener;

@ExcludePublicMembers
public class TermReplaceProgress{
	protected final ProgressListener listener;
	protected final int totalUnits;
	protected int completedUnits;

	public TermReplaceProgress(ProgressListener listener,int totalUnits){
		this.listener=listener;
		this.totalUnits=totalUnits;
	}

	public void workUnitProcessed(){
		// The count is not capped at totalUnits.
		completedUnits++;
		listener.workUnitCompleted(completedUnits,totalUnits);
	}
}
