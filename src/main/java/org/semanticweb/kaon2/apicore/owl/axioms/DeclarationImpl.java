/*
 * Models the declaration of an entity. It derives directly from AxiomBase instead of a pair or set
 * base, so it keeps its own entity field and supplies its own printing, hashing and sameAs.
 * toString writes the keyword through BracketSyntax.open, then the entity, then the closing
 * bracket. Instances made by create, and instances restored by readResolve, both pass through one
 * static InternPool.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The declaration of an entity: <code>[declaration kind entity]</code>.
 */
public class DeclarationImpl extends AxiomBase implements Declaration {
    private static final long serialVersionUID=4419183620817755047L;

    protected final OWLEntity entity;

    protected DeclarationImpl(OWLEntity entity) {
        this.entity=entity;
    }

    public OWLEntity getEntity() {
        return entity;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.appendEntity(buffer,namespaces,entity);
        // BracketSyntax.open writes the opening bracket and keyword, and this line closes the
        // form.
        buffer.append(']');
    }

    protected static final InternPool<DeclarationImpl> cache=new InternPool<DeclarationImpl>();

    public int hashCodeValue() {
        // Adding 6 keeps the hash apart from the bare entity's hash and matches the per-class
        // offsets 1 to 5 and 7 used by the sibling axioms.
        return entity.hashCode()+6;
    }

    public boolean sameAs(Element element) {
        DeclarationImpl other=(DeclarationImpl)element;
        // The cast is unchecked; AxiomBase.equals compares the exact classes before calling
        // sameAs.
        return entity.equals(other.entity);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DeclarationImpl create(OWLEntity entity) {
        return cache.intern(new DeclarationImpl(entity));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static Declaration parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // The entity is read together with its kind, since the printed form has a kind before the
        // entity.
        OWLEntity entity=BracketSyntax.parseEntity(tokenizer,namespaces);
        return KAON2Manager.factory().declaration(entity);
    }

    public static final String KEYWORD="declaration";
}
