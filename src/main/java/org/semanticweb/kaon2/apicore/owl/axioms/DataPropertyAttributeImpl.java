/*
 * Models an attribute axiom on a data property. It pairs the property with an attribute type
 * number, which the pair stores as a boxed Integer in its second slot and getAttributeType unboxes
 * again. Instances made by create, and instances restored by readResolve, both pass through one
 * static InternPool. parse reads the keyword, then a data property, then an integer, and hands the
 * two values to the manager's factory.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The attribute (given by its type number, 1 = functional) of a data property: <code>[dataPropertyAttribute DataPropertyExpression n]</code>.
 */
public class DataPropertyAttributeImpl extends PairAxiomBase<DataPropertyExpression,Integer> implements DataPropertyAttribute {
    private static final long serialVersionUID=2884133702155738519L;

    protected DataPropertyAttributeImpl(DataPropertyExpression property,int attributeType) {
        // Boxing lets the int fill the generic second slot; two axioms with the same number
        // compare equal through Integer.equals.
        super(property,Integer.valueOf(attributeType));
    }

    public DataPropertyExpression getDataProperty() {
        return first;
    }

    public int getAttributeType() {
        return second.intValue();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // A per-class offset handed to the pair base, so this class uses 2 where ClassMemberImpl
        // uses 1.
        return 2;
    }

    protected static final InternPool<DataPropertyAttributeImpl> cache=new InternPool<DataPropertyAttributeImpl>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyAttributeImpl create(DataPropertyExpression property,int attributeType) {
        return cache.intern(new DataPropertyAttributeImpl(property,attributeType));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyAttribute parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        // The attribute follows the property as a bare number, as in [dataPropertyAttribute p 1]
        // for a functional property.
        int attributeType=BracketSyntax.parseInt(tokenizer);
        // The factory builds the result, so the parsed int reaches it without being boxed here.
        return KAON2Manager.factory().dataPropertyAttribute(property,attributeType);
    }

    public static final String KEYWORD="dataPropertyAttribute";
}
