/*
 * Checks that StandardAxiomRegistry returns predicates and axioms for the F-logic language and for
 * RDF, both as a whole and filtered by axiom class.
 */
package com.galvaro.internalapi.standardaxioms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicInheritanceAxioms;
import com.galvaro.internalapi.standardaxioms.rdfs.RdfsDomainAxioms;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

public class StandardAxiomRegistryTest {

	@Test
	public void givesTheAxiomsAndPredicatesOfFLogicAndRdfs() {
		Term module = KAON2Manager.factory().constant("http://ex.org/module");
		// The last two constructor arguments are passed as null here.
		StandardAxiomRegistry flogic = new StandardAxiomRegistry(IConfig.OntologyLanguage.F_LOGIC, null, null);
		assertFalse(flogic.getPredicateSymbols().isEmpty());
		assertFalse(flogic.getAxioms(new Config(), module, false, false).isEmpty());
		assertFalse(flogic.getAxiomsOfType(new Config(), module, FLogicInheritanceAxioms.class).isEmpty());
		StandardAxiomRegistry rdfs = new StandardAxiomRegistry(IConfig.OntologyLanguage.RDF, null, null);
		assertFalse(rdfs.getAxiomsOfType(new Config(), module, RdfsDomainAxioms.class).isEmpty());
		// An axiom class is expected to map to a non-null term.
		assertTrue(rdfs.getTermForType(RdfsDomainAxioms.class) != null);
	}
}
