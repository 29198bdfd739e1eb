/*
 * Runs a Rio RDFXMLParser over a JAXP namespace-aware SAX reader wrapped in LocatingFilter, which
 * records the document locator and whether any element was seen. Rio's output is routed through
 * TripleForwarder to the OntologyHandler. Exceptions thrown by the handler travel through Rio
 * wrapped in RDFHandlerException, and parse unwraps them again; Rio's own syntax errors become SAX
 * parse exceptions. The filter exists only during one parse call, so getLocator gives a position
 * only while parse is running, e.g. from inside a handler callback.
 */
package org.semanticweb.kaon2.files.owlrdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.Value;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFParseException;
import org.openrdf.rio.helpers.RDFHandlerBase;
import org.openrdf.rio.helpers.XMLParserSettings;
import org.openrdf.rio.rdfxml.RDFXMLParser;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Reads RDF/XML with the Rio RDF/XML parser and hands the base URI, the namespaces and the triples to an
 * {@link OntologyHandler}. Blank nodes are passed as generated URIs (see {@link #isGeneratedUri(String)}).
 * A document that is not well-formed RDF/XML is reported as a {@link SAXParseException} with the line and column
 * where it broke; one that breaks before its first element (it is no XML) as a {@link MalformedRdfException}.
 */
public class RdfXmlParser {
    /**
     * toUri puts this prefix in front of Rio's blank node IDs, and that is how isGeneratedUri
     * tells them apart.
     */
    protected static final String GENERATED_URI_PREFIX="_:";

    /**
     * Created at the start of each parse call and cleared in its finally block, even when parsing
     * fails.
     */
    protected LocatingFilter filter;

    public static boolean isGeneratedUri(String uri) {
        return uri.startsWith(GENERATED_URI_PREFIX);
    }

    /** @return the position in the document being read, or <code>null</code> when no document is being read */
    public Locator getLocator() {
        return filter==null ? null : filter.locator;
    }

    public void parse(InterruptFlag interruptFlag, InputSource inputSource, OntologyHandler ontologyHandler) throws SAXException, IOException, InterruptedException {
        String baseUri=inputSource.getSystemId();
        RDFXMLParser rdfParser=new RDFXMLParser();
        // A fresh filter for each call starts with elementSeen false and no locator.
        filter=new LocatingFilter(newXMLReader());
        // Rio reads the XML through this reader, so the filter sees every SAX event of the
        // document.
        rdfParser.getParserConfig().set(XMLParserSettings.CUSTOM_XML_READER,filter);
        rdfParser.setRDFHandler(new TripleForwarder(interruptFlag,ontologyHandler));
        InputStream openedStream=null;
        try {
            // The handler learns the base URI before any triple, and it gets null when the input
            // source has no system ID.
            ontologyHandler.setBaseUri(baseUri);
            Reader reader=inputSource.getCharacterStream();
            InputStream stream=inputSource.getByteStream();
            // The system ID is opened as a URL only when the caller gave neither a reader nor a
            // byte stream. Only that stream is closed in finally; a stream supplied by the caller
            // stays open.
            if (reader==null && stream==null) {
                if (baseUri==null)
                    throw new IOException("The input source has neither a stream nor a system ID.");
                stream=openedStream=new URL(baseUri).openStream();
            }
            // Rio gets an empty base URI when there is no system ID, while the handler was given
            // null.
            String rioBaseUri=baseUri==null ? "" : baseUri;
            // A character stream takes precedence over a byte stream. The input source's encoding
            // is used only to decode a byte stream; without one, the raw bytes go to Rio.
            if (reader!=null)
                rdfParser.parse(reader,rioBaseUri);
            else if (inputSource.getEncoding()!=null)
                rdfParser.parse(new InputStreamReader(stream,inputSource.getEncoding()),rioBaseUri);
            else
                rdfParser.parse(stream,rioBaseUri);
        } catch (RDFParseException e) {
            // If no startElement happened before the error, the input broke before its first
            // element. That case is reported as MalformedRdfException, so callers can tell input
            // that is not XML from broken RDF/XML.
            if (!filter.elementSeen)
                throw new MalformedRdfException(e.getMessage(),inputSource.getPublicId(),baseUri,e.getLineNumber(),e.getColumnNumber(),e);
            throw new SAXParseException(e.getMessage(),inputSource.getPublicId(),baseUri,e.getLineNumber(),e.getColumnNumber(),e);
        } catch (RDFHandlerException e) {
            // The original exception is rethrown so that the caller sees it as thrown. Examples
            // are an OntologyInfoException that a handler uses to stop reading once the ontology
            // URI is known, or the InterruptedException raised by the interrupt flag.
            Throwable cause=e.getCause();
            if (cause instanceof SAXException)
                throw (SAXException)cause;
            if (cause instanceof InterruptedException)
                throw (InterruptedException)cause;
            if (cause instanceof RuntimeException)
                throw (RuntimeException)cause;
            throw new SAXException(e);
        } finally {
            filter=null;
            if (openedStream!=null)
                openedStream.close();
        }
    }

    protected static XMLReader newXMLReader() throws SAXException {
        try {
            SAXParserFactory factory=SAXParserFactory.newInstance();
            // Namespace awareness makes the SAX events passed to Rio carry namespace URIs.
            factory.setNamespaceAware(true);
            return factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    protected static String toUri(Resource resource) {
        // e.g. a blank node with ID b1 becomes _:b1; any other resource is passed by its string
        // value.
        if (resource instanceof BNode)
            return GENERATED_URI_PREFIX+((BNode)resource).getID();
        return resource.stringValue();
    }

    /** Passes the SAX events to Rio and keeps the document's locator. */
    protected static class LocatingFilter extends XMLFilterImpl {
        protected Locator locator;
        /**
         * Lets parse tell whether a parse error came before or after the document's first element.
         */
        protected boolean elementSeen;

        public LocatingFilter(XMLReader parent) {
            super(parent);
        }

        public void setDocumentLocator(Locator locator) {
            this.locator=locator;
            super.setDocumentLocator(locator);
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            elementSeen=true;
            super.startElement(uri,localName,qName,atts);
        }
    }

    /** Passes Rio's statements and namespaces to the ontology handler. */
    protected static class TripleForwarder extends RDFHandlerBase {
        protected final InterruptFlag interruptFlag;
        protected final OntologyHandler ontologyHandler;

        public TripleForwarder(InterruptFlag interruptFlag, OntologyHandler ontologyHandler) {
            this.interruptFlag=interruptFlag;
            this.ontologyHandler=ontologyHandler;
        }

        public void handleNamespace(String prefix, String namespace) throws RDFHandlerException {
            try {
                ontologyHandler.namespaceMapping(prefix,namespace);
            } catch (SAXException e) {
                throw new RDFHandlerException(e);
            }
        }

        public void handleStatement(Statement statement) throws RDFHandlerException {
            try {
                // The interrupt is checked once per statement, before forwarding, so an interrupt
                // stops reading at the next triple.
                interruptFlag.checkInterrupted();
                String subject=toUri(statement.getSubject());
                String predicate=statement.getPredicate().stringValue();
                Value object=statement.getObject();
                if (object instanceof Literal) {
                    Literal literal=(Literal)object;
                    // A literal without a datatype is passed with a null type.
                    String type=literal.getDatatype()==null ? null : literal.getDatatype().stringValue();
                    ontologyHandler.literalTriple(subject,predicate,literal.getLabel(),literal.getLanguage(),type);
                } else
                    ontologyHandler.resourceTriple(subject,predicate,toUri((Resource)object));
            } catch (SAXException e) {
                // Rio's callbacks may throw only RDFHandlerException, so checked exceptions are
                // wrapped here to pass through Rio; parse unwraps them.
                throw new RDFHandlerException(e);
            } catch (InterruptedException e) {
                throw new RDFHandlerException(e);
            }
        }

        public void endRDF() throws RDFHandlerException {
            try {
                // The end of Rio's RDF stream is forwarded as endDocument, where a handler can
                // still end the parse with its own exception.
                ontologyHandler.endDocument();
            } catch (SAXException e) {
                throw new RDFHandlerException(e);
            }
        }
    }
}
