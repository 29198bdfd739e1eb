/*
 * Keeps the namespace table of a store that preserves no source text; axiom texts and whitespace
 * given to it are accepted and dropped, and both cursors come back empty. The public namespace
 * setters go straight to their Internal variants from NamespaceFormatting, since the table is all
 * there is to update.
 */
package com.galvaro.apibase.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

/**
 * The formatting of a store that keeps no source text: only the namespaces are kept, axiom texts
 * given to it are dropped.
 */
public class PlainFormatting implements OntologyFormatting, NamespaceFormatting {

    protected Namespaces namespaces = new Namespaces();

    public String getFormatName() {
        return null;
    }

    public boolean formattingPreservationEnabled() {
        return false;
    }

    public boolean canPreserveFormattingForAxiom(Axiom axiom) {
        return false;
    }

    public synchronized Namespaces getNamespaces() {
        // Hands out a ScopedNamespaces copy, so a caller changing the result does not change the
        // kept table.
        return new ScopedNamespaces(namespaces);
    }

    public void registerNamespacePrefix(String prefix, String uri) throws KAON2Exception {
        registerPrefixInternal(prefix, uri);
    }

    public synchronized void registerPrefixInternal(String prefix, String uri) throws KAON2Exception {
        // A null uri removes the prefix instead of registering it.
        if (uri == null) namespaces.unregisterPrefix(prefix);
        else namespaces.registerPrefix(prefix, uri);
    }

    public void setDefaultNamespace(String namespace) throws KAON2Exception {
        setDefaultNamespaceInternal(namespace);
    }

    public synchronized void setDefaultNamespaceInternal(String namespace) throws KAON2Exception {
        namespaces.setDefaultNamespace(namespace);
    }

    public String getAxiomText(Axiom axiom) {
        return null;
    }

    public void setAxiomText(Axiom axiom, String text) {
    }

    public void addWhitespaceBefore(Axiom axiom, String whitespace) {
    }

    public void addWhitespaceAfter(Axiom axiom, String whitespace) {
    }

    public void deleteWhitespaceBefore(Axiom axiom) {
    }

    public void deleteWhitespaceAfter(Axiom axiom) {
    }

    /**
     * Both cursor kinds are empty NonPreservedAxiomsCursors, since no text is kept.
     */
    public FormattingElementCursor createPreservedAxiomsCursor() {
        return new NonPreservedAxiomsCursor();
    }

    public FormattingElementCursor createNonPreservedAxiomsCursor() {
        return new NonPreservedAxiomsCursor();
    }

    public synchronized void clear() {
        // Replaces the table with a new empty Namespaces rather than emptying the old one.
        namespaces = new Namespaces();
    }
}
