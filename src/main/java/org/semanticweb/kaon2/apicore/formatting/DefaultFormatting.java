/*
 * Formatting for an ontology that keeps no text. Every call to set or change axiom text or
 * whitespace throws a KAON2Exception naming the ontology. The only state is the format name and a
 * namespace table. The table is read and changed under the lock on this object. The cursor methods
 * hand out NonPreservedAxiomsCursor instances: an empty one for preserved axioms, and one over
 * every axiom of the ontology for non-preserved ones.
 */
package org.semanticweb.kaon2.apicore.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.apicore.AbstractOntology;

/**
 * The formatting of an ontology that preserves no text: it keeps only the format name and the
 * namespaces.
 */
public class DefaultFormatting implements OntologyFormatting {
    protected final AbstractOntology ontology;
    protected final String formatName;
    /**
     * Not final, because clear replaces it. Every access is made while holding the lock on this
     * object, not on the table, so replacing it is seen by the other synchronized methods.
     */
    protected Namespaces namespaces;

    public DefaultFormatting(AbstractOntology ontology, String formatName) {
        this.ontology = ontology;
        this.formatName = formatName;
        this.namespaces = new Namespaces();
    }

    public String getFormatName() {
        return formatName;
    }

    public boolean formattingPreservationEnabled() {
        return false;
    }

    public boolean canPreserveFormattingForAxiom(Axiom axiom) {
        return false;
    }

    public synchronized Namespaces getNamespaces() {
        // Callers get the table through Namespaces.getImmutable, so they do not change it through
        // this getter.
        return Namespaces.getImmutable(namespaces);
    }

    public synchronized void registerNamespacePrefix(String prefix, String namespace) throws KAON2Exception {
        // A null namespace removes the prefix instead of registering it.
        if (namespace == null)
            namespaces.unregisterPrefix(prefix);
        else
            namespaces.registerPrefix(prefix, namespace);
    }

    public synchronized void setDefaultNamespace(String namespace) throws KAON2Exception {
        namespaces.setDefaultNamespace(namespace);
    }

    /** @return <code>null</code>: no text is kept */
    public String getAxiomText(Axiom axiom) {
        return null;
    }

    public void setAxiomText(Axiom axiom, String text) throws KAON2Exception {
        throw notPreserved();
    }

    public void addWhitespaceBefore(Axiom axiom, String whitespace) throws KAON2Exception {
        throw notPreserved();
    }

    public void addWhitespaceAfter(Axiom axiom, String whitespace) throws KAON2Exception {
        throw notPreserved();
    }

    public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
        throw notPreserved();
    }

    public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
        throw notPreserved();
    }

    public FormattingElementCursor createPreservedAxiomsCursor() {
        // Nothing is preserved here, so this cursor is built with no axioms and is both before the
        // first and after the last from the start.
        return new NonPreservedAxiomsCursor(ontology);
    }

    public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
        // Axiom.class selects every axiom of the ontology. The list is filled once, when this is
        // called, and later changes to the ontology do not show in it.
        return new NonPreservedAxiomsCursor(ontology, Axiom.class);
    }

    /** Drops the registered prefixes; the well-known ones stay. */
    public synchronized void clear() {
        namespaces = new Namespaces();
    }

    /**
     * Builds the exception but does not throw it; the callers throw it.
     */
    protected KAON2Exception notPreserved() {
        return new KAON2Exception("The ontology " + ontology.getOntologyUri() + " does not preserve formatting.");
    }
}
