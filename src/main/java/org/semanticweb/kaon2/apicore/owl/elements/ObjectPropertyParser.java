/*
 * Reads one word token as a property name, expands it against the namespaces into a full URI, gets
 * the object property for that URI from the factory, and then moves the tokenizer past the word.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Parses the name of an object property.
 */
public class ObjectPropertyParser {

    public static ObjectProperty parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String uri=namespaces.expandString(tokenizer.sval);
        ObjectProperty property=KAON2Manager.factory().objectProperty(uri);
        DescriptionBase.skipToken(tokenizer);
        return property;
    }
}
