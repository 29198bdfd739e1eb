/*
 * Exposes the ontologies of a collaboration server as an OntologyManager over one socket, sending
 * its server requests through a proxy of CollabOntologySource. Each proxied call is written with a
 * fresh id and waits on its own one-slot queue in pendingCalls. A daemon reader thread fills the
 * queue whose id a reply carries, and hands events to one daemon dispatcher thread for routing by
 * ontology id. A monitor-guarded map holds one ontology per URI. When the stream ends or the
 * server sends a shutdown or close-session event, connectionClosed runs once, failing waiting
 * calls and notifying open ontologies.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologySession;
import com.galvaro.collab.transport.collab.event.TCloseSessionEvent;
import com.galvaro.collab.transport.collab.event.TEvent;
import com.galvaro.collab.transport.collab.event.TShutdownEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;

/**
 * The ontology manager of a connection to a collaboration server. The ontologies live on the server; this
 * manager opens sessions on them.
 * <p>
 * The connection property (the key KAON2Manager tests) holds the server's address as
 * <code>host:port</code>. Calls travel over a plain socket as Java-serialised arrays
 * <code>{callId, methodName, parameterTypes, arguments}</code> and come back as <code>{callId, result, error}</code>;
 * between the replies the server sends its events ({@link TEvent}).
 */
public class CollabClient implements OntologyManager {
	/** The connection property; its key is the one KAON2Manager tests. */
	static final String CONNECTION_PROPERTY = org.semanticweb.kaon2.api.KAON2Manager.CONNECTION_PROPERTY;

	private final Properties properties;
	private final Socket socket;
	private final ObjectOutputStream output;
	private final ObjectInputStream input;
	private final Map<Long, BlockingQueue<Object[]>> pendingCalls = new ConcurrentHashMap<Long, BlockingQueue<Object[]>>();
	private final AtomicLong nextCallId = new AtomicLong();
	private final ExecutorService eventDispatcher;
	private final CollabOntologySource source;
	private final Marshaller marshaller = new Marshaller();
	private final Map<String, CollabOntologyImpl> ontologies = new LinkedHashMap<String, CollabOntologyImpl>();
	private final long sessionId;
	private volatile boolean closed;

