/*
 * Base for OWL entities identified only by a URI string, from which identity, hashing and default
 * text form all derive. Annotation lookups build an EntityAnnotation axiom request on the given
 * ontology, bind this entity (and optionally a property) as conditions, and reshape the matching
 * axioms into values. The condition names come from a string table decoded once in the static
 * initializer, before any lookup can run.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * General class for entities that have a name defined by an URI
 */
public abstract class UriEntity implements Element,Serializable,OWLEntity {
        
    private static final long serialVersionUID=1369092860285303211L;
        
    /**
     * Sole identity of the entity; sameAs and hashCodeValue both use only this, which keeps them
     * consistent.
     */
    protected final String uri;

    private static final String[] strings;
    
    protected UriEntity(String uri) {
        this.uri=uri;
    }

    public String getURI() {
        return uri;
    }

    /**
     * The formatter visitor writes into buffer, using the given namespaces for prefixes.
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        this.accept(new SquaredBracketFormatter(buffer,namespaces));
    }
    
    public String toString() {
        return Namespaces.INSTANCE.abbreviateAsNamespace(uri);
    }  
    
    public Set<EntityAnnotation> getEntityAnnotations(Ontology ontology) throws KAON2Exception {
        return ontology.createAxiomRequest(EntityAnnotation.class)
                        .setCondition(strings[1], this)
                        .getAll();
    }
    
    /**
     * Groups values by annotation property in first-seen order, so two axioms for one property
     * yield one entry holding both values, and duplicate values collapse in the set. When
     * DescriptionBase.singleResult is set, the loop stops after the first axiom.
     */
    public Map<AnnotationProperty, Set<Object>> getEntityAnnotationValues(Ontology ontology) throws KAON2Exception {
        Map<AnnotationProperty, Set<Object>> result=new LinkedHashMap<AnnotationProperty, Set<Object>>();
        for(EntityAnnotation axiom : ontology.createAxiomRequest(EntityAnnotation.class).setCondition(strings[1], this).getAll()) {
            Set<Object> values=result.get(axiom.getAnnotationProperty());
            if(values==null) {
                values=new LinkedHashSet<Object>();
                result.put(axiom.getAnnotationProperty(), values);
            }
            values.add(axiom.getAnnotationValue());
            if(DescriptionBase.singleResult) break;
        }
        return result;
    }
    
    public Set<Object> getEntityAnnotationValues(Ontology ontology,AnnotationProperty annotationProperty) throws KAON2Exception {
        Set<Object> result=new LinkedHashSet<Object>();
        for(EntityAnnotation axiom : ontology.createAxiomRequest(EntityAnnotation.class).setCondition(strings[1], this).setCondition(strings[0], annotationProperty).getAll()) {
            result.add(axiom.getAnnotationValue());
            if(DescriptionBase.singleResult) break;
        }
        return result;
    }
    
    /**
     * Returns null when no axiom matches; otherwise the value of whichever axiom the set's
     * iterator yields first.
     */
    public Object getEntityAnnotationValue(Ontology ontology,AnnotationProperty annotationProperty) throws KAON2Exception {
        Set<EntityAnnotation> result=ontology.createAxiomRequest(EntityAnnotation.class).setCondition(strings[1], this).setCondition(strings[0], annotationProperty).getAll();
        return result.isEmpty() ? null : result.iterator().next().getAnnotationValue();
    }
        
    public int hashCodeValue() {
        return uri.hashCode();
    }

    /**
     * The element must be a UriEntity, or the cast throws ClassCastException.
     */
    public boolean sameAs(Element element) {
    	return this.uri.equals(((UriEntity)element).uri);
    }

    public Element getSelf() {
        return this;
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        // Each character is XOR-ed with one of five keys chosen by its index modulo 5, so index 7
        // uses the case 2 key; the result is interned.
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
            case 0: key=54; break;
            case 1: key=16; break;
            case 2: key=107; break;
            case 3: key=69; break;
            default: key=109; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
    
    static {
        strings=new String[2];
        strings[0]=decode("");
        strings[1]=decode("");
    }
}
