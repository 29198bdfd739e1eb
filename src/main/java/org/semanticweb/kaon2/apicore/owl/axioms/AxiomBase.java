package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.Serializable;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.apicore.Element;

/**
 * The base of the interned OWL axioms. Equal axioms are normally the same object; equality and the hash code
 * are nevertheless computed from the content.
 */
public abstract class AxiomBase implements OWLAxiom,Element,Serializable {
    private static final long serialVersionUID=-4551871290773180265L;

    /**
     * OWL axioms carry no identifier.
     */
    public Object getAxiomID() {
        return null;
    }

    public abstract void toString(StringBuffer buffer,Namespaces namespaces);

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    public boolean equals(Object object) {
        if (this==object)
            return true;
        return object!=null && object.getClass()==getClass() && sameAs((Element)object);
    }

    public int hashCode() {
        return hashCodeValue();
    }
}
