/*
 * Models the assertion that an individual belongs to a description, storing the description and
 * the individual as the first and second parts of a pair axiom. Instances made by create, and
 * instances restored by readResolve, both pass through one static InternPool. parse reads the
 * bracket form in a fixed order: it skips the keyword, reads a description, then an individual. It
 * builds the result through the manager's factory rather than through create.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The membership of an individual in a description: <code>[classMember Description Individual]</code>.
 */
public class ClassMemberImpl extends PairAxiomBase<Description,Individual> implements ClassMember {
    private static final long serialVersionUID=-7338148110270521235L;

    protected ClassMemberImpl(Description description,Individual individual) {
        super(description,individual);
    }

    public Description getDescription() {
        return first;
    }

    public Individual getIndividual() {
        return second;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // A per-class offset handed to the pair base. The sibling pair and set axioms use 2 to 5
        // and 7, and DeclarationImpl adds 6 itself.
        return 1;
    }

    protected static final InternPool<ClassMemberImpl> cache=new InternPool<ClassMemberImpl>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ClassMemberImpl create(Description description,Individual individual) {
        return cache.intern(new ClassMemberImpl(description,individual));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ClassMember parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Moves past the keyword so that the description is read from the next token.
        DescriptionBase.consumeToken(tokenizer);
        Description description=DescriptionBase.parseDescription(tokenizer,namespaces);
        Individual individual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        // The axiom comes from the manager's factory, not from create, so what this returns
        // depends on that factory.
        return KAON2Manager.factory().classMember(description,individual);
    }

    public static final String KEYWORD="classMember";
}
