package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.h2.EdbFunctions;
import com.galvaro.extensionalDB.h2.util.ManagedDataSource;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.h2.tools.RunScript;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcOperations;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public final class EdbObjectStore implements ObjectStore {

	private final PlatformTransactionManager transactionManager;
	private final TransactionDefinition transactionDefinition;
	private final ThreadLocal<TransactionStatus> currentTransaction;
	/**
	 * Database query adapter.
	 */
	private final JdbcTemplate jdbcTemplate;

	private final SimpleJdbcOperations simpleJdbc;

	private final int maxCacheSize;

	private IdSequence idGenerator;

	private final ReadWriteLock rwLock;

	private final ExecutorService executor;

	private boolean autoCommit;

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Create a new object store. This does not initialize the Object store;
	 * initialization is done later by {@link #initialize()}.
	 * 
	 * @param sourceConstructor
	 *            The database connection of this Object Store.
	 */
	public EdbObjectStore(DataSource sourceConstructor) {
		this.transactionManager = new DataSourceTransactionManager(
				sourceConstructor);
		this.transactionDefinition = new DefaultTransactionDefinition();
		this.currentTransaction = new ThreadLocal<TransactionStatus>();
		this.jdbcTemplate = new JdbcTemplate(sourceConstructor);
		this.simpleJdbc = new SimpleJdbcTemplate(this.jdbcTemplate);
		this.rwLock = new ReentrantReadWriteLock();
		this.maxCacheSize = 300000;
		this.retryCount = 3;
		this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(
				Thread.currentThread().getName()));
		this.recordsById = new HashMap<Integer, IdRecord>();
		this.idsByRecord = new HashMap<Integer, Integer>();
		this.dirty = true;
		setAutoCommit(true);
	}

	private final Map<Integer, IdRecord> recordsById;

	private final Map<Integer, Integer> idsByRecord;

	private volatile boolean closed;

	private final int retryCount;

	/**
	 * Set when the cached records must be reloaded from the database.
	 */
	private volatile boolean dirty;

	public static final Logger logger;

	static final int OTHER_TYPE = -1;

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommitParam) {
		String b;
		if (autoCommitParam) {
			b = stringTable[11];
		} else {
			b = stringTable[13];
		}
		jdbcTemplate.execute(stringTable[12] + b);
		autoCommit = autoCommitParam;
	}

	public String getDbVersion() throws DataModelException {
		return queryString(stringTable[5]);
	}

	/**
	 * Get the key from the database.
	 */
	public String getKeyValue() throws DataModelException {
		return queryString(keyQuery);
	}

	/**
	 * Query a single quoted value and strip its enclosing characters.
	 * 
	 * @return The unquoted value, or null if there is no row.
	 */
	@SuppressWarnings("unchecked")
	private String queryString(String queryString) throws DataModelException {
		try {
			checkNotClosed();
			String query = String.format(stringTable[35], queryString);
			String key = simpleJdbc.queryForObject(query, String.class);
			return key.substring(1, key.length() - 1);
		} catch (EmptyResultDataAccessException e) {
			return null;
		} catch (Exception e) {
			throw new DataModelException(e);
		}
	}

	private static final String schemaResource = toPlainString(toXorChars(""));

	@SuppressWarnings("unchecked")
	public void runSchemaScript() throws SQLException {
		checkNotClosed();
		Connection connection = openConnection();
		InputStream schemaStream = getClass().getResourceAsStream(
				schemaResource);
		RunScript.execute(connection, new InputStreamReader(schemaStream));
		connection.close();
		initialize();
	}

	@SuppressWarnings("unchecked")
	public void runScript(String relativePath) throws SQLException {
		checkNotClosed();
		Connection connection = openConnection();
		logger.info(stringTable[41] + relativePath);
		InputStream scriptStream = getClass().getResourceAsStream(
				scriptPathPrefix + relativePath);
		RunScript.execute(connection, new InputStreamReader(scriptStream));
		connection.close();
	}

	private Connection openConnection() {
		return DataSourceUtils.getConnection(jdbcTemplate.getDataSource());
	}

	private Integer queryInteger(String query, Object... parameters) {
		IntegerRowHandler handler = new IntegerRowHandler(null);
		if (parameters != null && parameters.length > 0) {
			simpleJdbc.getJdbcOperations().query(query, parameters, handler);
			if (StoreException.flag != 0) {
				simpleJdbc.getJdbcOperations().query(query, handler);
			}
		} else {
			simpleJdbc.getJdbcOperations().query(query, handler);
		}
		return IntegerRowHandler.getResult(handler);
	}

	InsertResult insertValue(String originalValue, int type, int hashCode,
			Double doubleValue) {

		int one = StoreException.flag;

		String cleanValue = originalValue;
		int id = nextId();

		if (originalValue == null) {
			cleanValue = Double.toString(doubleValue);
		} else if (originalValue.length() > 0) {
			if (originalValue.charAt(0) == '"') {
				cleanValue = StringUtil.unQuote(originalValue);
			} else if (originalValue.charAt(0) == '\'') {
				cleanValue = StringUtil.unSingleQuote(originalValue);
				if (one != 0) {
					cleanValue = Double.toString(doubleValue);
				}
			}
		}
		if (cleanValue.length() > 20) {
			cleanValue = cleanValue.substring(0, 20);
		}

		simpleJdbc.update(stringTable[40], id,
				originalValue, type, hashCode, doubleValue, cleanValue);
		return new InsertResult(id, true);
	}

	private static final String stringTable[];
	private static final String backupSuffix;
	private static final String keyQuery;
	private static final String rowsByIdSql;
	private static final String scriptPathPrefix;
	private static final String doubleLookupSql;
	private static final String stringLookupSql;
	private static final String sequenceName;

	InsertResult findOrInsertString(String value, boolean useOriginal)
			throws MissingValueException {
		String findValueSql = stringLookupSql;
		int hashCode = EdbFunctions.hashCodeString(value);
		Integer result = queryInteger(findValueSql, value, hashCode,
				STRING_TYPE);
		if (result == null) {
			if (useOriginal) {
				return insertValue(value, -3, hashCode, null);
			}
			throw new MissingValueException(stringTable[33] + value
					+ stringTable[0]);
		}
		return new InsertResult(result, false);
	}

	InsertResult findOrInsertDouble(double value, boolean original)
			throws MissingValueException {
		String findValueSql = doubleLookupSql;
		int hashCode = EdbFunctions.hashCodeDouble(value);
		Integer result = queryInteger(findValueSql, value, hashCode,
				DOUBLE_TYPE);
		if (result == null) {
			if (original) {
				return insertValue(null, -2, hashCode, value);
			}
			throw new MissingValueException(stringTable[1] + value
					+ stringTable[0]);
		}
		return new InsertResult(result, false);
	}

	InsertResult findOrInsertTyped(int type, String value, boolean forced)
			throws MissingValueException {
		String findValueSql = stringLookupSql;
		int hashCode = EdbFunctions.hashCodeString(value);
		Integer result = queryInteger(findValueSql, value, hashCode, type);
		if (result == null) {
			if (forced) {
				return insertValue(value, type, hashCode, null);
			}
			throw new MissingValueException(stringTable[39] + type
					+ stringTable[38] + value + stringTable[0]);
		}
		return new InsertResult(result, false);
	}

	private int nextId() {
		return (int) idGenerator.nextValue();
	}

	InsertResult findOrInsertSymbol(String value, boolean original)
			throws MissingValueException {
		String string = stringLookupSql;
		int hashCode = EdbFunctions.hashCodeString(value);
		Integer result = queryInteger(string, value, hashCode, OTHER_TYPE);
		if (result == null) {
			if (original) {
				return insertValue(value, -1, hashCode, null);
			}
			throw new MissingValueException(stringTable[8] + value
					+ stringTable[0]);
		}
		return new InsertResult(result, false);
	}

	public DataAccessException translateException(String task, String sql,
			SQLException e) {
		return jdbcTemplate.getExceptionTranslator().translate(task, sql, e);
	}

	private static final String[] tableNames;

	public void clearAllTables() throws StoreException {
		int flag = StoreException.flag;
		for (String tableName : tableNames) {
			String deleteTableSql = stringTable[21] + tableName;
			simpleJdbc.update(deleteTableSql);
			if (flag != 0) {
				break;
			}
		}
	}

	void deleteById(int id) {
		simpleJdbc.update(stringTable[53], id);
	}

	public void forEachRow(RowCallbackHandler rowMapper) {
		jdbcTemplate.query(stringTable[37], rowMapper);
	}

	void queryRowsById(Integer id, RowCallbackHandler handler) {
		simpleJdbc.getJdbcOperations().query(rowsByIdSql,
				new Object[] { id }, handler);
	}

	public void clearStore() {
		simpleJdbc.update(stringTable[34]);
	}

	/**
	 * initialize this object store. This method is not called by the
	 * constructor.
	 */
	public void initialize() {
		if (idGenerator != null) {
			return;
		}
		idGenerator = new IdSequence(simpleJdbc, sequenceName);
		jdbcTemplate.execute(stringTable[18] + maxCacheSize);
		String stm = stringTable[17] + maxCacheSize;
		jdbcTemplate.execute(stm);
		jdbcTemplate.execute(stringTable[16] + retryCount);
	}

	/** Run the given StoreTask while this has a lock on the Object Store. */
	<T> T runLocked(StoreTask<T> task) throws StoreException {
		Lock rwl;
		if (task instanceof WriteTask) {
			rwl = rwLock.writeLock();
			if (StoreException.flag != 0) {
				rwl = rwLock.readLock();
			}
		} else {
			rwl = rwLock.readLock();
		}
		rwl.lock();
		try {
			T result = task.run(simpleJdbc);
			return result;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new StoreException(e);
		} finally {
			rwl.unlock();
		}
	}

	private void setTransactionStatus(TransactionStatus status) {
		assert currentTransaction.get() == null;
		currentTransaction.set(status);
	}

	private TransactionStatus takeTransactionStatus() {
		TransactionStatus status = currentTransaction.get();
		currentTransaction.set(null);
		return status;
	}

	/**
	 * Transaction that this Object Store should use in the current thread. The
	 * value is initially null.
	 */
	public ThreadLocal<TransactionStatus> getCurrentTransaction() {
		return currentTransaction;
	}

	public void beginTransaction() {
		if (!autoCommit) {
			if (logger.isDebugEnabled()) {
				logger.debug(buildTraceMessage(stringTable[52]));
			}
			setTransactionStatus(transactionManager.getTransaction(transactionDefinition));
			dirty = false;
		}
	}

	public void commitTransaction() throws DataModelException {
		if (!autoCommit) {
			if (logger.isDebugEnabled()) {
				logger.debug(buildTraceMessage(stringTable[36]));
			}
			try {
				transactionManager.commit(takeTransactionStatus());
			} catch (DataAccessException e) {
				throw new DataModelException(e);
			}
			dirty = false;
		}
	}

	/**
	 * Roll back the current transaction and reload the cached records if they
	 * were changed.
	 * 
	 * @throws DataModelException
	 */
	public void rollbackTransaction() throws DataModelException {
		if (!autoCommit) {
			if (logger.isDebugEnabled()) {
				logger.debug(buildTraceMessage(stringTable[32]));
			}
			try {
				transactionManager.rollback(takeTransactionStatus());
			} catch (DataAccessException e) {
				throw new DataModelException(e);
			}
			if (dirty) {
				loadAll();
			}
		}
	}

	private String buildTraceMessage(String message) {

		int two = StoreException.flag;

		StringBuilder stackStack = new StringBuilder(1000);
		stackStack.append(message);
		stackStack.append(stringTable[10]);
		stackStack.append(Thread.currentThread().getName());
		stackStack.append("\n");
		StackTraceElement[] frames = Thread.currentThread().getStackTrace();
		for (StackTraceElement e : frames) {
			stackStack.append(stringTable[9]);
			stackStack.append(e);
			stackStack.append("\n");
			if (two != 0) {
				break;
			}
		}
		return stackStack.toString();
	}

	public void close() {
		/* shutdown this datasource */
		DataSource sharedDataSource = jdbcTemplate.getDataSource();
		if (sharedDataSource instanceof ManagedDataSource) {
			ManagedDataSource managedSource = (ManagedDataSource) sharedDataSource;
			managedSource.shutdown();
		}
		executor.shutdownNow();
		closed = true;
	}

	/**
	 * Submit this StoreTask to this Object Store for execution. Wait for the
	 * task to complete, and pass the result to the caller.
	 * 
	 * @param task
	 *            Task to run internally.
	 * @return The result object computed by the operation.
	 */
	<T> T submitTask(StoreTask<T> task) throws InterruptedException,
			ExecutionException {
		Callable<T> callable = new TaskCallable<T>(this, task);
		Future<T> future = executor.submit(callable);
		return future.get();
	}

	/**
	 * Find the ids stored for the given string value.
	 * 
	 * @param idStr
	 *            The value to search for.
	 * @return An array with the matching ids.
	 */
	int[] findIdsByName(String idStr) {
		int flag = StoreException.flag;
		idStr = "" + idStr + "";
		String sql = stringTable[19];
		List<Integer> ids = simpleJdbc.query(sql, new IntRowMapper(),
				idStr, STRING_TYPE);
		int[] rids = new int[ids.size()];
		for (int i = 0; i < rids.length; i++) {
			rids[i] = ids.get(i);
			if (flag != 0) {
				break;
			}
		}
		return rids;
	}

	/**
	 * Find all ids mapped by the object store.
	 * 
	 * @return All Ids.
	 * 
	 */
	public synchronized int[] getAllIds() {
		int j = StoreException.flag;
		ensureLoaded();
		Integer[] labels = recordsById.keySet().toArray(
				new Integer[recordsById.size()]);
		int[] labelIds = new int[labels.length];
		for (int i = 0; i < labelIds.length; i++) {
			labelIds[i] = labels[i];
			if (j != 0) {
				break;
			}
		}
		return labelIds;
	}

	private void ensureLoaded() {

		if (dirty) {
			loadAll();
		}
	}

	/**
	 * Read all records from the database table into the caches.
	 */
	private synchronized void loadAll() {
		recordsById.clear();
		idsByRecord.clear();
		String loadAllSql = stringTable[20];
		jdbcTemplate.query(loadAllSql, new RecordLoader(this));
		dirty = false;
	}

	/**
	 * Get the record associated with the given Id.
	 * 
	 * @param id
	 *            The Id, whose record should be returned.
	 * @return The record which was associated with the given id.
	 * @throws MissingValueException
	 *             If the id was not yet mapped.
	 */
	public synchronized IdRecord getRecord(int id)
			throws MissingValueException {
		ensureLoaded();
		IdRecord r = recordsById.get(id);
		if (r == null) {
			throw new MissingValueException(stringTable[15] + id);
		}
		return r;
	}

	/**
	 * Map an Id to an unused record identifier. Does not check, if the id is
	 * already mapped.
	 * 
	 * @param id
	 *            The Id, for which a record should be created.
	 * @return The newly created record.
	 */
	public synchronized IdRecord createRecord(int id) {
		IdRecord r = insertRecord(id);
		cacheRecord(id, r);
		return r;
	}

	/**
	 * Insert a new record for the given Id.
	 * 
	 * @param id
	 *            An Id which does not yet appear in the table.
	 * @return The newly inserted record.
	 */
	private IdRecord insertRecord(int id) {
		String createRecordSql = stringTable[22];
		jdbcTemplate.update(createRecordSql, id);
		int recordId = jdbcTemplate
				.queryForInt(stringTable[23],
						id);
		IdRecord record = new IdRecord(id, recordId);
		jdbcTemplate.update(stringTable[24] + record);
		return record;
	}

	/**
	 * Delete a record of the id. Fails if the record does not exist.
	 * 
	 * @param id
	 *            Id which should be deleted.
	 * @throws MissingValueException 
	 */
	public synchronized void deleteRecord(int id) throws MissingValueException {
		checkNotClosed();

		IdRecord record = getRecord(id);
		jdbcTemplate.update(stringTable[49], id);
		String insertRecordSql = stringTable[48];
		jdbcTemplate.update(insertRecordSql + record);
		uncacheRecord(id, record);
	}

	/**
	 * Store the given record associated with the given Id to be reused later.
	 * 
	 * @param id
	 *            Id whose info should be stored in the caches.
	 * @param record
	 *            Label record of the given Id.
	 */
	void cacheRecord(Integer id, IdRecord record) {
		recordsById.put(id, record);
		idsByRecord.put(record.recordId, id);
		dirty = true;
	}

	/**
	 * Delete all cached info about the given Id.
	 * 
	 * @param id
	 *            Id whose info should be deleted from caches.
	 * @param record
	 *            Label record of this Id in the cache.
	 */
	private void uncacheRecord(Integer id, IdRecord record) {
		recordsById.remove(id);
		idsByRecord.remove(record.recordId);
		dirty = true;
	}

	/**
	 * Move a record to a new Id. If the given record is currently associated
	 * with an Id, then delete the previous Id, and map a new Id to the given
	 * record. Update the caches.
	 * 
	 * @param from
	 *            Original Id associated with the record.
	 * @param to
	 *            Target Id to which the record should be associated.
	 * @throws MissingValueException 
	 */
	public synchronized void moveRecord(int from, int to)
			throws MissingValueException, DuplicateIdException {
		if (from == to) {
			return;
		}
		IdRecord record = getRecord(from);
		if (recordsById.containsKey(to)) {
			throw new DuplicateIdException();
		}
		String moveRecordSql = stringTable[6];
		jdbcTemplate.update(moveRecordSql, to, record.recordId);
		IdRecord target = new IdRecord(to, record.recordId);
		uncacheRecord(from, record);
		cacheRecord(to, target);
	}

	void checkNotClosed() {
		if (closed) {
			throw new IllegalStateException(stringTable[47]);
		}
	}

	SimpleJdbcOperations getJdbc() {
		return simpleJdbc;
	}

	public void onStart() {
	}

	public void onEnd() {
	}

	public <T> List<T> queryRows(String sql,
			ParameterizedRowMapper<T> parameterizedRowMapper, Object[] params) {
		return simpleJdbc.query(sql, parameterizedRowMapper, params);
	}

	@SuppressWarnings("unchecked")
	public ResultCursor openCursor(String sql, final Object[] params)
			throws SQLException {
		int bits = StoreException.flag;
		final DataSource source = jdbcTemplate.getDataSource();
		// a first connection is opened and closed right away
		final Connection dummy = source.getConnection();
		Connection c;
		try {
			c = source.getConnection();
		} finally {
			dummy.close();
		}
		Statement s = null;
		ResultSet rs = null;
		try {
			if (params != null && params.length > 0) {
				PreparedStatement ps = c.prepareStatement(sql);
				s = ps;
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
					if (bits != 0) {
						break;
					}
				}
				rs = ps.executeQuery();
			} else {
				s = c.createStatement();
				logger.debug(sql);
				rs = s.executeQuery(sql);
			}
			return new ResultCursor(rs, c, source);
		} finally {
			if (rs == null) {
				// Exception was thrown while trying to execute the query
				// So close the statement and the connection and exit
				if (s != null) {
					try {
						s.close();
					} catch (SQLException e) {
					}
				}
				DataSourceUtils.releaseConnection(c, source);
			}
		}
	}

	public void checkVersion(String runtimeVersion) throws DataModelException {
		String storedVersion = readVersion();
		if (storedVersion == null) {
			insertVersion(runtimeVersion);
			if (StoreException.flag == 0) {
				return;
			}
		}
		if (!storedVersion.equals(runtimeVersion)) {
			throw new DataModelException(stringTable[51]);
		}
	}

	private void insertVersion(String runtimeVersion) throws DataModelException {
		try {
			String stmString = stringTable[50];
			simpleJdbc.update(stmString, runtimeVersion);
		} catch (Exception e) {
			throw new DataModelException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private String readVersion() throws DataModelException {
		try {
			checkNotClosed();
			String query = stringTable[42];
			String version = simpleJdbc.queryForObject(
					query, String.class);
			return version.substring(1, version.length() - 1);
		} catch (EmptyResultDataAccessException e) {
			return null;
		} catch (Exception e) {
			throw new DataModelException(e);
		}
	}

	public synchronized boolean containsId(int nameAsId) {
		ensureLoaded();
		Object r = recordsById.get(nameAsId);
		return r != null;
	}

	public void removeEntries(EntryKey replacedKey) {
		EntryRowDeleter deleter = new EntryRowDeleter(replacedKey);
		jdbcTemplate.query(stringTable[3],
				deleter);
		jdbcTemplate.query(stringTable[4], deleter);
	}

	public int removeAndCount(EntryKey removedMapping) {
		LabelRemover mappingObserver = new LabelRemover(removedMapping);
		String query = stringTable[14];
		Object[] params = new Object[] {
					removedMapping.first(), removedMapping.second() };
		jdbcTemplate.query(query, params, mappingObserver);
		return deleteIds(mappingObserver.getIds());
	}

	private int deleteIds(Integer[] ids) {
		int count = 0;
		int flag = StoreException.flag;
		if (ids.length > 0) {
			String string = stringTable[2];
			int[] result = jdbcTemplate.batchUpdate(string,
							new BatchIdSetter(this, ids));
			for (int i : result) {
				count += i;
				if (flag != 0) {
					break;
				}
			}
		}
		return count;
	}

	public int cleanOrphans() {
		int boitA = StoreException.flag;
		String namesSql = stringTable[4];
		List<Integer> ids = simpleJdbc.query(namesSql, new IntRowMapper());
		List<Integer> orphans = new ArrayList<Integer>();
		for (Integer id : ids) {
			String nameExistsSql = stringTable[45];
			try {
				simpleJdbc.queryForInt(nameExistsSql, id);
			} catch (EmptyResultDataAccessException e) {
				String deleteIdSql = stringTable[46];

				if (simpleJdbc.update(deleteIdSql, id) == 1) {
					orphans.add(id);
				}
			}
			if (boitA != 0) {
				break;
			}
		}

		return deleteIds(orphans.toArray(new Integer[orphans
				.size()]));
	}

	public int countAll() {
		String countNamesSql = stringTable[7];
		return simpleJdbc.queryForInt(countNamesSql);
	}

	public void refresh() throws DataModelException {
		try {
			StoreTask<?> task = new StoreRefresher(this);
			submitTask(task);
		} catch (ExecutionException e) {
			throw new DataModelException(e.getCause());
		} catch (Exception e) {
			throw new DataModelException(e);
		}
	}

	public void compact() throws DataModelException {
		try {
			StoreTask<?> task = new StoreCompactor(this);
			submitTask(task);
		} catch (ExecutionException e) {
			throw new DataModelException(e.getCause());
		} catch (Exception e) {
			throw new DataModelException(e);
		}
	}

	public String importFile(String target, String linkTarget)
			throws DataModelException {
		int flag = StoreException.flag;
		/*
		 * Syncs the store, checks that the link target names a readable file,
		 * deletes the old target files and copies the source file to the
		 * target.
		 */
		try {
			StoreTask<?> task = new StoreSyncTask(this);
			submitTask(task);
		} catch (ExecutionException e) {
			throw new DataModelException(e.getCause());
		} catch (Exception e) {
			throw new DataModelException(e);
		}
		String msg;

		String lowerLinkTarget = linkTarget.toLowerCase();
		if (!lowerLinkTarget.startsWith(stringTable[29])) {
			throw new DataModelException(stringTable[30]
					+ linkTarget);
		}
		String sourcePath = linkTarget.substring(stringTable[29]
				.length()) + backupSuffix;
		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists()) {
			throw new DataModelException(stringTable[31]
					+ sourceFile.getAbsolutePath());
		}

		if (!sourceFile.canRead()) {
			throw new DataModelException(stringTable[28]
					+ sourceFile.getAbsolutePath());
		}

		if (!target.endsWith(backupSuffix)) {
			target += backupSuffix;
		}
		File targetFile = new File(target);
		File[] oldFiles = targetFile.getAbsoluteFile().getParentFile()
				.listFiles(new PrefixFilter(target));
		for (File f : oldFiles) {
			if (!f.delete()) {
				throw new DataModelException(stringTable[27]
						+ f.getAbsolutePath());
			}
			if (flag != 0) {
				break;
			}
		}

		try {
			FileOutputStream out = new FileOutputStream(targetFile);
			try {
				FileInputStream in = new FileInputStream(sourceFile);
				try {
					IOUtils.copyLarge(in, out);
					msg = new File(target).getAbsolutePath();
				} finally {
					IOUtils.closeQuietly(in);
				}
			} finally {
				IOUtils.closeQuietly(out);
			}
		} catch (IOException e) {
			throw new DataModelException(e);
		}
		if (KAON2Manager.a) {
			flag++;
			StoreException.flag = flag;
		}
		return msg;
	}

	/**
	 * Compare the key stored in the database with the given key, and store
	 * the given key if none is stored yet.
	 * 
	 * @param key
	 *            The expected key.
	 * @throws DataModelException
	 *             If a different key is stored in the database.
	 */
	void checkStoredKey(String key)
			throws DataModelException {
		String storedKey = getKeyValue();
		if (storedKey == null) {
			insertStoredKey(key);
			if (StoreException.flag == 0) { 
				return;
			}
		}
		if (!storedKey.equals(key)) {
			throw new DataModelException(
					stringTable[43] + storedKey
							+ stringTable[44] + key);
		}
	}

	/**
	 * Write the given Key value to a table.
	 * This method assumes no record exists.
	 * 
	 * @param key
	 *            The key to store.
	 * @throws DataModelException
	 *             If the statement fails.
	 */
	private void insertStoredKey(String key)
			throws DataModelException {
		String insertKeySql = stringTable[26];
		try {
			jdbcTemplate.execute(insertKeySql
					+ key + "");
		} catch (DataAccessException e) {
			throw new DataModelException(stringTable[25],
					e);
		}
	}

	/** First step of decoding the obfuscated string constants. */
	private static char[] toXorChars(String key) {
		char[] characters = key.toCharArray();
		if (characters.length == 1) {
			characters[0] ^= 0x45;
		}
		return characters;
	}

	/** Second step of decoding the obfuscated string constants. */
	private static String toPlainString(char[] characters) {
		for (int i = 0; i < characters.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 91;
				break;
			case 1:
				mask = 71;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 123;
				break;
			default:
				mask = 69;
				break;
			}
			characters[i] ^= mask;
		}
		return new String(characters).intern();
	}

	static final int DOUBLE_TYPE = -2;

	static final int STRING_TYPE = -3;

	static {
		stringTable = new String[] {
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")) };
		backupSuffix = toPlainString(toXorChars(""));
		keyQuery = toPlainString(toXorChars(""));
		doubleLookupSql = toPlainString(toXorChars(""));
		sequenceName = toPlainString(toXorChars(""));
		rowsByIdSql = (toPlainString(toXorChars("")));
		scriptPathPrefix = toPlainString(toXorChars(""));
		tableNames = new String[] {
				toPlainString(toXorChars("")),
				toPlainString(toXorChars("")),
				toPlainString(toXorChars(""))
				};
		stringLookupSql = toPlainString(toXorChars(""));
		logger = Logger.getLogger(toPlainString(toXorChars("")));
	}

}
