package org.semanticweb.kaon2.api;

import com.galvaro.apibase.OntoBrokerOntologyManagerCore;
import com.galvaro.apibase.DefaultObjectFactory;
import com.galvaro.collab.client.CollabClient;
import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.config.ConfigException;
import com.galvaro.datamodel.Datamodel;
import com.galvaro.datamodel.IDatamodel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.semanticweb.kaon2.util.Cast;

public class KAON2Manager {

	public static final List<String> OWL_HANDLERS,RDF_HANDLERS,FLOGIC_HANDLERS,ALLHANDLERS;

    public static final String OMIT_IMPORTS;

    /** The key of the property that connects to a collaboration server. */
    public static final String CONNECTION_PROPERTY;

    /** the KAON2 factory */
    protected static KAON2Factory _factory = null;

    public static boolean countingEnabled = false;

    public static boolean a = false;

    public static boolean controlFlag = false;

	// class names, property keys and error messages
	private static final String[] obfuscatedStrings;

	static {
		String[] strings = new String[6];
		OMIT_IMPORTS = decodeString(xorChars(""));
		strings[0] = decodeString(xorChars(""));
		strings[1] = decodeString(xorChars(""));
		strings[2] = decodeString(xorChars(""));
		strings[3] = decodeString(xorChars(""));
		strings[4] = decodeString(xorChars(""));
		strings[5] = decodeString(xorChars(""));
		obfuscatedStrings = strings;
		CONNECTION_PROPERTY = strings[2];

		OWL_HANDLERS=new ArrayList<String>();
		RDF_HANDLERS=new ArrayList<String>();
		FLOGIC_HANDLERS=new ArrayList<String>();
		ALLHANDLERS=new ArrayList<String>();

		// OWL
		OWL_HANDLERS.add(decodeString(xorChars("")));
		OWL_HANDLERS.add(decodeString(xorChars("")));
		OWL_HANDLERS.add(decodeString(xorChars("")));
		OWL_HANDLERS.add(decodeString(xorChars("")));
		OWL_HANDLERS.add(decodeString(xorChars("")));
		OWL_HANDLERS.add(decodeString(xorChars("")));

		// RDF
		RDF_HANDLERS.add(decodeString(xorChars("")));
		RDF_HANDLERS.add(decodeString(xorChars("")));
		RDF_HANDLERS.add(decodeString(xorChars("")));
		RDF_HANDLERS.add(decodeString(xorChars("")));

		// FLOGIC
		FLOGIC_HANDLERS.add(decodeString(xorChars("")));
		FLOGIC_HANDLERS.add(decodeString(xorChars("")));

		ALLHANDLERS.addAll(FLOGIC_HANDLERS);
		ALLHANDLERS.addAll(RDF_HANDLERS);
		ALLHANDLERS.addAll(OWL_HANDLERS);
	}

    /** returns the KAON2 factory */
    public static final KAON2Factory factory() {
        if ( _factory == null ) {
            // try to obtain the externally defined factory
            try {
                Class<?> factoryClass=Class.forName(obfuscatedStrings[4]);
                Method factoryMethod=factoryClass.getMethod("");
                _factory=(KAON2Factory)factoryMethod.invoke(null,(Object[])null);
            } catch (ClassNotFoundException e) {
                // if this fails then just take the default one
                _factory = DefaultObjectFactory.defaultFactory();
            } catch (Exception e) {
                throw new IllegalStateException(obfuscatedStrings[5]+e,e);
            }
        }
        return _factory;
    }

    /**
     * Creates a new OntologyManager using specific datamodel.
     */
    public static final OntologyManager newOntologyManager(IDatamodel datamodel) throws KAON2Exception {
        IConfig.OntologyLanguage ontologyLanguage=datamodel.getConfig().getOntologyLanguage();

        // Depending on configured ontology type use specific NewOntoBroker adapter or new KAON2 API
        if (ontologyLanguage!=IConfig.OntologyLanguage.OWL) {	// NewOntoBroker adapter
            return new OntoBrokerOntologyManagerCore(datamodel);
        }
        else {    // New KAON2 API
            return new OntologyManagerImpl(datamodel);
        }
    }

    /**
     * Create a new OntologyManager using default configuration.
     * 
     * @return 	A new instance of OntologyManager.
     * @throws KAON2Exception
     */
    public static final OntologyManager newOntologyManager() throws KAON2Exception {
        return newOntologyManager(new Properties());
    }

    /**
     * Creates a new OntologyManager using explicitly specified configuration.
     * 
     * @param properties the configuration properties
     * 
     * @return A new instance of OntologyManager.
     * @throws KAON2Exception
     */
    public static final OntologyManager newOntologyManager(Properties properties) throws KAON2Exception {
        // If the connection property is set, connect through the collaboration client
        if(properties.getProperty(CONNECTION_PROPERTY) != null) {
            return CollabClient.newConnection(properties);
        }

        IConfig config=new Config(properties);
        IConfig.OntologyLanguage ontologyLanguage=config.getOntologyLanguage();
        IConfig.Storage storage=config.getStorage();

        // Depending on configured ontology type and storage type use specific NewOntoBroker adapter or new KAON2 API
        if (ontologyLanguage==IConfig.OntologyLanguage.OWL) {

            switch (storage) {
                case ORACLE:
                case H2: {
                    IDatamodel datamodel=createDatamodel(properties);
                    return new OntologyManagerImpl(datamodel);
                }
                default: {
                    return new OntologyManagerImpl(properties);
                }
            }
        }
        else {	// other ontology languages
            IDatamodel datamodel=createDatamodel(properties);
            return new OntoBrokerOntologyManagerCore(datamodel);
        }
    }

