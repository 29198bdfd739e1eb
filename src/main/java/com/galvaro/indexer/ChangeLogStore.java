package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludeAll;

import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Change logs provide a list of changes made to ontologies.
 * They can be created to 
 * (1) rebuild the index by using ALL the objects of an ontology and to
 * (2) update the index by using only SOME objects which have been changed.
 * Change logs can be kept in memory, can be stored in a database or in files depending on the
 * implementation of this interface.
 */
@ExcludeAll
public interface ChangeLogStore {

    /**
     * Gets a `ChangeLogIterator' over the logged changes.
     * @param buildId  The build id.
     * @param changeId The change id.
     * @param objectConverter The `ObjectConverter` object to convert the objects from
     * string to actual object form.
     * @return An instance of `ChangeLogIterator' class.
     * @throws KAON2Exception
     */
    ChangeLogIterator getChangeLogIterator(int buildId, int changeId, ObjectConverter objectConverter)
        throws KAON2Exception;

    int startBuild(String ontologyURI, boolean needsUpdate) throws KAON2Exception;

    void finishBuild(int buildId, int changeLogId) throws KAON2Exception;
    void cancelBuild(int buildId) throws KAON2Exception;
    
    Integer getBuildIdForChangeLog(String changeLogId) throws KAON2Exception;

    /**
     * Add changed object(s) to this change log.
     * @param objectConverter The `ObjectConverter` object to convert the objects to string.
     * @param objects The list of changed objects.
     * @throws KAON2Exception
     */
    void addChangedObject(String ontologyURI, ObjectConverter objectConverter, Object... objects) throws KAON2Exception;

    /**
     * Add changed objects to this change log.
     * @param objectConverter The `ObjectConverter` object to convert the objects to string.
     * @param objects The list of changed objects.
     * @throws KAON2Exception
     */
    void addChangedObjects(String ontologyURI, ObjectConverter objectConverter, Collection<? extends Object> objects) throws KAON2Exception;

    /**
     * Add changed objects to the change log of a rebuild.
     * @param objectConverter The `ObjectConverter` object to convert the objects to string.
     * @param objects The list of changed objects.
     * @throws KAON2Exception
     */
    void addChangedObjectsForRebuild(int buildId, ObjectConverter objectConverter, Collection<? extends Object> objects) throws KAON2Exception;

    /**
     * Add a new ontology to this change log store.
     * @param ontologyUri The ontology to be added to the change log store.
     * @throws KAON2Exception
     */
    void addOntology(String ontologyUri) throws KAON2Exception;
    
    void removeOntology(String ontologyUri) throws KAON2Exception;

    List<BuildInfo> getBuildInfos(String ontologyURI) throws KAON2Exception;

    boolean needsRebuild(String ontologyURI) throws KAON2Exception;
    void setNeedsRebuild(String ontologyURI) throws KAON2Exception;
    boolean needsUpdate(String ontologyURI) throws KAON2Exception;

    boolean isBuildRunning(String ontologyURI) throws KAON2Exception;

    BuildInfo getLastUpdate(String ontologyURI) throws KAON2Exception;

    /**
     * Release all resources.
     */
    public void dispose();

}
