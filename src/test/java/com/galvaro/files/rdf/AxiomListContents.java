/*
 * Serves a fixed list of axioms through the OntologyContents and Request interfaces. Each request
 * scans the list again on every read and filters it by Java type, by an optional predicate and by
 * argument values at given positions. Entity requests instead collect the predicate symbols of the
 * literal axioms. The ontology and formatting objects are dynamic proxies that answer only a few
 * methods by name, using the stored URI, module and namespaces.
 */
package com.galvaro.files.rdf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;

/**
 * Test fixture: the contents of an ontology given as a list of axioms made through the factory. A request
 * condition whose value is a predicate selects the literals of that predicate, a positional condition the
 * literals with that argument.
 */
public class AxiomListContents implements OntologyContents {

    private final String uri;
    private final Term module;
    private final Namespaces namespaces;
    /**
     * A separate list filled from the given collection, so later changes to that collection do not
     * reach the requests.
     */
    private final List<Axiom> axioms = new ArrayList<Axiom>();

    public AxiomListContents(String uri, Term module, Namespaces namespaces, Collection<? extends Axiom> axioms) {
        this.uri = uri;
        this.module = module;
        this.namespaces = namespaces;
        this.axioms.addAll(axioms);
    }

    public String getOntologyURI() {
        return uri;
    }

    public Term getModule() {
        return module;
    }

    public OntologyFormatting getOntologyFormatting() {
        // The proxy returns the stored namespaces for getNamespaces and null for every other
        // method. Any method with a primitive result therefore throws NullPointerException when
        // its null is unboxed.
        return (OntologyFormatting) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { OntologyFormatting.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getNamespaces"))
                            return namespaces;
                        return null;
                    }
                });
    }

    public <T> Request<T> createAxiomRequest(Class<T> axiomType) {
        return new ListRequest<T>(axiomType);
    }

    public <T> Request<T> createEntityRequest(Class<T> entityType) {
        ListRequest<T> request = new ListRequest<T>(entityType);
        // Switches get() to collecting the predicate symbols of the literal axioms. The entity
        // type must accept these symbols, or the cast throws ClassCastException.
        request.predicates = true;
        return request;
    }

    /** @return an ontology whose axiom requests read these contents */
    @SuppressWarnings("unchecked")
    public Ontology asOntology() {
        return (Ontology) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Ontology.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("createAxiomRequest"))
                            return new ListRequest<Object>(args == null ? Object.class : (Class<Object>) args[0]);
                        if (method.getName().equals("getModule"))
                            return module;
                        if (method.getName().equals("getOntologyURI"))
                            return uri;
                        if (method.getName().equals("getOntologyFormatting"))
                            return getOntologyFormatting();
                        // Any other Ontology method throws, with the method name as the message.
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private class ListRequest<T> implements Request<T> {
        private final Class<T> type;
        /**
         * Set by setCondition when the value is a Predicate; while it is null, literals of any
         * predicate match.
         */
        private Predicate predicate;
        /**
         * Each entry is a pair {Integer position, expected value}, and every pair must hold for a
         * literal to match.
         */
        private final List<Object[]> arguments = new ArrayList<Object[]>();
        boolean predicates;

        ListRequest(Class<T> type) {
            this.type = type;
        }

        public Request<T> setCondition(String condition, Object value) {
            // The condition name is ignored, a value that is not a Predicate is dropped, and a
            // later predicate replaces an earlier one.
            if (value instanceof Predicate)
                predicate = (Predicate) value;
            return this;
        }

        public Request<T> setCondition(String condition, int position, Object value) {
            // The condition name is ignored here too; each call adds one more constraint to the
            // list.
            arguments.add(new Object[] { Integer.valueOf(position), value });
            return this;
        }

        public int size() {
            // size builds the whole result set again rather than counting a stored one.
            return get().size();
        }

        public Set<T> get() {
            // LinkedHashSet keeps list order and drops duplicates, so two literals of the same
            // predicate give one predicate symbol.
            Set<T> result = new LinkedHashSet<T>();
            for (Axiom axiom : axioms) {
                if (predicates) {
                    if (axiom instanceof Literal)
                        result.add(type.cast(((Literal) axiom).getPredicateSymbol()));
                    // In predicate mode, axioms that are not literals are skipped, and no type,
                    // predicate or argument filter applies.
                    continue;
                }
                if (!type.isInstance(axiom))
                    continue;
                // Conditions filter literals only; other axioms of the requested type always pass.
                if (axiom instanceof Literal && !matches((Literal) axiom))
                    continue;
                result.add(type.cast(axiom));
            }
            return result;
        }

        private boolean matches(Literal literal) {
            if (predicate != null && !predicate.equals(literal.getPredicateSymbol()))
                return false;
            for (Object[] argument : arguments) {
                int position = ((Integer) argument[0]).intValue();
                // A position past the literal's arity fails the match instead of throwing; for
                // example, position 2 on a binary literal fails.
                if (position >= literal.getArity() || !literal.getArgument(position).equals(argument[1]))
                    return false;
            }
            return true;
        }

        /**
         * The range is start-inclusive and end-exclusive over list order: (1, 3) on five elements
         * gives the second and third. Bounds outside the set simply give fewer elements or none.
         */
        public Set<T> get(int startIndex, int endIndex) {
            Set<T> result = new LinkedHashSet<T>();
            int index = 0;
            for (T element : get()) {
                if (index >= startIndex && index < endIndex)
                    result.add(element);
                index++;
            }
            return result;
        }

        public Set<T> getAll() {
            return get();
        }

        public Cursor<T> openCursor() {
            // The cursor walks a set computed once when it opens; close only sets the flag, and
            // iteration does not check it.
            final Set<T> elements = get();
            final Iterator<T> iterator = elements.iterator();
            return new Cursor<T>() {
                private boolean open = true;

                public boolean hasNext() {
                    return iterator.hasNext();
                }

                public T next() {
                    return iterator.next();
                }

                public boolean isOpen() {
                    return open;
                }

                public int size() {
                    return elements.size();
                }

                public void close() {
                    open = false;
                }
            };
        }
    }

}
