/*
 * Holds a restriction that pairs one data property with one literal constant, and converts it to
 * and from bracket text. New instances pass through the class's cache pool in create, and again in
 * readResolve after deserialization; hashCodeValue and sameAs give the hash and equality of the
 * two parts. parse reads the property and then the constant after the keyword, and builds the
 * result through the global factory.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The data value restriction <code>[dataHasValue p c]</code>.
 */
public class DataHasValueDescription extends LeafDescription implements DataHasValue {
    private static final long serialVersionUID=-2716634750934418121L;

    protected final DataPropertyExpression property;
    protected final Constant value;

    protected DataHasValueDescription(DataPropertyExpression property,Constant value) {
        this.property=property;
        this.value=value;
    }

    public DataPropertyExpression getDataProperty() {
        return property;
    }

    public Constant getLiteralValue() {
        return value;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.DATA_HAS_VALUE);
        BracketSyntax.append(buffer,namespaces,property);
        // The constant is written with appendConstant, not append; each element class writes its
        // own closing bracket.
        BracketSyntax.appendConstant(buffer,namespaces,value);
        buffer.append(']');
    }

    protected static final InternPool<DataHasValueDescription> cache=new InternPool<DataHasValueDescription>();

    public int hashCodeValue() {
        // Combines the two parts with multiplier 29: a property hash of 3 and a value hash of 4
        // give 3*29+4 = 91. Large hashes wrap around as ordinary int arithmetic.
        return property.hashCode()*29+value.hashCode();
    }

    public boolean sameAs(Element element) {
        DataHasValueDescription other=(DataHasValueDescription)element;
        // The property is compared by identity and the constant with equals, so equal constants
        // held in different objects still match.
        return property==other.property && value.equals(other.value);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataHasValueDescription create(DataPropertyExpression property,Constant value) {
        return cache.intern(new DataHasValueDescription(property,value));
    }

    public static DataHasValue parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Moves past the keyword. The closing bracket stays as the current token, and the caller
        // checks and consumes it.
        consumeToken(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        Constant value=BracketSyntax.parseConstant(tokenizer,namespaces);
        return KAON2Manager.factory().dataHasValue(property,value);
    }
}
