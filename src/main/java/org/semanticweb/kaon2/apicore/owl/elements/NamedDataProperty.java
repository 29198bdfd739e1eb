/*
 * A named data property with arity 2. Its instances pass through a pool in ofName, and again in
 * readResolve after deserialization.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.apicore.InternPool;

public class NamedDataProperty extends UriEntity implements DataProperty {
    private static final long serialVersionUID=-2894410571273921187L;

    protected NamedDataProperty(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        // A data property relates two things, so its arity is 2.
        return 2;
    }

    /**
     * The instances of this class.
     */
    protected static final InternPool<NamedDataProperty> instances=new InternPool<NamedDataProperty>();

    protected Object readResolve() {
        return instances.intern(this);
    }

    public static NamedDataProperty ofName(String uri) {
        return instances.intern(new NamedDataProperty(uri));
    }
}
