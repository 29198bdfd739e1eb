/*
 * Joins the library's object property expression type with the transport marker, declaring no
 * members.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.Transportable;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public interface TObjectPropertyExpression extends ObjectPropertyExpression, Transportable {

}
