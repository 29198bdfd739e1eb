/*
 * Holds the complement of one data range and renders it as bracket text. Instances pass through
 * the class's cache pool in create and in readResolve, and hashCodeValue and sameAs depend only on
 * the wrapped range. parse moves past the keyword, reads one data range and builds the result
 * through the global factory. toString with no arguments uses the default namespaces.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.Serializable;
import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The complement <code>[dataNot R]</code> of a data range.
 */
public class DataNotFactory implements DataNot,Element,Serializable {
    private static final long serialVersionUID=-4994208786101335162L;

    protected final DataRange range;

    protected DataNotFactory(DataRange range) {
        this.range=range;
    }

    public DataRange getDataRange() {
        return range;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.DATA_NOT);
        BracketSyntax.append(buffer,namespaces,range);
        buffer.append(']');
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    protected static final InternPool<DataNotFactory> cache=new InternPool<DataNotFactory>();

    public int hashCodeValue() {
        // Multiplies the range's hash by 3 and adds 2; a range hash of 10 gives 32.
        return range.hashCode()*3+2;
    }

    public boolean sameAs(Element element) {
        // The range is compared by identity, so two complements match only when they wrap the same
        // range object.
        return range==((DataNotFactory)element).range;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataNotFactory create(DataRange range) {
        return cache.intern(new DataNotFactory(range));
    }

    public static DataNot parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Moves past the keyword. The closing bracket is left as the current token for the caller.
        DescriptionBase.consumeToken(tokenizer);
        DataRange range=BracketSyntax.parseDataRange(tokenizer,namespaces);
        return KAON2Manager.factory().dataNot(range);
    }
}
