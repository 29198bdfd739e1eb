package com.galvaro.datamodel.compiler;

/**
 * <p>A compiler factory creates compiler for import from and export to a particular syntax.</p>
 * 
 * @see com.galvaro.datamodel.compiler.ICompiler
 * 
 */
public interface CompilerFactory {

	/**
	 * Creates the compiler for an import or export format with given name.
	 * 
	 * @param format	The name of the format to create the compiler for.
	 * @return		A compiler for the named format.
	 */
	public ICompiler createCompiler(String format);

}
