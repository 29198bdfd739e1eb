package com.galvaro.files.rdf.shared;

/**
 * Function symbols of the terms that hold RDF nodes: <code>uri(namespace, localName)</code>,
 * <code>literal(value, languageOrDatatype)</code> and <code>bnode(id)</code>.
 */
public enum NFunctionSymbols {
    URI("uri", 2),
    LITERAL("literal", 2),
    BNODE("bnode", 1);

    private final String name;
    private final int arity;

    private NFunctionSymbols(String name, int arity) {
        this.name = name;
        this.arity = arity;
    }

    public String getName() {
        return name;
    }

    public int getArity() {
        return arity;
    }
}
