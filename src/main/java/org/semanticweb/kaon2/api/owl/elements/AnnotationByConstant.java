package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * An annotation whose value is a constant.
 */
public interface AnnotationByConstant extends Annotation {
    Constant getAnnotationValue();
}
