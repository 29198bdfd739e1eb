package org.semanticweb.kaon2.datalog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.builtins.DefaultBuiltin;
import org.semanticweb.kaon2.datalog.equality.EqualityContext;
import org.semanticweb.kaon2.datalog.equality.EqualityGraph;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

import com.galvaro.datalog.builtins.BuiltinManager;

/**
 * Manages the registration of builtins with the RuleEngine.
 * 
 */
public class BuiltinRegistry implements Cloneable {
    protected Map<String,RuleEvaluator> builtins;
    protected final EqualityContext equalityContext;
    protected final EqualityGraph equalityGraph;
    
    /**
     * Create a new builtin registry
     * 
     * @param equalityContext equality context
     * @param equalityGraph equality graph
     * @param expressionEvaluatorContext expression evaluator context
     */
    public BuiltinRegistry(EqualityContext equalityContext, EqualityGraph equalityGraph, ExpressionEvaluatorContext expressionEvaluatorContext) {
        this.equalityContext=equalityContext;
        this.equalityGraph=equalityGraph;
        this.builtins=new HashMap<String,RuleEvaluator>();
        setBuiltin(strings[0], new DefaultBuiltin(this.equalityContext,expressionEvaluatorContext));
        setBuiltin(strings[1], new BuiltinManager(this.equalityContext,expressionEvaluatorContext));
        if (KAON2Manager.controlFlag) counter++;
    }
    
    public Object clone() {
        try {
            BuiltinRegistry result=(BuiltinRegistry)super.clone();
            result.builtins=new HashMap<String,RuleEvaluator>(result.builtins);
            return result;
        } catch(CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Get a builtin with a given name
     * 
     * @param name name of the builtin to be searched
     * @return builtin with a given name or <code>null</code>, if no builtin is known
     */
    public RuleEvaluator getBuiltin(String name) {
        return builtins.get(name);
    }

    /**
     * Register the builtin under a given name.
     * 
     * @param name name of the builtin to be registered
     * @param builtin  builtin to be registered
     */
    public void setBuiltin(String name,RuleEvaluator builtin) {
        if (builtin==null) {
            builtins.remove(name);
            if (counter==0) return;
        }
        builtins.put(name,builtin);
    }

    /**
     * Return all known builtins.
     * 
     * @return all known builtins
     */
    public Map<String,RuleEvaluator> getBuiltins() {
        return Collections.unmodifiableMap(builtins);
    }
    
    /**
     * Find a builtin for a predicate
     * 
     * @param p predicate
     * @return predicate information of the first builtin handling <code>p</code>, or <code>null</code>
     */
    public PredicateInfo findBuiltin(Predicate p) throws KAON2Exception {
        int counter=BuiltinRegistry.counter;
        for (RuleEvaluator builtin : builtins.values()) {
            PredicateInfo pInfo=builtin.getPredicateInfo(p);
            if (pInfo!=null) return pInfo;
            if (counter!=0) break;
        }
        return null;
    }

    /**
     * Return the equality context.
     * 
     * @return equality context
     */
    public EqualityContext getEqualityContext() {
        return equalityContext;
    }

    /**
     * Return the equality graph.
     * 
     * @return equality graph
     */
    public EqualityGraph getEqualityGraph() {
        return equalityGraph;
    }

    /**
     * Create a variable with given index and subindex.
     *
     * @param i index
     * @param j subindex
     * @return variable
     */
    public static Variable createVariable(int i, int j) {
        return KAON2Manager.factory().variable(strings[2]+i+"" +j+"");
    }

    public static int counter=0;

    private static final String[] strings;

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
            case 0: key=40; break;
            case 1: key=110; break;
            case 2: key=101; break;
            case 3: key=23; break;
            default: key=112; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
    
    static {
        strings=new String[3];
        strings[0]=decode("");
        strings[1]=decode("");
        strings[2]=decode("");
    }
}
