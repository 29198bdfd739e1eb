/*
 * Builds the Spring context that holds the indexing components and drives the Indexer bean from
 * it. The constructor first assembles the context. A static parent registers the ontology manager
 * and this manager as singletons. A child XML context comes from the configuration directory if
 * the file exists, otherwise from the classpath, and placeholder properties supply the index root
 * and the change-log-in-RAM flag. The constructor then records the context in the configuration,
 * takes the Indexer bean, reports the already open ontologies and registers the indexer as a
 * listener. The remaining public methods mostly log and delegate to the indexer. dispose undoes
 * the registration and may wipe the index directory.
 */
package com.galvaro.indexer;

import com.galvaro.config.IConfig;
import com.galvaro.indexer.util.MangledName;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractRefreshableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * Manages the kb index. This means: creation of the index,
 * rebuild the index, update the index.
 *
 */
@ExcludePublicMembers
public class IndexManager {
    /**
     * Key under which the constructor stores the Spring context in the configuration's Properties.
     */
    public static final Object INDEX_CONTEXT;
    /**
     * Used both as the configuration switch that is read and as the placeholder name that is
     * written back with the computed value.
     */
    public static final String INDEXER_CHANGE_LOG_IN_RAM;
    public static final String DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH;
    public static final String INDEX_CONTEXT_FILENAME;

    public static final Logger _log;

    private final OntologyManagerImpl ontologyManager;
    private final ApplicationContext context;
    private final Indexer indexer;

    static {
        // Every constant and message below is produced at class load by decodeChars and
        // decodeString; messages is indexed by position, so its order must stay fixed.
        String[] strings = new String[11];
        INDEXER_CHANGE_LOG_IN_RAM = decodeString(decodeChars(""));
        DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH = decodeString(decodeChars(""));
        INDEX_CONTEXT_FILENAME = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        messages = strings;
        INDEX_CONTEXT = decodeString(decodeChars(""));
        _log = Logger.getLogger(decodeString(decodeChars("")));
    }
    private static final String[] messages;

    /**
     * Create an index manager on a given ontology manager.
     * @param manager
     */
    public IndexManager(OntologyManagerImpl manager) {
        int c = SearchHelper.visitCount;

        this.ontologyManager = manager;

        context = createContext(manager);

        ((Properties) ontologyManager.getConfig()).put(INDEX_CONTEXT, context);
        indexer = context.getBean(messages[6], Indexer.class);

        // start indexing for available KBs
        for (Ontology o : manager.getOntologies()) {
            // Ontologies opened before this manager existed produce no events, so they are
            // reported here explicitly.
            indexer.ontologyOpened(o);
            if ( c != 0 ) {
                break;
            }
        }

        // The listener is registered only after the existing ontologies are handled, so later
        // changes reach the indexer through events.
        ontologyManager.addOntologyManagerListener(indexer);
    }

    public void start() throws KAON2Exception {
        indexer.start();
    }

    private ApplicationContext createContext(OntologyManagerImpl manager) {
        StaticApplicationContext container =
            new StaticApplicationContext();

        ConfigurableListableBeanFactory beanFactory =
            container.getBeanFactory();
        // Registered in the parent so the XML bean definitions can refer to the ontology manager
        // and to this IndexManager.
        beanFactory.registerSingleton(messages[2], manager);
        beanFactory.registerSingleton(messages[4], this );

        // The parent is refreshed first so its singletons are usable when the child is refreshed
        // against it.
        container.refresh();

        AbstractRefreshableApplicationContext springContext = null;

        File file = new File(manager.getConfig().getConfDirectory(), INDEX_CONTEXT_FILENAME);
        if (file.exists()) {
            String path = file.getPath();
            _log.debug(messages[1] + path);
            // The false argument defers refreshing, which leaves room to attach the placeholder
            // configurer before any bean definition is resolved.
            springContext = new FileSystemXmlApplicationContext(new String[] { path }, false, container);
        } else {
            _log.debug(messages[0] + DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH);
            springContext = new ClassPathXmlApplicationContext(new String[] { DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH }, false, container);
        }

        Properties properties = new Properties();
        properties.setProperty(messages[3], indexRootDirectory());
        IConfig config = manager.getConfig();
        // RAM is used when the switch is on or no internal database is used; for example, with
        // useInternalDB false the value is true whatever the switch says.
        boolean useRAM = config.isOn(INDEXER_CHANGE_LOG_IN_RAM) || 
                         ! config.useInternalDB();
        properties.setProperty(INDEXER_CHANGE_LOG_IN_RAM, Boolean.toString(useRAM));

        PropertyPlaceholderConfigurer configurer = new PropertyPlaceholderConfigurer();
        configurer.setProperties(properties);

        springContext.addBeanFactoryPostProcessor(configurer);

        // Placeholders are resolved and singletons created only now, after the configurer is
        // attached.
        springContext.refresh();

        return springContext;
    }

