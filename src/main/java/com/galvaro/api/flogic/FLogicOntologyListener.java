package com.galvaro.api.flogic;

import com.galvaro.api.flogic.event.OntologyEvent;

/**
 * Interface for all classes which want to get information about the update of an F-Logic ontology.
 */
public interface FLogicOntologyListener {
    /**
     * This method is called whenever an F-Logic ontology is updated.<br/>
     * <br/>
     * 
     * @param event
     *            The event describing the update
     */
    void ontologyChanged(OntologyEvent event);

}
