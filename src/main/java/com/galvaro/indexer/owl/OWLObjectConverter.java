/*
 * Serializes objects as single-line strings, mapping newline, carriage return and form feed to
 * tabs, and parses strings back into axioms through the KAON2 factory with the default namespaces.
 */
package com.galvaro.indexer.owl;

import com.galvaro.indexer.ObjectConverter;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;

@ExcludePublicMembers
public class OWLObjectConverter implements ObjectConverter {
    public String objectToString(Object object) {
        return object.toString().replace('\n','\t').replace('\r','\t').replace('\f','\t');
    }

    public Object stringToObject(String serializedObject) throws Exception {
        return KAON2Manager.factory().axiom(serializedObject, Namespaces.INSTANCE);
    }
}
