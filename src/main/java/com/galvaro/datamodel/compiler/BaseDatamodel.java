/*
 * Holds a configuration, an extensional store and a rule program, hands them out, and passes
 * connection handling through to the store. The constructor marks the model as connected, and
 * openConnection and closeConnection call the store's createConnection and closeConnection.
 * getConfig falls back to the store's own configuration when none was supplied. Rules, rules per
 * host and storage come back as empty arrays or null here.
 */
package com.galvaro.datamodel.compiler;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.RAMEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;

import java.util.Properties;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * <p>Base implementation of IDatamodel (except for technology-specific Methods).</p>
 *
 */
public class BaseDatamodel implements IDatamodel {

	protected IConfig config;
	protected IEDB edb;
	protected IProgram idb;
	protected boolean connected;


	public BaseDatamodel (IConfig config, IEDB edb, IProgram idb) {
		this.config = config;
		// The model counts as connected from construction on, before any openConnection call, and
		// closeConnection in this class does not reset the flag.
		this.connected = true;
		this.edb = edb;
		this.idb = idb;
	}

	public void initialize () {

	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.IDatamodel#getRAMEDB()
	 */
	public IEDB getRAMEDB () {
		// Builds a new RAMEDB on every call, so two callers never share one in-memory store; it
		// reads the config field directly, without the fallback that getConfig applies.
		return new RAMEDB(this.config);
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.IDatamodel#getEDB()
	 */
	public IEDB getEDB () {
		return this.edb;
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.IDatamodel#getIDB()
	 */
	public IProgram getIDB () {
		return this.idb;
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.IDatamodel#getConfig()
	 */
	public IConfig getConfig () {
		// ensure that config is accessible
		if (this.config == null)
			this.config = this.edb.getConfig();
		return this.config;
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.IDatamodel#getRules()
	 */
	public Rule[] getRules () {
		return new Rule[0];
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.IDatamodel#getRulesFor(java.lang.String)
	 */
	public IRule[] getRulesFor (String host) {
		return new IRule[0];
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.IDatamodel#openConnection(java.util.Properties)
	 */
	public void openConnection (Properties props) throws KAON2Exception {
		// The props argument is not used, so opening depends only on the edb given to the
		// constructor.
		this.edb.createConnection();
	}

	/**
	 * @see com.galvaro.datamodel.IDatamodel#closeConnection()
	 */
	public void closeConnection () throws KAON2Exception {
		this.edb.closeConnection();
	}

	public IConfig.Storage getStorage () {
		return null;
	}


}
