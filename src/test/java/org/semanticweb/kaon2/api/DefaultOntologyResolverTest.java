/*
 * Tests DefaultOntologyResolver, which maps a logical ontology URI to a physical one through
 * replacements registered by hand or loaded from a properties file in plain or XML form. A URI
 * without a replacement resolves to itself and is then flagged as interpreted as a physical URI.
 * The last test checks that resolving overwrites the requested statistics map with the loaded one.
 */
package org.semanticweb.kaon2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultOntologyResolverTest {

    private static final String LOGICAL = "http://example.org/onto";
    private static final String PHYSICAL = "file:/data/onto.owl";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Passes a fresh empty statistics map and null for the loaded statistics, so only the returned
     * URI is of interest.
     */
    private static String resolve(DefaultOntologyResolver resolver, String uri) {
        return resolver.resolveOntologyAccess(uri, new HashMap<String,Object>(), null);
    }

    @Test
    public void registeredReplacementResolvesUntilUnregistered() {
        DefaultOntologyResolver resolver = new DefaultOntologyResolver();
        resolver.registerReplacement(LOGICAL, PHYSICAL);

        assertEquals(PHYSICAL, resolve(resolver, LOGICAL));
        // A URI resolved through a replacement is not flagged as physical; once the replacement is
        // gone, the same URI resolves to itself and is flagged.
        assertFalse(resolver.hasBeenInterpretedAsPhysicalURI(LOGICAL));

        resolver.unregisterReplacement(LOGICAL);
        assertEquals(LOGICAL, resolve(resolver, LOGICAL));
        assertTrue(resolver.hasBeenInterpretedAsPhysicalURI(LOGICAL));
    }

    @Test
    public void replacementsLoadFromPlainAndXmlPropertiesFiles() throws Exception {
        Properties properties = new Properties();
        properties.setProperty(LOGICAL, PHYSICAL);
        File plain = folder.newFile("plain.properties");
        File xml = folder.newFile("replacements.xml");
        try (OutputStream out = new FileOutputStream(plain)) {
            properties.store(out, null);
        }
        // The second entry is added after the plain file has been stored, so only the XML file
        // holds it.
        properties.setProperty(LOGICAL + "2", PHYSICAL + "2");
        try (OutputStream out = new FileOutputStream(xml)) {
            properties.storeToXML(out, null);
        }

        DefaultOntologyResolver fromPlain = new DefaultOntologyResolver();
        fromPlain.loadFromProperties(plain);
        assertEquals(PHYSICAL, resolve(fromPlain, LOGICAL));

        DefaultOntologyResolver fromXml = new DefaultOntologyResolver();
        fromXml.loadFromProperties(xml);
        assertEquals(PHYSICAL + "2", resolve(fromXml, LOGICAL + "2"));
    }

    @Test
    public void resolvingReplacesRequestedStatisticsByThoseOfTheLoadedOntology() {
        Map<String,Object> requested = new HashMap<String,Object>();
        requested.put("stale", 1);
        Map<String,Object> loaded = new HashMap<String,Object>();
        loaded.put("axioms", 5);

        new DefaultOntologyResolver().resolveOntologyAccess(LOGICAL, requested, loaded);

        // The stale entry is gone and the loaded entry is copied in, so the requested map ends up
        // equal to the loaded one.
        assertEquals(loaded, requested);
    }
}
