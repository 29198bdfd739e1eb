package com.galvaro.collab.client;

/**
 * Opaque loop switches of this package; both stay 0.
 */
class ControlFlags {
	static int breakLoops = 0;
	static int flag = 0;
}
