package com.galvaro.internalapibase.logic;

import java.util.Map;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.RuleImpl;

import com.galvaro.extensionalDB.basics.DBVariable;
import com.galvaro.internalapi.logic.InternalRule;

/**
 * The internal rule made by the logic converter (not interned); also binds the variables of literals
 * to shared database variables by name.
 */
public class VariableBinder extends RuleImpl implements InternalRule {
    private static final long serialVersionUID=1L;

    public VariableBinder(Object axiomID, Formula[] head, boolean headConjunctive, Formula[] body) {
        super(axiomID,head,headConjunctive,body);
    }

    /**
     * Replaces the variables of a literal by database variables, one per name: the same name gives the same
     * variable across calls sharing <code>variablesByName</code>.
     *
     * @param literal the literal
     * @param variablesByName variable name to variable, filled as new names appear
     * @return the literal over the shared variables
     */
    @SuppressWarnings({"rawtypes","unchecked"})
    public static Literal bind(Literal literal, Map variablesByName) {
        Term[] arguments=literal.getArguments();
        Term[] bound=new Term[arguments.length];
        boolean changed=false;
        for (int i=0;i<arguments.length;i++) {
            bound[i]=arguments[i];
            if (arguments[i] instanceof Variable) {
                String name=((Variable)arguments[i]).getVariableName();
                Variable variable=(Variable)variablesByName.get(name);
                if (variable==null) {
                    variable=arguments[i] instanceof DBVariable ? (Variable)arguments[i] : new DBVariable(name);
                    variablesByName.put(name,variable);
                }
                changed|=variable!=arguments[i];
                bound[i]=variable;
            }
        }
        if (!changed)
            return literal;
        return new DefaultLiteral(literal.getPredicate(),literal.isPositive(),bound);
    }

    /** A copy stays a copy (not replaced by an interned equal). */
    protected Object readResolve() {
        return this;
    }
}