	/**
	 * Connects to the server named by the connection property.
	 *
	 * @return the ontology manager of the connection
	 * @throws KAON2Exception if the address is malformed or the server cannot be reached
	 */
	public static OntologyManager newConnection(Properties properties) throws KAON2Exception {
		// Example: server:7000 gives host server and port 7000; with no colon, or a leading one as
		// in :7000, the host is 127.0.0.1. Everything before the last colon is the host, and the
		// port text is trimmed.
		String address = properties.getProperty(CONNECTION_PROPERTY);
		int colon = address.lastIndexOf(':');
		String host = colon > 0 ? address.substring(0, colon) : "127.0.0.1";
		int port;
		try {
			port = Integer.parseInt(address.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			throw new KAON2Exception("The server address " + address + " is not host:port.", e);
		}
		Socket socket;
		try {
			socket = new Socket(host, port);
		} catch (IOException e) {
			throw new KAON2Exception("Cannot connect to the collaboration server at " + address + '.', e);
		}
		// Set only once the constructor returns, so the finally block closes the socket on any
		// failure during setup, including a KAON2Exception from opening the session, which
		// propagates unwrapped.
		boolean connected = false;
		try {
			CollabClient client = new CollabClient(properties, socket);
			connected = true;
			return client;
		} catch (IOException e) {
			throw new KAON2Exception("Cannot connect to the collaboration server at " + address + '.', e);
		} finally {
			if (!connected) {
				try {
					socket.close();
				} catch (IOException e) {
					// closed anyway
				}
			}
		}
	}

	private CollabClient(Properties properties, Socket socket) throws IOException, KAON2Exception {
		this.properties = properties;
		this.socket = socket;
		// The output stream is created and flushed before the input stream because
		// ObjectInputStream's constructor blocks until it reads the peer's stream header; if both
		// ends opened input first, they would wait on each other.
		this.output = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		output.flush();
		this.input = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
		// A single thread, so events are handled one at a time in arrival order and never hold up
		// the reader.
		this.eventDispatcher = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "collab-client-events");
				thread.setDaemon(true);
				return thread;
			}
		});
		this.source = (CollabOntologySource) Proxy.newProxyInstance(CollabOntologySource.class.getClassLoader(),
				new Class<?>[] { CollabOntologySource.class }, new RemoteCaller());
		// The reader must already run before openSession below, since that call waits for a reply
		// only this thread delivers.
		Thread reader = new Thread(new Runnable() {
			public void run() {
				readReplies();
			}
		}, "collab-client-reader");
		reader.setDaemon(true);
		reader.start();
		this.sessionId = source.openSession(System.getProperty("user.name"));
	}

	public synchronized Ontology createOntology(String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception {
		if (ontologies.containsKey(ontologyURI))
			throw new KAON2Exception("The ontology " + ontologyURI + " is open already.");
		return attach(ontologyURI, source.createOntology(sessionId, ontologyURI, physicalURI, preserveFormatting));
	}

	public CollabOntology openOntology(String ontologyURI, boolean preserveFormatting) throws KAON2Exception {
		return openOntology(ontologyURI, null, preserveFormatting);
	}

	/** @param physicalURI where the server reads the ontology from if it holds none with the URI; <code>null</code>: where its resolver says */
	synchronized CollabOntology openOntology(String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception {
		CollabOntologyImpl ontology = ontologies.get(ontologyURI);
		// An already open ontology is returned as is; physicalURI and preserveFormatting are then
		// ignored.
		if (ontology != null)
			return ontology;
		return attach(ontologyURI, source.openOntology(sessionId, ontologyURI, physicalURI, preserveFormatting));
	}

	private CollabOntologyImpl attach(String ontologyURI, TOntologySession session) throws KAON2Exception {
		// Two more remote calls fetch the session's formatting flag and format name before the
		// ontology object exists.
		FormattingConfig formattingConfig = new FormattingConfig(source.formattingPreservationEnabled(session), source.getFormatName(session));
		CollabOntologyImpl ontology = new CollabOntologyImpl(this, new ClientSession(source, session, marshaller, formattingConfig), ontologyURI);
		// Registered before connect, so the map already holds the ontology while connect runs and
		// getOntology(int) can find it.
		ontologies.put(ontologyURI, ontology);
		ontology.connect();
		return ontology;
	}

	public synchronized Ontology getOntology(String ontologyURI) throws KAON2Exception {
		CollabOntologyImpl ontology = ontologies.get(ontologyURI);
		if (ontology == null)
			throw new KAON2Exception("The ontology " + ontologyURI + " is not open.");
		return ontology;
	}

	/** @return the open ontology with the server's id, or <code>null</code> */
	synchronized CollabOntologyImpl getOntology(int ontologyId) {
		// Linear scan by the server's ontology id; returns null for an id with no open ontology.
		for (CollabOntologyImpl ontology : ontologies.values())
			if (ontology.getClientSession().getSession().getOntologyId() == ontologyId)
				return ontology;
		return null;
	}

	public synchronized Set<Ontology> getOntologies() {
		return new LinkedHashSet<Ontology>(ontologies.values());
	}

	public synchronized void closeOntologies(Set<Ontology> toClose) throws KAON2Exception {
		// Every ontology is checked before any is closed, so one foreign entry aborts the call
		// with nothing closed; the identity test also rejects another manager's ontology with the
		// same URI.
		for (Ontology ontology : toClose)
			if (ontologies.get(ontology.getOntologyURI()) != ontology)
				throw new KAON2Exception("The ontology " + ontology.getOntologyURI() + " is not open in this manager.");
		for (Ontology ontology : toClose) {
			CollabOntologyImpl collabOntology = ontologies.remove(ontology.getOntologyURI());
			// Each ontology is removed and disconnected locally before the server is told to close
			// its session.
			collabOntology.disconnect();
			source.closeOntology(collabOntology.getClientSession().getSession());
		}
	}

	public Object getParameter(String name) throws KAON2Exception {
		// Reads the raw Properties entry, so defaults of the Properties object are not consulted;
		// null when absent.
		return properties.get(name);
	}

	/**
	 * Reads what the server sends: replies go to the waiting calls, events to the ontologies.
	 */
	private void readReplies() {
		try {
			while (true) {
				// The loop ends only through an exception, such as the stream closing or an object
				// that is neither an event nor a reply array.
				Object received = input.readObject();
				if (received instanceof TEvent) {
					final TEvent event = (TEvent) received;
					eventDispatcher.execute(new Runnable() {
						public void run() {
							dispatch(event);
						}
					});
				} else {
					Object[] reply = (Object[]) received;
					// Reply element 0 is the call id; a reply whose call has already given up
					// finds no queue and is dropped.
					BlockingQueue<Object[]> waiting = pendingCalls.remove(reply[0]);
					if (waiting != null)
						waiting.add(reply);
				}
			}
		} catch (Exception e) {
			// the connection has ended
		} finally {
			connectionClosed();
		}
	}

	private void dispatch(TEvent event) {
		if (event instanceof TShutdownEvent || event instanceof TCloseSessionEvent) {
			connectionClosed();
			return;
		}
		CollabOntologyImpl ontology = getOntology(event.getOntologyId());
		if (ontology != null)
			ontology.eventReceived(event);
	}

	private void connectionClosed() {
		List<CollabOntologyImpl> open;
		synchronized (this) {
			// The flag makes closing happen once, although both the reader thread and the
			// dispatcher thread can get here.
			if (closed)
				return;
			closed = true;
			open = new ArrayList<CollabOntologyImpl>(ontologies.values());
		}
		try {
			socket.close();
		} catch (IOException e) {
			// closed anyway
		}
		// Each waiting call gets an error reply in the callId, result, error shape, so its take
		// returns and the call throws.
		for (BlockingQueue<Object[]> waiting : pendingCalls.values())
			waiting.add(new Object[] { null, null, new KAON2Exception("The connection to the collaboration server is closed.") });
		// Closure notices go through the dispatcher, so they run after any events it has already
		// queued.
		for (final CollabOntologyImpl ontology : open)
			eventDispatcher.execute(new Runnable() {
				public void run() {
					ontology.closed();
				}
			});
	}

	/**
	 * Sends each call of the source to the server and waits for the reply.
	 */
	private class RemoteCaller implements InvocationHandler {
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Object methods such as toString and hashCode run on the handler itself and never
			// reach the server.
			if (method.getDeclaringClass() == Object.class)
				return method.invoke(this, args);
			Long callId = nextCallId.incrementAndGet();
			BlockingQueue<Object[]> reply = new LinkedBlockingQueue<Object[]>(1);
			// The queue is registered before sending, since the reader drops any reply whose id
			// has no queue.
			pendingCalls.put(callId, reply);
			try {
				if (closed)
					throw new KAON2Exception("The connection to the collaboration server is closed.");
				try {
					// Writing under the stream's lock keeps concurrent callers' messages from
					// interleaving. reset drops the stream's record of written objects, so later
					// writes send current state in full and the record does not grow.
					synchronized (output) {
						output.writeObject(new Object[] { callId, method.getName(), method.getParameterTypes(), args });
						output.reset();
						output.flush();
					}
				} catch (IOException e) {
					throw new KAON2Exception("The call " + method.getName() + " could not be sent to the collaboration server.", e);
				}
				// Blocks until the reader delivers the reply or connectionClosed posts an error.
				Object[] result = reply.take();
				if (result[2] != null)
					throw (Throwable) result[2];
				return result[1];
			} catch (KAON2Exception e) {
				// Rethrown only where the interface method declares KAON2Exception; otherwise it
				// is wrapped as unchecked, since an undeclared checked exception from a proxy
				// would surface as UndeclaredThrowableException.
				if (Arrays.asList(method.getExceptionTypes()).contains(KAON2Exception.class))
					throw e;
				throw new IllegalStateException(e.getMessage(), e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new KAON2Exception("The call " + method.getName() + " was interrupted.", e);
			} finally {
				// Removes the entry on every exit, so calls that fail before a reply leave nothing
				// behind.
				pendingCalls.remove(callId);
			}
		}
	}
}
