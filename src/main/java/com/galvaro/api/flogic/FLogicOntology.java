package com.galvaro.api.flogic;

import com.galvaro.api.flogic.exception.NoSuchConceptException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * <p>
 * Additional package functionality working on an F-Logic <code>Ontology</code>.
 * </p>
 */
public interface FLogicOntology extends Ontology {
    /**
     * Adds an <code>FLogicOntologyListener</code> to the listeners, which will be informed about all updates of the
     * ontology.
     * 
     * @param listener
     *            The <code>FLogicOntologyListener</code> that should listen on the ontology
     */
    void addFLogicOntologyListener(FLogicOntologyListener listener);

    /**
     * Removes an added <code>FLogicOntologyListener</code> from the list of listeners.
     * 
     * @param listener
     *            The <code>FLogicOntologyListener</code> that should no longer listen on the ontology
     */
    void removeFLogicOntologyListener(FLogicOntologyListener listener);

    /**
     * Removes concept with all it attributes and axioms from ontology if it have no sub concepts. <br/>
     * Some of concept instances moves to some other ancestor of this concepts if there exists such parents. So top
     * concept not affected.
     * 
     * @param removedConcept
     *            Concept for remove.
     * @param onlyStaticConcepts
     *            delete only concepts corresponding to intensional predicates
     * @param recursive
     *            Specifies if only this concept should be deleted (if recursive is <code>false</code>) or all of direct
     *            sub concepts too (if recursive is <code>true</code>). All attributes of this concept and its sub
     *            concepts should be removed
     * @param progressListener
     *            The {@link ProgressListener} which is informed about the progress of this operation
     * @throws NoSuchConceptException
     *             - if concept were not found in ontology
     * @throws KAON2Exception
     *             - if any error occurred.
     * @throws InterruptedException
     *             - if the {@link ProgressListener} returned <code>true</code>, stopping the method
     */
    void removeConcept(Term removedConcept, boolean onlyStaticConcepts, boolean recursive,
            ProgressListener progressListener) throws NoSuchConceptException, KAON2Exception, InterruptedException;

    /**
     * <p>
     * Changes concept from old parent to new parent with all sub concepts.
     * </p>
     * 
     * <p>
     * Method doesn't support the "o" parameter of the origin specification (<code>o:p(a,b)</code>) properly, i.e.
     * only parents with widthin the o-parameter are changed.
     * </p>
     * 
     * @param fromConcept
     *            Concept which parent changes.
     * @param fromParent
     *            Old parent for concept.
     * @param toParent
     *            New parent for concept.
     * @throws NoSuchConceptException
     *             if some (or all) concept were not found in ontology.
     * @throws KAON2Exception
     *             if any error occured.
     */
    void moveConcept(Term fromConcept, Term fromParent, Term toParent) throws NoSuchConceptException, KAON2Exception;

    /**
     * Removes all concepts instances. <br/>
     * 
     * @param concept
     *            the concept whose instances are removed
     * @param recursive
     *            Specifies if only this concept's instances should be deleted (if recursive is <code>false</code>) or
     *            the instances
     *            of all of its direct sub concepts too
     *            (if recursive is <code>true</code>).
     * @param progressListener
     *            The {@link ProgressListener} which is informed about the progress of this operation
     * @throws NoSuchConceptException
     *             - if concept were not found in ontology
     * @throws InterruptedException
     *             - if the {@link ProgressListener} returned <code>true</code>, throwing the exception
     * @throws KAON2Exception
     *             - if any other error occurred.
     */
    void cleanInstances(Term concept, boolean recursive, ProgressListener progressListener)
            throws NoSuchConceptException, KAON2Exception, InterruptedException;

    /**
     * Removes all entries of the specified property for all of all instances of the the given
     * concept.
     * 
     * @param concept
     *            the concept whose instances are affected
     * @param property
     *            the property whose entries are removed
     * @param recursive
     *            Specifies if only this concept's instances should be deleted (if recursive is <code>false</code>) or
     *            the instances
     *            of all of its direct sub concepts too
     *            (if recursive is <code>true</code>).
     * @throws NoSuchConceptException
     *             - if concept were not found in ontology
     * @throws InterruptedException
     *             - if the operation was interrupted
     * @throws KAON2Exception
     *             - if any other error occurred.
     */
    void removeConceptProperty(Term concept, Term property, boolean recursive) throws NoSuchConceptException,
            KAON2Exception, InterruptedException;

}
