package com.galvaro.collab.client;

/**
 * The formatting settings of a remote ontology, as the server reported them when the ontology was opened.
 */
class FormattingConfig {
	private final boolean preservationEnabled;
	private final String formatName;

	FormattingConfig(boolean preservationEnabled, String formatName) {
		this.preservationEnabled = preservationEnabled;
		this.formatName = formatName;
	}

	boolean isPreservationEnabled() {
		return preservationEnabled;
	}

	String getFormatName() {
		return formatName;
	}
}
