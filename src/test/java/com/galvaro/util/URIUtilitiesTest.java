/*
 * Checks URIUtilities.resolveURI on string and URI arguments, including rejection of an invalid
 * reference, and the conversion between module terms and ontology URIs in both directions.
 */
package com.galvaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;

import org.junit.Assume;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

public class URIUtilitiesTest {

    @Test
    public void resolvesRelativeURIs() {
        // A relative name resolves against the base's directory, a fragment attaches to the base
        // itself, and an absolute URI such as urn:other is returned unchanged; ../c.owl from
        // /a/b.owl climbs to /c.owl.
        assertEquals("http://example.org/a/c.owl", URIUtilities.resolveURI("http://example.org/a/b.owl", "c.owl", true));
        assertEquals("http://example.org/a/b.owl#x", URIUtilities.resolveURI("http://example.org/a/b.owl", "#x", false));
        assertEquals("urn:other", URIUtilities.resolveURI("http://example.org/a/b.owl", "urn:other", true));
        assertEquals(URI.create("http://example.org/c.owl"),
                URIUtilities.resolveURI(URI.create("http://example.org/a/b.owl"), "../c.owl"));
        assertEquals(URI.create("http://example.org/a/d/e.owl"),
                URIUtilities.resolveURI(URI.create("http://example.org/a/b.owl"), URI.create("d/e.owl")));
        try {
            // With the last argument true, a reference that is not a valid URI throws
            // IllegalArgumentException.
            URIUtilities.resolveURI("http://example.org/a/b.owl", "not a uri", true);
            fail("an invalid URI is rejected when validated");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void convertsBetweenModulesAndOntologyURIs() throws Exception {
        // the module namespace and the encoding are hidden strings; without them no module URI can be formed
        Assume.assumeTrue(URIUtilities.MODULE.length() > 0);

        // A plain name becomes a URI under MODULE and converts back to the ground term of the same
        // name.
        String moduleURI = URIUtilities.moduleToOntologyURI("mod1");
        assertTrue(moduleURI.startsWith(URIUtilities.MODULE));
        Term module = KAON2Manager.factory().groundTerm("mod1", Namespaces.EMPTY_INSTANCE);
        assertEquals(module, URIUtilities.ontologyURIToModule(moduleURI));

        // A URI outside MODULE is expected to survive the round trip from URI to module and back
        // unchanged.
        String ontologyURI = "http://example.org/ontologies/onto1";
        assertEquals(ontologyURI, URIUtilities.moduleToOntologyURI(URIUtilities.ontologyURIToModule(ontologyURI)));
    }
}
