// A stand-in for the collaboration server, which is not part of this project.
package com.galvaro.collab.server;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.transport.collab.event.TEvent;
import com.galvaro.collab.transport.collab.event.TShutdownEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.files.AxiomTextFormat;
import org.semanticweb.kaon2.files.owlrdf.OwlRdfFormat;
import org.xml.sax.InputSource;

/**
 * A small collaboration server: it serves the ontologies of a local ontology manager to clients on 127.0.0.1.
 * A client sends Java-serialised calls <code>{callId, methodName, parameterTypes, arguments}</code> of
 * {@link CollabOntologySource}; the server answers <code>{callId, result, error}</code> and, in between, sends
 * the events ({@link TEvent}) of the ontologies the client is connected to.
 * <p>
 * Start it with <code>java com.galvaro.collab.server.CollabStubServer [port]</code> (port 0 or none: any free
 * port); it prints <code>127.0.0.1:port</code>, the value a client sets as its connection property.
 */
public class CollabStubServer {
    final OntologyManagerImpl manager;
    final StubMarshaller marshaller = new StubMarshaller();
    private final AtomicLong ids = new AtomicLong();
    private final AtomicInteger ontologyIds = new AtomicInteger();
    private final AtomicLong eventNumbers = new AtomicLong();
    private final Map<String, ServedOntology> servedByURI = new HashMap<String, ServedOntology>();
    private final Map<Integer, ServedOntology> servedById = new HashMap<Integer, ServedOntology>();
    private final Map<Long, Connection> sessions = new ConcurrentHashMap<Long, Connection>();
    private final List<Connection> connections = Collections.synchronizedList(new ArrayList<Connection>());
    private volatile int pageSize = 100;
    private ServerSocket serverSocket;

    public CollabStubServer(OntologyManagerImpl manager) {
        this.manager = manager;
    }

    public static void main(String[] args) throws IOException {
        CollabStubServer server = new CollabStubServer(new OntologyManagerImpl(new Properties()));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("127.0.0.1:" + port);
    }

