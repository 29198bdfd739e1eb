package com.galvaro.collab.transport.collab.comparator;

import com.galvaro.collab.transport.Transportable;

/**
 * A common interface for comparator data.
 */
public interface TComparatorData extends Transportable {
}
