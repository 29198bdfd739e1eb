package com.galvaro.collab.transport;

import java.io.Serializable;

/**
 * Marks the objects that travel between the collaboration client and server (Java serialisation).
 */
public interface Transportable extends Serializable {

}
