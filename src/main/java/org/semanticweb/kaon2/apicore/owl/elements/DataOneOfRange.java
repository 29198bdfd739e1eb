/*
 * Holds an enumeration of literal constants as a set and renders it as bracket text. parse
 * collects constants up to the closing bracket into an insertion-ordered set and builds the result
 * through the global factory. create passes the values through Sets.setOf before interning, and
 * readResolve interns again after deserialization. Equality and hash follow set semantics, so
 * order and repeats in the input do not matter.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The enumeration <code>[dataOneOf c1 ... cn]</code> of data values.
 */
public class DataOneOfRange implements DataOneOf,Element,Serializable {
    private static final long serialVersionUID=1664004532191785249L;

    protected final Set<Constant> values;

    protected DataOneOfRange(Set<Constant> values) {
        this.values=values;
    }

    /**
     * Returns the stored set itself, not a copy.
     */
    public Collection<Constant> getLiteralValues() {
        return values;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.DATA_ONE_OF);
        for (Constant value : values)
            BracketSyntax.appendConstant(buffer,namespaces,value);
        buffer.append(']');
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    protected static final InternPool<DataOneOfRange> cache=new InternPool<DataOneOfRange>();

    public int hashCodeValue() {
        // A Set's hash is the sum of its elements' hashes, so it does not depend on order: {1, 2}
        // and {2, 1} both give the same value, plus 3.
        return values.hashCode()+3;
    }

    public boolean sameAs(Element element) {
        // Set equality ignores order, so enumerations of the same constants in different orders
        // are the same element.
        return values.equals(((DataOneOfRange)element).values);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataOneOfRange create(Collection<Constant> values) {
        return cache.intern(new DataOneOfRange(Sets.setOf(values)));
    }

    public static DataOneOf parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // A LinkedHashSet keeps the first-seen order and drops repeats: [dataOneOf 1 2 1] gives
        // {1, 2}.
        Set<Constant> values=new LinkedHashSet<Constant>();
        // The loop stops on the closing bracket without consuming it; the caller handles that
        // token.
        while (tokenizer.ttype!=']')
            values.add(BracketSyntax.parseConstant(tokenizer,namespaces));
        return KAON2Manager.factory().dataOneOf(values);
    }
}
