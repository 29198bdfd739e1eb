/*
 * Records that one term was replaced by another, keeping the source ontology from its base class;
 * both terms are stored as given and never change.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;

public class TermReplacedEvent extends SourceOntologyEvent {

    protected final Term _termToReplace;
    protected final Term _replaceWith;

    public TermReplacedEvent(long time, Ontology ontology, Ontology source, Term sourceTerm, Term replaceWith) {
        super(time, ontology, source);

        _termToReplace = sourceTerm;
        _replaceWith = replaceWith;

    }

    /**
     * @return OntologyEvent.EventType. BulkUpdated
     */
    @Override
    public EventType getEventType() {
        // Shares BulkUpdated with BulkUpdatedEvent, so listeners must check the class, not only
        // the type, to read the two terms.
        return EventType.BulkUpdated;
    }

    public Term getTermToReplace() {
        return _termToReplace;
    }

    public Term getReplaceWith() {
        return _replaceWith;
    }

}
