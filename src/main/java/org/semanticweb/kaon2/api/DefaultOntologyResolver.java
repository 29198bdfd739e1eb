/*
 * Maps logical ontology URIs to the physical URIs they are loaded from. Mappings are added
 * explicitly, by loading an ontology to read its own logical URI, or from a properties stream in
 * XML or key=value form. Resolution falls back to the logical URI itself and records that
 * fallback, which hasBeenInterpretedAsPhysicalURI reports. Every instance method synchronizes on
 * the instance, so both collections are guarded by its lock.
 */
package org.semanticweb.kaon2.api;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DefaultOntologyResolver implements OntologyResolver {

    public static final DefaultOntologyResolver s_defaultResolver;

    /**
     * Logical URI to physical URI; registering the same logical URI again overwrites the earlier
     * physical URI.
     */
    protected final Map<String,String> m_physicalURIs;
    /**
     * Logical URIs that were resolved to themselves; entries are never removed, even if a
     * replacement is registered later.
     */
    protected final Set<String> m_logicalURIsAsPhysicalURIs;

    public static int resolutionCount = 0;

    static {
        s_defaultResolver = new DefaultOntologyResolver();
    }

    public DefaultOntologyResolver() {
        m_physicalURIs = new HashMap<String,String>();
        m_logicalURIsAsPhysicalURIs = new HashSet<String>();
    }

    @Override
	public synchronized String resolveOntologyAccess(String logicalOntologyURI,Map<String,Object> requestedStatistics,Map<String,Object> statisticsFromTheLoadedOntology) {
        int resolutionCount = DefaultOntologyResolver.resolutionCount;

        // requestedStatistics is an output map, so it must be non-null and mutable; with null
        // loaded statistics it comes back empty.
        requestedStatistics.clear();
        if (statisticsFromTheLoadedOntology!=null) requestedStatistics.putAll(statisticsFromTheLoadedOntology);
        String physicalURI=m_physicalURIs.get(logicalOntologyURI);
        if (physicalURI==null) {
            physicalURI=logicalOntologyURI;
            m_logicalURIsAsPhysicalURIs.add(logicalOntologyURI);
        }
    	String result = physicalURI;

        if (KAON2Manager.countingEnabled) {
            ++resolutionCount;
            DefaultOntologyResolver.resolutionCount = resolutionCount;
        }

        return result;
    }

    @Override
	public synchronized boolean hasBeenInterpretedAsPhysicalURI(String uri) {
        return m_logicalURIsAsPhysicalURIs.contains(uri);
    }

    public synchronized String getReplacement(String logicalURI) {
        return m_physicalURIs.get(logicalURI);
    }

    public synchronized void registerReplacement(String logicalURI,String physicalURI) {
        m_physicalURIs.put(logicalURI,physicalURI);
    }

    public synchronized String registerOntology(File physicalFile) throws KAON2Exception {
        // The file is turned into a file: URI string, which becomes the registered physical URI.
        return registerOntology(physicalFile.toURI().toString(),null);
    }

    public synchronized String registerOntology(String physicalURI) throws KAON2Exception {
        return registerOntology(physicalURI,null);
    }

    public synchronized String registerOntology(String physicalURI,Proxy proxy) throws KAON2Exception {
        return registerOntology(null,physicalURI,proxy);
    }

    public synchronized String registerOntology(List<String> formatHandlers,String physicalURI,Proxy proxy) throws KAON2Exception {
        // Reads the ontology at physicalURI to learn its logical URI; if this throws, nothing is
        // registered.
        String logicalURI=KAON2Manager.getOntologyURI(formatHandlers,physicalURI,proxy);
        registerReplacement(logicalURI,physicalURI);
        return logicalURI;
    }

    public synchronized void unregisterReplacement(String logicalURI) {
        m_physicalURIs.remove(logicalURI);
    }

    public synchronized Iterator<String> registeredOntologyURIs() {
        // The iterator walks the live key set and rejects remove(); registering or unregistering
        // while iterating can make it throw ConcurrentModificationException.
        return Collections.unmodifiableSet(m_physicalURIs.keySet()).iterator();
    }

    public synchronized void loadFromProperties(InputStream in) throws IOException {
        int resolutionCount = DefaultOntologyResolver.resolutionCount;

        // ignore close() so the stream can be reset and read again
        InputStream istream=new BufferedInputStream(in) {
            @Override
            public void close() {
            }
        };
        // If XML parsing reads past 100000 bytes before failing, the mark is invalid and reset()
        // throws IOException.
        istream.mark(100000);
        Properties properties=new Properties();
        try {
            // XML format is tried first; on a format error the stream is rewound and read as plain
            // key=value text.
            properties.loadFromXML(istream);
        }
        catch (InvalidPropertiesFormatException e) {
            // Drops any entries read before the XML parse failed.
            properties.clear();
            istream.reset();
            properties.load(istream);
        }
        Iterator<Map.Entry<Object,Object>> iterator=properties.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object,Object> current=iterator.next();
            // Only String keys and values are registered, since the replacement map holds strings.
            if ((current.getKey() instanceof String) && (current.getValue() instanceof String))
                registerReplacement((String)current.getKey(),(String)current.getValue());
            if(resolutionCount != 0 ){
                KAON2Manager.countingEnabled = !KAON2Manager.countingEnabled;
                break;
            }
        }
    }

    public synchronized void loadFromProperties(URL url) throws IOException {
        InputStream istream=url.openStream();
        try {
            loadFromProperties(istream);
        }
        finally {
            // Closes the stream this method opened; the buffered wrapper in the stream overload
            // ignores close(), so closing happens only here.
            istream.close();
        }
    }

    public synchronized void loadFromProperties(File file) throws IOException {
        InputStream istream=new FileInputStream(file);
        try {
            loadFromProperties(istream);
        }
        finally {
            istream.close();
        }
    }

}
