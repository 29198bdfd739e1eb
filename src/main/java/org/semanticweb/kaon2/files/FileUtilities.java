package org.semanticweb.kaon2.files;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Writes ontologies to files in the formats the library knows.
 */
public class FileUtilities {

    /**
     * Writes an ontology in the format.
     *
     * @param format the format name; {@link AxiomTextFormat#FORMAT_NAME} is the one known so far
     * @param encoding the encoding of the writer
     * @throws KAON2Exception if no exporter is known for the format
     */
    public static void exportOntology(String format, InterruptFlag interruptFlag, Writer writer, String encoding,
            String ontologyURI, Term module, Set<Annotation> annotations, Set<String> imports, OntologyContents contents)
            throws KAON2Exception, IOException, InterruptedException {
        if (AxiomTextFormat.FORMAT_NAME.equals(format))
            AxiomTextFormat.write(interruptFlag, writer, ontologyURI, module, annotations, imports, contents);
        // the RDF/XML exporter joins here
        else
            throw new KAON2Exception("No exporter is known for the format " + format + ".");
    }
}
