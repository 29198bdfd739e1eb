/*
 * Holds the state for one indexing run: the ontology manager, the ontology, whether the run is a
 * rebuild, the Lucene IndexWriter and the build id. Callers fill it through setters and read it
 * back through getters. isRDF works out the ontology language lazily and caches it.
 */
package com.galvaro.indexer;

import com.galvaro.config.IConfig;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.apache.lucene.index.IndexWriter;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.apicore.OntologyImpl;

/**
 * Indexing context with all needed references.
 *
 */
@ExcludePublicMembers
public class IndexingContext {

    private OntologyManager ontologyManager;
    private Ontology ontology;
    private boolean rebuild;
    private IndexWriter indexWriter;
    private int buildId;
    /**
     * Null until isRDF first resolves it successfully.
     */
    private IConfig.OntologyLanguage ontologyLanguage;

    public OntologyManager getOntologyManager() {
        return ontologyManager;
    }
    public void setOntologyManager(OntologyManager ontologyManager) {
        this.ontologyManager = ontologyManager;
    }
    public Ontology getOntology() {
        return ontology;
    }
    
    /**
     * The ontology must be set and be an OntologyImpl. A KAON2Exception leaves the language null,
     * so the call returns false and the next call tries again.
     */
    public boolean isRDF() {
        if (this.ontologyLanguage == null) {
            try {
                ontologyLanguage = ((OntologyImpl)this.ontology).getOntologyLanguage();
            } catch (KAON2Exception e) {
                // cannot handle it here
            }
        }
        // A cached language stays in use for later calls, even after setOntology is called again.
        return this.ontologyLanguage == IConfig.OntologyLanguage.RDF;
    }
    
    public void setOntology(Ontology ontology) {
        this.ontology = ontology;
    }
    public boolean isRebuild() {
        return rebuild;
    }
    public void setRebuild(boolean rebuild) {
        this.rebuild = rebuild;
    }
    public IndexWriter getIndexWriter() {
        return indexWriter;
    }
    public void setIndexWriter(IndexWriter indexWriter) {
        this.indexWriter = indexWriter;
    }
    public int getBuildId() {
        return buildId;
    }
    public void setBuildId(int buildId) {
        this.buildId = buildId;
    }


}
