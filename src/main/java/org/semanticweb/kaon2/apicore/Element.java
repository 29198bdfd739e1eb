package org.semanticweb.kaon2.apicore;

/**
 * The contract of objects kept unique in an {@link InternPool}: a hash of the content, a content
 * comparison with another element of the same class, and the canonical object stored in the pool.
 */
public interface Element {
    /**
     * Returns the hash code computed from the content of this element.
     */
    int hashCodeValue();

    /**
     * Returns <code>true</code> if the given element (of the same class) has the same content.
     */
    boolean sameAs(Element element);

    /**
     * Returns the object that the pool keeps for this element.
     */
    default Element asKey() {
        return this;
    }
}
