package org.semanticweb.kaon2.files.owlrdf;

/**
 * A resource of the RDF graph with the type and restriction flags the parser found for it
 * (the flag constants of {@link OwlRdfOntologyParser}) and its outgoing edges.
 */
public class RdfNode {
    /** the flags that declare what a node is; the others mark restrictions and progress */
    protected static final int TYPE_FLAGS=0xFFFFF;

    public final String uri;
    public int flags;
    /** the list element, the value of a restriction or the literal value of an atom */
    public Object value;
    public RdfNode primaryNode;
    public RdfNode secondaryNode;
    public RdfEdge firstEdge;
    protected RdfEdge lastEdge;

    public RdfNode(String uri) {
        this.uri=uri;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag)!=0;
    }

    public void addFlag(int flag) {
        flags|=flag;
    }

    /** @return <code>true</code> if the node is of a type not among the given ones */
    public boolean hasTypeOtherThan(int types) {
        return (flags & TYPE_FLAGS & ~types)!=0;
    }

    /** @return <code>true</code> if the node already is a restriction of one of the given kinds */
    public boolean hasRestriction(int restrictions) {
        return (flags & ~TYPE_FLAGS & restrictions)!=0;
    }

    public void addEdge(int line, int column, RdfNode predicate, Object object) {
        RdfEdge edge=new RdfEdge(line,column,predicate,object);
        if (lastEdge==null)
            firstEdge=edge;
        else
            lastEdge.next=edge;
        lastEdge=edge;
    }

    /** @return the object of the first edge with the given predicate, or <code>null</code> */
    public Object getPropertyValue(String predicateUri) {
        for (RdfEdge edge=firstEdge;edge!=null;edge=edge.next)
            if (edge.predicate.uri.equals(predicateUri))
                return edge.object;
        return null;
    }

    /** @return where the first statement about this node was read, or an empty string if that is not known */
    public String declarationLocation() {
        if (firstEdge==null || firstEdge.line<0)
            return "";
        return " (line "+firstEdge.line+", column "+firstEdge.column+")";
    }
}
