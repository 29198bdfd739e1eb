/*
 * Interned universal data restrictions over a list of data properties and a data range. The shared
 * fields, printing and hashing come from DataQuantifierDescription; this class supplies the
 * keyword, a hash factor, visitor dispatch and the complement. create wraps the property
 * collection in an ImmutableArrayList before interning. parse reads the bracket form through
 * BracketSyntax.parsePropertiesAndRange.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

/**
 * The data restriction <code>[dataAll p1 ... pn range]</code>.
 */
public class DataAllFactory extends DataQuantifierDescription implements DataAll {
    private static final long serialVersionUID=-866214893705374626L;

    protected DataAllFactory(DataRange range,List<DataPropertyExpression> properties) {
        super(range,properties);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * The complement of an all restriction is a some restriction on the same properties; the range
     * is passed through OrDescription.stripDataNot.
     */
    public Description getComplementNNF() {
        return DataSomeFactory.create(OrDescription.stripDataNot(range),properties);
    }

    protected String keyword() {
        return BracketSyntax.DATA_ALL;
    }

    /**
     * This is the value that DataAllFactory gives to DataQuantifierDescription through hashFactor.
     */
    protected int hashFactor() {
        return 23;
    }

    protected static final InternPool<DataAllFactory> cache=new InternPool<DataAllFactory>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataAllFactory create(DataRange range,Collection<DataPropertyExpression> properties) {
        return cache.intern(new DataAllFactory(range,new ImmutableArrayList<DataPropertyExpression>(properties)));
    }

    /**
     * Consumes the keyword; then [dataAll p q xsd:int] gives the properties p and q and the range
     * xsd:int. A final bare name is taken as the datatype, and the ']' is not consumed.
     */
    public static DataAll parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        consumeToken(tokenizer);
        List<DataPropertyExpression> properties=new ArrayList<DataPropertyExpression>();
        DataRange range=BracketSyntax.parsePropertiesAndRange(tokenizer,namespaces,properties);
        return KAON2Manager.factory().dataAll(range,properties);
    }
}
