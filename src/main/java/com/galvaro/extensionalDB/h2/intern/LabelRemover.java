package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Row handler that collects the ids (first column) of the rows found for a
 * removed mapping, so that they can be deleted.
 */
public class LabelRemover implements RowCallbackHandler {

	private final EntryKey key;

	private final List<Integer> ids = new ArrayList<Integer>();

	public LabelRemover(EntryKey key) {
		this.key = key;
	}

	public void processRow(ResultSet rs) throws SQLException {
		ids.add(Integer.valueOf(rs.getInt(1)));
	}

	public Integer[] getIds() {
		return ids.toArray(new Integer[ids.size()]);
	}
}
