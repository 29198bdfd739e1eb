package com.galvaro.datamodel;

import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.BaseDatamodel;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.RAMEDB;
import com.galvaro.extensionalDB.RAM.implementation.RAMEEDB;
import com.galvaro.extensionalDB.h2.H2DatabaseEDB;
import com.galvaro.intensionalDB.Program;

import java.util.Properties;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The default data model: the configuration built from the given properties, the facts in the EDB
 * the configured storage asks for (an H2 database, else memory) and an empty rule program.
 */
public class Datamodel extends BaseDatamodel {

    protected final IConfig.Storage storage;

    public Datamodel(Properties properties) throws KAON2Exception {
        this((IConfig) new Config(properties));
    }

    /**
     * @param config the configuration; its storage chooses the EDB
     */
    public Datamodel(IConfig config) throws KAON2Exception {
        super(config, null, new Program());
        this.storage = config.getStorage();
        this.edb = createEDB(config, storage);
        this.edb.createConnection();
    }

    protected static IEDB createEDB(IConfig config, IConfig.Storage storage) throws KAON2Exception {
        switch (storage) {
            case H2:
                return new H2DatabaseEDB(config);
            default:
                return new RAMEEDB(new RAMEDB(config));
        }
    }

    public IConfig.Storage getStorage() {
        return storage;
    }
}
