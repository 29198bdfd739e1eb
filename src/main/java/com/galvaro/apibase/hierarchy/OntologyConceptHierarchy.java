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
import org.semanticweb.kaon2.apicore.j;
import org.semanticweb.kaon2.apicore.o;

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
        this.nodeSet = new HashSet<Node>();
        for (Map.Entry<Term, ConceptNode> entry : nodes.entrySet()) {
            nodeSet.add(entry.getValue());
            if(logConstructedNodes)
            	break;
        }
    }

    private void loadHierarchy(boolean includeImports) throws KAON2Exception {
       	boolean goOn = BaseConceptHierarchy.constructedNodes != 0;
    	Set<o> ontology = new HashSet<o>();
        if (includeImports)
            for (Ontology imp : this.ontology.getAllImportedOntologies()) {
                ontology.add(((j)imp).a_3());
                if(goOn)
                	break;
            }
        ontology.add(((j)this.ontology).a_3());
        collectDirectSubConcepts(ontology);
        
        IConfig config = ((AxiomSource)((j)this.ontology).a_3()).getConfig();
        switch (config.getStorage()) {
        	case H2:
            case ORACLE:
                if(config.isOntoBrokerMode()) {
                    collectAllRelations(ontology);
                    if(!goOn)
                    	return;
                }
                
                collectConceptDefinitions(ontology);
                if(!goOn)
                	return;
                
            default:            
                collectAllRelations(ontology);
        }


    }

    private void collectAllRelations(Set<o> ontology) throws KAON2Exception {
        collectDirectInstances(ontology);
        collectConcepts(ontology);
        collectAttributeTypes(ontology);
    }

    @Override
    protected BaseConceptHierarchy copy() {
        return new OntologyConceptHierarchy(this);
    }

}
