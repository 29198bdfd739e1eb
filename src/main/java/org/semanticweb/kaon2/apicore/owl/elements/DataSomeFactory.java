package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

/**
 * The data restriction <code>[dataSome p1 ... pn range]</code>.
 */
public class DataSomeFactory extends DescriptionBase implements DataSome {
    private static final long serialVersionUID=4668236012287049150L;

    protected final DataRange range;
    protected final List<DataPropertyExpression> properties;

    protected DataSomeFactory(DataRange range,List<DataPropertyExpression> properties) {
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
        return DataAllFactory.create(OrDescription.stripDataNot(range),properties);
    }

    public Description getSimplified() {
        return this;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.DATA_SOME);
        BracketSyntax.appendAll(buffer,namespaces,properties);
        BracketSyntax.append(buffer,namespaces,range);
        buffer.append(']');
    }

    protected static final InternPool<DataSomeFactory> cache=new InternPool<DataSomeFactory>();

    public int hashCodeValue() {
        return range.hashCode()*19+properties.hashCode();
    }

    public boolean sameAs(Element element) {
        DataSomeFactory other=(DataSomeFactory)element;
        return range==other.range && properties.equals(other.properties);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataSomeFactory create(DataRange range,Collection<DataPropertyExpression> properties) {
        return cache.intern(new DataSomeFactory(range,new ImmutableArrayList<DataPropertyExpression>(properties)));
    }

    public static DataSome parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        consumeToken(tokenizer);
        List<DataPropertyExpression> properties=new ArrayList<DataPropertyExpression>();
        DataRange range=BracketSyntax.parsePropertiesAndRange(tokenizer,namespaces,properties);
        return KAON2Manager.factory().dataSome(range,properties);
    }
}
