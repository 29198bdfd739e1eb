/*
 * Checks prefix expansion and abbreviation in Namespaces: the longest matching namespace wins, an
 * invalid local name blocks abbreviation, and unregistering one of two prefixes for a namespace
 * keeps the other. It also checks that the shared INSTANCE is read-only and where guessNamespace
 * cuts a URI.
 */
package org.semanticweb.kaon2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NamespacesTest {

    private static final String EX = "http://example.org/onto#";

    @Test
    public void registeredPrefixExpandsAndAbbreviatesAndUnknownPrefixIsKept() {
        Namespaces namespaces = new Namespaces();
        namespaces.registerPrefix("ex", EX);

        assertEquals(EX + "Person", namespaces.expandString("ex:Person"));
        assertEquals("ex:Person", namespaces.abbreviateAsNamespace(EX + "Person"));
        // An unregistered prefix is not an error; the text is returned unchanged.
        assertEquals("zz:Person", namespaces.expandString("zz:Person"));
    }

    @Test
    public void abbreviationUsesLongestNamespaceAndNeedsValidLocalName() {
        Namespaces namespaces = new Namespaces();
        namespaces.registerPrefix("a", "http://example.org/o#");
        namespaces.registerPrefix("b", "http://example.org/o#pre_");

        // Both namespaces are prefixes of this URI, and the longer one, b, is chosen.
        assertEquals("b:C", namespaces.abbreviateAsNamespace("http://example.org/o#pre_C"));
        // Only the a namespace matches, and its local name 1C begins with a digit, so the full URI
        // is returned.
        assertEquals("http://example.org/o#1C", namespaces.abbreviateAsNamespace("http://example.org/o#1C"));
    }

    @Test
    public void unregisteringOnePrefixKeepsAnotherPrefixOfTheSameNamespace() {
        Namespaces namespaces = new Namespaces();
        namespaces.registerPrefix("ex", EX);
        namespaces.registerPrefix("ex2", EX);
        namespaces.unregisterPrefix("ex");

        assertEquals("ex2", namespaces.getPrefixForNamespace(EX));
        assertNull(namespaces.getNamespaceForPrefix("ex"));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void sharedInstanceKnowsXmlSchemaAndCannotBeChanged() {
        assertEquals("http://www.w3.org/2001/XMLSchema#string", Namespaces.INSTANCE.expandString("xsd:string"));
        // The expansion is asserted first; the test passes only if this call then throws.
        Namespaces.INSTANCE.registerPrefix("ex", EX);
    }

    @Test
    public void guessedNamespaceEndsAtHashBeforeSlash() {
        // A hash ends the namespace even when a slash follows it; a string with neither gives
        // null.
        assertEquals(EX, Namespaces.guessNamespace(EX + "a/b"));
        assertEquals("http://example.org/", Namespaces.guessNamespace("http://example.org/c"));
        assertNull(Namespaces.guessNamespace("plain"));
    }
}
