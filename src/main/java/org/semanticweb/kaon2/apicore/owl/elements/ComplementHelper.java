/*
 * Interned complements of object descriptions. The class works with the other description types to
 * reach negation normal form. getNNF hands the negation to the operand's getComplementNNF, and
 * getComplementNNF undoes a double negation by asking the operand for its plain NNF. getSimplified
 * and complementOf avoid stacking two negations, while complement always wraps its argument in a
 * new negation. Instances come only from the intern pool, and sameAs compares operands by
 * identity.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The complement <code>[not C]</code> of a description.
 */
public class ComplementHelper extends DescriptionBase implements ObjectNot {
    private static final long serialVersionUID=2301746530918287364L;

    protected final Description description;

    protected ComplementHelper(Description description) {
        this.description=description;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * A negation is already normal only directly on a named class; around any compound description
     * it still has to be pushed inward.
     */
    public boolean isInNNF() {
        return description instanceof OWLClass;
    }

    /**
     * For example, [not [atMost 2 p C]] becomes [atLeast 3 p nnf(C)] through
     * CardinalityDescription.getComplementNNF.
     */
    public Description getNNF() {
        if (isInNNF())
            return this;
        else
            return description.getComplementNNF();
    }

    /**
     * The complement of [not C] is C, so only C's NNF is needed.
     */
    public Description getComplementNNF() {
        return description.getNNF();
    }

    /**
     * The operand is simplified first, so a negation revealed by that step is removed too; THING
     * and NOTHING swap directly instead of being wrapped.
     */
    public Description getSimplified() {
        Description simplified=description.getSimplified();
        if (simplified instanceof ObjectNot)
            return ((ObjectNot)simplified).getDescription();
        else if (NamedClass.THING.equals(simplified))
            return NamedClass.NOTHING;
        else if (NamedClass.NOTHING.equals(simplified))
            return NamedClass.THING;
        else
            return complement(simplified);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.NOT);
        BracketSyntax.append(buffer,namespaces,description);
        buffer.append(']');
    }

    protected static final InternPool<ComplementHelper> cache=new InternPool<ComplementHelper>();

    public int hashCodeValue() {
        return description.hashCode()*3+1;
    }

    public boolean sameAs(Element element) {
        return description==((ComplementHelper)element).description;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * Returns <code>[not description]</code>.
     */
    public static ComplementHelper complement(Description description) {
        return cache.intern(new ComplementHelper(description));
    }

    /**
     * Returns the complement of the description, removing a negation instead of adding a second one.
     */
    public static Description complementOf(Description description) {
        // complementOf([not A]) returns A, where complement would build [not [not A]].
        if (description instanceof ObjectNot)
            return ((ObjectNot)description).getDescription();
        else
            return complement(description);
    }

    /**
     * Consumes the not keyword, then reads exactly one description; the closing ']' is left for
     * the caller.
     */
    public static ObjectNot parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        Description description=parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().objectNot(description);
    }
}
