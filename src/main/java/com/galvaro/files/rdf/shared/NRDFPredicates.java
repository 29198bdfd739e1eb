package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The predicates that store RDF statements. The statements with a fixed RDF(S) property are kept in
 * binary predicates, the others in the attribute predicates: <code>att_literal(s, p, value, languageOrType)</code>
 * and <code>att_resource(s, p, o)</code>. The <code>_inf</code> predicates hold the inferred statements,
 * <code>att_generic(s, p, o)</code> all of them with any kind of object.
 */
public enum NRDFPredicates {
    TYPE("rdf_type", 2),
    SUBCLASS("rdfs_subClassOf", 2),
    DOMAIN("rdfs_domain", 2),
    RANGE("rdfs_range", 2),
    ATT_LITERAL("rdf_att_literal", 4),
    ATT_RESOURCE("rdf_att_resource", 3),
    TYPE_INF("rdf_type_inf", 2),
    SUBCLASS_INF("rdfs_subClassOf_inf", 2),
    DOMAIN_INF("rdfs_domain_inf", 2),
    RANGE_INF("rdfs_range_inf", 2),
    ATT_LITERAL_INF("rdf_att_literal_inf", 4),
    ATT_RESOURCE_INF("rdf_att_resource_inf", 3),
    ATT_GENERIC("rdf_att_generic", 3);

    private final String name;
    private final int arity;

    private NRDFPredicates(String name, int arity) {
        this.name = name;
        this.arity = arity;
    }

    public PredicateSymbol getPredicate() {
        return KAON2Manager.factory().predicateSymbol(name, arity);
    }
}
