package org.semanticweb.kaon2.api;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mapping of prefixes to namespaces plus a default namespace. A string <code>prefix:local</code>
 * is expanded to the namespace of the prefix followed by <code>local</code>, and a URI is abbreviated
 * the other way round.
 */
public class Namespaces implements Serializable {

    private static final long serialVersionUID = -2305046614744632447L;

    protected static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    protected static final String RDFS_NAMESPACE = "http://www.w3.org/2000/01/rdf-schema#";
    protected static final String OWL_NAMESPACE = "http://www.w3.org/2002/07/owl#";
    protected static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema#";

    /** The well-known prefixes and their namespaces. */
    protected static final String[][] WELL_KNOWN = {
        { "rdf", RDF_NAMESPACE },
        { "rdfs", RDFS_NAMESPACE },
        { "owl", OWL_NAMESPACE },
        { "xsd", XSD_NAMESPACE },
    };

    /** Immutable namespaces with the well-known prefixes. */
    public static final Namespaces INSTANCE = getImmutable(new Namespaces());

    /** Immutable namespaces with no prefixes and no default namespace. */
    public static final Namespaces EMPTY_INSTANCE = getImmutable(new Namespaces(false));

    protected final Map<String,String> m_namespaceByPrefix;
    protected final Map<String,String> m_prefixByNamespace;
    protected String m_defaultNamespace;

    /** Creates namespaces holding the well-known prefixes. */
    public Namespaces() {
        this(true);
    }

    protected Namespaces(boolean wellKnown) {
        m_namespaceByPrefix = new LinkedHashMap<String,String>();
        m_prefixByNamespace = new LinkedHashMap<String,String>();
        if (wellKnown)
            for (String[] entry : WELL_KNOWN)
                registerPrefix(entry[0], entry[1]);
    }

    /** Creates a copy of the given namespaces. */
    public Namespaces(Namespaces namespaces) {
        m_namespaceByPrefix = new LinkedHashMap<String,String>(namespaces.m_namespaceByPrefix);
        m_prefixByNamespace = new LinkedHashMap<String,String>(namespaces.m_prefixByNamespace);
        m_defaultNamespace = namespaces.m_defaultNamespace;
    }

    /** Maps the prefix to the namespace, replacing an earlier mapping of the prefix. */
    public void registerPrefix(String prefix, String namespace) {
        unregisterPrefix(prefix);
        m_namespaceByPrefix.put(prefix, namespace);
        if (!m_prefixByNamespace.containsKey(namespace))
            m_prefixByNamespace.put(namespace, prefix);
    }

    /** Removes the mapping of the prefix. */
    public void unregisterPrefix(String prefix) {
        String namespace = m_namespaceByPrefix.remove(prefix);
        if (namespace != null && prefix.equals(m_prefixByNamespace.get(namespace))) {
            m_prefixByNamespace.remove(namespace);
            for (Map.Entry<String,String> entry : m_namespaceByPrefix.entrySet())
                if (entry.getValue().equals(namespace)) {
                    m_prefixByNamespace.put(namespace, entry.getKey());
                    break;
                }
        }
    }

    public String getNamespaceForPrefix(String prefix) {
        return m_namespaceByPrefix.get(prefix);
    }

    /** @return a prefix mapped to the namespace, or <code>null</code> if there is none */
    public String getPrefixForNamespace(String namespace) {
        return m_prefixByNamespace.get(namespace);
    }

    /** @return the prefix to abbreviate names of the namespace with, or <code>null</code> */
    public String getAbbreviationPrefix(String namespace) {
        return getPrefixForNamespace(namespace);
    }

    public Iterator<String> prefixes() {
        return Collections.unmodifiableSet(m_namespaceByPrefix.keySet()).iterator();
    }

    public String getDefaultNamespace() {
        return m_defaultNamespace;
    }

    public void setDefaultNamespace(String namespace) {
        m_defaultNamespace = namespace;
    }

    /** Registers a new prefix for the namespace unless some prefix is mapped to it already. */
    public void ensureNamespacePrefixExists(String namespace) {
        if (getPrefixForNamespace(namespace) == null) {
            int index = 0;
            while (getNamespaceForPrefix("ns" + index) != null)
                index++;
            registerPrefix("ns" + index, namespace);
        }
    }

