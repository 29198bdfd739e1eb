/*
 * Builds a concept hierarchy from a single kernel ontology. The constructor stores the kernel and
 * runs load at once, which gathers nodes through the inherited collectors and then moves the
 * values of the nodes map into nodeSet. Which collectors run depends on the kernel's
 * configuration, which is read by casting the kernel to AxiomSource.
 */
package com.galvaro.apibase.hierarchy;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.AxiomSource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyBase;

/**
 * An implementation of hierarchy based on a kernel (ontology) as source.
 *
 */
public class KernelConceptHierarchy extends BaseConceptHierarchy implements FLogicConceptHierarchy {
	protected final OntologyBase kernel;

	/**
	 * kernel must be assigned before load, since loadHierarchy reads it.
	 */
	public KernelConceptHierarchy(OntologyBase kernel) throws KAON2Exception, InterruptedException {
		this.kernel = kernel;
		load();
	}

	/**
	 * Used by copy. It skips load, so the new object starts with empty maps and a null nodeSet for
	 * replaceConcept to fill.
	 */
	private KernelConceptHierarchy(KernelConceptHierarchy hierarchy) {
		this.kernel = hierarchy.kernel;
	}

	/**
     * Load the hierarchy.
     * @throws KAON2Exception
     */
	@Override
	protected void load() throws KAON2Exception, InterruptedException {
    	boolean logConstructedNodes = BaseConceptHierarchy.constructedNodes != 0;
		loadHierarchy();
        // Rebuilt after collection, because the collectors fill only nodes and rootConcepts.
        this.nodeSet = new HashSet<Node>();
        for (Map.Entry<Term, ConceptNode> entry : nodes.entrySet()) {
            nodeSet.add(entry.getValue());
            if(logConstructedNodes)
            	break;
        }
    }

    private void loadHierarchy() throws KAON2Exception {
        boolean goOn = BaseConceptHierarchy.constructedNodes != 0;
        Set<OntologyBase> ontology = new HashSet<OntologyBase>();
        ontology.add(this.kernel);
        collectDirectSubConcepts(ontology);
        
        IConfig config = ((AxiomSource)this.kernel).getConfig();
        // For H2 and ORACLE, OntoBroker mode or the RDF language runs collectAllRelations;
        // otherwise collectConceptDefinitions runs. These returns are taken only while the counter
        // is zero; if it is not, control falls through.
        switch (config.getStorage()) {
        	case H2:
            case ORACLE:
                if(config.isOntoBrokerMode() || config.getOntologyLanguage().equals(IConfig.OntologyLanguage.RDF)) {
                    collectAllRelations(ontology);
                    if(!goOn)
                    	return;
                }
                collectConceptDefinitions(ontology);
                if(!goOn)
                	return;
            // Reached for other storage kinds, and also by fall-through.
            default:            
                collectAllRelations(ontology);
        }


    }

    private void collectAllRelations(Set<OntologyBase> ontology) throws KAON2Exception {
        collectDirectInstances(ontology);
        collectConcepts(ontology);
        collectAttributeTypes(ontology);
    }

    @Override
    protected BaseConceptHierarchy copy() {
        return new KernelConceptHierarchy(this);
    }

}
