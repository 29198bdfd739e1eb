package com.galvaro.api.flogic.event;

import java.util.Map;

import org.semanticweb.kaon2.api.Ontology;

/**
 * An event denoting a complex operation on an ontology.  Used to collect
 * all individual events that occurred as part of the complex operation.
 */
public class OperationOntologyEvent extends OntologyEvent {

    private String _operation;
    private Map<String, Object> _info;
    /**
     * Not final, but set only in the constructor.
     */
    private OntologyEvent[] _subEvents;
    
    /**
     * Array and map are kept by reference and the getters return the same objects, so sub-events
     * stay in the order the caller supplied; null is not checked.
     */
    public OperationOntologyEvent(long time, Ontology ontology, String operation, OntologyEvent[] subEvents, Map<String, Object> info) {
        super(time, ontology);
        _subEvents = subEvents;
        _operation = operation;
        _info = info;
    }

    @Override
    public EventType getEventType() {
        return EventType.ComplexOperation;
    }
    
    /**
     * @return the sub-events fired during this complex operation.
     */
    public OntologyEvent[] getSubEvents() {
        return _subEvents;
    }
    
    /**
     * @return the operation being performed.
     */
    public String getOperation() {
        return _operation;
    }
    
    /**
     * @return the auxiliary information of the operation being performed.
     */
    public Map<String, Object> getInfo() {
        return _info;
    }
    
}
