/*
 * Wraps one axiom together with the entities and literal values it references, collected once in
 * the constructor by letting an OwlEntityCollector visit the axiom. The eight sets are fixed at
 * construction, and the getters hand back the stored references directly. Identity rests on the
 * axiom alone: equals and hashCode delegate to it, so two instances built from equal axioms count
 * as duplicates in hash-based collections.
 */
package com.galvaro.indexer.owl;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * A pack of relevant data from an axiom that can be used for searching and indexing. The axiom data contains all the
 * entities that the axiom is referencing, including the data property and annotation values.
 */
@ExcludePublicMembers
public class AxiomData {

    /**
     * The wrapped axiom; it is the only field used by equals and hashCode.
     */
    private final Axiom axiom;

    private final Set<OWLClass> clazzes;
    private final Set<Datatype> datatypes;
    private final Set<Individual> individuals;
    private final Set<ObjectProperty> objectProperties;
    private final Set<DataProperty> dataProperties;
    private final Set<String> dataPropertyValues;
    private final Set<AnnotationProperty> annotationProperties;
    private final Set<String> annotationValues;
    /**
     * Instantiates a new axiom data.
     *
     * @param axiom to extract related data from.
     */
    public AxiomData (Axiom axiom) {
        this.axiom = axiom;
        OwlEntityCollector entityCollector = new OwlEntityCollector();
        // The visitor must run before the fields below are assigned, since they take what the
        // visit gathered.
        this.axiom.accept(entityCollector);

        clazzes = entityCollector.getClazzes();
        datatypes = entityCollector.getDatatypes();
        individuals = entityCollector.getIndividuals();
        objectProperties = entityCollector.getObjectProperties();
        dataProperties = entityCollector.getDataProperties();
        annotationProperties = entityCollector.getAnnotationProperties();

        // Literal values are kept as strings, separate from the property sets above.
        dataPropertyValues = entityCollector.getDataMemberValues();
        annotationValues = entityCollector.getAnnotationValues();
    }

    @Override
    public boolean equals (Object obj) {
        // The instanceof check also returns false for null, so no explicit null test is needed;
        // the entity sets are not compared.
        if (obj instanceof AxiomData) {
            AxiomData o = (AxiomData)obj;
            return axiom.equals(o.axiom);
        } else
            return false;
    }

    @Override
    public int hashCode () {
        // Matches equals by hashing only the axiom.
        return axiom.hashCode();
    }

    /**
     * Returns the axiom.
     *
     * @return axiom
     */
    public Axiom getAxiom () {return axiom;}

    public Set<OWLClass> getClazzes () {return clazzes;}

    public Set<DataProperty> getDataProperties () {return dataProperties;}

    public Set<ObjectProperty> getObjectProperties () {return objectProperties;}

    public Set<AnnotationProperty> getAnnotationProperties () {return annotationProperties;}

    public Set<Datatype> getDatatypes () {return datatypes;}

    public Set<Individual> getIndividuals () {return individuals;}

    public Set<String> getDataPropertyValues () {return dataPropertyValues;}

    public Set<String> getAnnotationValues () {return annotationValues;}
}
