package com.galvaro.internalapibase;

/**
 * Whether an axiom is being added to or removed from a store.
 */
public enum ChangeAction {
    ADD,
    REMOVE
}
