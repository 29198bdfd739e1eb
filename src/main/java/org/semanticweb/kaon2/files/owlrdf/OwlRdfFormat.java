package org.semanticweb.kaon2.files.owlrdf;

import java.io.IOException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.xml.sax.InputSource;

/**
 * The ontology manager's handler of RDF/XML documents: reads them with {@link OwlRdfOntologyParser}, which finds the
 * imported ontologies through the manager's ontology resolver.
 */
public class OwlRdfFormat implements OntologyFormatHandler {
    /** the name the parser gives the format: one of its hidden strings, which are all empty here */
    public static final String FORMAT_NAME="";

    protected final OntologyManagerImpl ontologyManager;

    public OwlRdfFormat(OntologyManagerImpl ontologyManager) {
        this.ontologyManager=ontologyManager;
    }

    public OntologyInfo readInfo(InputSource inputSource) throws KAON2Exception, InvalidFormatException {
        return OwlRdfOntologyParser.readInfo(inputSource);
    }

    public void readOntology(final OperationInterrupt interrupt, InputSource inputSource, ImportListener listener) throws KAON2Exception, InvalidFormatException, InterruptedException {
        InterruptFlag interruptFlag=InterruptFlag.NO_INTERRUPT;
        if (interrupt!=null)
            interruptFlag=new InterruptFlag() {
                public void checkInterrupted() throws InterruptedException {
                    if (interrupt.isInterrupted())
                        throw new InterruptedException();
                }
            };
        try {
            new OwlRdfOntologyParser(null).parse(interruptFlag,inputSource,listener,ontologyManager.getOntologyResolver());
        } catch (IOException e) {
            throw new KAON2Exception("Cannot read "+inputSource.getSystemId()+": "+e.getMessage(),e);
        }
    }
}
