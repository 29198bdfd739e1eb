/*
 * A named object property of arity 2 that is its own simplification. Instances pass through a pool
 * in ofName and in readResolve.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.apicore.InternPool;

public class NamedObjectProperty extends UriEntity implements ObjectProperty {
    private static final long serialVersionUID=4175530981406523901L;

    protected NamedObjectProperty(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 2;
    }

    /**
     * A named property has nothing to simplify, so it returns itself.
     */
    public ObjectProperty getSimplified() {
        return this;
    }

    /**
     * The instances of this class.
     */
    protected static final InternPool<NamedObjectProperty> instances=new InternPool<NamedObjectProperty>();

    protected Object readResolve() {
        return instances.intern(this);
    }

    public static NamedObjectProperty ofName(String uri) {
        return instances.intern(new NamedObjectProperty(uri));
    }
}
