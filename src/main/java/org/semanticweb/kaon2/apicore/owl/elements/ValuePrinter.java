package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * Prints the value of a constant.
 */
public class ValuePrinter {

    /**
     * Appends the value in the term syntax: an individual as <code>[name]</code>, another entity by its
     * (abbreviated) URI, a string in double quotes with '"', '\', line breaks and tabs escaped by '\',
     * anything else by its string form.
     */
    public static void appendValue(Object value,StringBuffer buffer,Namespaces namespaces) {
        if (value instanceof Individual) {
            buffer.append('[');
            BracketSyntax.appendName(buffer,namespaces,((Individual)value).getURI());
            buffer.append(']');
        }
        else if (value instanceof OWLEntity)
            BracketSyntax.appendName(buffer,namespaces,((OWLEntity)value).getURI());
        else if (value instanceof String) {
            String string=(String)value;
            buffer.append('"');
            for (int index=0;index<string.length();index++) {
                char c=string.charAt(index);
                switch (c) {
                case '\n': buffer.append("\\n"); break;
                case '\r': buffer.append("\\r"); break;
                case '\t': buffer.append("\\t"); break;
                case '"':
                case '\\': buffer.append('\\').append(c); break;
                default: buffer.append(c);
                }
            }
            buffer.append('"');
        }
        else
            buffer.append(value);
    }
}
