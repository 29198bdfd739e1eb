package com.galvaro.datamodel.serializer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The prefixes of the standard vocabularies, which the serializers declare themselves and importers do not take
 * over from a document.
 */
public class ReservedPrefixes {

    public static final Set<String> prefixes = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "rdf", "rdfs", "owl", "xsd", "xml")));

    private ReservedPrefixes() {
    }
}
