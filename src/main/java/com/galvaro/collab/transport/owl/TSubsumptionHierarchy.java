package com.galvaro.collab.transport.owl;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.util.List;

/**
 * The transport form of an OWL subsumption hierarchy: the classes, and the nodes that refer to them by their
 * index in the class array.
 */
public class TSubsumptionHierarchy implements Transportable {

	private static final long serialVersionUID = -5539716436104938170L;

	private final List<TOWLNode> _nodes;

	private final TOWLClass[] _owlClasses;

	public TSubsumptionHierarchy(List<TOWLNode> nodes, TOWLClass[] owlClasses) {
		_nodes = nodes;
		_owlClasses = owlClasses;
	}

	public List<TOWLNode> getNodes() {
		return _nodes;
	}

	public TOWLClass[] getOWLClasses() {
		return _owlClasses;
	}

	/**
	 * A node: the indexes of its equivalent classes, of its child nodes and of its parent nodes. A child or parent
	 * node is given by the index of any of its classes.
	 */
	public static class TOWLNode implements Transportable {

		private static final long serialVersionUID = 3870523345526912371L;

		private final int[] _owlClasses;

		private final int[] _children;

		private final int[] _parents;

		public TOWLNode(int[] owlClasses, int[] children, int[] parents) {
			_owlClasses = owlClasses;
			_children = children;
			_parents = parents;
		}

		public int[] getOWLClasses() {
			return _owlClasses;
		}

		public int getFirstOwlClass() {
			return _owlClasses[0];
		}

		public int[] getChildren() {
			return _children;
		}

		public int[] getParents() {
			return _parents;
		}

	}

}
