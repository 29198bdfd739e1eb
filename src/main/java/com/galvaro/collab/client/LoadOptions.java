package com.galvaro.collab.client;

/**
 * What {@link CollabOntology#load} reads: the document at a physical URI.
 */
public class LoadOptions {
	private final String physicalURI;

	public LoadOptions(String physicalURI) {
		this.physicalURI = physicalURI;
	}

	public String getPhysicalURI() {
		return physicalURI;
	}
}
