/*
 * Joins the library's class description type with the transport marker, declaring no members.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.Transportable;

import org.semanticweb.kaon2.api.owl.elements.Description;

public interface TDescription extends Description, Transportable {

}
