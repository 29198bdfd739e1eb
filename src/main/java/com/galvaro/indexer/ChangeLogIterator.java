/*
 * Walks a fixed list of logged object strings in order and turns each one back into an object with
 * the given converter when next is called. It also carries the id of the last change the list
 * covers, which the caller passes on when it finishes the build.
 */
package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Iterates over the objects logged for a build, turned back from strings into objects.
 */
@ExcludePublicMembers
public class ChangeLogIterator {

    private final List<String> objects;
    private final ObjectConverter objectConverter;
    private final int lastChangeId;
    /**
     * Position of the next string to convert. It starts at zero and only moves forward.
     */
    private int index;

    public ChangeLogIterator(List<String> objects, ObjectConverter objectConverter, int lastChangeId) {
        this.objects = objects;
        this.objectConverter = objectConverter;
        this.lastChangeId = lastChangeId;
    }

    public boolean hasNext() {
        return index < objects.size();
    }

    public Object next() throws KAON2Exception {
        String s = objects.get(index++);
        try {
            return objectConverter.stringToObject(s);
        } catch (KAON2Exception e) {
            throw e;
        } catch (Exception e) {
            // Any other failure of the converter is wrapped, so callers only ever see
            // KAON2Exception.
            throw new KAON2Exception(e);
        }
    }

    /**
     * @return the last change the iterated objects include
     */
    public int getLastChangeId() {
        return lastChangeId;
    }
}
