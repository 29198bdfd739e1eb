package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.List;

/**
 * The transport form of an F-Logic concept hierarchy: the terms, and the nodes that refer to them by their index
 * in the term array.
 */
public class TFLogicConceptHierarchy implements Transportable {

	private static final long serialVersionUID = 7236019785301532170L;

	private final List<TNode> _nodes;

	private final TTerm[] _terms;

	public TFLogicConceptHierarchy(List<TNode> nodes, TTerm[] terms) {
		_nodes = nodes;
		_terms = terms;
	}

	public List<TNode> getNodes() {
		return _nodes;
	}

	public TTerm[] getTerms() {
		return _terms;
	}

	/**
	 * A node: the index of its concept, of the modules it is defined in, and of the concepts of its child and
	 * parent nodes.
	 */
	public static class TNode implements Transportable {

		private static final long serialVersionUID = -1920315520386373489L;

		private final int _concept;

		private final int[] _modules;

		private final int[] _children;

		private final int[] _parents;

		public TNode(int concept, int[] modules, int[] children, int[] parents) {
			_concept = concept;
			_modules = modules;
			_children = children;
			_parents = parents;
		}

		public int getConcept() {
			return _concept;
		}

		public int[] getModules() {
			return _modules;
		}

		public int[] getChildren() {
			return _children;
		}

		public int[] getParents() {
			return _parents;
		}

	}

}
