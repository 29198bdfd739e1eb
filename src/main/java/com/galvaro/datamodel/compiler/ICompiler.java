package com.galvaro.datamodel.compiler;

import com.galvaro.config.IConfig;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * A compiler that reads ontology input and reports it to an import listener.
 */
@ExcludePublicMembers
public interface ICompiler {

    /**
     * returns the file type handled by the compiler
     * 
     * @return the file type
     */
    public String getCompilerFiletype();

    /**
     * does the compilation with a given inputStream
     * 
     * @param func
     *            operational interrupt
     * @param progresser
     *            progress listener
     * @param inputStream
     *            the stream
     * @param inputlistener
     *            the listener
     * @throws IOException
     *             passed on
     * @throws InterruptedException
     *             passed on
     * @throws KAON2Exception
     *             passed on
     */
    public void compile(OntologyFormatHandler.OperationInterrupt func, ProgressListener progresser,
            final InputStream inputStream,
            final ImportListener inputlistener) throws IOException,
            InterruptedException, KAON2Exception;

    /**
     * does the compilation with a given reader
     * 
     * @param func
     *            operational interrupt
     * @param progresser
     *            progress listener
     * @param reader
     *            the reader to parse
     * @param inputlistener
     *            the listener
     * @throws IOException
     *             passed on
     * @throws InterruptedException
     *             passed on
     * @throws KAON2Exception
     *             passed on
     */
    public void compile(OntologyFormatHandler.OperationInterrupt func, ProgressListener progresser,
            Reader reader, ImportListener inputlistener) throws IOException,
            InterruptedException, KAON2Exception;

    /**
     * sets the configuration
     * 
     * @param f
     *            the configuration
     */
    public void setSettings(IConfig f);

    /**
     * sets the default module
     * 
     * @param term
     *            the default module
     */
    public void setDefaultmodule(Term term);

    /**
     * returns the default module
     * 
     * @return the default module
     */
    public Term getDefaultmodule();
}
