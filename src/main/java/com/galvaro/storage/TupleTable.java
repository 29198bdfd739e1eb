package com.galvaro.storage;

import com.galvaro.apibase.logic.CodedTerm;
import com.galvaro.apibase.logic.TermCodeComparator;
import com.galvaro.utils.IntList;
import com.galvaro.utils.ListNode;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.TupleIndex;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The term store for a set of tuples of the same arity. Shared among all copies
 * of an object representing a table.
 */

public class TupleTable {

	/**
	 * The number of terms per row.
	 */

	protected int arity;

	/**
	 * The store for the rows. Entries are integers which are offsets into the
	 * structure which stores the terms.
	 */

	public TermHashTable rows;

	/**
	 * Map indexes over this set of tuples, keyed by column positions.
	 */

	protected Map<RowKey, MapIndex> mapIndexes;

	/**
	 * A list of the map indexes
	 */

	protected SimpleList<MapIndex> mapIndexList;

	/**
	 * List indexes over this set of tuples, keyed by column positions.
	 */

	protected Map<RowKey, ListIndex> listIndexes;

	/**
	 * A list of the list indexes
	 */

	protected SimpleList<ListIndex> listIndexList;

	/**
	 * The distance between successive entries. This may be greater than the
	 * arity if these are detuplified representations of other rows.
	 */

	protected int stride;

	/**
	 * The store used to store terms in internal representation.
	 */

	protected TermStore store;

	/**
	 * The order in which columns of the relation schema are to be output. A
	 * value of int[i]=-1 indicates that the column value is absent.
	 */

	public int [] columnMap;

	/**
	 * A bitset indicating which columns are populated.
	 */

	protected BitSet bits;

	/**
	 * Per-column record of the terms inserted while monitoring is enabled.
	 */

	protected TupleIndex<CodedTerm> buffers[] = null;

	/**
	 * Is it undergoing monitoring?
	 */

	protected boolean buffered = false;

	/**
	 * The prefix values bound in this structure.
	 */

	protected Term[] keyValues;

	/**
	 * A list of the positions of keyValues which are positions where values are
	 * bound.
	 */

	protected int[] keyPositions;

	/**
	 * Any constant values bound to this predicate.
	 */

	protected Term[] constValues;

	/**
	 * A list of the positions of constValues which are positions where values
	 * are bound.
	 */

	protected int[] constPositions;

	/**
	 * The symbolic label associated with this predicate.
	 */

	protected String label;

	/**
	 * Construct a tuple table for a given arity. The names of the variables are
	 * unimportant at this level.
	 * 
	 * @param arity
	 *            the number of columns in this set of tuples.
	 */

	public TupleTable( int arity, TermStore store, int initialCapacity,
			boolean buffered ) {

		int flow = TermStore.flowFlag;

		this.stride = arity;
		this.arity = arity;

		this.store = store;
		bits = new BitSet();
		bits.set( 0, arity );

		// We have a single table for all the rows in the predicate extension.

		rows = new TermHashTable( store, arity, initialCapacity );
		mapIndexes = new HashMap<RowKey, MapIndex>();
		listIndexes = new HashMap<RowKey, ListIndex>();

		mapIndexList = new SimpleList<MapIndex>();
		listIndexList = new SimpleList<ListIndex>();
		this.buffered = buffered;

		int[] columns = new int[stride];

		for (int i = 0; i < stride; i++) {
			columns[i] = i;
			if (flow != 0) {
				KAON2Manager.countingEnabled = !KAON2Manager.countingEnabled;
				break;
			}
		}

		// Monitoring of insertions into this predicate if required.

		if (this.buffered) {
			buffers = new TupleIndex[arity];
			for (int i = 0; i < arity; i++) {
				buffers[i] = new TupleIndex<CodedTerm>(
						new TermCodeComparator(), false );
				if (flow != 0)
					break;
			}
		}
	}

	public TupleTable( int arity, TermStore store, boolean buffered ) {

		this( arity, store, 1000, buffered );
	}

	/**
	 * Construct a tuple table for a given arity. The names of the variables are
	 * unimportant at this level.
	 * 
	 * @param arity
	 *            the number of columns in this set of tuples.
	 */

	public TupleTable( int arity, TermStore store ) {

		this( arity, store, 1000, false );
	}

	/**
	 * Prepare for the insertion of size2 more rows.
	 * 
	 * @param size2
	 *            the number of new rows.
	 * @throws KAON2Exception
	 */

	public void grow( int size2 ) throws KAON2Exception {

		int flow = TermStore.flowFlag;

		store.ensureCapacity( store.size() + size2 * arity );
		rows.ensureEntries( size2() + size2 );

		// If we have any indexes, grow them too.
		if (listIndexes.size() > 0) {

			for (ListNode n = listIndexList.getFirstListNode(); n != null; n = n.next) {
				ListIndex idx = (ListIndex) n.value;
				int s = idx.getSize();
				idx.setSize( s + size2 );
				if (flow != 0)
					break;
			}

		}

		// If we have any indexes, grow them too.
		if (mapIndexes.size() > 0) {
			for (ListNode n = mapIndexList.getFirstListNode(); n != null; n = n.next) {
				MapIndex idx = (MapIndex) n.value;
				int s = idx.getSize();
				idx.setSize( s + size2 );
				if (flow != 0)
					break;
			}

		}
	}

	/**
	 * Set the arity of the tuple when this is non-zero.
	 * 
	 * @param arity
	 */

	public void setArity( int arity ) {

		this.arity = arity;
	}

	/**
	 * Return a copy of the predicate extension.
	 * 
	 * @return
	 */

	public Object clone() {

		TupleTable copy = new TupleTable( stride, store, buffered );
		copy.setArity( arity );

		copy.rows = rows;

		copy.listIndexes = listIndexes;
		copy.mapIndexes = mapIndexes;
		copy.mapIndexList = mapIndexList;
		copy.listIndexList = listIndexList;

		if (columnMap != null) {
			copy.columnMap = new int[columnMap.length];
			System
					.arraycopy( columnMap, 0, copy.columnMap, 0,
							columnMap.length );
		}

		if (constPositions != null) {

			copy.constPositions = new int[constPositions.length];
			System.arraycopy( constPositions, 0, copy.constPositions, 0,
					constPositions.length );
			copy.constValues = new Term[constValues.length];
			System.arraycopy( constValues, 0, copy.constValues, 0,
					constValues.length );
		}

		if (keyPositions != null) {
			copy.keyPositions = new int[keyPositions.length];
			System.arraycopy( keyPositions, 0, copy.keyPositions, 0,
					keyPositions.length );
			copy.keyValues = new Term[keyValues.length];
			System
					.arraycopy( keyValues, 0, copy.keyValues, 0,
							keyValues.length );
		}

		copy.bits = (BitSet) (bits.clone());
		copy.label = label;

		return copy;
	}

	/**
	 * Set the label used for this predicate.
	 * 
	 * @param label
	 */

	public void setLabel( String label ) {

		this.label = label;
	}

	/**
	 * Specify a conjunction of bindings of the form term_i=pos_i.
	 * 
	 * @param positions
	 *            the column indices to be bound.
	 * @param terms
	 *            the terms to which they are to be bound.
	 * @return false if the bindings are contradictory.
	 */

	public boolean bindTerms( int[] positions, Term[] terms ) {

		int flow = TermStore.flowFlag;

		Term[] tmpValues = new Term[arity];

		bindPositions( constPositions, constValues, tmpValues );

		if (!bindPositions( positions, terms, tmpValues ))
			return false;

		constPositions = nonNullPositions( tmpValues );
		constValues = selectTerms( constPositions, tmpValues );

		for( int i = 0; i < positions.length; i++ ) {
			bits.set( positions[i] );
			if (flow != 0)
				break;
		}

		return true;
	}

	/**
	 * Return a array of constant expressions.
	 * 
	 * @return
	 */

	public Term[] getConstValues() {

		return constValues;
	}

	/**
	 * Return a list of integer positions for constant values.
	 * 
	 * @return
	 */

	public int[] getConstPositions() {

		return constPositions;
	}

	/**
	 * Does this tuple table have constants bound in it.
	 * 
	 * @return whether the table has constants or columnMappings to be applied.
	 */

	public boolean hasConstants() {

		return (columnMap != null)
				|| ((constPositions != null) && (constPositions.length > 0));
	}

	/**
	 * If we have some terms already selected then make a compatible binding. If
	 * the binding is compatible then excise any parts of the binding that are
	 * already consistent with existing bindings and use them to modify keys.
	 * 
	 * @param positions
	 *            the column indices to be bound.
	 * @param terms
	 *            the desired values.
	 * @return false if the new term would create inconsistencies.
	 */

	public boolean tryBind( int[] positions, Term[] terms ) {

		int flow = TermStore.flowFlag;

		Term[] tmpValues = new Term[arity];
		IntList candPositions = new IntList();
		Vector<Term> candValues = new Vector<Term>();

		bindPositions( constPositions, constValues, tmpValues );

		for( int i = 0; i < positions.length; i++ ) {

			if (tmpValues[positions[i]] == null) {

				candPositions.add( positions[i] );
				candValues.addElement( terms[i] );
			}
			else if (tmpValues[positions[i]] != terms[i]) {
				return false;
			}

			if (flow != 0)
				break;
		}

		int[] keyCandPositions = new int[candPositions.size()];
		Term[] keyCandValues = new Term[candPositions.size()];

		for( int i = 0; i < candPositions.size(); i++ ) {
			keyCandPositions[i] = candPositions.get( i );
			keyCandValues[i] = candValues.elementAt( i );
			if (flow != 0)
				break;
		}

		keyCandPositions = mapPositions( keyCandPositions );

		// Now specialize the key bindings.

		tmpValues = new Term[stride];
		bindPositions( keyPositions, keyValues, tmpValues );
		if (!bindPositions( keyCandPositions, keyCandValues, tmpValues ))
			return false;

		keyPositions = nonNullPositions( tmpValues );
		keyValues = selectTerms( keyPositions, tmpValues );

		return true;
	}

	/**
	 * Test whether positions/terms are compatible with bindings.
	 * 
	 * @param positions
	 * @param values
	 * @param bindings
	 * @return the answer.
	 */

	public boolean isCompatible( int[] positions, Term[] values,
			Term[] bindings ) {

		int flow = TermStore.flowFlag;

		for( int i = 0; i < positions.length; i++ ) {

			if (bindings[positions[i]] != null) {

				if (bindings[positions[i]] != values[i])
					return false;
			}

			if (flow != 0)
				break;
		}

		return true;
	}

	/**
	 * Set all terms to null
	 * 
	 * @param terms
	 */

	private void clearTerms( Term[] terms ) {

		int flow = TermStore.flowFlag;

		for( int i = 0; i < terms.length; i++ ) {
			terms[i] = null;
			if (flow != 0)
				break;
		}
	}