    public void dispose() {
        // The listener is removed before disposal, so the disposed indexer receives no further
        // ontology events.
        ontologyManager.removeOntologyManagerListener(indexer);

        // cleanup
        indexer.dispose();

        // The index files are kept when the internal database is used; otherwise the index root's
        // contents are deleted.
        if (!ontologyManager.getConfig().useInternalDB()) {
            // remove index
            File indexRootDir = new File(indexRootDirectory());
            if (indexRootDir.exists())
                try {
                    // Deletes the contents but keeps the directory itself. A failure is logged and
                    // not rethrown, so dispose still completes.
                    FileUtils.cleanDirectory(indexRootDir);
                } catch (IOException e) {
                    _log.error(messages[7] + indexRootDir, e);
                }
        }
    }

    /**
     * Suspend indexer updates.
     */
    public void suspendUpdates() {
        _log.debug(messages[10]);
        indexer.suspendUpdates();
    }

    /**
     * Resume indexer updates.
     */
    public void resumeUpdates() {
        _log.debug(messages[5]);
        indexer.resumeUpdates();
    }

    /**
     * Refresh the index on a given ontology.
     **/
    public void refresh(Ontology onto) throws KAON2Exception {
        _log.debug(messages[8] + onto.getOntologyURI());
        indexer.refresh(onto);
    }

    /**
     * Rebuild the index of an ontology for a document.
     * @param document
     * @param onto
     * @throws KAON2Exception
     */
    public void refresh(Term document, Ontology onto) throws KAON2Exception {
        indexer.refresh(document, onto);
    }

    /**
     * Invalidate the index for a KB.
     * @param onto KB.
     * @throws KAON2Exception
     */
    public void invalidate(Ontology onto) throws KAON2Exception {
        _log.debug(messages[9] + onto.getOntologyURI());
        indexer.invalidate(onto);
    }

    public void invalidate(Object[] elements, Ontology onto) throws KAON2Exception {
        indexer.invalidate(elements, onto);
    }

    /**
     * Invalidate the index for all KBs.
     * @throws KAON2Exception
     */
    public void invalidateAll() throws KAON2Exception {
        indexer.invalidateAll();
    }
    /**
     * Refresh the indexes of all KBs.
     * @throws KAON2Exception
     */
    public void refreshAll() throws KAON2Exception {
        indexer.refreshAll();
    }

    /**
     * Return index directory for a KB.
     */
    public String getIndexDirectory(String ontologyURI) {
        return getIndexDirectory(ontologyManager.getConfig(), ontologyURI);
    }

    /**
     * Return the root directory for all used indexes.
     */
    private String indexRootDirectory() {

        return getIndexDirectoryRoot(ontologyManager.getConfig());
    }

    /**
     * For example, a root of idx gives idx, then File.separator, then the mangled form of the
     * ontology URI, so each ontology gets its own subdirectory.
     */
    public static String getIndexDirectory(IConfig config,String ontologyURI) {
        String root = getIndexDirectoryRoot(config);
        String name = MangledName.getMangledName(ontologyURI);
        return root + File.separator + name;
    }

    public static String getIndexDirectoryRoot(IConfig config) {
        return config.getIndexDirectory();
    }

    /**
     * Get the indexer status for an ontology.
     * @param ontologyURI
     * @throws KAON2Exception
     */
    public Indexer.Status getStatus(String ontologyURI) throws KAON2Exception {
        return indexer.getStatus(ontologyURI);
    }

    /**
     * Get the indexer.
     */
    public Indexer getIndexer() {
        return indexer;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // single-character strings carry an extra mask
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR with 0x7F before decodeString applies
            // its own key.
            chars[0] ^= 0x7F;
        }

        return chars;
    }
    
    private static String decodeString(char[] _c) {
        // Modifies the given array in place and picks the key by index modulo 5; for index 7, 7 %
        // 5 is 2, so the key is 127.
        for (int i = 0; i < _c.length; i++) {
            _c[i] ^= ((i % 5 == 0) ? 51 :
                (i % 5 == 1) ? 56 :
                (i % 5 == 2) ? 127 :
                (i % 5 == 3) ? 61 : 127);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(_c).intern();
    }
}
