package org.semanticweb.kaon2.apicore;

/**
 * The options a reasoner of an ontology base is created with.
 */
public class ReasonerOptions {
}
