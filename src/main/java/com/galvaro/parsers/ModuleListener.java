package com.galvaro.parsers;

import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parsernodes.ParsedNode;

/**
 * Receives what the F-Logic parser reads, statement by statement.
 */
public interface ModuleListener {

	/**
	 * A module declaration <code>:- module m.</code>
	 */
	void moduleRead(String module) throws ParseException;

	/**
	 * A module import <code>:- import m.</code>
	 */
	void moduleImportRead(String moduleImport) throws ParseException;

	/**
	 * A namespace declaration <code>:- prefix p = "uri".</code>; the prefix is the empty string
	 * for <code>:- default prefix = "uri".</code>
	 */
	void namespaceMappingRead(String prefix, String uri) throws ParseException;

	/**
	 * A fact, rule or query.
	 */
	void mediate(ParsedNode node) throws ParseException, DataModelException;
}
