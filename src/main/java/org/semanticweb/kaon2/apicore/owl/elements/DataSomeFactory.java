/*
 * The existential data restriction over a list of data properties and one range. Its complement is
 * the universal data restriction over the same properties, with the range passed through
 * OrDescription.stripDataNot. ObjectAndFactory builds exactly that same form when it checks
 * conjunctions for contradictions. create stores the properties in an ImmutableArrayList before
 * interning.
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
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

/**
 * The data restriction <code>[dataSome p1 ... pn range]</code>.
 */
public class DataSomeFactory extends DataQuantifierDescription implements DataSome {
    private static final long serialVersionUID=4668236012287049150L;

    protected DataSomeFactory(DataRange range,List<DataPropertyExpression> properties) {
        super(range,properties);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public Description getComplementNNF() {
        // Builds the form that ObjectAndFactory.getSimplified searches for. If the two places
        // build it differently, contradictory conjunctions stop reducing to NOTHING.
        return DataAllFactory.create(OrDescription.stripDataNot(range),properties);
    }

    protected String keyword() {
        return BracketSyntax.DATA_SOME;
    }

    protected int hashFactor() {
        // Hash multiplier for this subclass. It keeps this class's hash apart from another
        // subclass that has the same range and properties.
        return 19;
    }

    protected static final InternPool<DataSomeFactory> cache=new InternPool<DataSomeFactory>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataSomeFactory create(DataRange range,Collection<DataPropertyExpression> properties) {
        // The properties are wrapped as a list, so their order is kept and becomes part of
        // equality.
        return cache.intern(new DataSomeFactory(range,new ImmutableArrayList<DataPropertyExpression>(properties)));
    }

    public static DataSome parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        consumeToken(tokenizer);
        List<DataPropertyExpression> properties=new ArrayList<DataPropertyExpression>();
        // parsePropertiesAndRange fills the given list with the properties and returns the range.
        // The list must be empty and writable when it is passed in.
        DataRange range=BracketSyntax.parsePropertiesAndRange(tokenizer,namespaces,properties);
        return KAON2Manager.factory().dataSome(range,properties);
    }
}
