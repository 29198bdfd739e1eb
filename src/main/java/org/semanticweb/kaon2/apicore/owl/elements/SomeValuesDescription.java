/*
 * Models an existential restriction, a property expression paired with a filler description, as an
 * immutable value shared through an intern pool. Normal-form and simplification results depend
 * only on the filler, and the property is carried over unchanged. The complement turns into a
 * universal restriction. Parsing reads the property expression, then the filler, and leaves
 * construction to the factory.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

public class SomeValuesDescription extends DescriptionBase implements ObjectSome {

    private static final long serialVersionUID = -1960774286214867561L;

    protected final ObjectPropertyExpression property;
    protected final Description description;
    
    protected SomeValuesDescription( ObjectPropertyExpression property, Description description ) {
        this.property = property;
        this.description = description;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept( KAON2Visitor visitor ) {
        return visitor.visit(this);
    }

    /**
     * The restriction itself adds no negation, so it is in normal form exactly when its filler is.
     */
    public boolean isInNNF() {
        return description.isInNNF();
    }

    public Description getNNF() {
        if( isInNNF() )
            return this;
        else
            return create(property, description.getNNF());
    }

    /**
     * not(some R.C) is equivalent to all R.(not C), with not C pushed into negation normal form by
     * the filler.
     */
    public Description getComplementNNF() {
        Description newDescription = description.getComplementNNF();
        return ObjectAllFactory.create(property, newDescription);
    }

    public Description getSimplified() {
       Description simplified = description.getSimplified(); 
       // No R-successor can lie in Nothing, so some R.Nothing is itself Nothing.
       if( NamedClass.NOTHING.equals(simplified) )
            return NamedClass.NOTHING;
       else
            return create(property,simplified);
    }
    
    public void toString( StringBuffer buffer, Namespaces namespaces ) {
        this.accept(new SquaredBracketFormatter(buffer,namespaces));
    }
    
    // add caching 
    protected static final InternPool<SomeValuesDescription> cache = new InternPool<>(); 

    public int hashCodeValue() {
        // Combines both parts so that restrictions differing in only one of them usually hash
        // apart, e.g. property hash 3 and filler hash 5 give 3*7+5 = 26.
        return property.hashCode()*7+description.hashCode();
    }
    
    public boolean sameAs( org.semanticweb.kaon2.apicore.Element element ) {
        SomeValuesDescription other = (SomeValuesDescription)element;
        // Reference comparison on both fields; hashCodeValue stays consistent because identical
        // objects have identical hash codes.
        return property==other.property && description==other.description;
    }
    
    /**
     * Deserialized copies are swapped for the pooled instance, so reference-based equality keeps
     * holding.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }
    
    public static SomeValuesDescription create(ObjectPropertyExpression ObjectPropertyExpression, Description description) {
        return cache.intern(new SomeValuesDescription(ObjectPropertyExpression,description));
    }

    public static ObjectSome parse( StreamTokenizer tokenizer, Namespaces namespaces ) throws KAON2Exception {
        // Skips the current keyword token; the property expression comes first in the input and
        // the filler second.
        consumeToken(tokenizer);
        ObjectPropertyExpression propertyExpression = PropertyExpression.parse(tokenizer, namespaces);
        Description representedDescription = parseDescription(tokenizer, namespaces);
        return KAON2Manager.factory().objectSome(propertyExpression, representedDescription);
    }
}