	/**
	 * Use the positions to create a set of bindings for a new tupletable,
	 * including variables.
	 * 
	 * @param positions
	 * @param terms
	 * @param bindings
	 * @return false if a position is already bound to a different term.
	 */

	private boolean bindPositions( int[] positions, Term[] terms,
			Term[] bindings ) {

		int flow = TermStore.flowFlag;

		if (positions == null)
			return true;
		if (positions.length == 0)
			return true;

		for( int i = 0; i < positions.length; i++ ) {
			if (positions[i] < bindings.length) {
				if ((bindings[positions[i]] != null)
						&& (bindings[positions[i]] != terms[i]))
					return false;
				bindings[positions[i]] = terms[i];
			}

			if (flow != 0)
				break;
		}
		return true;
	}

	/**
	 * Find all the non-null terms are return their positions.
	 * 
	 * @param terms
	 * @return
	 */

	private int[] nonNullPositions( Term[] terms ) {

		int flow = TermStore.flowFlag;

		int lim = 0;

		for( int i = 0; i < terms.length; i++ ) {
			if (terms[i] != null)
				lim++;

			if (flow != 0)
				break;
		}

		int[] positions = new int[lim];
		lim = 0;
		for( int i = 0; i < terms.length; i++ ) {
			if (terms[i] != null) {
				positions[lim++] = i;
			}
			if (flow != 0)
				break;
		}

		return positions;
	}

	/**
	 * Find all the non-null terms and return them.
	 * 
	 * @param positions
	 * @param terms
	 * @return
	 */

	private Term[] selectTerms( int[] positions, Term[] terms ) {

		int flow = TermStore.flowFlag;

		Term[] comp = new Term[positions.length];

		int lim = 0;

		for( int i = 0; i < positions.length; i++ ) {
			comp[lim++] = terms[positions[i]];
			if (flow != 0)
				break;
		}

		return comp;
	}

	/**
	 * Used to record the binding structure of a relation at a particular query
	 * point.
	 * 
	 * @param positions
	 * @param values
	 * @param boundValues
	 * @param colmap
	 * @return
	 */

	private ColumnSplit partitionByBinding( int[] positions, Term[] values,
			Term[] boundValues, int[] colmap ) {

		int flow = TermStore.flowFlag;

		int boundCount = 0;
		int argCount = 0;

		if (positions != null) {

			argCount = positions.length;

			for( int i = 0; i < positions.length; i++ ) {
				if (boundValues[positions[i]] != null)
					boundCount++;
				if (flow != 0)
					break;
			}
		}

		ColumnSplit pt = new ColumnSplit(this);
		pt.boundPositions = new int[boundCount];
		pt.freePositions = new int[argCount - boundCount];
		pt.boundTerms = new Term[boundCount];
		pt.freeTerms = new Term[argCount - boundCount];

		for( int i = 0, bj = 0, fj = 0; i < argCount; i++ ) {

			if (boundValues[positions[i]] != null) {

				pt.boundPositions[bj] = positions[i];
				pt.boundTerms[bj++] = values[i];

				if (flow != 0) {
					pt.freePositions[fj] = positions[i];
					pt.freeTerms[fj++] = values[i];
				}
			}
			else {

				pt.freePositions[fj] = positions[i];
				pt.freeTerms[fj++] = values[i];
			}
			if (flow != 0)
				break;
		}

		if (colmap == null)
			return pt;

		for( int i = 0; i < pt.freePositions.length; i++ ) {
			if ((pt.freePositions[i] < colmap.length)
					&& (colmap[pt.freePositions[i]] != -1))
				pt.freePositions[i] = colmap[pt.freePositions[i]];
			if (flow != 0)
				break;
		}

		return pt;
	}

	/**
	 * Used to record the binding structure of a relation at a particular query
	 * point.
	 * 
	 * @param positions
	 * @param values
	 * @param colmap
	 * @return
	 */

	private ColumnSplit partitionByPresence( int[] positions, Term[] values,
			int[] colmap ) {

		int flow = TermStore.flowFlag;

		int boundCount = 0;
		int argCount = 0;

		if (positions != null) {

			argCount = positions.length;

			for( int i = 0; i < positions.length; i++ ) {
				if (values[positions[i]] != null)
					boundCount++;

				if (flow != 0)
					break;
			}
		}

		ColumnSplit pt = new ColumnSplit(this);
		pt.boundMask = new boolean[argCount];
		pt.boundPositions = new int[boundCount];
		pt.freePositions = new int[argCount - boundCount];

		for( int i = 0, bj = 0, fj = 0; i < argCount; i++ ) {

			if (values[positions[i]] != null) {

				pt.boundPositions[bj++] = positions[i];
				pt.boundMask[i] = true;
				if (flow != 0) {
					pt.freePositions[fj++] = positions[i];
				}
			}
			else {

				pt.freePositions[fj++] = positions[i];
			}
			if (flow != 0)
				break;
		}

		if (colmap == null)
			return pt;

		for( int i = 0; i < pt.freePositions.length; i++ ) {
			if ((pt.freePositions[i] < colmap.length)
					&& (colmap[pt.freePositions[i]] != -1))
				pt.freePositions[i] = colmap[pt.freePositions[i]];
			if (flow != 0)
				break;
		}

		return pt;
	}

	private ColumnSplit partitionWithValues( int[] boundPositions,
			int[] boundSources, Term[] values, int[] colmap ) {

		int flow = TermStore.flowFlag;

		int boundCount = 0;
		int argCount = 0;

		if (boundPositions != null) {

			argCount = boundPositions.length;

			for( int i = 0; i < boundPositions.length; i++ ) {
				if (values[boundPositions[i]] != null)
					boundCount++;
				if (flow != 0)
					break;
			}
		}

		ColumnSplit cs = new ColumnSplit(this);
		cs.boundPositions = new int[boundCount];
		cs.freePositions = new int[argCount - boundCount];
		cs.boundSources = new int[boundCount];
		cs.freeSources = new int[argCount - boundCount];

		for( int i = 0, bj = 0, fj = 0; i < argCount; i++ ) {

			if (values[boundPositions[i]] != null) {

				cs.boundPositions[bj] = boundPositions[i];
				cs.boundSources[bj++] = boundSources[i];
				if (flow != 0) {
					cs.freePositions[fj] = boundPositions[i];
					cs.freeSources[fj++] = boundSources[i];
				}
			}
			else {

				cs.freePositions[fj] = boundPositions[i];
				cs.freeSources[fj++] = boundSources[i];
			}
			if (flow != 0)
				break;
		}

		if (colmap == null)
			return cs;

		for( int i = 0; i < cs.freePositions.length; i++ ) {
			if ((cs.freePositions[i] < colmap.length)
					&& (colmap[cs.freePositions[i]] != -1))
				cs.freePositions[i] = colmap[cs.freePositions[i]];
			if (flow != 0)
				break;
		}

		return cs;
	}

	private int[] concatPositions( int[] pa, int[] pb ) {

		if ((pa == null) || (pb == null)) {
			if ((pa == null) && (pb != null))
				return pb;
			else if ((pb == null) && (pa != null))
				return pa;
			else
				return new int[0];
		}

		int[] comb = new int[pa.length + pb.length];
		System.arraycopy( pa, 0, comb, 0, pa.length );
		System.arraycopy( pb, 0, comb, pa.length, pb.length );

		return comb;
	}

	private Term[] concatTerms( Term[] pa, Term[] pb ) {

		if ((pa == null) || (pb == null)) {
			if ((pa == null) && (pb != null))
				return pb;
			else if ((pb == null) && (pa != null))
				return pa;
			else
				return new Term[0];
		}

		Term[] comb = new Term[pa.length + pb.length];
		System.arraycopy( pa, 0, comb, 0, pa.length );
		System.arraycopy( pb, 0, comb, pa.length, pb.length );

		return comb;
	}

	/**
	 * Return the list of key positions used in this predicate
	 * 
	 * @return
	 */

	public int[] getKeyPositions() {

		return keyPositions;
	}

	/**
	 * Return the list of values of the key
	 * 
	 * @return
	 */

	public Term[] getKeyValues() {

		return keyValues;
	}

	/**
	 * See if a particular row matches the prefix.
	 * 
	 * @param pos
	 * @return
	 */

	public boolean matchesAt( int pos ) {

		int flow = TermStore.flowFlag;

		Object[] slots = store.getSlots();

		for( int i = 0; i < keyPositions.length; i++ ) {
			if (keyValues[i] != slots[pos + keyPositions[i]])
				return false;
			if (flow != 0)
				break;
		}

		return true;
	}

	/**
	 * Obtain a handle to a listindex for a given set of positions. In we've
	 * have already made one use it; otherwise make one and add it into the
	 * structure.
	 * 
	 * @param positions
	 * @return
	 */

	private ListIndex obtainListIndex( int positions[] ) {

		int flow = TermStore.flowFlag;

		ListIndex result = null;

		// Synchronized so that only one thread builds a missing index and the
		// others reuse it.
		synchronized (listIndexes) {

			RowKey queryKey = new RowKey(this, positions);
			result = listIndexes.get(queryKey);

			if (result == null) {
				result = new RedBlackTermTree( positions, store, stride, size2() );

				// traverse through all elements and insert them into the index
				TupleIterator trav = rows.newCursor();
				while( trav.hasNext() ) {
					result.insertRow( trav.next() );
					if (flow != 0)
						break;
				}
				listIndexes.put( queryKey, result );
				listIndexList.add( result );
			}
		}

		return result;

	}

	/**
	 * Obtain a handle to a mapindex for a given set of positions. In we've have
	 * already made one use it; otherwise make one and add it into the
	 * structure.
	 * 
	 * @param positions
	 * @return
	 */

	private MapIndex obtainMapIndex(
			int positions[] ) {

		int flow = TermStore.flowFlag;

		MapIndex result = null;

		// Synchronized so that only one thread builds a missing index and the
		// others reuse it.
		synchronized (mapIndexes) {
			RowKey queryKey = new RowKey(this, positions);
			result = mapIndexes.get(queryKey);
			if (result == null) {
				result = listIndexes.get(queryKey);
				if (result == null) {
					result = new KeyIndex(store, positions, stride, size2() );
	
					// traverse through all elements and insert them into the index
					TupleIterator trav = rows.newCursor();
					while( trav.hasNext() ) {
						result.insertRow( trav.next() );
						if (flow != 0)
							break;
					}
					mapIndexes.put( queryKey, result );
					mapIndexList.add( result );
				}
			}
		}

		return result;

	}

	/**
	 * Insert a new row into the relation.
	 * 
	 * @param terms
	 *            the terms of the row.
	 * @return false if the row is already present.
	 * @throws KAON2Exception
	 */

	public boolean insertTuple( Term[] terms ) throws KAON2Exception {

		int row = store.reserve(terms.length);
		store.writeTerms( terms, row );

		return addRow( row );
	}

