/*
 * Callback a BindingContext invokes on registered listeners when its bindings are reset.
 */
package org.semanticweb.kaon2.datalog;

public interface BindingListener {
    public void onReset(BindingContext bindings);
}
