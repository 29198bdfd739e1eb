package org.semanticweb.kaon2.api;

import java.util.Map;

/**
 * Maps logical ontology URIs to the physical URIs the ontologies are accessed by.
 */
public interface OntologyResolver {
    String resolveOntologyAccess(String logicalOntologyURI, Map<String,Object> requestedStatistics,
            Map<String,Object> statisticsFromTheLoadedOntology);

    /** @return <code>true</code> if the URI has been used as its own physical URI */
    default boolean hasBeenInterpretedAsPhysicalURI(String uri) {
        return false;
    }
}
