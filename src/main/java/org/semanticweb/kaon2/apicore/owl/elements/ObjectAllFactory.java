/*
 * The universal restriction of an object property expression to a nested description. Normal form,
 * complement and simplification each recurse into the nested description and rebuild through
 * create. Complement is the existential restriction over the complement of the nested description.
 * Instances pass through the class's cache pool, and parse reads a property and then a full nested
 * description, brackets included.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The universal restriction <code>[all p C]</code>.
 */
public class ObjectAllFactory extends DescriptionBase implements ObjectAll {
    private static final long serialVersionUID=-7402311842196505318L;

    protected final ObjectPropertyExpression property;
    protected final Description description;

    protected ObjectAllFactory(ObjectPropertyExpression property,Description description) {
        this.property=property;
        this.description=description;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        // The restriction is in normal form exactly when its nested description is.
        return description.isInNNF();
    }

    public Description getNNF() {
        // When nothing needs to change, returns this element and skips the rebuild.
        if (isInNNF())
            return this;
        else
            return create(property,description.getNNF());
    }

    public Description getComplementNNF() {
        // The complement of "all p C" is "some p (complement of C)", already in normal form.
        return SomeValuesDescription.create(property,description.getComplementNNF());
    }

    public Description getSimplified() {
        Description simplified=description.getSimplified();
        // "All p THING" holds for every instance, so it reduces to THING whatever the property is.
        if (NamedClass.THING.equals(simplified))
            return NamedClass.THING;
        else
            return create(property,simplified);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.ALL);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,description);
        buffer.append(']');
    }

    protected static final InternPool<ObjectAllFactory> cache=new InternPool<ObjectAllFactory>();

    public int hashCodeValue() {
        // Combines the parts with multiplier 11: a property hash of 4 and a description hash of 6
        // give 50.
        return property.hashCode()*11+description.hashCode();
    }

    public boolean sameAs(Element element) {
        ObjectAllFactory other=(ObjectAllFactory)element;
        // Both parts are compared by identity.
        return property==other.property && description==other.description;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectAllFactory create(ObjectPropertyExpression property,Description description) {
        return cache.intern(new ObjectAllFactory(property,description));
    }

    public static ObjectAll parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        // parseDescription consumes the nested element's own closing bracket, so afterwards this
        // element's bracket is the current token.
        Description description=parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().objectAll(property,description);
    }
}
