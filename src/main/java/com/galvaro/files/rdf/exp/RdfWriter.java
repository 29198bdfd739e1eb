package com.galvaro.files.rdf.exp;

import com.galvaro.exception.IsExtendedKnowledgeBaseException;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.openrdf.model.Statement;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.util.RDFInserter;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandler;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFWriterRegistry;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Composite writer for an RDF format.
 */
public class RdfWriter
{
	private final RDFHandler handler;
	private final StatementConverter converter;
	final OntologyExporter exporter;

	private RdfWriter(final OntologyExporter exporter, final OutputStream ostream, final RDFFormat format)
	{
		this.exporter = exporter;
		this.converter = new StatementConverter();
		assert ostream != null && format != null;
		this.handler = RDFWriterRegistry.getInstance().get(format).getWriter(ostream);
	}

	private RdfWriter(final OntologyExporter exporter, final Writer writer, final RDFFormat format)
	{
		this.exporter = exporter;
		this.converter = new StatementConverter();
		assert writer != null && format != null;
		this.handler = RDFWriterRegistry.getInstance().get(format).getWriter(writer);
	}

	private RdfWriter(final OntologyExporter exporter, final RepositoryConnection rc)
	{
		this.exporter = exporter;
		this.converter = new StatementConverter();
		assert rc != null;
		this.handler = new RDFInserter(rc);
	}

	RdfWriter(final OntologyExporter exporter, final Writer writer, final RDFFormat format, final AccessTag tag)
	{
		this(exporter, writer, format);
	}

	RdfWriter(final OntologyExporter exporter, final OutputStream ostream, final RDFFormat format, final AccessTag tag)
	{
		this(exporter, ostream, format);
	}


	/**
	 * Call this method to notify the beginning of a serialization procedure
	 * @throws IsExtendedKnowledgeBaseException in case <code>RDFHandler</code> does so
	 */
	public void start()
	throws IsExtendedKnowledgeBaseException
	{
		try {
			this.handler.startRDF();
		}
		catch (RDFHandlerException e) {
			throw new IsExtendedKnowledgeBaseException(e);
		}
	}

	/**
	 * Call this method to notify the end of a serialization procedure
	 * @throws IsExtendedKnowledgeBaseException in case <code>RDFHandler</code> does so
	 */
	public void end()
	throws IsExtendedKnowledgeBaseException
	{
		try
		{
			this.handler.endRDF();
		}
		catch (RDFHandlerException e) {
			throw new IsExtendedKnowledgeBaseException(e);
		}
	}

	/**
	 * Call this method once before writing statements
	 * @param nspaces must not be <code>null</code>
	 * @throws IsExtendedKnowledgeBaseException in case <code>RDFHandler</code> does so
	 */
	public void writeNamespaces(final Namespaces nspaces)
	throws IsExtendedKnowledgeBaseException
	{
		assert nspaces != null;
		try
		{
			final Iterator<String> pf = nspaces.prefixes();
			while (pf.hasNext()) {
				final String key = pf.next();
				final String value = nspaces.getNamespaceForPrefix(key);
				this.handler.handleNamespace(key, value);
				if (OntologyExporter.state != 0) break;
			}

			final String def = nspaces.getDefaultNamespace();
			if (def != null && def.length() > 0)
				this.handler.handleNamespace("", def);
		}
		catch (RDFHandlerException e) {
			throw new IsExtendedKnowledgeBaseException(e);
		}
	}

	/**
	 * Call this method for every non-skipped Literal
	 * @param lit must not be <code>null</code>
	 * @return <code>false</code> as a 'failure result' in case a Literal got skipped or the <code>StatementConverter</code> encountered an error
	 * @throws IsExtendedKnowledgeBaseException in case <code>RDFHandler</code> does so
	 */
	public boolean writeStatement(final Literal lit)
	throws IsExtendedKnowledgeBaseException
	{
		assert lit != null;
		boolean result = true;
		final Statement st = this.converter.toStatement(lit);
		if ( st == null )
			result = false;
		else
			try
			{
				this.handler.handleStatement(st);
			}
			catch (RDFHandlerException e) {
				throw new IsExtendedKnowledgeBaseException(e);
			}
		return result;
	}
}