    /**
     * Listens on 127.0.0.1.
     *
     * @param port the port; 0 for any free port
     * @return the port listened on
     */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Connection connection = new Connection(listening.accept());
                        connections.add(connection);
                        Thread thread = new Thread(connection, "collab-stub-connection");
                        thread.setDaemon(true);
                        thread.start();
                    }
                } catch (IOException e) {
                    // the server socket is closed
                }
            }
        }, "collab-stub-acceptor");
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /** Sets how many rows a data page holds. */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    int getPageSize() {
        return pageSize;
    }

    /** Tells the clients the server shuts down and closes all connections. */
    public void stop() throws IOException {
        synchronized (this) {
            serverSocket.close();
        }
        for (Connection connection : new ArrayList<Connection>(connections)) {
            connection.send(new TShutdownEvent("127.0.0.1", connection.userName));
            connection.close();
        }
    }

    Long newId() {
        return ids.incrementAndGet();
    }

    long openSession(Connection connection, String userName) {
        long sessionId = newId();
        connection.userName = userName;
        sessions.put(sessionId, connection);
        return sessionId;
    }

    synchronized void closeSession(long sessionId) {
        sessions.remove(sessionId);
        for (ServedOntology served : servedById.values())
            served.subscribers.remove(sessionId);
    }

    synchronized ServedOntology serve(Ontology ontology) {
        ServedOntology served = servedByURI.get(ontology.getOntologyURI());
        if (served == null || served.ontology != ontology) {
            served = new ServedOntology(this, ontologyIds.incrementAndGet(), (OntologyImpl) ontology);
            servedByURI.put(ontology.getOntologyURI(), served);
            servedById.put(served.id, served);
        }
        return served;
    }

    synchronized ServedOntology served(int ontologyId) throws KAON2Exception {
        ServedOntology served = servedById.get(ontologyId);
        if (served == null)
            throw new KAON2Exception("No ontology " + ontologyId + " is served.");
        return served;
    }

    /**
     * Serves the ontology; one the manager has not opened is created and its document (at the physical URI, or where
     * the manager's resolver says if that is <code>null</code>) read by the server, so that the server knows all its axioms.
     */
    synchronized ServedOntology open(String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception {
        for (Ontology ontology : manager.getOntologies())
            if (ontology.getOntologyURI().equals(ontologyURI))
                return serve(ontology);
        if (physicalURI == null)
            physicalURI = manager.getOntologyResolver().resolveOntologyAccess(ontologyURI, new HashMap<String, Object>(), null);
        ServedOntology served = serve(manager.createOntology(ontologyURI, physicalURI, preserveFormatting));
        try {
            load(served, physicalURI);
        } catch (KAON2Exception e) {
            manager.closeOntologies(Collections.<Ontology>singleton(served.ontology));
            throw e;
        }
        return served;
    }

    /**
     * Reads the document into the served ontology: its axioms are added, its namespaces registered and the
     * ontologies it imports opened.
     */
    void load(ServedOntology served, String physicalURI) throws KAON2Exception {
        DocumentReader reader = new DocumentReader();
        boolean read = false;
        for (OntologyFormatHandler handler : new OntologyFormatHandler[] { new AxiomTextFormat(), new OwlRdfFormat(manager) }) {
            InputStream stream;
            try {
                stream = new URL(physicalURI).openStream();
            } catch (IOException e) {
                throw new KAON2Exception("Cannot read " + physicalURI + ": " + e.getMessage(), e);
            }
            InputSource source = new InputSource(stream);
            source.setSystemId(physicalURI);
            try {
                reader.changes.clear();
                handler.readOntology(null, source, reader);
                read = true;
                break;
            } catch (InvalidFormatException e) {
                // not this handler's format
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new KAON2Exception("Reading " + physicalURI + " was interrupted.", e);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    // read already
                }
            }
        }
        if (!read)
            throw new KAON2Exception("The document " + physicalURI + " is in no known format.");
        for (String[] mapping : reader.namespaces)
            served.ontology.getOntologyFormatting().registerNamespacePrefix(mapping[0], mapping[1]);
        served.ontology.getOntologyBase().applyChanges(reader.changes);
        for (String imported : reader.imports) {
            served.ontology.getOntologyBase().addImport(imported);
            open(imported, null, served.ontology.getOntologyFormatting().formattingPreservationEnabled());
        }
    }

    /** Sends the event to the sessions connected to the ontology. */
    void publish(ServedOntology served, TEvent event) {
        event.setSequentialNo(eventNumbers.incrementAndGet());
        event.setServerInherentTime(System.currentTimeMillis());
        for (Long sessionId : served.subscribers) {
            Connection connection = sessions.get(sessionId);
            if (connection != null)
                connection.send(event);
        }
    }

    /** Collects what a format handler reads from a document. */
    private static class DocumentReader implements ImportListener {
        final List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        final List<String[]> namespaces = new ArrayList<String[]>();
        final List<String> imports = new ArrayList<String>();

        public void importStarted(String ontologyURI, Term module, String formatName) {
        }

        public void importEnded() {
        }

        public void namespaceMappingRead(String prefix, String namespace) {
            namespaces.add(new String[] { prefix, namespace });
        }

        public void ontologyImportRead(String importedOntologyURI) {
            imports.add(importedOntologyURI);
        }

        public void ontologyAnnotationRead(Annotation annotation) {
        }

        public void axiomRead(Axiom axiom, String axiomText) {
            changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD, axiomText));
        }

        public void whitespaceRead(String text) {
        }
    }

    /**
     * One client: reads its calls, hands them to its source and writes the replies.
     */
    class Connection implements Runnable {
        private final Socket socket;
        private final ObjectOutputStream output;
        private final StubSource source;
        volatile String userName;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.output = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            output.flush();
            this.source = new StubSource(CollabStubServer.this, this);
        }

        public void run() {
            try {
                ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    Object[] call = (Object[]) input.readObject();
                    Object result = null;
                    Throwable error = null;
                    try {
                        Method method = CollabOntologySource.class.getMethod((String) call[1], (Class<?>[]) call[2]);
                        result = method.invoke(source, (Object[]) call[3]);
                    } catch (InvocationTargetException e) {
                        error = e.getCause();
                    } catch (Exception e) {
                        error = new KAON2Exception("The call " + call[1] + " cannot be served: " + e);
                    }
                    send(new Object[] { call[0], result, error });
                }
            } catch (Exception e) {
                // the client has gone
            } finally {
                if (source.sessionId != -1)
                    closeSession(source.sessionId);
                connections.remove(this);
                close();
            }
        }

        /** Writes the object; a reply that cannot be serialised is replaced by an error. */
        void send(Object object) {
            if (!serializable(object)) {
                if (!(object instanceof Object[]))
                    return;
                Object[] reply = (Object[]) object;
                Throwable error = reply[2] != null ? (Throwable) reply[2] : null;
                object = new Object[] { reply[0], null, new KAON2Exception(error != null ? String.valueOf(error) :
                        "The result of the call cannot be sent: " + reply[1]) };
            }
            synchronized (output) {
                try {
                    output.writeObject(object);
                    output.reset();
                    output.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        private boolean serializable(Object object) {
            try {
                ObjectOutputStream test = new ObjectOutputStream(new ByteArrayOutputStream());
                test.writeObject(object);
                test.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }
}
