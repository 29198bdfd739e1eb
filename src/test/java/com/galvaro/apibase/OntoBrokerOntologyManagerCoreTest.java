/*
 * Checks how a configuration chooses between the OWL manager and the F-Logic manager core, and how
 * ontology creation and H2 storage setup fail under that configuration. It also checks how query
 * mappers turn result rows into F-Logic molecules, and how the formatting preserver keeps axiom
 * text. The config helper supplies language and storage by overriding getters instead of setting
 * properties.
 */
package com.galvaro.apibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.apibase.formatting.AxiomFormattingPreserver;
import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.Datamodel;
import com.galvaro.internalapibase.AttQuery;
import com.galvaro.internalapibase.DirectIsaQuery;
import com.galvaro.internalapibase.DirectSubQuery;

import java.util.Properties;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.semanticweb.kaon2.apicore.formatting.AxiomResolver;

/**
 * The F-Logic ontology manager as a caller reaches it. The option keys of the configuration are
 * hidden (empty), so a caller chooses the language and the storage by a configuration of its own.
 */
public class OntoBrokerOntologyManagerCoreTest {

    /**
     * The properties stay empty and only getOntologyLanguage and getStorage are overridden. Every
     * other option is whatever Config returns for an empty configuration.
     */
    static Config config(final IConfig.Storage storage) {
        return new Config(new Properties()) {
            private static final long serialVersionUID = 1L;

            public IConfig.OntologyLanguage getOntologyLanguage() {
                return IConfig.OntologyLanguage.F_LOGIC;
            }

            public IConfig.Storage getStorage() {
                return storage;
            }
        };
    }

    @Test
    public void startManagerAndCreateOntologies() throws Exception {
        // the default configuration is OWL
        assertTrue(KAON2Manager.newOntologyManager(new Properties()) instanceof OntologyManagerImpl);
        assertTrue(!(KAON2Manager.newOntologyManager(new Properties()) instanceof OntoBrokerOntologyManagerCore));

        // Wrapping the F-Logic configuration in a Datamodel makes KAON2Manager return the F-Logic
        // manager core, which starts with no ontologies.
        OntologyManager manager = KAON2Manager.newOntologyManager(new Datamodel((IConfig) config(IConfig.Storage.RAM_CHOOSE)));
        assertTrue(manager instanceof OntoBrokerOntologyManagerCore);
        assertEquals(0, manager.getOntologies().size());
        // the module of an ontology comes from URIUtilities, whose hidden encoding name is empty
        try {
            manager.createOntology("test", null, true);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getCause() instanceof java.io.UnsupportedEncodingException);
        }
        // The failed call must leave no ontology registered.
        assertEquals(0, manager.getOntologies().size());

        // H2 storage: the JDBC URL is read under a hidden key, and the URL check compares with hidden prefixes
        try {
            // Only the Datamodel constructor is exercised; the refusal surfaces as a
            // KAON2Exception.
            new Datamodel((IConfig) config(IConfig.Storage.H2));
            fail();
        } catch (KAON2Exception e) {
            // refused
        }
    }

    @Test
    public void queryMappersBuildMolecules() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        Term x = f.constant("x"), c = f.constant("C"), d = f.constant("D"), m = f.constant("m");
        // createAxiom maps a result row by position; for a direct isa row the positions are
        // object, class and module.
        FMolecule isa = (FMolecule) new DirectIsaQuery(null, null).createAxiom(new Term[] { x, c, m });
        assertSame(x, isa.getObject());
        assertSame(c, isa.getInstanceOf());
        assertSame(m, isa.getModule());
        // Here the module comes from the constructor and the row holds only subclass and
        // superclass, so the second term becomes getSubClassOf.
        FMolecule sub = (FMolecule) new DirectSubQuery(null, m).createAxiom(new Term[] { c, d });
        assertSame(d, sub.getSubClassOf());
        // An attribute row of object, attribute, value and module yields a molecule with one
        // method call.
        FMolecule att = (FMolecule) new AttQuery(null).createAxiom(new Term[] { x, f.constant("a"), f.constant(1), m });
        assertEquals(1, att.getNumberOfMethodCalls());
        assertSame(m, att.getModule());
    }

    @Test
    public void keepTheSourceTextOfAxioms() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        Axiom molecule = f.fmoleculeSubClassOf(null, f.constant("C"), f.constant("D"),
                java.util.Collections.<org.semanticweb.kaon2.api.flogic.FMethodCall>emptyList());
        // An identity resolver, so the preserver's cursor returns the very axiom that was stored.
        AxiomResolver resolver = new AxiomResolver() {
            public Axiom resolve(Axiom axiom) {
                return axiom;
            }
        };
        AxiomFormattingPreserver preserver = new AxiomFormattingPreserver(null, resolver, "flo", new Namespaces());
        // There is no text until setAxiomText is called. After that, the cursor lists that single
        // axiom with its text and then reports afterLast.
        assertNull(preserver.getAxiomText(molecule));
        preserver.setAxiomText(molecule, "C::D.");
        assertEquals("C::D.", preserver.getAxiomText(molecule));
        FormattingElementCursor cursor = preserver.createPreservedAxiomsCursor();
        cursor.next();
        assertSame(molecule, cursor.getCurrentAxiom());
        assertEquals("C::D.", cursor.getCurrentText());
        cursor.next();
        assertTrue(cursor.afterLast());
        cursor.close();
        // Prefixes registered on the preserver show up in its namespaces.
        preserver.registerNamespacePrefix("ex", "http://example.org/");
        assertEquals("http://example.org/", preserver.getNamespaces().getNamespaceForPrefix("ex"));
    }
}
