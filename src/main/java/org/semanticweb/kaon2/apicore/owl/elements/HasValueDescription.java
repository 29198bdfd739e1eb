/*
 * Holds a restriction that pairs one object property expression with one individual, and converts
 * it to and from bracket text. Instances pass through the class's cache pool in create and in
 * readResolve. hashCodeValue and sameAs use only the two parts. parse reads a property expression,
 * then an individual, and builds the result through the global factory, leaving the closing
 * bracket for the caller.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The value restriction <code>[hasValue p i]</code>.
 */
public class HasValueDescription extends LeafDescription implements ObjectHasValue {
    private static final long serialVersionUID=8806274433013260517L;

    protected final ObjectPropertyExpression property;
    protected final Individual individual;

    protected HasValueDescription(ObjectPropertyExpression property,Individual individual) {
        this.property=property;
        this.individual=individual;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    public Individual getIndividual() {
        return individual;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.HAS_VALUE);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,individual);
        buffer.append(']');
    }

    protected static final InternPool<HasValueDescription> cache=new InternPool<HasValueDescription>();

    public int hashCodeValue() {
        // Combines the parts with multiplier 13: a property hash of 2 and an individual hash of 5
        // give 31.
        return property.hashCode()*13+individual.hashCode();
    }

    public boolean sameAs(Element element) {
        HasValueDescription other=(HasValueDescription)element;
        // Both parts are compared by identity, so a match needs the same property object and the
        // same individual object.
        return property==other.property && individual==other.individual;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static HasValueDescription create(ObjectPropertyExpression property,Individual individual) {
        return cache.intern(new HasValueDescription(property,individual));
    }

    public static ObjectHasValue parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Moves past the keyword so that the next token starts the property expression.
        consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        // The individual must follow directly after the property; anything else is left to
        // parseIndividual.
        Individual individual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        return KAON2Manager.factory().objectHasValue(property,individual);
    }
}
