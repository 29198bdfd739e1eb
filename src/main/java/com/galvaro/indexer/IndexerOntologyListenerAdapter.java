package com.galvaro.indexer;

import com.galvaro.apibase.ApiListenerBase;
import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * Adapter class for IndexerOntologyListener. The normal usage: create a listener
 * by inheriting this class and getting called if certain changes are made to an ontology.
 */
@ExcludePublicMembers
public abstract class IndexerOntologyListenerAdapter extends ApiListenerBase implements IndexerOntologyListener {

	protected Indexer   indexer;
	
    public IndexerOntologyListenerAdapter() {
    	super();
    }

    public Indexer getIndexer() {
		return indexer;
	}

	public void setIndexer(Indexer indexer) {
		this.indexer = indexer;
	}
}
