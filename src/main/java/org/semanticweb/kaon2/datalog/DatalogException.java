/*
 * Exception of the datalog layer whose no-argument constructor passes one fixed message, built
 * once when the class loads.
 */
package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The exception thrown by the Datalog Core.
 */
public class DatalogException extends KAON2Exception {

    private static final long serialVersionUID = 2613402271213466350L;

    private static final String message;

    public DatalogException() {
        super(message);
    }

    static {
        // Each character is XOR-ed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        char[] data="".toCharArray();
        for (int i = 0x00; i < data.length; i++) {
        	switch(i%5) {
        	case 0x00: data[i] ^= 0x06; break;
        	case 0x01: data[i] ^= 0x4D; break;
        	case 0x02: data[i] ^= 0x49; break;
        	case 0x03: data[i] ^= 0x47; break;
        	default: data[i] ^= 0x19; break;
        	}
        }
        message=new String(data).intern(); 
    }
}
