package com.galvaro.extensionalDB.eval;

import com.galvaro.internalapi.logic.BodyLiteral;
import com.galvaro.internalapi.logic.IBuiltinLiteral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The goal of this class is to group literals of the rule body according to
 * shared variables.
 */
public class LiteralGrouper {

	// constants
	private static final int MAX_GROUP_SIZE = 5;

	/**
	 * Group the literals in the given rule body. Groups of different SP atoms
	 * exist such that each atom in one group has at least one shared aVariable with
	 * another. Also all super-predicates are considered and attached to the
	 * appropriate groups.
	 * 
	 * @param literals
	 *            - the literals of the rule body
	 * @return List grouped literals
	 */
	public List<List<Literal>> groupLiterals(final Literal[] literals) {
		List<Literal> permatoms = new ArrayList<Literal>();
		List<Literal> literals_pos = new ArrayList<Literal>();
		List<Literal> literals_neg = new ArrayList<Literal>();
		List<Literal> nullary_pred = new ArrayList<Literal>();

		// build negative/positive atom lists
		for (int i = 0; i < literals.length; i++) {
			// literal with no variables: <= plus(2,1,3).
			if (((org.semanticweb.kaon2.apicore.logic.LiteralImpl) literals[i]).getArgumentVariables()
					.size() == 0) {
				nullary_pred.add(literals[i]);
				continue;
			}
			if (literals[i] instanceof IBuiltinLiteral) {
				permatoms.add(literals[i]);
				continue;
			}
			if (literals[i].isPositive()) {
				literals_pos.add(literals[i]);
			}
			else {
				literals_neg.add(literals[i]);
			}
		}

		// Only positive, non-builtin literals with variables seed the groups. Builtins and
		// negative literals can only join groups built here, and never start one; negative
		// literals that fit no group come last, in a group of their own.
		final Map<List<Variable>, List<Literal>> groups = buildGroups(literals_pos);
		// attach all permanent atoms to the candidate groups
		final List<Literal> attaches = selectAttachable(groups, permatoms);

		// try to attach permanent atoms to existing groups
		// greedy algorithm
		final List<Literal> candidates = selectCandidates(groups, permatoms, attaches);
		attaches.addAll(candidates);

		// try to attach negative atoms to existing groups
		// greedy algorithm
		final List<Literal> unattached = collectUnattached(groups, literals_neg);

		final List<List<Literal>> result = new ArrayList<List<Literal>>();
		// Result order follows HashMap iteration, not the order of the rule body.
		for (final List<Variable> a : groups.keySet()) {
			result.add(groups.get(a));
		}
		if (!nullary_pred.isEmpty()) {
			result.add(nullary_pred);
		}
		if (!unattached.isEmpty()) {
			result.add(unattached);
		}
		return result;
	}

	/**
	 * Select the candidate predicates from the list of permanent atoms. For each
	 * candidate predicate there must be a group to attach the candidate to.
	 * 
	 * @param groups
	 *            - the current groups of rule body atoms
	 * @param permAtoms
	 *            - the list of all permanent atoms from the rule body
	 * @param attachableAtoms
	 *            - the atoms which will be attached to the current groups
	 * @return List list of candidate atoms
	 */
	private List<Literal> selectCandidates(final Map<List<Variable>, List<Literal>> groups,
			final List<Literal> permAtoms, final List<Literal> attachableAtoms) {
		final List<Literal> cand = new ArrayList<Literal>();
		for (int i = 0; i < permAtoms.size(); i++) {
			final Literal a = permAtoms.get(i);
			// skip atoms which are attachable
			if (attachableAtoms.contains(permAtoms.get(i))) {
				continue;
			}
			// Special predicates only need their first variable in a group. Supported predicates,
			// in selectAttachable, need all of their variables.
			if (QueryTranslator.isSpecialPredicate(a.getPredicateSymbol()
					.getName(), a.getPredicateSymbol().getArity())) {
				// attach candidate into group if there is a
				// matching aVariable
				final boolean valid = attachToMatchingGroup(a, groups);

				// collect only those results which can be attached
				if (valid) {
					cand.add(a);
				}
			}
		}
		return cand;
	}

