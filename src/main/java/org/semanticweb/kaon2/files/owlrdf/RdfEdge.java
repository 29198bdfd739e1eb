package org.semanticweb.kaon2.files.owlrdf;

/**
 * An outgoing edge of an {@link RdfNode}; the edges of a node form a list in document order.
 */
public class RdfEdge {
    public final RdfNode predicate;
    /** an {@link RdfNode} or a parsed literal value */
    public final Object object;
    /** where the triple was read, or -1 */
    public final int line;
    public final int column;
    public RdfEdge next;

    public RdfEdge(int line, int column, RdfNode predicate, Object object) {
        this.line=line;
        this.column=column;
        this.predicate=predicate;
        this.object=object;
    }
}
