/*
 * Interned OWL annotation properties, one canonical object per URI. ofName builds a candidate and
 * returns what the shared pool interns. readResolve sends deserialized copies through the same
 * pool. The pool field is declared before DEPRECATED, and static initializers run in source order,
 * so the pool already exists when ofName builds that constant; moving DEPRECATED above it would
 * hand ofName a null pool.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.apicore.InternPool;

public class AnnotationPropertyImpl extends UriEntity implements AnnotationProperty {
    private static final long serialVersionUID=6330987196263815224L;

    protected AnnotationPropertyImpl(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 2;
    }

    /**
     * The instances of this class.
     */
    protected static final InternPool<AnnotationPropertyImpl> instances=new InternPool<AnnotationPropertyImpl>();

    /** The property marking deprecated entities. */
    public static final AnnotationPropertyImpl DEPRECATED=ofName("http://www.w3.org/2002/07/owl#deprecated");

    protected Object readResolve() {
        // Without this, deserialization would yield a second object for a URI already held in the
        // pool.
        return instances.intern(this);
    }

    public static AnnotationPropertyImpl ofName(String uri) {
        return instances.intern(new AnnotationPropertyImpl(uri));
    }
}
