/*
 * Builds a concept hierarchy from an ontology, optionally together with all of its imported
 * ontologies. The constructor stores both settings and runs load. load gathers the OntologyBase of
 * each source into one set, runs the inherited collectors over that set, and then fills nodeSet
 * from the nodes map. Only the main ontology's configuration decides which collectors run.
 */
package com.galvaro.apibase.hierarchy;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.AxiomSource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.apicore.OntologyBase;

/**
 * An implementation of hierarchy based on an ontology as source for classes and subclass relationships.
 *
 */
public class OntologyConceptHierarchy extends BaseConceptHierarchy implements FLogicConceptHierarchy {
	protected Ontology ontology;
	protected boolean includeImports;
	
	public OntologyConceptHierarchy(Ontology ontology, boolean includeImports) throws KAON2Exception, InterruptedException {
		this.ontology = ontology;
		this.includeImports = includeImports;
		load();
	}

	/**
	 * Used by copy. It keeps the source and the imports flag but skips load, leaving nodeSet null
	 * for replaceConcept to fill.
	 */
	private OntologyConceptHierarchy(OntologyConceptHierarchy hierarchy) {
		this.ontology = hierarchy.ontology;
		this.includeImports = hierarchy.includeImports;
	}

	/**
     * Load the hierarchy.
     * @throws KAON2Exception
     */
	@Override
	protected void load() throws KAON2Exception, InterruptedException {
    	boolean logConstructedNodes = BaseConceptHierarchy.constructedNodes != 0;
		loadHierarchy(includeImports);
        // Rebuilt from the map values after collection, because the collectors fill only nodes and
        // rootConcepts.
        this.nodeSet = new HashSet<Node>();
        for (Map.Entry<Term, ConceptNode> entry : nodes.entrySet()) {
            nodeSet.add(entry.getValue());
            if(logConstructedNodes)
            	break;
        }
    }

    private void loadHierarchy(boolean includeImports) throws KAON2Exception {
       	boolean goOn = BaseConceptHierarchy.constructedNodes != 0;
    	Set<OntologyBase> ontology = new HashSet<OntologyBase>();
        // Imported bases are added before the main one. The target is a set, so a base reached
        // twice is kept once.
        if (includeImports)
            for (Ontology imp : this.ontology.getAllImportedOntologies()) {
                ontology.add(((OntologyImpl)imp).getOntologyBase());
                if(goOn)
                	break;
            }
        ontology.add(((OntologyImpl)this.ontology).getOntologyBase());
        collectDirectSubConcepts(ontology);
        
        // The configuration comes from the main ontology's base even when imports are included, so
        // the imports' own settings are never consulted.
        IConfig config = ((AxiomSource)((OntologyImpl)this.ontology).getOntologyBase()).getConfig();
        switch (config.getStorage()) {
        	case H2:
            case ORACLE:
                // Unlike the kernel hierarchy, the RDF language alone does not select
                // collectAllRelations here.
                if(config.isOntoBrokerMode()) {
                    collectAllRelations(ontology);
                    // This return and the one after collectConceptDefinitions are taken only while
                    // the counter is zero; if it is not, control falls through.
                    if(!goOn)
                    	return;
                }
                
                collectConceptDefinitions(ontology);
                if(!goOn)
                	return;
                
            // Reached for storage kinds other than H2 and ORACLE, and also by fall-through from
            // those cases.
            default:            
                collectAllRelations(ontology);
        }


    }

    /**
     * Instances come before concepts and attribute types, but each collector creates any node it
     * needs, so this order does not change which nodes exist.
     */
    private void collectAllRelations(Set<OntologyBase> ontology) throws KAON2Exception {
        collectDirectInstances(ontology);
        collectConcepts(ontology);
        collectAttributeTypes(ontology);
    }

    @Override
    protected BaseConceptHierarchy copy() {
        return new OntologyConceptHierarchy(this);
    }

}
