package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * This object converter is responsible for converting objects in the
 * change log store.
 *
 */
@ExcludePublicMembers
public interface ObjectConverter {
    
    /**
     * String representation of an object.
     */
    String objectToString(Object o);
    
    /**
     * Convert string ti actual object.
     */
    Object stringToObject(String s) throws Exception;
}
