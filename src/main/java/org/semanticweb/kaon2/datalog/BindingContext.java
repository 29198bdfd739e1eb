package org.semanticweb.kaon2.datalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bindings: Maps Strings to Objects. A binding context knows which objects are currently bound,
 * and can also notify those objects that the binding is reset.
 */
public class BindingContext {
    
    /**
     * list of listeners
     */
    protected final List<BindingListener> listeners;
    
    /**
     * all bound objects
     */
    protected final Map<String,Object> variables;
    
    public BindingContext() {
        this.variables=new HashMap<String,Object>();
        this.listeners=new ArrayList<BindingListener>(2);
    }

    public Object getVariable(String key) {
        return variables.get(key);
    }

    public void setVariable(String key, Object value) {
        variables.put(key, value);
    }
    
    public void removeVariable(String key) {
        variables.remove(key);
    }

    /**
     * Notifies listeners about the reset and clears all bindings and listeners.
     */
    public void reset() {
        int counter=BuiltinRegistry.counter;
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).onReset(this);
            if (counter!=0) break;
        }
        variables.clear();
        listeners.clear();
    }
    
    public void addListener(BindingListener listener) {
        listeners.add(listener);
    }
    
    
}
