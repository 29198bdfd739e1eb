package org.semanticweb.kaon2.files.owlrdf;

/**
 * The namespace of rule variables that carry no namespace of their own: a variable <code>PREFIX#x</code> is named <code>x</code>.
 */
public class VariableNamespace {
    public static final String PREFIX="urn:swrl";
}
