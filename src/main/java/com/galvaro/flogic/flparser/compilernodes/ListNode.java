package com.galvaro.flogic.flparser.compilernodes;

import java.util.List;

/**
 * A node holding a sequence of formulas.
 */
public interface ListNode extends CompilerNode {

	List<Formula> getElements();
}