    /**
     * Expands <code>prefix:local</code> to the namespace of the prefix followed by <code>local</code>; an empty
     * prefix stands for the default namespace. Any other string is returned unchanged.
     */
    public String expandString(String string) {
        int colon = string.indexOf(':');
        if (colon < 0)
            return string;
        String prefix = string.substring(0, colon);
        String namespace = prefix.length() == 0 ? m_defaultNamespace : getNamespaceForPrefix(prefix);
        if (namespace == null)
            return string;
        return namespace + string.substring(colon + 1);
    }

    /**
     * Abbreviates the URI to <code>prefix:local</code> using the longest registered namespace (or to
     * <code>:local</code> using the default namespace) that leaves a valid local name. Otherwise
     * the URI is returned unchanged.
     */
    public String abbreviateAsNamespace(String uri) {
        String bestPrefix = null;
        String bestNamespace = null;
        for (Map.Entry<String,String> entry : m_namespaceByPrefix.entrySet()) {
            String namespace = entry.getValue();
            if (uri.startsWith(namespace) && (bestNamespace == null || namespace.length() > bestNamespace.length())
                    && isLocalName(uri.substring(namespace.length()))) {
                bestPrefix = entry.getKey();
                bestNamespace = namespace;
            }
        }
        if (m_defaultNamespace != null && uri.startsWith(m_defaultNamespace)
                && (bestNamespace == null || m_defaultNamespace.length() > bestNamespace.length())
                && isLocalName(uri.substring(m_defaultNamespace.length()))) {
            bestPrefix = "";
            bestNamespace = m_defaultNamespace;
        }
        if (bestNamespace == null)
            return uri;
        return bestPrefix + ":" + uri.substring(bestNamespace.length());
    }

    protected static boolean isLocalName(String name) {
        if (name.length() == 0)
            return false;
        char first = name.charAt(0);
        if (!Character.isLetter(first) && first != '_')
            return false;
        for (int index = 1; index < name.length(); index++) {
            char c = name.charAt(index);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.')
                return false;
        }
        return true;
    }

    /** @return an unmodifiable copy of the namespaces */
    public static Namespaces getImmutable(Namespaces namespaces) {
        if (namespaces instanceof ImmutableNamespaces)
            return namespaces;
        return new ImmutableNamespaces(namespaces);
    }

    /** @return <code>true</code> for the namespaces of RDF, RDF Schema, OWL and XML Schema */
    public static boolean isWellKnownNamespace(String namespace) {
        for (String[] entry : WELL_KNOWN)
            if (entry[1].equals(namespace))
                return true;
        return false;
    }

    /**
     * @return the index of the character that ends the namespace part of the URI (the last
     *         <code>#</code>, else the last <code>/</code>, else the last <code>:</code>), or -1
     */
    public static int guessNamespaceEnd(String uri) {
        int index = uri.lastIndexOf('#');
        if (index < 0)
            index = uri.lastIndexOf('/');
        if (index < 0)
            index = uri.lastIndexOf(':');
        return index;
    }

    /** @return the namespace part of the URI, or <code>null</code> if it has none */
    public static String guessNamespace(String uri) {
        int index = guessNamespaceEnd(uri);
        return index < 0 ? null : uri.substring(0, index + 1);
    }

    /** @return the URI without its namespace part */
    public static String guessLocalName(String uri) {
        return uri.substring(guessNamespaceEnd(uri) + 1);
    }

    /** Namespaces that refuse every change. */
    protected static class ImmutableNamespaces extends Namespaces {

        private static final long serialVersionUID = 4630384520624361905L;

        protected ImmutableNamespaces(Namespaces namespaces) {
            super(namespaces);
        }

        @Override
        public void registerPrefix(String prefix, String namespace) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void unregisterPrefix(String prefix) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setDefaultNamespace(String namespace) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void ensureNamespacePrefixExists(String namespace) {
            if (getPrefixForNamespace(namespace) == null)
                throw new UnsupportedOperationException();
        }
    }
}
