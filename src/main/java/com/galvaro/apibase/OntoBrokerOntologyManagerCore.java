package com.galvaro.apibase;

import com.galvaro.apibase.flogic.FLogicOntologyImpl;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.indexer.IndexManager;
import com.galvaro.internalapi.standardaxioms.StandardAxiomRegistry;
import com.galvaro.internalapibase.AbstractOntologyStore;
import com.galvaro.internalapibase.DatamodelOntologyStore;
import com.galvaro.util.URIUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.apicore.OntologyBase;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;

/**
 * The ontology manager of the configurations whose ontology language is not OWL: each ontology is
 * a store in the manager's data model (facts in its EDB, rules in its program), shown to callers as
 * an {@link com.galvaro.api.flogic.FLogicOntology}.
 */
public class OntoBrokerOntologyManagerCore extends OntologyManagerImpl {

    protected final StandardAxiomRegistry standardAxioms;

    protected IndexManager indexManager;

    public OntoBrokerOntologyManagerCore(IDatamodel datamodel) throws KAON2Exception {
        super(datamodel.getConfig(), datamodel);
        this.standardAxioms = new StandardAxiomRegistry(config.getOntologyLanguage(), datamodel.getEDB(),
                datamodel.getIDB());
    }

    /** @return the built-in axioms of the configured ontology language */
    public StandardAxiomRegistry getStandardAxiomsManager() {
        return standardAxioms;
    }

    /** @return the index manager, or <code>null</code> if the configuration uses no indexer */
    public synchronized IndexManager getIndexManager() {
        if (indexManager == null && config.useIndexer()) {
            indexManager = new IndexManager(this);
        }
        return indexManager;
    }

    public synchronized Ontology createOntology(String ontologyURI, String physicalURI, boolean preserveFormatting)
            throws KAON2Exception {
        if (ontologies.containsKey(ontologyURI))
            throw new KAON2Exception("The ontology " + ontologyURI + " is open already.");
        OntologyImpl ontology = addOntology(newStore(ontologyURI, physicalURI, preserveFormatting));
        for (OntologyManagerListener listener : new ArrayList<OntologyManagerListener>(listeners))
            listener.ontologyCreated(ontology);
        return ontology;
    }

    /**
     * Opens the ontology over the facts and rules the data model holds for its module (a persistent
     * EDB keeps them between managers).
     */
    public synchronized Ontology openOntology(String ontologyURI, boolean preserveFormatting) throws KAON2Exception {
        OntologyImpl ontology = ontologies.get(ontologyURI);
        if (ontology != null)
            return ontology;
        ontology = addOntology(newStore(ontologyURI, null, preserveFormatting));
        for (OntologyManagerListener listener : new ArrayList<OntologyManagerListener>(listeners))
            listener.ontologyOpened(ontology);
        return ontology;
    }

    protected AbstractOntologyStore newStore(String ontologyURI, String physicalURI, boolean preserveFormatting)
            throws KAON2Exception {
        return new DatamodelOntologyStore(ontologyURI, physicalURI, URIUtilities.ontologyURIToModule(ontologyURI),
                null, new Namespaces(), preserveFormatting, false, this, datamodel);
    }

    protected OntologyImpl addOntology(OntologyBase base) {
        FLogicOntologyImpl ontology = new FLogicOntologyImpl(this, (AbstractOntologyStore) base);
        ontologies.put(base.getOntologyUri(), ontology);
        base.onOpen();
        return ontology;
    }

    /**
     * Closes the ontologies; the facts of an ontology in a non-persistent EDB are dropped with it.
     */
    public synchronized void closeOntologies(Set<Ontology> toClose) throws KAON2Exception {
        Set<Ontology> closing = new HashSet<Ontology>(toClose);
        super.closeOntologies(closing);
        for (Ontology ontology : closing) {
            FLogicOntologyImpl flogicOntology = (FLogicOntologyImpl) ontology;
            if (!datamodel.getEDB().isDatabaseEDB())
                flogicOntology.getStore().delete();
            flogicOntology.fireClosed();
        }
    }
}