    private static IDatamodel createDatamodel(Properties properties) throws KAON2Exception {
        // Instantiate DataModel either by reflection or use default implementation
        IDatamodel datamodel;
        try {
            Class<IDatamodel> clazz=Cast.cast(Class.forName(obfuscatedStrings[1]));
            Constructor<IDatamodel> constructor=clazz.getConstructor(Properties.class);
            datamodel=constructor.newInstance(properties);
        } catch (ClassNotFoundException e) {
            datamodel=new Datamodel(properties); // use the default implementation
        } catch (Exception e) {
            throw new KAON2Exception(obfuscatedStrings[0],e);
        }
        return datamodel;
    }

    /**
     * Discovers the URI of the logical ontology that has been loaded from the specified physical URI.
     * 
     * @param physicalURI URI from where an ontology can be loaded.
     * @param proxy HTTP/HTTPS proxy, if one needs to be used to access the ontology provider.
     * @return the URI of the logical ontology that has been loaded from the specified physical URI.
     * @throws KAON2Exception if a problem occurs during ontology loading.
     */
    public static final String getOntologyURI(String physicalURI,Proxy proxy) throws KAON2Exception {
        return getOntologyURI(null,physicalURI,proxy);
    }

    public static final String getOntologyURI(List<String> formatHandlers,String physicalURI,Proxy proxy) throws KAON2Exception {
        OntologyManagerImpl impl=new OntologyManagerImpl((IDatamodel)null);
        return impl.getOntologyURI(formatHandlers,physicalURI,proxy);
    }

    /**
     * Discovers the format name from the specified physical URI.
     * @param physicalURI
     * @param proxy HTTP/HTTPS proxy, if one needs to be used to access the ontology provider.
     * @return the format name
     * @throws KAON2Exception
     */
    public static String getFormatName(String physicalURI,Proxy proxy) throws KAON2Exception {
        return KAON2Manager.getFormatName(null,physicalURI,proxy);
    }

    public static String getFormatName(List<String> formatHandlers,String physicalURI,Proxy proxy) throws KAON2Exception{
        OntologyManagerImpl impl=new OntologyManagerImpl((IDatamodel)null);
        return impl.getFormatName(formatHandlers,physicalURI,proxy);
    }

    /**
     * Discovers the module from the specified physical URI.
     * @param physicalURI
     * @param proxy HTTP/HTTPS proxy, if one needs to be used to access the ontology provider.
     * @return the module
     * @throws KAON2Exception
     */
    public static final Term getModule(String physicalURI,Proxy proxy) throws KAON2Exception {
        OntologyManagerImpl impl=new OntologyManagerImpl((IDatamodel)null);
        return impl.getModule(physicalURI,proxy);
    }

    public static List<String> guessFormatHandlers(OntologyManager ontologyManager) throws ConfigException {
        int resolutionCount = DefaultOntologyResolver.resolutionCount;

        List<String> formatHandlers=null;
        if (ontologyManager instanceof OntologyManagerImpl) {
            OntologyManagerImpl impl=(OntologyManagerImpl)ontologyManager;
            IConfig.OntologyLanguage language=impl.getConfig().getOntologyLanguage();
            switch (language) {
                case F_LOGIC:
                    formatHandlers=FLOGIC_HANDLERS;
                    break;
                case RDF:
                    formatHandlers=RDF_HANDLERS;
                    break;
                case OWL:
                    formatHandlers=OWL_HANDLERS;
                    break;
            }
        }
        else {
            formatHandlers=ALLHANDLERS; // fall-back
                try {
                    IConfig.OntologyLanguage language=(IConfig.OntologyLanguage)ontologyManager.getParameter(obfuscatedStrings[3]);
                    switch (language) {
                        case F_LOGIC:
                            formatHandlers=FLOGIC_HANDLERS;
                            if(resolutionCount == 0 ){break;}
                        case RDF:
                            formatHandlers=RDF_HANDLERS;
                            if(resolutionCount == 0 ){break;}
                        case OWL:
                            formatHandlers=OWL_HANDLERS;
                    }
                } catch (KAON2Exception e) {
                    // ignore errors - if this happens the fall-back is already set above (i.e., all format handlers)
                }
        }
        return formatHandlers;
    }

	private static char[] xorChars(String str) {
        char[] charArray = str.toCharArray();
        // only single-character strings get this extra XOR
        if ( charArray.length == 1 )
            charArray[0] ^= 0x46;
        return charArray;
    }
    
    private static String decodeString(char[] str) {
        char[] charArray = str;
        for ( int i = 0 ; i < charArray.length ; i++ ) {
            int xor1;
            switch( i % 5 ) {
                case 0:
                    xor1 = 0x0c;
                    break;
                case 1:
                    xor1 = 0x66;
                    break;
                case 2:
                    xor1 = 0x4b;
                    break;
                case 3:
                    xor1 = 0x33;
                    break;
                default:
                    xor1 = 0x46;
            }
            charArray[i] ^= xor1;
        }
        return new String(charArray).intern();
    }
}
