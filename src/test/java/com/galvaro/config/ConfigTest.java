package com.galvaro.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Reading the reasoner configuration. The key names and the on/off switch values of
 * {@link Config} are hidden (empty strings) in this build, so the named getters all read the
 * empty key and fall back to their defaults unless that key is set.
 */
public class ConfigTest {

    @Test
    public void emptyPropertiesGiveTheDefaults() throws ConfigException {
        Config config = new Config(new Properties());

        assertSame(IConfig.Storage.RAM_CHOOSE, config.getStorage());
        assertSame(IConfig.OntologyLanguage.OWL, config.getOntologyLanguage());
        assertSame(IConfig.ONTOLOGY_LANGUAGE_DEFAULT, config.getOntologyLanguage());
        assertSame(IConfig.EvaluationMethod.CHOOSE, config.getEvaluationMethod());
        assertSame(IConfig.BottomUpEvaluator.CHOOSE, config.getBottomUpEvaluator());
        assertFalse(config.useInternalDB());
        // without the internal database the reasoner runs in its own mode by default
        assertTrue(config.isOntoBrokerMode());
    }

    @Test
    public void noArgumentConstructorGivesTheSameDefaults() throws ConfigException {
        IConfig config = new Config();

        assertSame(IConfig.Storage.RAM_CHOOSE, config.getStorage());
        assertSame(IConfig.OntologyLanguage.OWL, config.getOntologyLanguage());
        assertSame(IConfig.EvaluationMethod.CHOOSE, config.getEvaluationMethod());
        assertFalse(config.useInternalDB());
    }

    @Test
    public void givenPropertiesAreKeptAndReadTrimmed() {
        Properties properties = new Properties();
        properties.setProperty("my.key", "value");
        properties.setProperty("my.padded", "  padded\t");
        Config config = new Config(properties);

        assertEquals("value", config.getProperty("my.key"));
        assertEquals("padded", config.getProperty("my.padded"));
    }

    @Test
    public void mapConstructorSkipsNullValues() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("threads", "4");
        map.put("missing", null);
        Config config = new Config(map);

        assertEquals(4, config.getIntProperty("threads"));
        assertFalse(config.containsKey("missing"));
    }

    @Test
    public void getIntPropertyParsesNumbersAndGivesMinusOneOtherwise() {
        Properties properties = new Properties();
        properties.setProperty("port", "42");
        properties.setProperty("spaced", " 7 ");
        properties.setProperty("word", "abc");
        IConfig config = new Config(properties);

        assertEquals(42, config.getIntProperty("port"));
        assertEquals(7, config.getIntProperty("spaced"));
        assertEquals(-1, config.getIntProperty("word"));
        assertEquals(-1, config.getIntProperty("no.such.key"));
    }

    @Test
    public void unknownKeyHasNoValue() {
        IConfig config = new Config(new Properties());

        assertNull(config.getProperty("no.such.key"));
        assertEquals(-1, config.getIntProperty("no.such.key"));
        // "on" and "off" are both the empty string here, so the "off" default of an unset key
        // matches the "on" value first
        assertTrue(config.isOn("no.such.key"));
    }

    @Test
    public void isOnHonoursBooleanValues() {
        Config config = new Config(new Properties());
        config.put("flag.off", Boolean.FALSE);
        config.put("flag.on", Boolean.TRUE);

        assertFalse(config.isOn("flag.off"));
        assertTrue(config.isOn("flag.on"));
        assertNull(config.getProperty("flag.off"));
    }

    @Test
    public void evaluationFlagsFollowTheSharedEmptyKey() {
        Config config = new Config(new Properties());
        assertTrue(config.isWellfoundedEvaluationOn());
        assertTrue(config.eliminateDuplicates());
        assertTrue(config.isConceptNamesGround());

        config.put("", Boolean.FALSE);
        assertFalse(config.isWellfoundedEvaluationOn());
        assertFalse(config.eliminateDuplicates());
        // the ground-name setting is cached until a property is set through setProperty
        assertTrue(config.isConceptNamesGround());
    }

    @Test
    public void storageAndLanguageNamesAreMatchedIgnoringCase() throws ConfigException {
        Config config = new Config(new Properties());

        config.setProperty("", "h2");
        assertSame(IConfig.Storage.H2, config.getStorage());
        assertSame(IConfig.OntologyLanguage.F_LOGIC, setAndReadLanguage(config, "f_logic"));
        assertSame(IConfig.OntologyLanguage.RDF, setAndReadLanguage(config, "Rdf"));
    }

    @Test
    public void unknownStorageNameIsRejected() {
        Config config = new Config(new Properties());
        config.setProperty("", "nonsense");
        try {
            config.getStorage();
            fail("expected a ConfigException");
        } catch (ConfigException expected) {
            // the message starts with a hidden text and ends with the rejected value
            assertTrue(expected.getMessage().endsWith("nonsense"));
        }
    }

    private static IConfig.OntologyLanguage setAndReadLanguage(Config config, String name)
            throws ConfigException {
        config.setProperty("", name);
        return config.getOntologyLanguage();
    }
}
