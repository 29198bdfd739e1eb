/*
 * Reports no elements: hasNext is always false and next always throws NoSuchElementException.
 */
package com.galvaro.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over no elements.
 */
public class EmptyIterator<E> implements Iterator<E> {

    public boolean hasNext() {
        return false;
    }

    public E next() {
        throw new NoSuchElementException();
    }
}
