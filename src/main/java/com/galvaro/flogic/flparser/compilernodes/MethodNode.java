package com.galvaro.flogic.flparser.compilernodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One method call inside the brackets of a molecule: <code>m->v</code>, <code>m->>{v1,v2}</code>,
 * <code>m*->v</code>, <code>m*->>v</code>, <code>m=>t</code>, <code>m=>>t</code>, or a bare <code>m</code>.
 */
public class MethodNode extends AbstractNode {

	private final TermNode method;
	private final String arrow;
	private final List<TermNode> values = new ArrayList<TermNode>();
	private boolean braced;

	/**
	 * @param method the method name (may have arguments, <code>m(a)</code>)
	 * @param arrow the arrow, or <code>null</code> for a bare method
	 */
	public MethodNode(TermNode method, String arrow) {
		this.method = method;
		this.arrow = arrow;
		addChild(method);
	}

	public void addValue(TermNode value) {
		values.add(value);
		addChild(value);
	}

	public void setBraced(boolean braced) {
		this.braced = braced;
	}

	public TermNode getMethod() {
		return method;
	}

	/**
	 * @return <code>-></code>, <code>->></code>, <code>*-></code>, <code>*->></code>,
	 *         <code>=></code>, <code>=>></code>, or <code>null</code>
	 */
	public String getArrow() {
		return arrow;
	}

	public List<TermNode> getValues() {
		return Collections.unmodifiableList(values);
	}

	public boolean isSetValued() {
		return arrow != null && arrow.endsWith(">>");
	}

	public boolean isInheritable() {
		return arrow != null && arrow.startsWith("*");
	}

	public boolean isSignature() {
		return arrow != null && arrow.startsWith("=");
	}

	public String toString() {
		if (arrow == null)
			return method.toString();
		final StringBuilder b = new StringBuilder();
		b.append(method).append(arrow);
		if (braced || values.size() != 1)
			b.append('{');
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				b.append(',');
			b.append(values.get(i));
		}
		if (braced || values.size() != 1)
			b.append('}');
		return b.toString();
	}
}
