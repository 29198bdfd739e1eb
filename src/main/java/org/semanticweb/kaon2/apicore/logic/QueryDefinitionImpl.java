/*
 * Pairs a formula with an ordered list of answer variables and an identifier. It prints itself in
 * square-bracket syntax by letting a formatter visit it. The variables array is copied on
 * construction and exposed only as a read-only list, so the definition stays fixed once built.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * An immutable query definition: a formula and the variables whose bindings the query returns.
 */
public class QueryDefinitionImpl implements QueryDefinition, Serializable {
    private static final long serialVersionUID=3307719596358473302L;

    /**
     * Returned as the axiom id; it may be null.
     */
    protected final Object definitionID;
    protected final Formula formula;
    protected final Variable[] queryVariables;

    public QueryDefinitionImpl(Object definitionID,Formula formula,Variable[] queryVariables) {
        this.definitionID=definitionID;
        this.formula=formula;
        // The copy keeps later writes to the caller's array out of the definition.
        this.queryVariables=queryVariables.clone();
    }

    public Object getAxiomID() {
        return definitionID;
    }

    public Formula getFormula() {
        return formula;
    }

    public List<Variable> getQueryVariables() {
        return Collections.unmodifiableList(Arrays.asList(queryVariables));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean equals(Object that) {
        if (this==that)
            return true;
        if (!(that instanceof QueryDefinitionImpl))
            return false;
        QueryDefinitionImpl other=(QueryDefinitionImpl)that;
        // Compares the identifier null-safely, then the formula, then the variables in order, so
        // [X, Y] and [Y, X] differ.
        return (definitionID==null ? other.definitionID==null : definitionID.equals(other.definitionID))
            && formula.equals(other.formula) && Arrays.equals(queryVariables,other.queryVariables);
    }

    public int hashCode() {
        // Leaves out the identifier. Equal definitions share a formula and variables, so they
        // still hash alike.
        return formula.hashCode()*7+Arrays.hashCode(queryVariables);
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        // The formatter visits this definition and writes into the buffer, abbreviating through
        // the shared namespaces.
        accept(new SquaredBracketFormatter(buffer,Namespaces.INSTANCE));
        return buffer.toString();
    }
}