	/**
	 * Attach the given atom to every group containing its first variable,
	 * if existing.
	 * 
	 * @param a
	 *            - the atom
	 * @param groups
	 *            - the current groups
	 * @return boolean true if there is a shared aVariable
	 */
	private boolean attachToMatchingGroup(final Literal a,
			final Map<List<Variable>, List<Literal>> groups) {
		final List<Variable> argv = ((BodyLiteral) a).getVariables();
		boolean valid = false;
		for (final List<Variable> aVariable : groups.keySet()) {
			// argv must hold at least one variable, otherwise get(0) throws
			// IndexOutOfBoundsException. The atom is added to every group whose key holds that
			// variable, so it may end up in several groups.
			if (containsVariable(argv.get(0), aVariable)) {
				groups.get(aVariable)
						.add(a);
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Build all groups of positive literals, such that each atom in each group
	 * has at least one shared aVariable with another.
	 * 
	 * @return List of all formed groups
	 */
	private Map<List<Variable>, List<Literal>> buildGroups(final List<Literal> posAtoms) {

		// run though list of all positive atoms and collect all those atoms
		// with identical list of variables into a group
		final Map<List<Variable>, List<Literal>> groups = new HashMap<List<Variable>, List<Literal>>();
		final Map<List<Variable>, List<Literal>> bestGroups = new HashMap<List<Variable>, List<Literal>>();

		for (int r1 = 0; r1 < posAtoms.size(); r1++) {
			final List<Variable> dv1 = ((org.semanticweb.kaon2.apicore.logic.LiteralImpl) posAtoms.get(r1)).getArgumentVariables();
			// Keys are compared with List.equals, so the same variables in a different order form
			// separate groups.
			if (groups.containsKey(dv1)) {
				final List<Literal> l = groups.get(dv1);
				l.add(posAtoms.get(r1));
				groups.remove(dv1);
				groups.put(dv1, l);
			}
			else {
				final List<Literal> list = new ArrayList<Literal>();
				list.add(posAtoms.get(r1));
				groups.put(dv1, list);
			}
		}

		// Every pass removes at least one key, either by merging it or by moving it to bestGroups,
		// so this loop terminates.
		while (groups.size() > 0) {
			// merge the first group into another one or move it into the result
			mergeSmallestGroup(groups, bestGroups);
			// finally, move all groups of at least MAX_GROUP_SIZE into result group
			final Iterator<List<Variable>> i = groups.keySet().iterator();
			final List<List<Variable>> tmpDelete = new ArrayList<List<Variable>>();
			// Groups with MAX_GROUP_SIZE or more literals take no further merges. Their keys are
			// collected first, because removing them while iterating keySet would throw
			// ConcurrentModificationException.
			while (i.hasNext()) {
				final List<Variable> key = i.next();
				if (groups.get(key).size() >= MAX_GROUP_SIZE) {
					bestGroups.put(key, groups.get(key));
					tmpDelete.add(key);
				}
			}

			// remove tmpDelete elements from groups and repeat for the rest
			for (int k = 0; k < tmpDelete.size(); k++) {
				groups.remove(tmpDelete.get(k));
			}
		}
		return bestGroups;
	}

	/**
	 * Merge the first group into another group if possible, or add it to the
	 * result list.
	 * 
	 * @param groups
	 *            - the current groups
	 * @param result
	 *            - the result list
	 */
	private void mergeSmallestGroup(final Map<List<Variable>, List<Literal>> groups,
			final Map<List<Variable>, List<Literal>> result) {
		// Extract first group
		final Iterator<List<Variable>> i = groups.keySet().iterator();
		// Precondition: groups is non-empty, as the caller's loop ensures. "First" means first in
		// HashMap order, which is arbitrary.
		final List<Variable> key = i.next();
		final List<Literal> group = groups.get(key);
		// try to merge first group into another group satisfying
		// + group-size <= MAX_GROUP_SIZE and + at least one identical
		// aVariable
		// TODO maybe we could be smarter here and collect result into array
		// and merge into largest group instead of first
		while (i.hasNext()) {
			final List<Variable> key2 = i.next();
			final List<Literal> secondary = groups.get(key2);
			// Sizes 3 and 2 merge (3 + 2 = 5 <= 5), and the result is then frozen by the caller.
			// Sizes 3 and 3 do not merge.
			if (sharesVariable(key2, key) && group.size()
					+ secondary.size() <= MAX_GROUP_SIZE) {
				// key2 is mutated next, which changes its hash. It must be taken out of the map
				// before addAll and put back afterwards.
				groups.remove(key2);
				// Shared variables are kept twice in the merged key.
				key2.addAll(key);
				secondary.addAll(group);
				groups.put(key2, secondary);
				groups.remove(key);
				// Returning at once matters, because the iterator is stale once the map has been
				// modified.
				return;
			}
		}
		// there was no fitting group...
		// - move first group into result
		// - sets will continue to grow
		groups.remove(key);
		// A group with no fitting partner goes to the result at its current size, even below
		// MAX_GROUP_SIZE.
		result.put(key, group);
	}

	/**
	 * True if the variable of a are a subset of the variables of the given group
	 * key.
	 */
	private boolean containsAllVariables(final List<Variable> key, final List<Variable> a) {
		// An empty list a yields true, so a literal without variables fits every key.
		for (int i = 0; i < a.size(); i++) {
			if (!key.contains(a.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * @return true if v is in the given list.
	 */
	private boolean containsVariable(final Variable v, final List<Variable> a) {
		return a.contains(v);
	}

	/**
	 * Attach the supported atoms to the current groups of literals and return
	 * those which could be attached.
	 * 
	 * @param groups
	 *            - the current groups of literals
	 * @param attachs
	 *            - the list of candidate atoms
	 * @return List list of atoms which could be attached
	 */
	private List<Literal> selectAttachable(final Map<List<Variable>, List<Literal>> groups,
			final List<Literal> attachs) {
		final List<Literal> toAttach = new ArrayList<Literal>();
		for (int i = 0; i < attachs.size(); i++) {
			final Literal p = attachs.get(i);
			if (QueryTranslator.isSupportedPredicate(p
					.getPredicateSymbol()
					.getName(), p.getPredicateSymbol().getArity())) {
				final boolean canAttach = attachLiteral(p, groups);
				if (canAttach) {
					toAttach.add(p);
				}

			}

		}
		return toAttach;
	}

	/**
	 * Attach a literal to every group containing all of its variables, then merge
	 * all groups sharing a variable with it into one group containing the
	 * literal.
	 * 
	 * @param atom
	 *            - which should be checked
	 * @param groups
	 *            - the current groups
	 * @return boolean true if the atom was attached to at least one group or the
	 *         groups could be merged
	 */
	private boolean attachLiteral(final Literal atom,
			final Map<List<Variable>, List<Literal>> groups) {
		boolean attached = false;
		final List<Variable> argv = ((BodyLiteral) atom).getVariables();
		// Only the value lists change here, not the keys, so iterating keySet stays valid.
		for (final List<Variable> key : groups.keySet()) {
			final boolean containsAll = containsAllVariables(key, argv);
			if (!containsAll)
				continue;
			groups.get(key)
					.add(atom);
			attached = true;
		}
		// in any case, merge the groups sharing its variables
		// if this is not possible, merged is false
		final boolean merged = addLiteralMergingGroups(groups, argv, atom);
		// TODO now remove groups which have no identical arguments from the list

		return attached || merged;
	}

	/**
	 * Try to attach a literal to at least one group by merging existing groups. If
	 * it is not possible to attach it this way, the method returns false.
	 *
	 * @param groups
	 *            - the current groups
	 * @param distinguishedVariables
	 *            - the variables of the literal
	 * @param additionalLiteral
	 *            - the literal to add to the merged group
	 * @return true if every variable was found in a group and the groups were merged
	 */
	private boolean addLiteralMergingGroups(final Map<List<Variable>, List<Literal>> groups,
			final List<Variable> distinguishedVariables, final Literal additionalLiteral) {

		// collect distinct keys
		final List<List<Variable>> resultsToClear = new ArrayList<List<Variable>>();
		for (int i = 0; i < distinguishedVariables.size(); i++) {
			List<Variable> g = null;
			// Only the first group holding each variable is picked. Each distinct group is merged
			// once.
			g = findGroupContaining(distinguishedVariables.get(i), groups);
			if (g != null) {
				if (!resultsToClear.contains(g)) {
					resultsToClear.add(g);
				}
			}
			else {
				// if variables of an atom are not in any group, the atom
				// cannot be added without merging
				return false;
			}
		}

		// merge set keys into new list, remove old ones
		final List<Literal> mergedGroup = new ArrayList<Literal>();
		final List<Variable> mergedKey = new ArrayList<Variable>();
		for (int j = 0; j < resultsToClear.size(); j++) {
			mergedGroup.addAll(groups.get(resultsToClear.get(j)));
			mergedKey.addAll(resultsToClear.get(j));
			// Old keys are removed before the merged key is put, so no old group survives next to
			// the merged one.
			groups.remove(resultsToClear.get(j));
		}
		if (!mergedGroup.contains(additionalLiteral)) {
			mergedGroup.add(additionalLiteral);
		}
		groups.put(mergedKey, mergedGroup);
		return true;
	}

	/**
	 * Return the group in the set which contains the given variable. Return null if
	 * there is no such group.
	 * 
	 * @param variable
	 *            - the variable to look for
	 * @param groups
	 *            - the current groups
	 * @return the key of the first group containing the variable, or null
	 */
	private List<Variable> findGroupContaining(final Variable variable,
			final Map<List<Variable>, List<Literal>> groups) {
		for (final List<Variable> key : groups.keySet()) {
			if (containsVariable(variable, key)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Attach each negative atom to every group containing all of its variables
	 * and return the atoms which fit no group.
	 * 
	 * @param groups
	 *            - the current groups of positiven atoms
	 * @param negAtoms
	 *            - the list of negative atoms from the rule body
	 * @return List list of atoms which can not be added to a matching group
	 */
	private List<Literal> collectUnattached(
			final Map<List<Variable>, List<Literal>> groups, final List<Literal> negAtoms) {
		final List<Literal> unattached = new ArrayList<Literal>();
		for (int i = 0; i < negAtoms.size(); i++) {
			boolean isUnattached = true;
			// add to each group where it fits
			final List<Variable> argv = ((org.semanticweb.kaon2.apicore.logic.LiteralImpl) negAtoms.get(i)).getArgumentVariables();
			for (final List<Variable> aVariable : groups.keySet()) {
				// A negative atom needs all of its variables in the key. It is added to every such
				// group.
				if (aVariable.containsAll(argv)) {
					groups.get(aVariable)
							.add(negAtoms.get(i));
					isUnattached = false;
				}
			}
			if (isUnattached) {
				unattached.add(negAtoms.get(i));
			}
		}
		return unattached;
	}

	/**
	 * @return true if the aVariable of data_old and data_new overlaps
	 */
	private boolean sharesVariable(final List<Variable> data_new, final List<Variable> data_old) {
		for (int i = 0; i < data_old.size(); i++) {
			if (data_new.contains(data_old.get(i))) {
				return true;
			}
		}
		return false;
	}
}
