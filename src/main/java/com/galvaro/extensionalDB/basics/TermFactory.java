/*
 * Builds terms from KAON2 terms, parsed strings, readers and XML, and sends constants and
 * functional terms through interning calls. String parsing runs TermParser and then converts the
 * result with createTerm(Term); results for the empty namespace set are kept in a per-instance
 * cache. The cache is transient, so a deserialized factory has none until initTransientMembers is
 * called, and createTerm(String, Namespaces) then simply parses. cleanup empties this cache and a
 * series of class-level caches and registries.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.CacheHashMap;
import com.galvaro.utils.CacheMap;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.Iterator;

import org.apache.xmlbeans.XmlObject;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Factory for functional terms and constants that uses name interning. This<br>
 * means that functional term and constants that are equal can be compared with<br>
 * the == operator. This is only possible if all functional terms and constants<br>
 * used are created by this term factory.<br>
 */
@ExcludePublicMembers
public class TermFactory  implements ITermFactory, Serializable{

	private static final long serialVersionUID = 5589119381039944828L;
	/**
	 * Maps query strings to their terms; it is filled only for Namespaces.EMPTY_INSTANCE.
	 */
	private transient CacheMap<String,Term> cache;


	public TermFactory(){
		initTransientMembers();
	}

	public void initTransientMembers(){
		cache = new CacheHashMap<String,Term>(5000);
	}

	public Iterator <FunctionalTermImpl> functionsIterator(){
		return FunctionalTermImpl.allFunctionalTerms();
	}
	public Iterator <ConstantTerm> constantsIterator(){
		return ConstantTerm.allConstants();
	}

	public int size(){
		return 0;
	}

	/**
	 * Returns false at the first non-ground term and true for an empty array.
	 */
	protected boolean allGround( Term[] terms ) {
		final boolean bHaving = Tuple.loopBreak;
		
		for ( int i = 0; i < terms.length; i++ ) {
			if ( !terms[i].isGround() )
				return false;

		    if ( bHaving)
		        break;
		}
		return true;
	}

	public FunctionalTerm functionalTerm( Object termFunction, Term... args ) {
		// A zero-argument call is answered by constant(termFunction), not by functional-term
		// interning.
		if(args.length==0)
			return constant(
					termFunction);
		return DBFunctionalTerm.createInterned( termFunction, args);
	}

	public Term createTerm(Term t){
		final boolean bHaving = Tuple.loopBreak;

		// Functional terms are rebuilt bottom-up with each argument converted first, so f(a, g(b))
		// converts a, then b and g(b), then f.
		if ( t instanceof FunctionalTermImpl ) {
			FunctionalTerm ft = (FunctionalTerm)t;
			Term[] args =new Term[ft.getArity()];
			for(int j=0; j<args.length;j++){
				args[j]=createTerm(ft.getArgument(j));

			    if ( bHaving)
			        break;
			}
			return functionalTerm( ft.getFunctionSymbol(), args);
		}
		if ( t instanceof ConstantTerm ) {
			return constant(
					((ConstantTerm) t) .getValue());

		}
		// Any term that is neither a FunctionalTermImpl nor a ConstantTerm gives null.
		return null;
	}

	public Term createTerm(String qname, Namespaces namespaces ) throws ParseException {
		// The cache is used only when namespaces is the EMPTY_INSTANCE object itself, compared by
		// reference, because a key of qname alone cannot tell different prefix sets apart.
		if(cache!=null && namespaces == Namespaces.EMPTY_INSTANCE){
		Term result =cache.get(qname);
		if(result!=null)
			return result;
		else{
			result = parseTerm( qname, namespaces );
			// A null conversion result is stored as well, but since get then returns null, the
			// same string is parsed again on the next call.
			cache.put(qname,result);
			return result;
		}
		}
		else
		    return parseTerm( qname, namespaces );

	}

	public Term createTerm(String qname) throws ParseException {
		return createTerm( qname, Namespaces.EMPTY_INSTANCE );
	}

	public Term createTerm( Reader in, Namespaces nss ) throws ParseException {

	    final boolean bHaving = Tuple.loopBreak;

        StringBuffer qname = new StringBuffer();

		int x;
		// Reads the whole stream one char at a time without closing the reader. An IOException
		// ends reading, and whatever was read so far is still parsed.
		try {

		    while ( (x = in.read()) != -1) {
		        qname.append( (char) x);

		        if ( bHaving)
		            break;
		    }
		} catch (IOException e) {
			//just stop reading
		}
		return createTerm( qname.toString(), nss );
	}

	public Term createTerm( Reader in)
			throws ParseException {
		return createTerm( in, Namespaces.EMPTY_INSTANCE );

	}

	public Term createTerm( XmlObject term )
	throws ParseException {
		// This goes through createTerm(String), so the XML form shares the empty-namespace cache.
		return createTerm( XmlTermConverter.toTermString( term ));
	}

	private Term parseTerm( String qname, Namespaces nss )
			throws ParseException {
		return createTerm( TermParser.createTerm( qname, nss ));
	}

	public FunctionalTerm getGroundFunction( Object termFunction, Term[] args ) {
		return DBFunctionalTerm.makeShared(
				termFunction, args);
	}


	public Constant constant(Object value) {
		return ObjectTerm.internConstant(value);
	}

    public void clearCache() {
    	if(cache!=null)
    		cache.clear();
    }

    public void cleanup(){
    	// The instance cache is cleared first, then the class-level caches and registries through
    	// their static clear calls.
    	clearCache();
    	FunctionalTermCache.clearCache();
    	TermCache.clearCache();
    	ClearableTermRegistry.clearRegistry();
    	RuleCache.clearCache();
    	FormulaCache.clearCache();
    	PredicateCache.clearCache();
    	ConstantCache.clearCache();
    	ClearableSymbolRegistry.clearRegistry();
    	SymbolCache.clearCache();
    	TermSetCache.clearCache();
    }
}
