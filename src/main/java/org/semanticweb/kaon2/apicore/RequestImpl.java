package org.semanticweb.kaon2.apicore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;

/**
 * A request that collects its conditions into an option map and runs it on an
 * {@link AbstractOntology}. A condition <code>c</code> is kept under the key <code>c</code>, a
 * condition on argument <code>i</code> under <code>c[i]</code>.
 */
public class RequestImpl<T> implements Request<T> {
    /** The key of the requested axiom classes. */
    public static final String AXIOM_TYPES = MemoryOntology.AXIOM_TYPES;
    /** The key of the requested entity classes. */
    public static final String ENTITY_TYPES = MemoryOntology.ENTITY_TYPES;

    protected final AbstractOntology ontology;
    protected final Map<String,Option> options;

    /**
     * @param typeKey {@link #AXIOM_TYPES} or {@link #ENTITY_TYPES}
     * @param type the class of the requested objects
     */
    public RequestImpl(AbstractOntology ontology, String typeKey, Class<?> type) {
        this.ontology = ontology;
        this.options = new LinkedHashMap<String,Option>();
        options.put(typeKey, new RequestParameter(type));
    }

    public Request<T> setCondition(String condition, Object value) {
        options.put(condition, new RequestParameter(value));
        return this;
    }

    public Request<T> setCondition(String condition, int position, Object value) {
        options.put(condition + '[' + position + ']', new RequestParameter(value));
        return this;
    }

    public int size() throws KAON2Exception {
        return ontology.countAxioms(options);
    }

    public Set<T> get() throws KAON2Exception {
        return ontology.selectAxioms(options);
    }

    public Set<T> get(int startIndex, int endIndex) throws KAON2Exception {
        return ontology.selectRange(options, startIndex, endIndex);
    }

    public Set<T> getAll() throws KAON2Exception {
        return ontology.selectAxioms(options);
    }

    public Cursor<T> openCursor() throws KAON2Exception {
        return ontology.openCursor(options);
    }
}
