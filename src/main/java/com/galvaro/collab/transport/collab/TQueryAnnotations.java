package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

/**
 * The annotations (named options) of a query sent to the server.
 */
public class TQueryAnnotations implements Transportable {

	private static final long serialVersionUID = 8873457104392950413L;

}
