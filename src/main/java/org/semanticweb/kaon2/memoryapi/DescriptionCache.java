package org.semanticweb.kaon2.memoryapi;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * The class expressions used by the axioms of an ontology, counted by the axioms using them.
 */
class DescriptionCache {
    /** The number of uses of each description. */
    protected final Map<Description, int[]> counts;

    DescriptionCache() {
        this.counts = new HashMap<Description, int[]>();
    }

    void add(Description description) {
        int[] count = counts.get(description);
        if (count == null) counts.put(description, new int[] { 1 });
        else count[0]++;
    }

    void remove(Description description) {
        int[] count = counts.get(description);
        if (count != null && --count[0] <= 0) counts.remove(description);
    }

    Set<Description> getDescriptions() {
        return Collections.unmodifiableSet(new LinkedHashSet<Description>(counts.keySet()));
    }

    void clear() {
        counts.clear();
    }
}
