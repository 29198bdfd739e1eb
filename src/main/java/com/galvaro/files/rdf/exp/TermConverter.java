package com.galvaro.files.rdf.exp;

import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.TermType;
import com.galvaro.utils.StringUtil;

import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Converter for kaon2 Terms to RDF terms.
 */
public class TermConverter {

	private final ValueFactory valueFactory;

	/**
	 * Creates a converter.
	 * @param valueFactory must not be <code>null</code>
	 */
	public TermConverter(final ValueFactory valueFactory) {
		assert valueFactory != null;
		this.valueFactory = valueFactory;
	}

	/**
	 * Convert a <code>BNODE</code> term into an RDF BNode.
	 * @param term must not be <code>null</code>
	 * @return RDF BNode representation
	 */
	public BNode toBNode(final Term term) {
		assert term != null;
		assert term.getArity() == NFunctionSymbols.BNODE.getArity();

		final String name = (String) ((Constant) term.getArgument(0)).getValue();
		final BNode node = this.valueFactory.createBNode(name);
		assert node != null;
		return node;
	}

	private String getConstantValue(final Term term) {
		assert term.getArity() == 0;
		return (String) ((Constant) term).getValue();
	}

	/**
	 * Convert a <code>URI</code> term into an RDF URI.
	 * @param term must not be <code>null</code>
	 * @return RDF URI representation
	 */
	public URI toURI(final Term term) {
		assert term != null;
		assert term.getArity() == NFunctionSymbols.URI.getArity();

		final String base = StringUtil.unQuote(getConstantValue(term.getArgument(0)));
		final String lang = getConstantValue(term.getArgument(1));
		final URI uri = this.valueFactory.createURI(base, lang);
		assert uri != null;
		return uri;
	}

	/**
	 * Convert a <code>LITERAL</code> term into an RDF Literal.
	 * @param term must not be <code>null</code>
	 * @return RDF Literal representation
	 */
	public Literal toLiteral(final Term term) {
		assert term != null;
		assert term.getArity() > 0;
		final FunctionalTerm literalTerm = (FunctionalTerm) term;
		assert literalTerm.getFunctionSymbol().toString().equals(
				NFunctionSymbols.LITERAL.getName());
		final Object obj = ((Constant) literalTerm.getArgument(0)).getValue();
		final Term langOrType = literalTerm.getArgument(1);
		
		// Convert KAON2's value into the literal's label
		String label=null;
		if (obj instanceof Double) {
			final Double db = (Double) obj;

			// write whole numbers without a fraction
			if (db.intValue() == db.doubleValue())
				label = String.valueOf(db.intValue());
			else
				label = String.valueOf(db);

		} else {
			assert obj instanceof String;
			label = (String) obj;
		}
		
		Literal literal;
		// language suffix?
		if (langOrType.getArity() == 0) {
			assert langOrType instanceof Constant;
			final String lang = (String) ((Constant) langOrType).getValue();
			if (lang.length()>0)
				literal = this.valueFactory.createLiteral(label, lang);
			else
				literal = this.valueFactory.createLiteral(label);
		}
		// is there a type?
		else{
			assert langOrType.getArity() == NFunctionSymbols.URI.getArity();
			final URI t = toURI(langOrType);
			literal = this.valueFactory.createLiteral(label, t);
		}
		return literal;
	}

	/**
	 * Convert a <code>RESOURCE</code> term into an RDF Resource representation.
	 * @param term may be <code>null</code>
	 * @return RDF Resource representation or <code>null</code> if this is not a <code>RESOURCE</code> term.
	 */
	public Resource toResource(final Term term) {
		Resource result = null;
		if (term == null) {
			// skip
		}
		else if (TermType.URI.matches(term))
			result = toURI(term);
		else if (TermType.BNODE.matches(term))
			result = toBNode(term);
		return result;
	}

	/**
	 * Convert a <code>VALUE</code> term into an RDF Value representation.
	 * @param term must not be <code>null</code>
	 * @return RDF Value representation or <code>null</code> if this is not a <code>VALUE</code> term.
	 */
	public Value toValue(final Term term) {
		Value result = null;
		if (TermType.RESOURCE.matches(term))
			result = toResource(term);
		else if (TermType.LITERAL.matches(term))
			result = toLiteral(term);
		return result;
	}
}
