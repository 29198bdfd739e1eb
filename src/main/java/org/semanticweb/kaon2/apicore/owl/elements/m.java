package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * Prints the value of a constant.
 */
public class m {

    /**
     * Appends the value: an entity by its (abbreviated) URI, a string in double quotes with '"' and '\'
     * escaped by '\', anything else by its string form.
     */
    public static void a(Object value,StringBuffer buffer,Namespaces namespaces) {
        if (value instanceof OWLEntity)
            buffer.append(namespaces.abbreviateAsNamespace(((OWLEntity)value).getURI()));
        else if (value instanceof String) {
            String string=(String)value;
            buffer.append('"');
            for (int index=0;index<string.length();index++) {
                char c=string.charAt(index);
                if (c=='"' || c=='\\')
                    buffer.append('\\');
                buffer.append(c);
            }
            buffer.append('"');
        }
        else
            buffer.append(value);
    }
}