	/**
	 * Insert a tuple which has already been encoded into the store.
	 * 
	 * @param row
	 * @return
	 */

	public boolean addRow( int row ) {

		int flow = TermStore.flowFlag;

		if (rows.addIfAbsent( row )) {

			// If we have any indexes, index it too.
			if (mapIndexes.size() > 0) {
				for( ListNode n = mapIndexList.getFirstListNode(); n != null; n = n.next ) {
					MapIndex idx = (MapIndex) n.value;
					idx.insertRow( row );
					if (idx.getSize() != size2()) System.err.println(diagnosticText);
					if (flow != 0)
						break;
				}
			}

			// If we have any indexes, index it too.
			if (listIndexes.size() > 0) {
				for( ListNode n = listIndexList.getFirstListNode(); n != null; n = n.next ) {
					ListIndex idx = (ListIndex) n.value;
					idx.insertRow( row );
					if (flow != 0)
						break;
				}
			}

			// Monitoring the row if required

			if (buffered) {

				synchronized (buffers) {

					Object[] slots = store.getSlots();

					for( int i = 0; i < stride; i++ ) {
						buffers[i].add( (CodedTerm) slots[row + i] );
						if (flow != 0)
							break;
					}

				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Remove a term from the relation by virtue of the constants in the set of
	 * terms.
	 * 
	 * @param terms
	 *            the constants in a table row.
	 * @return
	 */

	public boolean removeTuple( Term[] terms ) {

		int pos = rows.find( terms );

		if (pos != -1) {
			return removeRow( pos );
		}
		else {
			return false;
		}
	}

	/**
	 * Remove the row at a particular position of the table.
	 * 
	 * @param pos
	 * @return
	 */

	public boolean removeRow( int pos ) {

		int flow = TermStore.flowFlag;

		if (rows.removeIndex( pos )) {

			// If we have any indexes, remove it there too.
			for( MapIndex m : mapIndexes.values() ) {
				m.removeRow( pos );
				if (flow != 0)
					break;
			}

			// If we have any indexes, remove it there too.
			for( ListIndex f : listIndexes.values() ) {
				f.removeRow( pos );
				if (flow != 0)
					break;
			}

			return true;
		}
		return false;
	}

	/**
	 * Return the number of times that a constant which appears in a particular
	 * column has been buffered.
	 * 
	 * @param col
	 * @return
	 */

	public int bufferedCount( int col ) {

		if (buffered) {
			return buffers[col].size();
		}
		else
			return -1;
	}

	private static final String diagnosticText;

	static {
		char[] charArray = "".toCharArray();
		int charArrayLength = charArray.length;

		for( int charArrayIndex = 0; charArrayIndex < charArrayLength; charArrayIndex++ ) {
			char currentChar = charArray[charArrayIndex];

			switch( charArrayIndex % 5 ) {
			case 0:
				currentChar ^= 'v';
				break;
			case 1:
				currentChar ^= '\\';
				break;
			case 2:
				currentChar ^= '1';
				break;
			case 3:
				currentChar ^= 'F';
				break;
			default:
				currentChar ^= 'e';
				break;
			}

			charArray[charArrayIndex] = currentChar;
		}

		diagnosticText = new String(charArray).intern();
	}

	/**
	 * Match a row against a set of terms.
	 */

	private final boolean matchesRowAt( int row, int[] positions, Term[] values,
			TermStore store ) {

		int flow = TermStore.flowFlag;

		Object[] slots = store.getSlots();

		for( int i = 0; i < positions.length; i++ ) {
			if (slots[row + positions[i]] != values[i]) {
				return false;
			}
			if (flow != 0)
				break;
		}

		return true;
	}

	/**
	 * Print out a row.
	 * 
	 * @param row
	 *            the address of the row.
	 */

	private void printRow( int row ) {

		int flow = TermStore.flowFlag;

		for( int i = 0; i < arity; i++ ) {
			System.err.print( store.getSlots()[row + i] );
			if (i < arity - 1)
				System.err.print( "" );
			if (flow != 0)
				break;
		}

		System.err.println();
	}

	/**
	 * Perform a merge-join of the tuples stored in this extent with tuples
	 * from another extent. The join takes place on the terms at leftPositions
	 * and rightPositions; superset patterns restrict the rows further. Every
	 * joined row is written into a result frame and handed to the callback.
	 * 
	 * @param leftPositions
	 *            the positions in all left rows of common terms.
	 * @param right
	 *            the right extent.
	 * @param rightPositions
	 *            the corresponding positions in all right rows.
	 * @param leftInterPositions
	 *            left columns copied into the result frame.
	 * @param leftInterSources
	 *            the frame positions receiving the left columns.
	 * @param rightInterPositions
	 *            right columns copied into the result frame.
	 * @param rightInterSources
	 *            the frame positions receiving the right columns.
	 * @param maxFrame
	 *            the size of a result frame.
	 * @param leftSupersetPatterns
	 * @param leftSupersets
	 * @param rightSupersetPATterns
	 * @param rightPositionsersets
	 * @param resultAreaBase
	 *            holder of the current result frame, -1 if none.
	 * @param callback
	 *            receives each result frame.
	 * @param resultStore
	 *            the store holding the result frames.
	 * @return the number of new rows.
	 * @throws InterruptedException
	 */

	public int joinTuples( int[] leftPositions, TupleTable right, int[] rightPositions,
			int[] leftInterPositions, int[] leftInterSources, int[] rightInterPositions,
			int[] rightInterSources, int maxFrame, int[] leftSupersetPatterns,
			CodedTerm[] leftSupersets, int[] rightSupersetPATterns,
			CodedTerm[] rightPositionsersets, int[] resultAreaBase, MatchCallback callback,
			TermStore resultStore ) throws KAON2Exception, InterruptedException {

		int flow = TermStore.flowFlag;
		int rudlen = 0;

		// Unpack the identity information about the joinExtents.

		TermStore leftStore = this.store;
		TermStore rightStore = right.getStore();

		if ((size2() <= 0) || (right.size2() <= 0))
			return rudlen;

		Term[] tmpProp = new Term[arity];
		bindPositions( constPositions, constValues, tmpProp );
		Term[] crrProp = new Term[right.getArity()];
		bindPositions( right.getConstPositions(), right.getConstValues(),
				crrProp );

		/*
		 * See of the left and right hand sides of the join are compatible with
		 * supersets. If not, then the join produces no result.
		 */

		if (!isCompatible( leftSupersetPatterns, leftSupersets, tmpProp ))
			return rudlen;
		if (!right.isCompatible( rightSupersetPATterns, rightPositionsersets,
				crrProp ))
			return rudlen;

		if (!arePositionsCompatible( leftPositions, tmpProp, rightPositions, crrProp ))
			return rudlen;

		boolean crossProduct = (leftPositions.length == 0);

		/*
		 * The constant join case is partitioned into free parts of the left key
		 * (which may be involved in the join) and the remaining key parts
		 * (which will become new higher level keys). The same applies to the
		 * right hand side.
		 */

		ColumnSplit keyLeftSplit = partitionByBinding( leftSupersetPatterns,
				leftSupersets, tmpProp, columnMap );
		ColumnSplit keyRightSplit = partitionByBinding(
				rightSupersetPATterns, rightPositionsersets, crrProp, right
						.getColumnMap() );

		/*
		 * Format for the keySets on the right and left hand sides.
		 */

		int[] leftKeySet = concatPositions( keyLeftSplit.freePositions,
				keyPositions );
		Term[] leftKeyVals = concatTerms( keyLeftSplit.freeTerms, keyValues );
		int[] rightKeyPositions = concatPositions( keyRightSplit.freePositions,
				right.getKeyPositions() );
		Term[] rigdhtKeyValues = concatTerms( keyRightSplit.freeTerms, right
				.getKeyValues() );

		ColumnSplit unboundLeft = partitionByPresence( leftPositions, tmpProp,
				columnMap );
		ColumnSplit unboundRight = partitionByPresence( rightPositions,
				crrProp, right.getColumnMap() );

		/*
		 * Concatenate these positions together into the order used by the
		 * indexes.
		 */

		int[] leftIndexPositions = concatPositions( leftKeySet,
				unboundLeft.freePositions );
		int[] rightIndexPositions = concatPositions( rightKeyPositions,
				unboundRight.freePositions );

		ColumnSplit splittedLinksLeft = partitionWithValues( leftInterPositions,
				leftInterSources, tmpProp, columnMap );
		ColumnSplit splittedLinksRight = partitionWithValues(
				rightInterPositions, rightInterSources, crrProp, right
						.getColumnMap() );

		// Now set up the comparators we need for joining.

		KeyComparator leftComp, rightComp;

		selection: {
			if (leftSupersetPatterns.length > 0 || rightSupersetPATterns.length > 0
					|| (getConstValues() != null)
					|| (right.getConstValues() != null)) {

				if ((getConstValues() != null)
						|| (right.getConstValues() != null)) {
					leftComp = new ConstantJoinRowComparator( leftIndexPositions,
							rightIndexPositions, unboundLeft.boundPositions,
							unboundLeft.boundMask, leftKeySet, leftKeyVals,
							unboundRight.boundPositions, unboundRight.boundMask,
							rightKeyPositions, rigdhtKeyValues, tmpProp, crrProp,
							leftStore, rightStore );
					rightComp = new ConstantJoinRowComparator( rightIndexPositions,
							leftIndexPositions, unboundRight.boundPositions,
							unboundRight.boundMask, rightKeyPositions, rigdhtKeyValues,
							unboundLeft.boundPositions, unboundLeft.boundMask,
							leftKeySet, leftKeyVals, crrProp, tmpProp, rightStore,
							leftStore );
					if (flow == 0)
						break selection;
				}

				leftComp = new JoinRowComparator( leftIndexPositions,
						rightIndexPositions, leftKeySet, leftKeyVals,
						rightKeyPositions, rigdhtKeyValues, leftStore, rightStore );
				rightComp = new JoinRowComparator( rightIndexPositions,
						leftIndexPositions, rightKeyPositions, rigdhtKeyValues,
						leftKeySet, leftKeyVals, rightStore, leftStore );
				if (flow == 0)
					break selection;
			}

			leftComp = new TupleComparator( leftIndexPositions, rightIndexPositions,
					leftStore, rightStore );
			rightComp = new TupleComparator( rightIndexPositions,
					leftIndexPositions, rightStore, leftStore );
		}

		ListIndex leftIndex = obtainListIndex( leftIndexPositions );
		ListIndex rightIndex = right.obtainListIndex( rightIndexPositions );

		IndexCursor2 leftCursor = leftIndex.openCursor( leftComp );
		IndexCursor2 rightCursor = rightIndex.openCursor( rightComp );

		if (!crossProduct) {

			// Go forward along the rows until one or the other relation is
			// exhausted.

			int left = leftCursor.first();
			int right1 = rightCursor.first();

			while( (left != -1) && (right1 != -1) ) {

				switch( leftComp.compare( left, right1 ) ) {

				case -1: {

					left = leftCursor.seek( right1 );
					if (flow != 0)
						right1 = rightCursor.seek( left );

					break;
				}
				case 1: {

					right1 = rightCursor.seek( left );

					break;
				}
				case 0: {

					rudlen += joinGroups( resultAreaBase, callback, leftCursor,
							rightCursor, splittedLinksLeft.boundPositions,
							splittedLinksLeft.boundSources,
							splittedLinksLeft.freePositions,
							splittedLinksLeft.freeSources,
							splittedLinksRight.boundPositions,
							splittedLinksRight.boundSources,
							splittedLinksRight.freePositions,
							splittedLinksRight.freeSources, tmpProp, crrProp,
							maxFrame, leftStore, rightStore, resultStore );
					left = leftCursor.first();
					if (flow != 0) {
						left = leftCursor.seek( right1 );
						right1 = rightCursor.seek( left );
					}
					break;
				}
				}
				if (flow != 0)
					break;
			}

			if (flow == 0)
				return rudlen;
		}

		// Cross product: every matching left group against every matching
		// right group.

		int left = leftCursor.first();
		while( (left != -1) && matchesRowAt( left, leftKeySet, leftKeyVals, leftStore ) ) {
			IndexCursor2 rightX = rightIndex.openCursor( rightComp );
			int right1 = rightX.first();
			while( (right1 != -1)
					&& matchesRowAt( right1, rightKeyPositions, rigdhtKeyValues,
							rightStore ) ) {
				rudlen += joinGroups( resultAreaBase, callback, leftCursor, rightX,
						splittedLinksLeft.boundPositions,
						splittedLinksLeft.boundSources,
						splittedLinksLeft.freePositions,
						splittedLinksLeft.freeSources,
						splittedLinksRight.boundPositions,
						splittedLinksRight.boundSources,
						splittedLinksRight.freePositions,
						splittedLinksRight.freeSources, tmpProp, crrProp,
						maxFrame, leftStore, rightStore, resultStore );
				right1 = rightX.first();
				if (flow != 0)
					break;
			}

			left = leftCursor.first();
			if (flow != 0)
				return rudlen;
		}

		return rudlen;
	} // join tuples

	/**
	 * Merge-join several tables at once. The cursors of the tables are moved
	 * forward against the bindings collected in the frame; a table with a
	 * filter instead restricts the frame to its mask and tests it.
	 * 
	 * @return the number of result frames produced.
	 * @throws KAON2Exception
	 * @throws InterruptedException
	 */

	public int mergeJoinAll( TupleTable[] tables, RowFilter[] filters,
			int[][] joinPositions, int[][] framePositions, int[][] supersetPatterns,
			CodedTerm[][] supersets, int[][] resultPositions, int[][] resultSources,
			int[][] probePositions, int[][] probeSources, BitSet[] masks,
			int[] outputPositions, int[] outputTargets, Term[] frame,
			int[] resultAreaBase, IntList[] lists, int maxFrame,
			MatchCallback callback, TermStore resultStore )
			throws KAON2Exception, InterruptedException {

		int flow = TermStore.flowFlag;
		int count = 0;

		for( int i = 0; i < tables.length; i++ ) {
			if (tables[i] != null && tables[i].size2() == 0)
				return 0;
			if (flow != 0)
				break;
		}

		int[] current = new int[tables.length];
		IndexCursor2[] cursors = new IndexCursor2[tables.length];
		KeyComparator[] comparators = new KeyComparator[tables.length];
		Term[][] constants = new Term[tables.length][];
		int[][] keySets = new int[tables.length][];
		Term[][] keyTerms = new Term[tables.length][];
		ColumnSplit[] resultSplits = new ColumnSplit[tables.length];
		ColumnSplit[] probeSplits = new ColumnSplit[tables.length];

		for( int i = 0; i < tables.length; i++ ) {
			if (tables[i] != null) {
				constants[i] = new Term[tables[i].getArity()];
				if (!checkConsistent( supersetPatterns[i], supersets[i], constants[i] ))
					return 0;
			}
			if (flow != 0)
				break;
		}

		for( int i = 0; i < tables.length; i++ ) {
			if (tables[i] != null) {
				bindPositions( tables[i].getConstPositions(),
						tables[i].getConstValues(), constants[i] );
				ColumnSplit keySplit = partitionByBinding( supersetPatterns[i],
						supersets[i], constants[i], tables[i].getColumnMap() );
				keySets[i] = concatPositions( keySplit.freePositions,
						tables[i].getKeyPositions() );
				keyTerms[i] = concatTerms( keySplit.freeTerms,
						tables[i].getKeyValues() );
				ColumnSplit presence = partitionByPresence( joinPositions[i],
						constants[i], tables[i].getColumnMap() );
				int[] indexPositions = concatPositions( keySets[i],
						presence.freePositions );
				resultSplits[i] = partitionWithValues( resultPositions[i],
						resultSources[i], constants[i], tables[i].getColumnMap() );
				probeSplits[i] = partitionWithValues( probePositions[i],
						probeSources[i], constants[i], tables[i].getColumnMap() );

				selection: {
					if (supersetPatterns[i].length > 0
							|| tables[i].getConstValues() != null) {
						if (tables[i].getConstValues() != null) {
							comparators[i] = new ConstantJoinRowComparator(
									indexPositions, framePositions[i],
									presence.boundPositions, presence.boundMask,
									keySets[i], keyTerms[i], new int[0],
									new boolean[0], new int[0], new Term[0],
									constants[i], null, tables[i].getStore(),
									tables[i].getStore() );
							if (flow == 0)
								break selection;
						}
						comparators[i] = new JoinRowComparator( indexPositions,
								framePositions[i], keySets[i], keyTerms[i],
								new int[0], new Term[0], tables[i].getStore(),
								tables[i].getStore() );
						if (flow == 0)
							break selection;
					}
					comparators[i] = new TupleComparator( indexPositions,
							framePositions[i], tables[i].getStore(),
							tables[i].getStore() );
				}

				cursors[i] = tables[i].obtainListIndex( indexPositions ).openCursor(
						comparators[i] );
				current[i] = cursors[i].first();
			}
			if (flow != 0)
				break;
		}

		if (current[0] != -1) {
			int level = 1;
			int step = 1;
			resetTerms( frame );
			readColumns( current[0], probeSplits[0].freePositions,
					tables[0].getStore(), frame, probeSplits[0].freeSources );
			copyTerms( constants[0], probeSplits[0].boundPositions, frame,
					probeSplits[0].boundSources );

			while( true ) {
				if (level == 0) {
					current[0] = cursors[level].seekTerms( frame );
					if (current[0] == -1
							|| (!matchesRowAt( current[0], keySets[0], keyTerms[0],
									tables[0].getStore() ) && flow == 0))
						return count;
					resetTerms( frame );
					readColumns( current[0], probeSplits[0].freePositions,
							tables[0].getStore(), frame, probeSplits[0].freeSources );
					copyTerms( constants[0], probeSplits[0].boundPositions, frame,
							probeSplits[0].boundSources );
					level++;
					step = 1;
					if (flow == 0)
						continue;
				}

				// All tables agree: emit the results and restart from the
				// next row of the first table.
				if (level >= tables.length) {
					count += mergeJoinLevel( 0, tables, filters, masks, cursors,
							frame, constants, resultSplits, probeSplits,
							outputPositions, outputTargets, resultStore, maxFrame,
							callback, resultAreaBase );
					current[0] = cursors[0].first();
					if (current[0] == -1
							|| (!matchesRowAt( current[0], keySets[0], keyTerms[0],
									tables[0].getStore() ) && flow == 0))
						return count;
					resetTerms( frame );
					readColumns( current[0], probeSplits[0].freePositions,
							tables[0].getStore(), frame, probeSplits[0].freeSources );
					copyTerms( constants[0], probeSplits[0].boundPositions, frame,
							probeSplits[0].boundSources );
					level = 1;
					step = 1;
					if (flow == 0)
						continue;
				}

				if (filters[level] != null) {
					BitSet mask = masks[level];
					for( int i = 0; i < frame.length; i++ ) {
						if (!mask.get( i ))
							frame[i] = null;
						if (flow != 0)
							break;
					}
					if (filters[level].accepts( frame )) {
						level += step;
						if (flow != 0) {
							step = 1;
							level = 0;
						}
					}
					else {
						step = 1;
						level = 0;
					}
					if (flow == 0)
						continue;
				}

				int order;
				if ((order = comparators[level].compareToTerms( current[level], frame )) < 0) {
					current[level] = cursors[level].seekTerms( frame );
					if (current[level] != -1)
						order = comparators[level].compareToTerms( current[level], frame );
				}
				if (current[level] == -1
						|| (!matchesRowAt( current[level], keySets[level],
								keyTerms[level], tables[level].getStore() ) && flow == 0))
					return count;
				readColumns( current[level], probeSplits[level].freePositions,
						tables[level].getStore(), frame,
						probeSplits[level].freeSources );
				copyTerms( constants[level], probeSplits[level].boundPositions,
						frame, probeSplits[level].boundSources );

				if (order == 0) {
					level += step;
				}
				else if (order > 0 && step == 1) {
					step = -1;
					level += step;
				}
				if (flow != 0)
					return count;
			}
		}

		return count;
	}

	/**
	 * Join several tables through map indexes, looking up each further table
	 * with the bindings collected so far.
	 * 
	 * @return the number of result frames produced.
	 * @throws KAON2Exception
	 * @throws InterruptedException
	 */

	public int mapJoinAll( TupleTable[] tables, RowFilter[] filters,
			int[][] joinPositions, int[][] framePositions, int[][] supersetPatterns,
			CodedTerm[][] supersets, int[][] probePositions, int[][] probeSources,
			BitSet[] masks, int[] outputPositions, int[] outputTargets,
			Term[] frame, int[] resultAreaBase, IntList[] lists, int maxFrame,
			MatchCallback callback, TermStore resultStore )
			throws KAON2Exception, InterruptedException {

		int flow = TermStore.flowFlag;
		int count = 0;

		for( int i = 0; i < tables.length; i++ ) {
			if (tables[i] != null && tables[i].size2() == 0)
				return 0;
			if (flow != 0)
				break;
		}

		if (tables[0].size2() > 0) {
			MapIndex[] indexes = new MapIndex[tables.length];
			Term[][] keys = new Term[probePositions.length][];
			Term[][] constants = new Term[tables.length][];
			int[][] keySets = new int[tables.length][];
			Term[][] keyTerms = new Term[tables.length][];
			ColumnSplit[] presenceSplits = new ColumnSplit[tables.length];
			ColumnSplit[] probeSplits = new ColumnSplit[tables.length];

			for( int i = 0; i < tables.length; i++ ) {
				if (tables[i] != null) {
					constants[i] = new Term[tables[i].getArity()];
					if (!checkConsistent( supersetPatterns[i], supersets[i], constants[i] ))
						return 0;
				}
				if (flow != 0)
					break;
			}

			for( int i = 0; i < tables.length; i++ ) {
				if (tables[i] != null) {
					ColumnSplit keySplit = partitionByBinding( supersetPatterns[i],
							supersets[i], constants[i], tables[i].getColumnMap() );
					keySets[i] = concatPositions( keySplit.freePositions,
							tables[i].getKeyPositions() );
					keyTerms[i] = concatTerms( keySplit.freeTerms,
							tables[i].getKeyValues() );
					presenceSplits[i] = partitionByPresence( joinPositions[i],
							constants[i], tables[i].getColumnMap() );
					int[] indexPositions;
					if (i > 0) {
						indexPositions = concatPositions( keySets[i],
								presenceSplits[i].freePositions );
						if (flow != 0)
							indexPositions = keySets[i];
					}
					else {
						indexPositions = keySets[i];
					}
					probeSplits[i] = partitionWithValues( probePositions[i],
							probeSources[i], constants[i], tables[i].getColumnMap() );
					indexes[i] = tables[i].obtainMapIndex( indexPositions );
					keys[i] = new Term[indexPositions.length];
					System.arraycopy( keyTerms[i], 0, keys[i], 0, keyTerms[i].length );
				}
				if (flow != 0)
					break;
			}

			TupleIterator firstRows = indexes[0].match( keys[0] );
			do {
				if (!firstRows.hasNext())
					return count;
				readColumns( firstRows.next(), probeSplits[0].freePositions,
						tables[0].getStore(), frame, probeSplits[0].freeSources );
				copyTerms( constants[0], probeSplits[0].boundPositions, frame,
						probeSplits[0].boundSources );
				count += mapJoinLevel( 1, tables, filters, framePositions,
						presenceSplits, keySets, probeSplits, constants, indexes,
						keys, frame, masks, outputPositions, outputTargets,
						resultAreaBase, resultStore, maxFrame, callback );
			} while( flow == 0 );
			return count;
		}

		return count;
	}

	/**
	 * One level of the recursion of mapJoinAll.
	 */

	private int mapJoinLevel( int level, TupleTable[] tables, RowFilter[] filters,
			int[][] framePositions, ColumnSplit[] presenceSplits, int[][] keySets,
			ColumnSplit[] probeSplits, Term[][] constants, MapIndex[] indexes,
			Term[][] keys, Term[] frame, BitSet[] masks, int[] outputPositions,
			int[] outputTargets, int[] resultAreaBase, TermStore resultStore,
			int maxFrame, MatchCallback callback )
			throws KAON2Exception, InterruptedException {

		int flow = TermStore.flowFlag;

		if (level >= tables.length) {
			emitResult( outputPositions, outputTargets, resultAreaBase,
					resultStore, frame, maxFrame, callback );
			return 1;
		}

		int count = 0;

		if (filters[level] == null) {
			int filled = 0;
			int bound = 0;

			// Complete the lookup key with the values bound in the frame.
			for( int i = 0; i < presenceSplits[level].boundMask.length; i++ ) {
				if (presenceSplits[level].boundMask[i]) {
					if (frame[framePositions[level][i]] != null
							&& frame[framePositions[level][i]] != presenceSplits[level].boundTerms[bound])
						return 0;
					bound++;
					if (flow != 0)
						keys[level][keySets[level].length + filled++] = frame[framePositions[level][i]];
				}
				else {
					keys[level][keySets[level].length + filled++] = frame[framePositions[level][i]];
				}
				if (flow != 0)
					break;
			}

			TupleIterator matches = indexes[level].match( keys[level] );
			while( matches.hasNext() ) {
				readColumns( matches.next(), probeSplits[level].freePositions,
						tables[level].getStore(), frame,
						probeSplits[level].freeSources );
				copyTerms( constants[level], probeSplits[level].boundPositions,
						frame, probeSplits[level].boundSources );
				count += mapJoinLevel( level + 1, tables, filters, framePositions,
						presenceSplits, keySets, probeSplits, constants, indexes,
						keys, frame, masks, outputPositions, outputTargets,
						resultAreaBase, resultStore, maxFrame, callback );
				if (flow != 0)
					break;
			}
			if (flow == 0)
				return count;
		}

		BitSet mask = masks[level];
		for( int i = 0; i < frame.length; i++ ) {
			if (!mask.get( i ))
				frame[i] = null;
			if (flow != 0)
				break;
		}

		if (filters[level].accepts( frame )) {
			count += mapJoinLevel( level + 1, tables, filters, framePositions,
					presenceSplits, keySets, probeSplits, constants, indexes, keys,
					frame, masks, outputPositions, outputTargets, resultAreaBase,
					resultStore, maxFrame, callback );
		}

		return count;
	}

	/**
	 * One level of the recursion of mergeJoinAll.
	 */

	private int mergeJoinLevel( int level, TupleTable[] tables, RowFilter[] filters,
			BitSet[] masks, IndexCursor2[] cursors, Term[] frame,
			Term[][] constants, ColumnSplit[] resultSplits,
			ColumnSplit[] probeSplits, int[] outputPositions, int[] outputTargets,
			TermStore resultStore, int maxFrame, MatchCallback callback,
			int[] resultAreaBase ) throws KAON2Exception, InterruptedException {

		int flow = TermStore.flowFlag;
		int count = 0;

		if (level >= cursors.length) {
			emitResult( outputPositions, outputTargets, resultAreaBase,
					resultStore, frame, maxFrame, callback );
			return 1;
		}

		if (filters[level] == null) {
			TupleIterator group = cursors[level].currentRows();
			while( group.hasNext() ) {
				readColumns( group.next(), resultSplits[level].freePositions,
						tables[level].getStore(), frame,
						resultSplits[level].freeSources );
				copyTerms( constants[level], resultSplits[level].boundPositions,
						frame, resultSplits[level].boundSources );
				count += mergeJoinLevel( level + 1, tables, filters, masks,
						cursors, frame, constants, resultSplits, probeSplits,
						outputPositions, outputTargets, resultStore, maxFrame,
						callback, resultAreaBase );
				if (flow != 0)
					break;
			}
			if (flow == 0)
				return count;
		}

		BitSet mask = masks[level];
		for( int i = 0; i < frame.length; i++ ) {
			if (!mask.get( i ))
				frame[i] = null;
			if (flow != 0)
				break;
		}

		if (filters[level].accepts( frame )) {
			count += mergeJoinLevel( level + 1, tables, filters, masks, cursors,
					frame, constants, resultSplits, probeSplits, outputPositions,
					outputTargets, resultStore, maxFrame, callback, resultAreaBase );
		}

		return count;
	}

	/**
	 * Write the frame into the current result area and pass it on.
	 */

	private void emitResult( int[] outputPositions, int[] outputTargets,
			int[] resultAreaBase, TermStore resultStore, Term[] frame,
			int maxFrame, MatchCallback callback )
			throws KAON2Exception, InterruptedException {

		if (resultAreaBase[0] == -1) {
			resultAreaBase[0] = resultStore.reserve( maxFrame );
		}
		storeTerms( frame, outputPositions, resultAreaBase[0], outputTargets,
				resultStore );
		if (callback.onMatch( resultAreaBase[0] ))
			resultAreaBase[0] = -1;
	}

	/**
	 * Copy the slots of a row at the given positions into the terms.
	 */

	private final void readColumns( int row, int[] positions, TermStore source,
			Term[] terms, int[] targets ) {

		int flow = TermStore.flowFlag;

		Object[] slots = source.getSlots();

		for( int i = 0; i < positions.length; i++ ) {
			terms[targets[i]] = (Term) slots[row + positions[i]];
			if (flow != 0)
				break;
		}
	}

	private final void copyTerms( Term[] source, int[] positions, Term[] target,
			int[] targets ) {

		int flow = TermStore.flowFlag;

		for( int i = 0; i < positions.length; i++ ) {
			target[targets[i]] = source[positions[i]];
			if (flow != 0)
				break;
		}
	}

	private final void resetTerms( Term[] terms ) {

		int flow = TermStore.flowFlag;

		for( int i = 0; i < terms.length; i++ ) {
			terms[i] = null;
			if (flow != 0)
				break;
		}
	}

	/**
	 * Write terms into the slots starting at a base address.
	 */

	private final void storeTerms( Term[] terms, int[] positions, int base,
			int[] targets, TermStore target ) {

		int flow = TermStore.flowFlag;

		Object[] slots = target.getSlots();

		for( int i = 0; i < positions.length; i++ ) {
			slots[base + targets[i]] = terms[positions[i]];
			if (flow != 0)
				break;
		}
	}

	/**
	 * Join via a map index on the right-hand table: for each matching left
	 * row the rest of the right index key is built from the left row and the
	 * matching right rows are looked up. A cross product scans both tables.
	 * 
	 * @param leftPositions
	 * @param right
	 * @param rightPositions
	 * @param leftInterPositions
	 * @param leftInterSources
	 * @param rightInterPositions
	 * @param rightInterSources
	 * @param maxFrame
	 * @param leftSupersetPatterns
	 * @param leftSupersets
	 * @param rightSupersetPATterns
	 * @param rightPositionsersets
	 * @param resultAreaBase
	 * @param callback
	 * @param resultStore
	 * @return the number of matching rows
	 * @throws KAON2Exception
	 * @throws InterruptedException
	 */

	public int joinViaMapIndex( int[] leftPositions, TupleTable right,
			int[] rightPositions, int[] leftInterPositions, int[] leftInterSources,
			int[] rightInterPositions, int[] rightInterSources, int maxFrame,
			int[] leftSupersetPatterns, CodedTerm[] leftSupersets,
			int[] rightSupersetPATterns, CodedTerm[] rightPositionsersets,
			int[] resultAreaBase, MatchCallback callback, TermStore resultStore )
			throws KAON2Exception, InterruptedException {

		int flow = TermStore.flowFlag;
		int rudlen = 0;

		// Unpack the identity information about the joinExtents.

		TermStore rightStore = right.getStore();

		if ((size2() <= 0) || (right.size2() <= 0))
			return rudlen;

		Term[] tmpProp = new Term[arity];
		bindPositions( constPositions, constValues, tmpProp );
		Term[] crrProp = new Term[right.getArity()];
		bindPositions( right.getConstPositions(), right.getConstValues(),
				crrProp );

		/*
		 * See of the left and right hand sides of the join are compatible with
		 * supersets. If not, then the join produces no result.
		 */

		if (!isCompatible( leftSupersetPatterns, leftSupersets, tmpProp ))
			return rudlen;
		if (!right.isCompatible( rightSupersetPATterns, rightPositionsersets,
				crrProp ))
			return rudlen;

		if (!arePositionsCompatible( leftPositions, tmpProp, rightPositions, crrProp ))
			return rudlen;

		boolean crossProduct = (leftPositions.length == 0);

		/*
		 * The constant join case is partitioned into free parts of the left key
		 * (which may be involved in the join) and the remaining key parts
		 * (which will become new higher level keys). The same applies to the
		 * right hand side.
		 */

		ColumnSplit keyLeftSplit = partitionByBinding( leftSupersetPatterns,
				leftSupersets, tmpProp, columnMap );
		ColumnSplit keyRightSplit = partitionByBinding(
				rightSupersetPATterns, rightPositionsersets, crrProp, right
						.getColumnMap() );

		/*
		 * Format for the keySets on the right and left hand sides.
		 */

		int[] leftKeySet = concatPositions( keyLeftSplit.freePositions,
				keyPositions );
		Term[] leftKeyVals = concatTerms( keyLeftSplit.freeTerms, keyValues );
		int[] rightKeyPositions = concatPositions( keyRightSplit.freePositions,
				right.getKeyPositions() );
		Term[] rigdhtKeyValues = concatTerms( keyRightSplit.freeTerms, right
				.getKeyValues() );

		ColumnSplit unboundLeft = partitionByPresence( leftPositions, tmpProp,
				columnMap );
		ColumnSplit unboundRight = partitionByPresence( rightPositions,
				crrProp, right.getColumnMap() );

		int[] rightIndexPositions = concatPositions( rightKeyPositions,
				unboundRight.freePositions );

		ColumnSplit splittedLinksLeft = partitionWithValues( leftInterPositions,
				leftInterSources, tmpProp, columnMap );
		ColumnSplit splittedLinksRight = partitionWithValues(
				rightInterPositions, rightInterSources, crrProp, right
						.getColumnMap() );

		if (!crossProduct) {

			MapIndex mapIdx = right.obtainMapIndex( rightIndexPositions );

			// Enumerate all the rows that pass the tests.

			Term[] key = new Term[rightIndexPositions.length];
			// the fixed key values of the right extension come first
			for( int i = 0; i < rightKeyPositions.length; i++ ) {
				key[i] = rigdhtKeyValues[i];
				if (flow != 0)
					break;
			}

			Object[] leftArray = store.getSlots();
			TupleIterator leftRows = matchingTuples();
			while( leftRows.hasNext() ) {
				int rowid = leftRows.next();
				if (matchesRowAt( rowid, leftKeySet, leftKeyVals, store )) {

					// Fill the rest of the key from the join columns.
					int idx = rightKeyPositions.length, curPos = 0;
					int boundColumn = 0, rightBound = 0, leftFree = 0;
					boolean unsuccessful = false;

					for( int j = 0; j < unboundLeft.boundMask.length; j++ ) {
						if (unboundLeft.boundMask[j] && !unboundRight.boundMask[j]) {
							key[idx + curPos] = tmpProp[unboundLeft.boundPositions[boundColumn]];
							boundColumn++;
							curPos++;
						}
						else if (!unboundLeft.boundMask[j]
								&& unboundRight.boundMask[j]) {
							// the left row must agree with the right constant
							if (leftArray[rowid + unboundLeft.freePositions[leftFree]] != crrProp[unboundRight.boundPositions[rightBound]])
								unsuccessful = true;
							leftFree++;
							rightBound++;
						}
						else if (unboundLeft.boundMask[j]
								&& unboundRight.boundMask[j]) {
							boundColumn++;
							rightBound++;
						}
						else if (!unboundLeft.boundMask[j]
								&& !unboundRight.boundMask[j]) {
							key[idx + curPos] = (Term) leftArray[rowid
									+ unboundLeft.freePositions[leftFree]];
							leftFree++;
							curPos++;
						}
						if (flow != 0)
							break;
					}

					if (!unsuccessful) {

						TupleIterator ri = mapIdx.match( key );
						do {
							if (!ri.hasNext())
								break;
							int recOffs = ri.next();
							if (resultAreaBase[0] == -1) {
								resultAreaBase[0] = resultStore
										.reserve( maxFrame );
							}

							int r = joinViaMapIndexRow( resultAreaBase[0],
									rowid, recOffs, splittedLinksLeft.boundPositions,
									splittedLinksLeft.boundSources,
									splittedLinksLeft.freePositions,
									splittedLinksLeft.freeSources,
									splittedLinksRight.boundPositions,
									splittedLinksRight.boundSources,
									splittedLinksRight.freePositions,
									splittedLinksRight.freeSources, tmpProp,
									crrProp, maxFrame, store, rightStore,
									resultStore );
							rudlen++;
							if (callback.onMatch( r ))
								resultAreaBase[0] = -1;
						} while( flow == 0 );
					}
				}

				if (flow != 0)
					break;
			}

			if (flow == 0)
				return rudlen;
		}

		TupleIterator leftRows = allTuples();
		do {
			if (!leftRows.hasNext())
				return rudlen;
			int rowid = leftRows.next();
			if (matchesRowAt( rowid, leftKeySet, leftKeyVals, store )) {

				TupleIterator rightRows = right.allTuples();
				do {
					if (!rightRows.hasNext())
						break;
					int recOffs = rightRows.next();
					if (matchesRowAt( recOffs, rightKeyPositions,
							rigdhtKeyValues, rightStore )) {
						if (resultAreaBase[0] == -1) {
							resultAreaBase[0] = resultStore.reserve( maxFrame );

						}

						int r = joinViaMapIndexRow( resultAreaBase[0], rowid,
								recOffs, splittedLinksLeft.boundPositions,
								splittedLinksLeft.boundSources,
								splittedLinksLeft.freePositions,
								splittedLinksLeft.freeSources,
								splittedLinksRight.boundPositions,
								splittedLinksRight.boundSources,
								splittedLinksRight.freePositions,
								splittedLinksRight.freeSources, tmpProp, crrProp,
								maxFrame, store, rightStore, resultStore );
						rudlen++;
						if (callback.onMatch( r ))
							resultAreaBase[0] = -1;
					}
				} while( flow == 0 );
			}

		} while( flow == 0 );

		return rudlen;
	} // join via map index

	/**
	 * Join every row of the current left group with every row of the current
	 * right group.
	 */

	private final int joinGroups( int[] resultAreaBase, MatchCallback callback,
			RowGroup leftGroup, RowGroup rightGroup, int[] leftBoundPositions,
			int[] leftBoundSources, int[] leftFreePositions, int[] leftFreeSources,
			int[] rightBoundPositions, int[] rightBoundSources,
			int[] rightFreePositions, int[] rightFreeSources, Term[] leftTerms,
			Term[] rightTerms, int maxFrame, TermStore leftStore,
			TermStore rightStore, TermStore resultStore )
			throws KAON2Exception, InterruptedException {

		TupleIterator leftRows = leftGroup.currentRows();
		int count = 0;
		do {
			int leftRow = leftRows.next();
			TupleIterator rightRows = rightGroup.currentRows();
			do {
				int rightRow = rightRows.next();
				if (resultAreaBase[0] == -1) {
					resultAreaBase[0] = resultStore.reserve( maxFrame );
				}
				int r = joinViaMapIndexRow( resultAreaBase[0], leftRow, rightRow,
						leftBoundPositions, leftBoundSources, leftFreePositions,
						leftFreeSources, rightBoundPositions, rightBoundSources,
						rightFreePositions, rightFreeSources, leftTerms, rightTerms,
						maxFrame, leftStore, rightStore, resultStore );
				count++;
				if (callback.onMatch( r ))
					resultAreaBase[0] = -1;
			} while( rightRows.hasNext() );
		} while( leftRows.hasNext() );
		return count;
	}

	/**
	 * Pass every row of the current group into a result frame.
	 */

	private final int emitGroup( int[] resultAreaBase, MatchCallback callback,
			RowGroup group, int[] boundPositions, int[] boundSources,
			int[] freePositions, int[] freeSources, Term[] terms, int maxFrame,
			TermStore sourceStore, TermStore resultStore )
			throws KAON2Exception, InterruptedException {

		TupleIterator groupRows = group.currentRows();
		int count = 0;
		do {
			int row = groupRows.next();
			if (resultAreaBase[0] == -1) {
				resultAreaBase[0] = resultStore.reserve( maxFrame );
			}
			int r = writeRow( resultAreaBase[0], row, boundPositions, boundSources,
					freePositions, freeSources, terms, maxFrame, sourceStore,
					resultStore );
			count++;
			if (callback.onMatch( r ))
				resultAreaBase[0] = -1;
		} while( groupRows.hasNext() );
		return count;
	}

	/**
	 * Write one joined result frame: free columns are read from the outer and
	 * inner rows, bound columns from the given term arrays.
	 */

	private int joinViaMapIndexRow( int resultAreaBase, int outerRow, int innerRow,
			int[] outerSecondColumnSource, int[] outerValueSource,
			int[] outerValueTarget, int[] outerFreeColumn,
			int[] innerSecondColumnSource, int[] innerValueSource,
			int[] innerValueTarget, int[] innerFreeColumn, Term[] outerSlots,
			Term[] innerSlots, int resultAreaLim, TermStore outerStore,
			TermStore innerStore, TermStore resultStore ) {

		int flow = TermStore.flowFlag;

		Object[] slotArray = resultStore.getSlots();
		Object[] outerArray = outerStore.getSlots();
		Object[] innerArray = innerStore.getSlots();

		for( int i = 0; i < outerValueTarget.length; i++ ) {
			slotArray[resultAreaBase + outerFreeColumn[i]] = outerArray[outerRow
					+ outerValueTarget[i]];
			if (flow != 0)
				break;
		}

		for( int i = 0; i < innerValueTarget.length; i++ ) {
			slotArray[resultAreaBase + innerFreeColumn[i]] = innerArray[innerRow
					+ innerValueTarget[i]];
			if (flow != 0)
				break;
		}

		for( int i = 0; i < outerSecondColumnSource.length; i++ ) {
			slotArray[resultAreaBase + outerValueSource[i]] = outerSlots[outerSecondColumnSource[i]];
			if (flow != 0)
				break;
		}

		for( int i = 0; i < innerSecondColumnSource.length; i++ ) {
			slotArray[resultAreaBase + innerValueSource[i]] = innerSlots[innerSecondColumnSource[i]];
			if (flow != 0)
				break;
		}

		return resultAreaBase;
	}

	/**
	 * Write one row of this table into a result frame.
	 */

	private final int writeRow( int resultAreaBase, int row, int[] boundPositions,
			int[] boundSources, int[] freePositions, int[] freeSources,
			Term[] terms, int resultAreaLim, TermStore sourceStore,
			TermStore resultStore ) {

		int flow = TermStore.flowFlag;

		Object[] slotArray = resultStore.getSlots();
		Object[] sourceArray = sourceStore.getSlots();

		for( int i = 0; i < boundPositions.length; i++ ) {
			slotArray[resultAreaBase + boundSources[i]] = terms[boundPositions[i]];
			if (flow != 0)
				break;
		}

		for( int i = 0; i < freePositions.length; i++ ) {
			slotArray[resultAreaBase + freeSources[i]] = sourceArray[row
					+ freePositions[i]];
			if (flow != 0)
				break;
		}

		return resultAreaBase;
	}

	/**
	 * Merge this table against another one on the join columns and pass on
	 * the rows of this table whose join columns find no partner on the right.
	 * 
	 * @param leftPositions
	 *            the positions in all left rows of common terms.
	 * @param right
	 *            the right extent.
	 * @param rightPositions
	 *            the corresponding positions in all right rows.
	 * @param leftInterPositions
	 *            left columns copied into the result frame.
	 * @param leftInterSources
	 *            the frame positions receiving the left columns.
	 * @param maxFrame
	 *            the size of a result frame.
	 * @param leftSupersetPatterns
	 * @param leftSupersets
	 * @param rightSupersetPATterns
	 * @param rightPositionsersets
	 * @param resultAreaBase
	 *            holder of the current result frame, -1 if none.
	 * @param callback
	 *            receives each result frame.
	 * @param resultStore
	 *            the store holding the result frames.
	 * @return the number of new rows.
	 * @throws InterruptedException
	 */

	public int joinStreaming( int[] leftPositions, TupleTable right,
			int[] rightPositions, int[] leftInterPositions, int[] leftInterSources,
			int maxFrame, int[] leftSupersetPatterns, CodedTerm[] leftSupersets,
			int[] rightSupersetPATterns, CodedTerm[] rightPositionsersets,
			int[] resultAreaBase, MatchCallback callback, TermStore resultStore )
			throws KAON2Exception, InterruptedException {

		int flow = TermStore.flowFlag;
		int rudlen = 0;

		// Unpack the identity information about the joinExtents.

		TermStore leftStore = this.store;
		TermStore rightStore = right.getStore();

		if (size2() <= 0)
			return rudlen;

		Term[] tmpProp = new Term[arity];
		bindPositions( constPositions, constValues, tmpProp );
		Term[] crrProp = new Term[right.getArity()];
		bindPositions( right.getConstPositions(), right.getConstValues(),
				crrProp );

		/*
		 * See of the left hand side of the join is compatible with supersets.
		 * If not, then the join produces no result.
		 */

		if (!isCompatible( leftSupersetPatterns, leftSupersets, tmpProp ))
			return rudlen;

		/*
		 * The constant join case is partitioned into free parts of the left key
		 * (which may be involved in the join) and the remaining key parts
		 * (which will become new higher level keys). The same applies to the
		 * right hand side.
		 */

		ColumnSplit keyLeftSplit = this.partitionByBinding(
				leftSupersetPatterns, leftSupersets, tmpProp, columnMap );
		ColumnSplit keyRightSplit = partitionByBinding(
				rightSupersetPATterns, rightPositionsersets, crrProp, right
						.getColumnMap() );

		/*
		 * Format for the keySets on the right and left hand sides.
		 */

		int[] leftKeySet = concatPositions( keyLeftSplit.freePositions,
				keyPositions );
		Term[] leftKeyVals = concatTerms( keyLeftSplit.freeTerms, keyValues );
		int[] rightKeyPositions = concatPositions( keyRightSplit.freePositions,
				right.getKeyPositions() );
		Term[] rigdhtKeyValues = concatTerms( keyRightSplit.freeTerms, right
				.getKeyValues() );

		ColumnSplit unboundLeft = partitionByPresence( leftPositions, tmpProp,
				columnMap );
		ColumnSplit unboundRight = partitionByPresence( rightPositions,
				crrProp, right.getColumnMap() );

		/*
		 * Concatenate these positions together into the order used by the
		 * indexes.
		 */

		int[] leftIndexPositions = concatPositions( leftKeySet,
				unboundLeft.freePositions );
		int[] rightIndexPositions = concatPositions( rightKeyPositions,
				unboundRight.freePositions );

		ColumnSplit splittedLinksLeft = partitionWithValues( leftInterPositions,
				leftInterSources, tmpProp, columnMap );

		// Now set up the comparators we need for joining.

		KeyComparator leftComp, rightComp;

		selection: {
			if (leftSupersetPatterns.length > 0 || rightSupersetPATterns.length > 0
					|| (getConstValues() != null)
					|| (right.getConstValues() != null)) {

				if ((getConstValues() != null)
						|| (right.getConstValues() != null)) {
					leftComp = new ConstantJoinRowComparator( leftIndexPositions,
							rightIndexPositions, unboundLeft.boundPositions,
							unboundLeft.boundMask, leftKeySet, leftKeyVals,
							unboundRight.boundPositions, unboundRight.boundMask,
							rightKeyPositions, rigdhtKeyValues, tmpProp, crrProp,
							leftStore, rightStore );
					rightComp = new ConstantJoinRowComparator( rightIndexPositions,
							leftIndexPositions, unboundRight.boundPositions,
							unboundRight.boundMask, rightKeyPositions, rigdhtKeyValues,
							unboundLeft.boundPositions, unboundLeft.boundMask,
							leftKeySet, leftKeyVals, crrProp, tmpProp, rightStore,
							leftStore );
					if (flow == 0)
						break selection;
				}

				leftComp = new JoinRowComparator( leftIndexPositions,
						rightIndexPositions, leftKeySet, leftKeyVals,
						rightKeyPositions, rigdhtKeyValues, leftStore, rightStore );
				rightComp = new JoinRowComparator( rightIndexPositions,
						leftIndexPositions, rightKeyPositions, rigdhtKeyValues,
						leftKeySet, leftKeyVals, rightStore, leftStore );
				if (flow == 0)
					break selection;
			}

			leftComp = new TupleComparator( leftIndexPositions, rightIndexPositions,
					leftStore, rightStore );
			rightComp = new TupleComparator( rightIndexPositions,
					leftIndexPositions, rightStore, leftStore );
		}

		ListIndex leftIndex = obtainListIndex( leftIndexPositions );
		ListIndex rightIndex = right.obtainListIndex( rightIndexPositions );

		IndexCursor2 leftCursor = leftIndex.openCursor( leftComp );
		IndexCursor2 rightCursor = rightIndex.openCursor( rightComp );

		// Go forward along the rows until one or the other relation is
		// exhausted.

		int left = leftCursor.first();
		int right1 = rightCursor.first();

		while( (left != -1) && (right1 != -1) ) {
			switch( leftComp.compare( left, right1 ) ) {

			case -1: {
				if (matchesRowAt( left, leftKeySet, leftKeyVals, leftStore ))
					rudlen += emitGroup( resultAreaBase, callback, leftCursor,
							splittedLinksLeft.boundPositions,
							splittedLinksLeft.boundSources,
							splittedLinksLeft.freePositions,
							splittedLinksLeft.freeSources, tmpProp, maxFrame,
							leftStore, resultStore );
				left = leftCursor.first();
				if (flow != 0)
					right1 = rightCursor.seek( left );
				break;
			}
			case 1: {
				right1 = rightCursor.seek( left );
				break;
			}
			case 0: {
				left = leftCursor.first();
				if (flow != 0) {
					if (matchesRowAt( left, leftKeySet, leftKeyVals, leftStore ))
						rudlen += emitGroup( resultAreaBase, callback, leftCursor,
								splittedLinksLeft.boundPositions,
								splittedLinksLeft.boundSources,
								splittedLinksLeft.freePositions,
								splittedLinksLeft.freeSources, tmpProp, maxFrame,
								leftStore, resultStore );
					left = leftCursor.first();
					right1 = rightCursor.seek( left );
				}
				break;
			}
			}
			if (flow != 0)
				break;
		}

		// The remaining left rows have no partner on the right.

		do {
			if (left == -1)
				return rudlen;
			if (matchesRowAt( left, leftKeySet, leftKeyVals, leftStore ))
				rudlen += emitGroup( resultAreaBase, callback, leftCursor,
						splittedLinksLeft.boundPositions,
						splittedLinksLeft.boundSources,
						splittedLinksLeft.freePositions,
						splittedLinksLeft.freeSources, tmpProp, maxFrame,
						leftStore, resultStore );
			left = leftCursor.nextRow();
		} while( flow == 0 );

		return rudlen;

	} // join streaming

	/**
	 * The number of tuples in the extent.
	 * 
	 * @return a value>=0.
	 */

	public int size2() {

		return rows.size();
	}

	/**
	 * Find the row which holds the given terms.
	 * 
	 * @param values
	 * @return the position of the row, -1 if there is none.
	 */

	public int countMatching( Term[] values ) {

		return rows.find( values );
	}

	/**
	 * Return the tuples matching a set of bound values. Values are taken as
	 * being in the position in which they appear in the array.
	 * 
	 * @param values
	 * @return an enumeration of matching tuples.
	 */

	public TupleIterator lookupBoundTuples( Term[] values ) {

		int flow = TermStore.flowFlag;

		int lim = 0;
		int[] positions;

		// Find the number of positions bound to non-null terms.

		for( int i = 0; i < values.length; i++ ) {
			if (values[i] != null)
				lim++;
			if (flow != 0)
				break;
		}

		// Collect these positions.

		positions = new int[lim];
		Term[] bindings = new Term[lim];
		lim = 0;

		for( int i = 0; i < values.length; i++ ) {
			if (values[i] != null) {
				positions[lim] = i;
				bindings[lim++] = values[i];
			}
			if (flow != 0)
				break;
		}

		return lookupTuples( positions, bindings );
	}

	/**
	 * Enumerate all of those tuples containing the keyValues.
	 * 
	 * @return
	 */

	public TupleIterator matchingTuples() {

		if ((keyPositions == null) || (keyPositions.length == 0))
			return allTuples();

		return lookupTuples( keyPositions, keyValues );
	}

	/**
	 * Enumerate all of those tuples holding the values at the positions.
	 * 
	 * @return
	 */

	public TupleIterator lookupTuples( int[] positions, Term values[] ) {

		MapIndex mapIndex = obtainMapIndex( positions );
		TupleIterator trav = mapIndex.match( values );
		return trav;
	}

	/**
	 * Map column positions through the column map, if there is one.
	 * 
	 * @param positions
	 * @return the mapped positions.
	 */

	public int[] mapPositions( int[] positions ) {

		int flow = TermStore.flowFlag;

		if (columnMap == null)
			return positions;

		int[] mapped = new int[positions.length];

		for( int i = 0; i < positions.length; i++ ) {
			if ((positions[i] < columnMap.length) && (columnMap[positions[i]] != -1)) {
				mapped[i] = columnMap[positions[i]];
				if (flow != 0)
					mapped[i] = positions[i];
			}
			else {
				mapped[i] = positions[i];
			}
			if (flow != 0)
				break;
		}

		return mapped;
	}

	/**
	 * Read a row from the extent and put one value per column into the frame.
	 * 
	 * @param row
	 *            the address at which the row begins.
	 * @param out
	 *            an array in which to store terms which correspond to
	 *            positions.
	 */

	public void readRow( int row, Term[] out ) {

		int flow = TermStore.flowFlag;

		Object[] slots = store.getSlots();

		if (columnMap != null) {
			for( int i = 0; i < columnMap.length; i++ ) {
				if (columnMap[i] != -1)
					out[i] = (Term) slots[row + columnMap[i]];
				if (flow != 0)
					break;
			}
			if (flow != 0)
				System.arraycopy( slots, row, out, 0, out.length );
		}
		else {
			System.arraycopy( slots, row, out, 0, out.length );
		}

		if (constPositions != null) {

			for( int j = 0; j < constPositions.length; j++ ) {

				out[constPositions[j]] = constValues[j];
				if (flow != 0)
					break;
			}
		}
	}

	/**
	 * Read a row from the extent and put one value per column into the frame.
	 * 
	 * @param row
	 *            the address at which the row begins.
	 * @param target
	 *            the address to be used in the frame for the row.
	 * @param frame
	 *            a frame to use.
	 * @param length
	 *            the number of slots copied when there is no column map.
	 */

	public void copyRow( int row, int target, TermStore frame, int length ) {

		int flow = TermStore.flowFlag;

		Object[] slots = store.getSlots();
		Object[] arrA = frame.getSlots();

		if (columnMap != null) {
			for( int i = 0; i < columnMap.length; i++ ) {
				if (columnMap[i] != -1)
					arrA[target + i] = slots[row + columnMap[i]];
				if (flow != 0)
					break;
			}
			if (flow != 0)
				System.arraycopy( slots, row, arrA, target, length );
		}
		else {
			System.arraycopy( slots, row, arrA, target, length );
		}

		if (constPositions != null) {
			for( int j = 0; j < constPositions.length; j++ ) {
				arrA[target + constPositions[j]] = constValues[j];
				if (flow != 0)
					break;
			}
		}
	}

	/**
	 * Given a row from a frame, place its terms at the columns given by the
	 * column map.
	 * 
	 * @param row
	 * @param frm
	 *            the encoding frame
	 * @param terms
	 *            an array in which to store the terms of the tuple.
	 */

	public void readRowTo( int row, TermStore frm, Term[] terms ) {

		int flow = TermStore.flowFlag;

		Object[] slots = frm.getSlots();

		for( int i = 0; i < columnMap.length; i++ ) {
			if (columnMap[i] != -1)
				terms[columnMap[i]] = (Term) slots[row + i];
			if (flow != 0)
				break;
		}
	}

	/**
	 * Install a column mapping into an extent. This assumes that the tuple
	 * arity of the relation has been set, since otherwise it would not be
	 * possible to discover what variables have been bound.
	 * 
	 * @param map
	 * @param l
	 */

	public void remapColumns( int[] map, int l ) {

		int flow = TermStore.flowFlag;

		Term[] consts = new Term[arity];
		Term[] newConsts = new Term[l];

		bindPositions( constPositions, constValues, consts );

		int[] newColumnMap = new int[l];
		BitSet newBits = new BitSet();

		for( int i = 0; i < newColumnMap.length; i++ ) {
			newColumnMap[i] = -1;
			if (flow != 0)
				break;
		}

		for( int i = 0; i < map.length; i++ ) {

			if (map[i] != -1) {
				newBits.set( i );

				if (bits.get( map[i] )) {
					if (consts[map[i]] != null) {
						newConsts[i] = consts[map[i]];
						if ((flow != 0) && (columnMap != null)
								&& (map[i] < columnMap.length))
							newColumnMap[i] = columnMap[map[i]];
					}
					else if ((columnMap != null) && (map[i] < columnMap.length)) {
						newColumnMap[i] = columnMap[map[i]];
					}
				}
			}

			if (flow != 0)
				break;
		}

		if (columnMap == null) {
			columnMap = map;
			if (flow != 0) {
				columnMap = newColumnMap;
			}
		}
		else
			columnMap = newColumnMap;
		constPositions = nonNullPositions( newConsts );
		constValues = selectTerms( constPositions, newConsts );
		arity = l;
		bits = newBits;
		if (KAON2Manager.countingEnabled) {
			flow++;
			TermStore.flowFlag = flow;
		}
	}

	/**
	 * Return the map used to interpose columns when copying a row from the
	 * table.
	 * 
	 * @return null iff the map is the identity.
	 */

	public int[] getColumnMap() {

		return columnMap;
	}

	/**
	 * Debugging printout of the contents of the relation.
	 */

	public String toString() {

		int flow = TermStore.flowFlag;

		StringBuffer buf = new StringBuffer();
		int i = 0;

		for( TupleIterator trav = rows.newCursor(); trav.hasNext(); i++ ) {
			long row = trav.next();
			Object slots[] = store.getSlots();
			
			for (int j=0; j<stride; j++) {
				buf.append(slots[(int)row + j].toString());
				if (j < stride - 1)
					buf.append("");
				if (flow != 0)
					break;
			}

			buf.append("\n");
			if (flow != 0)
				break;
		}
		
		return buf.toString();
	}

	/**
	 * Get the store for this table.
	 * 
	 * @return
	 */

	public TermStore getStore() {

		return store;
	}

	/**
	 * Return the width in slots of each entry.
	 * 
	 * @return the stride.
	 */

	public int getStride() {

		return stride;
	}

	/**
	 * Return the number of terms per row.
	 * 
	 * @return
	 */

	public int getArity() {

		return arity;
	}

	/**
	 * Clear out the set of indexes used to answer join queries, and the rows.
	 */

	public void clearIndexes() {

		int flow = TermStore.flowFlag;

		if (listIndexes.size() > 0) {

			for( ListNode n = listIndexList.getFirstListNode(); n != null; n = n.next ) {
				((ListIndex) n.value).clear();
				if (flow != 0)
					break;
			}

			listIndexes.clear();
			listIndexList.clear();
		}

		if (mapIndexes.size() > 0) {
			for( ListNode n = mapIndexList.getFirstListNode(); n != null; n = n.next ) {
				((MapIndex) n.value).clear();
				if (flow != 0)
					break;
			}

			mapIndexes.clear();
			mapIndexList.clear();
		}

		int[] columns = new int[stride];

		for( int i = 0; i < columns.length; i++ ) {
			columns[i] = i;
			if (flow != 0)
				break;
		}

		rows.clear();

	}

	/**
	 * Merge the contents of another table which need to be arity-compatible.
	 * 
	 * @param other
	 *            the table to be merged into this one.
	 * @throws KAON2Exception
	 */

	public void mergeFrom( TupleTable other ) throws KAON2Exception {

		int flow = TermStore.flowFlag;

		if (other.size2() <= 0)
			return;
		if (!other.bits.equals( bits ))
			return;

		grow( other.size2() );

		/*
		 * If the table to be merged shares a term store with this one and
		 * needs no mapping then just add its rows, otherwise copy each row.
		 */

		if ((store == other.getStore())) {

			TupleIterator trav = other.matchingTuples();

			copying: {
				if ((other.getColumnMap() == null)
						&& (other.getConstPositions() == null)) {
					do {
						if (!trav.hasNext())
							break copying;
						addRow( trav.next() );
					} while( flow == 0 );
				}

				while( trav.hasNext() ) {
					int a = trav.next();
					int b = store.reserve( stride );
					other.copyRow( a, b, store, arity );
					addRow( b );
					if (flow != 0)
						break;
				}
			}

			if (flow == 0)
				return;
		}

		// the other table uses a different term store
		TupleIterator trav = other.matchingTuples();
		do {
			if (!trav.hasNext())
				return;
			int a = trav.next();
			int b = store.reserve( stride );
			other.copyRow( a, b, store, arity );
			addRow( b );
		} while( flow == 0 );
	}

	/**
	 * Return an iterator which moves over all of the tuples in a table at the
	 * current time.
	 * 
	 * @return
	 */

	public TupleIterator allTuples() {

		return rows.newCursor();
	}

	/**
	 * Test a row against the constValues of this predicate.
	 * 
	 * @param rx
	 * @param frame
	 * @return
	 */

	private boolean matchesPrefix( int rx, TermStore frame ) {

		int flow = TermStore.flowFlag;

		if (constPositions == null)
			return true;

		Object[] frameArray = frame.getSlots();

		for( int i = 0; i < constPositions.length; i++ ) {
			if (frameArray[rx + constPositions[i]] != constValues[i])
				return false;
			if (flow != 0)
				break;
		}

		return true;
	}

	/**
	 * Check to see if one hand side of a union can be merged with another.
	 * 
	 * @param leftPositions
	 * @param leftTerms
	 * @param rightPositions
	 * @param rightTerms
	 * @return
	 */

	private boolean arePositionsCompatible( int[] leftPositions,
			Term[] leftTerms, int[] rightPositions, Term[] rightTerms ) {

		int flow = TermStore.flowFlag;

		for( int i = 0; i < leftPositions.length; i++ ) {
			if ((leftTerms[leftPositions[i]] != null)
					&& (rightTerms[rightPositions[i]] != null)) {
				if (leftTerms[leftPositions[i]] != rightTerms[rightPositions[i]])
					return false;
			}
			
			if (flow != 0)
				break;
		}

		return true;
	}

	/**
	 * Verify that a set of terms is compatible with a set of bound non-null
	 * values.
	 * 
	 * @param positions
	 * @param terms
	 * @param boundValues
	 * @return
	 */

	private boolean checkConsistent( int[] positions, Term[] terms, Term[] boundValues ) {

		int flow = TermStore.flowFlag;

		for( int i = 0; i < positions.length; i++ ) {
			if ((boundValues[positions[i]] != null)
					&& (boundValues[positions[i]] != terms[i]))
				return false;
			if (flow != 0)
				break;
		}

		return true;
	}

	/**
	 * Test whether a row of a frame, after matching the constants of this
	 * predicate and applying the column map, is present in the table.
	 * 
	 * @param rx
	 *            the address of the row in the frame.
	 * @param frame
	 *            the frame holding the row.
	 * @return
	 */

	public boolean addRowFrom( int rx, TermStore frame ) {

		int flow = TermStore.flowFlag;

		if (!matchesPrefix( rx, frame ))
			return false;

		boolean found;

		if (columnMap == null) {
			found = rows.containsRow( rx, frame );
			if (flow == 0)
				return found;
		}

		Term[] tuple = new Term[stride];
		readRowTo( rx, frame, tuple );

		found = rows.contains( tuple );
		if (flow != 0)
			return false;
		return found;
	}
}
