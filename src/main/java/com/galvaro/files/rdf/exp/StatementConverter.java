/*
 * Converts KAON2 logic literals into RDF statements for RdfWriter.writeStatement. Predicates
 * mapped by RdfPropertyPredicate supply the predicate URI, while the ATT_LITERAL and ATT_RESOURCE
 * predicates carry it as argument 1. All term conversion goes through TermConverter, and the
 * literal's module becomes the statement context. A null result is reported by the writer as a
 * failed statement.
 */
package com.galvaro.files.rdf.exp;

import com.galvaro.files.rdf.shared.RdfPropertyPredicate;
import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.NRDFPredicates;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.sail.memory.model.MemValueFactory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Converter for K2 Literal to RDF Statements.
 */
public class StatementConverter {
	private final ValueFactory valueFactory = new MemValueFactory();
	/**
	 * Depends on valueFactory being declared first, so the converter and the statements share one
	 * non-null factory.
	 */
	private final TermConverter termConverter = new TermConverter(this.valueFactory);

	public Statement toStatement(final Literal literal) {
		assert literal != null;
		Statement result = null;
		final RdfPropertyPredicate property = RdfPropertyPredicate.getMapping(literal.getPredicateSymbol());
		if (property == null) {
			// Unmapped predicates other than these two leave the result null.
			if (NRDFPredicates.ATT_LITERAL.getPredicate().equals(literal.getPredicateSymbol()))
			{
				// Arguments 2 and 3 (value, then language or type) are wrapped in a LITERAL term
				// so toLiteral can read them as its two arguments.
				result = makeStatement(this.termConverter.toResource(literal.getArgument(0)),       // subject
						this.termConverter.toURI(literal.getArgument(1)),                       // predicate
						this.termConverter.toLiteral(KAON2Manager.factory().functionalTerm(NFunctionSymbols.LITERAL.getName(), new Term[]{literal.getArgument(2), literal.getArgument(3)})),        // object
						this.termConverter.toResource(literal.getModule()));
			}
			else if (NRDFPredicates.ATT_RESOURCE.getPredicate().equals(literal.getPredicateSymbol()))
			{
				result = makeStatement(this.termConverter.toResource(literal.getArgument(0)),       // subject
						this.termConverter.toURI(literal.getArgument(1)),                       // predicate
						this.termConverter.toValue(literal.getArgument(2)),                       // object
						this.termConverter.toResource(literal.getModule()));

			}
		}
		else
		{
			// A mapped property makes the literal binary: argument 0 is the subject and argument 1
			// the object.
			result = makeStatement(this.termConverter.toResource(literal.getArgument(0)),       // subject
					property.getURI(),                                                          // predicate
					this.termConverter.toValue(literal.getArgument(1)),                       // object
					literal.getModule() != null ? this.termConverter.toResource(literal.getModule()) : (Resource) null );        // context
		}
		if (KAON2Manager.a)
			++OntologyExporter.state;
		return result;

	}


	private Statement makeStatement(final Resource subject, final URI predicate, final Value object, final Resource context)
	{
		Statement st = null;
		// Only the context may be null; a subject that is neither URI nor BNODE yields null here
		// instead of an exception.
		if (subject != null && predicate != null && object != null){
			st = this.valueFactory.createStatement(subject, predicate, object, context);
		}
		return st;
	}

}
