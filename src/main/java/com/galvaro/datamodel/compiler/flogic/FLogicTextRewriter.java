/*
 * Rewrites F-Logic source text while visiting a parse tree: setText stores the text without
 * carriage returns and builds a table of line start offsets, then each visited CompoundTerm's line
 * and column span is turned into an absolute offset and replaced by its rendered form, with the
 * text between replacements copied into result. getResult appends the untouched tail and makes the
 * rewritten text the new source. Calls must go setText, then visits in text order, then getResult,
 * because a term starting before the current position is ignored.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.compilernodes.ListNode;
import com.galvaro.flogic.flparser.compilernodes.NodeVisitor;
import com.galvaro.flogic.flparser.compilernodes.RootNode;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.SymbolTerm;
import com.galvaro.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * This visitor traverses a parse tree and replaces some terms in the original
 * flogic text with other texts.
 */
class FLogicTextRewriter implements NodeVisitor
{
	private static final String EMPTY = "";

	/**
	 * Source text being rewritten; getResult replaces it with the rewritten output.
	 */
	private String text;

	private String result = EMPTY;

	/**
	 * Offset in text up to which characters have been copied or replaced.
	 */
	private int position = 0;

	/**
	 * Set once any term is replaced; getResult only builds new text when it is set.
	 */
	private boolean changed = false;

	/**
	 * Element k is the offset where line k+1 starts, with element 0 always 0.
	 */
	private Vector<Integer> lineOffsets;

	private Namespaces namespaces;

	public FLogicTextRewriter(final Namespaces namespaces)
	{
		this.namespaces = namespaces;
	}

	/**
	 * {@inheritDoc}
	 */
	public void visit(RootNode node)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void visit(FLogicTerm term)
	{
		if (term == null)
		{
			return;
		}
		// Only compound terms are replaced; constants and symbols stay as written unless inside a
		// replaced term.
		if (term instanceof CompoundTerm)
		{
			int pos =
					(term.getStartLine() == 0) ? 0 : lineOffsets.elementAt(term
							.getStartLine() - 1);
			pos += term.getStartPosition() - 1;
			// Terms nested inside an already replaced term start before position and are skipped,
			// so an outer term is rendered once with its arguments.
			if (pos >= position)
			{
				final String prefix = text.substring(position, pos);
				result += prefix;
				result += renderTerm(term);
				// Columns are inclusive: start column 3 and end column 7 advance position by 5
				// past pos.
				position = pos + term.getEndPosition() - term.getStartPosition() + 1;
				if (term.getStartLine() != term.getEndLine())
				{
					// For a multi-line term the end is measured from the start of its last line
					// instead.
					position = lineOffsets.elementAt(term.getEndLine() - 1)
							+ term.getEndPosition();
				}
				changed = true;
			}
		}
	}

	/**
	 * Renders a term as string.
	 * 
	 * @param term
	 *            A term.
	 * @return The string representation of the term.
	 */
	private String renderTerm(final FLogicTerm term)
	{
		String ret = EMPTY;
		if (term.isQualifiedName())
		{
			// Abbreviate namespace
			final CompoundTerm namespaceTerm = (CompoundTerm) term;
			FLogicTerm nsTerm = namespaceTerm.getArgument(0);
			final String ns = StringUtil.unQuote(nsTerm.toString());

			FLogicTerm nameTerm = namespaceTerm.getArgument(1);

			// A namespace equal to the default is dropped, so the result is "#name"; otherwise a
			// known abbreviation prefix is used, or the namespace term as written.
			if (!ns.equals(namespaces.getDefaultNamespace()))
			{
				String abbrPref = namespaces.getAbbreviationPrefix(ns);
				if (abbrPref != null)
				{
					ret += abbrPref;
				} else
				{
					ret += nsTerm;
				}
			}
			ret += "#";
			ret += renderTerm(nameTerm);
			return ret;
		} else if (term instanceof ConstantTerm)
		{
			return new TermFormatter().format(term).toString();
		} else if (term instanceof SymbolTerm)
		{
			return new TermFormatter().format(term).toString();
		} else if (term instanceof CompoundTerm)
		{
			final CompoundTerm compoundTerm = (CompoundTerm) term;
			final String functor = compoundTerm.getFunctorName();
			String functorStr = StringUtil.quoteSingleIfNecessary(functor);
			// Argument 0 is read unconditionally, so a compound term must have at least one
			// argument.
			String arg = renderTerm(compoundTerm.getArgument(0));
			ret += functorStr + "(" + arg;
			for (int pos = 1; pos < compoundTerm.getArguments().length; pos++)
			{
				final FLogicTerm arg2 = compoundTerm.getArguments()[pos];
				ret += "," + renderTerm(arg2);
			}
			ret += ")";
			return ret;
		}
		return new TermFormatter().format(term).toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public void visit(ListNode node)
	{
	}

	/**
	 * Sets the original text and computes its line offsets.
	 * 
	 * @param text
	 *            The text string.
	 * @throws IOException
	 *             If reading the text fails.
	 */
	public void setText(String text) throws IOException
	{
		changed = false;
		// Removing carriage returns keeps every line break one character wide, matching the +1 in
		// the offset table.
		text = text.replaceAll("\r", "");
		this.text = text;
		// reset runs first because it creates the offset table seeded with 0 that the loop below
		// extends.
		reset();

		// Initialize lineOffsets vector
		final BufferedReader reader = new BufferedReader(new StringReader(text));
		int offset = 0;
		String line = "";
		while ((line = reader.readLine()) != null)
		{
			// Each entry is the start of the following line.
			lineOffsets.add(new Integer(offset + line.length() + 1));
			offset += line.length() + 1;
		}
	}

	/**
	 * Resets the rewriter.
	 */
	protected void reset()
	{
		result = EMPTY;
		position = 0;
		lineOffsets = new Vector<Integer>();
		lineOffsets.add(new Integer(0));
	}

	/**
	 * Returns the rewriter's result.
	 * 
	 * @return The rewriter's result.
	 */
	public String getResult()
	{
		if (changed)
		{
			// The text after the last replaced term is copied unchanged.
			final String suffix = text.substring(position);
			result += suffix;
			// The rewritten text becomes the source and changed is cleared, so later calls return
			// it as is.
			position = text.length();
			text = result;
			changed = false;
			return EMPTY.length() == 0 ? text : text.replaceAll(EMPTY, "\r");
		}
		return EMPTY.length() == 0 ? text : text.replaceAll(EMPTY, "\r");
	}
}
