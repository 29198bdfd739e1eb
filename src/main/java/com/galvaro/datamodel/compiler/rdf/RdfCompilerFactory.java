package com.galvaro.datamodel.compiler.rdf;

import com.galvaro.datamodel.compiler.CompilerFactory;
import com.galvaro.datamodel.compiler.ICompiler;

/**
 * Creates the compilers of the RDF formats, by format name: <code>rdf</code>, <code>owl</code> and
 * <code>oxml</code> (RDF/XML), <code>n-triples</code>, <code>turtle</code> and <code>n3</code>.
 */
public class RdfCompilerFactory implements CompilerFactory {

    /**
     * @return the compiler, or <code>null</code> if the format is not an RDF format
     */
    public ICompiler createCompiler(String format) {
        String language = languageOf(format);
        return language == null ? null : new RdfCompiler(format, language);
    }

    private static String languageOf(String format) {
        if (format == null)
            return null;
        String name = format.toLowerCase();
        if (name.equals("rdf") || name.equals("owl") || name.equals("oxml") || name.equals("rdf/xml"))
            return "RDF/XML";
        if (name.equals("n-triples") || name.equals("ntriples") || name.equals("nt"))
            return "N-TRIPLE";
        if (name.equals("turtle") || name.equals("ttl"))
            return "TURTLE";
        if (name.equals("n3"))
            return "N3";
        return null;
    }
}
