package com.galvaro.datamodel.compiler.rdf;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.IOException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;

/**
 * Compiles an RDF/OWL document in one of the syntaxes Jena reads: the OXML rules and the statements about the
 * ontology first, then every named class with its labels, comments, statements and direct superclasses.
 */
public class RdfCompiler extends AbstractRdfCompiler {

    private final String format;
    private final String language;

    /**
     * @param format the format name the compiler is registered under
     * @param language the Jena name of the syntax, such as <code>RDF/XML</code>, <code>N-TRIPLE</code> or
     *            <code>TURTLE</code>
     */
    public RdfCompiler(String format, String language) {
        this.format = format;
        this.language = language;
    }

    public String getCompilerFiletype() {
        return format;
    }

    @Override
    protected String getEncoding() {
        return language;
    }

    @Override
    protected void compileSource(Object in, ImportListener listener) throws IOException, DataModelException,
            KAON2Exception, InterruptedException {
        Model model = readModel(in, listener);
        try {
            compileModel(listener, model);
        } catch (com.galvaro.flogic.flparser.parser.ParseException e) {
            throw new ParseException(e.getMessage());
        }
        OntModel ontology = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, model);
        ExtendedIterator<OntClass> classes = ontology.listNamedClasses();
        try {
            while (classes.hasNext()) {
                OntClass cls = classes.next();
                compileClass(cls, listener, ontology);
                compileSuperClasses(cls, listener, ontology);
            }
        } finally {
            classes.close();
        }
    }
}
