package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * A description without nested descriptions: it is its own NNF and simplification.
 */
public abstract class LeafDescription extends DescriptionBase {
    private static final long serialVersionUID=4420337512861949086L;

    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    public Description getComplementNNF() {
        return ComplementHelper.complement(this);
    }

    public Description getSimplified() {
        return this;
    }
}
