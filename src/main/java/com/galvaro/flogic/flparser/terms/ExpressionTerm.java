package com.galvaro.flogic.flparser.terms;

/**
 * An arithmetic expression: <code>X + 1</code>, <code>A * B</code>, <code>-X</code>.
 */
public class ExpressionTerm extends Term {

	private final String operator;
	private final Term[] operands;

	/**
	 * @param operator one of <code>+ - * / mod</code>
	 * @param operands one operand (unary minus) or two
	 */
	public ExpressionTerm(String operator, Term[] operands) {
		this.operator = operator;
		this.operands = operands;
	}

	public String getOperator() {
		return operator;
	}

	public Term[] getOperands() {
		return operands;
	}

	public Term[] getSubterms() {
		return operands.clone();
	}

	public String toString() {
		if (operands.length == 1)
			return operator + operand(0);
		final String op = Character.isLetter(operator.charAt(0)) ? " " + operator + " " : operator;
		return operand(0) + op + operand(1);
	}

	private String operand(int i) {
		if (operands[i] instanceof ExpressionTerm)
			return "(" + operands[i] + ")";
		return operands[i].toString();
	}
}
