/*
 * Represents the inverse of an object property expression as an immutable wrapper shared through
 * an intern pool. Both create and readResolve pass instances through that pool, while parse builds
 * them from bracketed text through the factory. Simplification and formatting work on the wrapped
 * expression, and hashCodeValue and sameAs decide when two wrappers count as equal.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

public class InverseProperty implements InverseObjectProperty, org.semanticweb.kaon2.apicore.Element {

	/**
	 * Wrapped expression; it is set once, so an instance never changes after it enters the pool.
	 */
	protected final ObjectPropertyExpression property;

	protected InverseProperty( ObjectPropertyExpression property ) {
		this.property = property;
	}

	public ObjectPropertyExpression getObjectProperty() {
		return property;
	}

	public Object accept( KAON2Visitor visitor ) {
		return visitor.visit(this);
	}

    public int getArity() {
        return 2;
    }   
    
    /**
     * A double inverse cancels out, so inverse(inverse(p)) returns p.getSimplified(); any other
     * wrapped expression returns this wrapper unchanged, without simplifying the inner expression.
     */
    public ObjectPropertyExpression getSimplified() {
        if( property instanceof InverseObjectProperty ) {
            InverseObjectProperty inner = (InverseObjectProperty)property;
            return inner.getObjectProperty().getSimplified();
        }
        else 
            return this;
    }
   
    public ObjectPropertyExpression getInverseObjectProperty() {
        return property;
    }
    
    public void toString( StringBuffer buffer, Namespaces namespaces ) {
        this.accept(new SquaredBracketFormatter(buffer,namespaces));
    }

    public String toString() {
        StringBuffer sb=new StringBuffer();
        toString(sb,Namespaces.INSTANCE);
        return sb.toString();
    }

    // add caching 
    protected static final InternPool<InverseProperty> cache = new InternPool<>(); 

    public int hashCodeValue() {
        return property.hashCode();
    }
    
    /**
     * Compares the wrapped properties by reference, so it matches only wrappers around the
     * identical object; hashCodeValue stays consistent because identical objects share a hash
     * code.
     */
    public boolean sameAs( org.semanticweb.kaon2.apicore.Element element ) {
        InverseProperty other = (InverseProperty)element;
        return property == other.property;
    }
    
	public org.semanticweb.kaon2.apicore.Element asKey() {
		return this;
	}
    
    /**
     * Replaces a deserialized copy with the pooled instance, so reference comparisons such as
     * sameAs keep working after serialization.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }
    
    public static InverseProperty create(ObjectPropertyExpression property) {
        return cache.intern(new InverseProperty(property));
    }

    public static InverseObjectProperty parse( StreamTokenizer tokenizer, Namespaces namespaces ) throws KAON2Exception {
    	// Skips the current token before the named property is read.
    	DescriptionBase.consumeToken(tokenizer);
        ObjectProperty property = ObjectPropertyParser.parse(tokenizer, namespaces);
        return KAON2Manager.factory().inverseObjectProperty(property);
    }
 
}
