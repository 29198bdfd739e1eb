/*
 * Represents one F-molecule: an object term with optional class, superclass, method calls and
 * module. Each part is stored in its own field and also added as a child. The setters append
 * children as they are called, so the builder must call them in text order (object, then : or ::,
 * then the methods, then the module) for visitors to meet the parts in that order. toString
 * rebuilds the written form.
 */
package com.galvaro.flogic.flparser.compilernodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An F-molecule: <code>o:c</code>, <code>c::d</code>, <code>o[m->v, ...]</code> and their
 * combinations, optionally with a module <code>@m</code>.
 */
public class MoleculeNode extends AbstractNode implements Formula {

	/**
	 * Set in the constructor, so the object is always the first child.
	 */
	private final TermNode object;
	private TermNode instanceOf;
	private TermNode subClassOf;
	private final List<MethodNode> methods = new ArrayList<MethodNode>();
	private TermNode module;

	public MoleculeNode(TermNode object) {
		this.object = object;
		addChild(object);
	}

	public void setInstanceOf(TermNode instanceOf) {
		this.instanceOf = instanceOf;
		addChild(instanceOf);
	}

	public void setSubClassOf(TermNode subClassOf) {
		this.subClassOf = subClassOf;
		addChild(subClassOf);
	}

	public void addMethod(MethodNode method) {
		methods.add(method);
		addChild(method);
	}

	public void setModule(TermNode module) {
		this.module = module;
		addChild(module);
	}

	public TermNode getObject() {
		return object;
	}

	/**
	 * @return the class after <code>:</code>, or <code>null</code>
	 */
	public TermNode getInstanceOf() {
		return instanceOf;
	}

	/**
	 * @return the class after <code>::</code>, or <code>null</code>
	 */
	public TermNode getSubClassOf() {
		return subClassOf;
	}

	public List<MethodNode> getMethods() {
		return Collections.unmodifiableList(methods);
	}

	public TermNode getModule() {
		return module;
	}

	/**
	 * For example, object o, class c, no methods and module m print as "o:c@m".
	 */
	public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append(object);
		if (instanceOf != null)
			b.append(':').append(instanceOf);
		if (subClassOf != null)
			b.append("::").append(subClassOf);
		// Brackets are printed when there are methods, or when neither : nor :: is set. A bare
		// "o[]" molecule therefore prints as "o[]" and not as "o", which would read as an atom.
		if (!methods.isEmpty() || (instanceOf == null && subClassOf == null)) {
			b.append('[');
			for (int i = 0; i < methods.size(); i++) {
				if (i > 0)
					b.append(',');
				b.append(methods.get(i));
			}
			b.append(']');
		}
		if (module != null)
			b.append('@').append(module);
		return b.toString();
	}
}
