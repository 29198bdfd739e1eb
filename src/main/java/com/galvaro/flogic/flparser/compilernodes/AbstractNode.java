/*
 * Keeps a node's source range and its children, and walks both visitor kinds through the tree in
 * pre-order. Each accept call first runs the node's own visitSelf, then recurses into the children
 * in the order addChild received them. Subclasses add children as they are built, so building in
 * text order gives visitors text order. TermNode overrides visitSelf so that its term and subterms
 * are visited as well.
 */
package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.Term;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the nodes: keeps the source range and the children, and walks the visitors
 * through the children in text order.
 */
public abstract class AbstractNode implements CompilerNode {

	/**
	 * Holds only non-null nodes, and the list order is the visit order.
	 */
	private final List<CompilerNode> children = new ArrayList<CompilerNode>();
	private int beginLine;
	private int beginColumn;
	private int endLine;
	private int endColumn;
	private int startOffset;
	private int endOffset;

	/**
	 * Positions are set after construction, once the parser has consumed the node's last token.
	 */
	public void setPosition(int beginLine, int beginColumn, int endLine, int endColumn, int startOffset, int endOffset) {
		this.beginLine = beginLine;
		this.beginColumn = beginColumn;
		this.endLine = endLine;
		this.endColumn = endColumn;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	/**
	 * Adds a child (ignoring <code>null</code>); children must be added in text order.
	 */
	protected void addChild(CompilerNode child) {
		if (child != null)
			children.add(child);
	}

	public Term getTerm() {
		return null;
	}

	public void accept(CompilerNodeVisitor visitor) {
		visitSelf(visitor);
		for (CompilerNode child : children)
			child.accept(visitor);
	}

	public void accept(NodeVisitor visitor) {
		visitSelf(visitor);
		for (CompilerNode child : children)
			child.accept(visitor);
	}

	/**
	 * Formula nodes go to visit(Formula), and any other node, such as a method call, goes to
	 * visit(CompilerNode).
	 */
	protected void visitSelf(CompilerNodeVisitor visitor) {
		if (this instanceof Formula)
			visitor.visit((Formula) this);
		else
			visitor.visit(this);
	}

	/**
	 * A NodeVisitor hears only about root and list nodes; other nodes are passed over, though
	 * accept still visits their children.
	 */
	protected void visitSelf(NodeVisitor visitor) {
		if (this instanceof RootNode)
			visitor.visit((RootNode) this);
		else if (this instanceof ListNode)
			visitor.visit((ListNode) this);
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}
}
