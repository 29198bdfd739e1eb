package com.galvaro.files.rdf.exp;

import com.galvaro.exception.IsExtendedKnowledgeBaseException;

import java.io.OutputStream;
import java.io.Writer;

import org.apache.log4j.Logger;
import org.openrdf.rio.RDFFormat;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * High-level interface to write RDF formats.
 */
public class OntologyExporter {
    private final static Logger logger = Logger.getLogger(OntologyExporter.class);
    private final RdfWriter writer;
    private final OntologyFormatHandler.OperationInterrupt interrupt;
    public static int state = 0;

    /**
     * Creates an exporter writing to a character stream.
     * @param writer non-<code>null</code>
     * @param format non-<code>null</code>
     * @param interrupt <code>null</code> iff there is no cancelation supported
     */
    public OntologyExporter(final Writer writer, final RDFFormat format, final OntologyFormatHandler.OperationInterrupt interrupt) {
        this.writer = new RdfWriter(this, writer, format, null);
        this.interrupt = interrupt;
    }

    /**
     * Creates an exporter writing to a byte stream.
     * @param ostream non-<code>null</code>
     * @param format non-<code>null</code>
     * @param interrupt <code>null</code> iff there is no cancelation supported
     */
    public OntologyExporter(final OutputStream ostream, final RDFFormat format, final OntologyFormatHandler.OperationInterrupt interrupt) {
        this.writer = new RdfWriter(this, ostream, format, null);
        this.interrupt = interrupt;
    }

    /**
     * Access the underlying writer.
     * @return internal RdfWriter
     */
    public RdfWriter getWriter() {
        return this.writer;
    }

    /**
     * Top-level export-method.
     * @param contents must not be <code>null</code>
     * @throws KAON2Exception in case K2 cauased an error
     * @throws InterruptedException in case the user cancelled the proces
     */
    public void export(final OntologyContents contents)
    throws KAON2Exception, InterruptedException {
        Cursor cursor = contents.createAxiomRequest(Literal.class).openCursor();
        try {
            this.writer.start();
            this.writer.writeNamespaces(contents.getOntologyFormatting().getNamespaces());
            while (cursor.hasNext()) {
                if (this.interrupt != null && this.interrupt.isInterrupted()) throw new InterruptedException();
                final Literal lit = (Literal) cursor.next();
                if (!this.writer.writeStatement(lit))
                    logger.error("" + lit);
            }
        } catch (IsExtendedKnowledgeBaseException e) {
            throw new KAON2Exception(e);
        } finally {
            this.writer.end();
            cursor.close();
        }
    }
}
