package com.galvaro.datamodel;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;

import java.util.Properties;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * The data model of a configuration: its facts (EDB), its rules (IDB) and the storage they live in.
 */
public interface IDatamodel {
    IConfig getConfig();

    IConfig.Storage getStorage();

    IEDB getEDB();

    /** @return a new in-memory EDB of this configuration */
    IEDB getRAMEDB();

    IProgram getIDB();

    Rule[] getRules();

    IRule[] getRulesFor(String host);

    void openConnection(Properties properties) throws KAON2Exception;

    void closeConnection() throws KAON2Exception;
}
