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
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

/**
 * The data restriction <code>[dataAll p1 ... pn range]</code>.
 */
public class DataAllFactory extends DescriptionBase implements DataAll {
    private static final long serialVersionUID=-866214893705374626L;

    protected final DataRange range;
    protected final List<DataPropertyExpression> properties;

    protected DataAllFactory(DataRange range,List<DataPropertyExpression> properties) {
        this.range=range;
        this.properties=properties;
    }

    public DataRange getDataRange() {
        return range;
    }

    public List<DataPropertyExpression> getDataProperties() {
        return properties;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    public Description getComplementNNF() {
        return DataSomeFactory.create(OrDescription.stripDataNot(range),properties);
    }

    public Description getSimplified() {
        return this;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.DATA_ALL);
        BracketSyntax.appendAll(buffer,namespaces,properties);
        BracketSyntax.append(buffer,namespaces,range);
        buffer.append(']');
    }

    protected static final InternPool<DataAllFactory> cache=new InternPool<DataAllFactory>();

    public int hashCodeValue() {
        return range.hashCode()*23+properties.hashCode();
    }

    public boolean sameAs(Element element) {
        DataAllFactory other=(DataAllFactory)element;
        return range==other.range && properties.equals(other.properties);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataAllFactory create(DataRange range,Collection<DataPropertyExpression> properties) {
        return cache.intern(new DataAllFactory(range,new ImmutableArrayList<DataPropertyExpression>(properties)));
    }

    public static DataAll parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        consumeToken(tokenizer);
        List<DataPropertyExpression> properties=new ArrayList<DataPropertyExpression>();
        DataRange range=BracketSyntax.parsePropertiesAndRange(tokenizer,namespaces,properties);
        return KAON2Manager.factory().dataAll(range,properties);
    }
}
