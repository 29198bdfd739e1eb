/*
 * A named datatype, with a constant for the datatype of all literals. The instance pool is
 * declared before RDFS_LITERAL, so the pool already exists when ofName runs during class
 * initialisation.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.apicore.InternPool;

public class NamedDatatype extends UriEntity implements Datatype {
    private static final long serialVersionUID=1207663712094370556L;

    protected NamedDatatype(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * The instances of this class.
     */
    protected static final InternPool<NamedDatatype> instances=new InternPool<NamedDatatype>();

    /** The datatype of all literals. */
    public static final NamedDatatype RDFS_LITERAL=ofName("http://www.w3.org/2000/01/rdf-schema#Literal");

    protected Object readResolve() {
        // Returns the pooled instance in place of the deserialized copy.
        return instances.intern(this);
    }

    public static NamedDatatype ofName(String uri) {
        return instances.intern(new NamedDatatype(uri));
    }
}
