/*
 * Joins the library's data property expression type with the transport marker, declaring nothing
 * itself.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.Transportable;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

public interface TDataPropertyExpression extends DataPropertyExpression, Transportable {

}
