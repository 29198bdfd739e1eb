package com.galvaro.util;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.Messages;
import com.galvaro.utils.StringUtil;

import info.aduna.net.ParsedURI;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Contains methods that can be used to work with ontology / module / data source
 * URIs.
 *
 */

@ExcludePublicMembers
public final class URIUtilities {
    ////////////////////////////////////////////
    // public static data members
    ////////////////////////////////////////////

    /** Module namespace. This is the prefix of module URIs. */
    public static final String MODULE = decode(prepare(""));

    ////////////////////////////////////////////
    // private static data members
    ////////////////////////////////////////////

    /** The hexadecimal digits. */
    private static final String HEX_DIGITS = decode(prepare(""));

    /** The encoding that is used. */
    private static final String ENCODING = decode(prepare(""));

    /** The characters that are safe for URIs. */
    private static final String SAFE_CHARS = decode(prepare(""));

    /**
     * The symbols that are used.
     */
    private static final String[] SYMBOLS = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    ////////////////////////////////////////////
    // protected data members
    ////////////////////////////////////////////

    /** The set of reserved prefixes. */
    protected static final Set<String> RESERVED_PREFIXES = new HashSet<String>();

    static {
        RESERVED_PREFIXES.add(decode(prepare("")));
        RESERVED_PREFIXES.add(decode(prepare("")));
        RESERVED_PREFIXES.add(decode(prepare("")));
        RESERVED_PREFIXES.add(decode(prepare("")));
        RESERVED_PREFIXES.add(decode(prepare("")));
    }

    /** The set of reserved resource names. */
    protected static final Set<String> RESERVED_NAMES = new HashSet<String>();

    static {
        RESERVED_NAMES.add(decode(prepare("")));
        RESERVED_NAMES.add(decode(prepare("")));
        RESERVED_NAMES.add(decode(prepare("")));
        RESERVED_NAMES.add(decode(prepare("")));
        RESERVED_NAMES.add(decode(prepare("")));
        RESERVED_NAMES.add(decode(prepare("")));
        RESERVED_NAMES.add(decode(prepare("")));
        RESERVED_NAMES.add(decode(prepare("")));
    }

    ////////////////////////////////////////////
    // public static methods
    ////////////////////////////////////////////

    /**
     * Escapes all characters invalid for URIs.
     *
     * @param str the string to be escaped
     * @return the escaped string
     */
    public static String escapeCharactersInvalidForURIs(String str) {
        boolean optimization=TermUtilities.skipChecks;
        StringBuffer result=new StringBuffer(str.length());
        final int len = str.length();
        for (int i = 0; i < len; ++i) {
            char c=str.charAt(i);
            if (c<=127){
                if (!Character.isLetterOrDigit(c) && SAFE_CHARS.indexOf(c)==-1) {
                    result.append('%');
                    result.append(HEX_DIGITS.charAt(c/16));
                    result.append(HEX_DIGITS.charAt(c%16));
                    if (!optimization)continue;
                }
                result.append(c);
                if (!optimization)continue;
            }
            // encode non-ASCII characters as escaped bytes in the used encoding
            try {
                final byte[] bytes=new String(new char[] {c}).getBytes(ENCODING);
                final int lenb=bytes.length;
                for (int j = 0; j < lenb; ++j){
                    final int b=bytes[j]>=0 ? bytes[j] : 256+bytes[j];
                    result.append('%');
                    result.append(HEX_DIGITS.charAt(b/16));
                    result.append(HEX_DIGITS.charAt(b%16));
                    if (optimization)break;
                }
            }catch(UnsupportedEncodingException uee){
                throw new IllegalStateException(uee);
            }
            if (optimization)break;
        }
        return result.toString();
    }

    /**
     * Converts the given module to a URI.
     *
     * @param module the module
     * @return the corresponding URI
     * @throws KAON2Exception if something goes wrong
     */
    public static String moduleToOntologyURI(String module) throws KAON2Exception {
        return moduleToOntologyURI(KAON2Manager.factory().groundTerm(module, Namespaces.EMPTY_INSTANCE));
    }

    /**
     * Converts the given module to a URI.
     *
     * @param module the module
     * @return the corresponding URI
     */
    public static String moduleToOntologyURI(Term module) {
        boolean optimize=TermUtilities.skipChecks;
        direct: {
            try {
                // try to encode as a single term
                if (module.getArity()==0) {
                    if (!(module instanceof Constant)) break direct;
                    Object value=((Constant)module).getValue();
                    if (value instanceof String) {
                        String absoluteURI=(String)value;
                        if (StringUtil.isQuoted(absoluteURI)) {
                            absoluteURI=StringUtil.unQuote(absoluteURI);
                            if (toTerm(absoluteURI)==module) return absoluteURI;
                        }
                    }
                    if (!optimize) break direct;
                }

                // try to convert to a (possibly fragment) URI
                final FunctionalTerm ft=(FunctionalTerm)module;
                if (ft.getArity()==2 && ft.getFunctionSymbol().equals(SYMBOLS[0])) {
                    final String namespace=ft.getArgument(0).toString();
                    final Term local=ft.getArgument(1);
                    final String fragment= local instanceof Constant && !optimize ? ((Constant)local).getValue().toString() :
                        local.toString();
                    String scheme;
                    String ssp;
                    {
                        String nstmp=namespace;
                        if (nstmp.charAt(0)=='"' && nstmp.charAt(nstmp.length()-1)=='"')
                            nstmp=nstmp.substring(1,nstmp.length()-1);
                        final int cstmp=nstmp.indexOf(':');
                        if (cstmp!=-1) {
                            scheme=nstmp.substring(0,cstmp);
                            ssp=nstmp.substring(cstmp+1, nstmp.length());
                            if (optimize) {
                                scheme=MODULE.substring(0,MODULE.length()-1);
                                ssp=nstmp;
                            }
                        }else{
                            scheme=MODULE.substring(0,MODULE.length()-1);
                            ssp=nstmp; // probably no valid namespace, hope for the best later on
                        }
                    }
                    String f=null;
                    {
                        final char lac=ssp.charAt(ssp.length()-1);
                        if (lac=='#'){
                            ssp=ssp.substring(0,ssp.length()-1);
                            f=fragment;
                        }else{
                            ssp+=fragment;
                        }
                    }
                    final URI userURI=new URI(scheme,ssp,f);
                    final String absoluteURI=userURI.toString();
                    if (toTerm(absoluteURI)==module) return absoluteURI;
                }
            }catch(Exception e){
            }
        }

        // convert as under module
        try {
            final String rawFragment=new URI(MODULE.substring(0,MODULE.length()-1),module.toString(),module.toString()).getRawFragment();
            final String absoluteURI=URI.create(MODULE+rawFragment).toString();
            if (ontologyURIToModule(absoluteURI)==module) return absoluteURI;
        }catch(Exception e){
            e.printStackTrace();
        };
        // fallback: encode the whole term
        try {
            final String term = module.toString();
            String str=URLEncoder.encode(term,ENCODING);
            return MODULE+str;
        }catch(UnsupportedEncodingException uee){
            throw new IllegalStateException(uee);
        }
    }

    /**
     * Converts the given URI to a module.
     *
     * @param uri the URI
     * @return the corresponding module
     * @throws KAON2Exception if something goes wrong
     */
    public static Term ontologyURIToModule(String uri) throws KAON2Exception {
        if (uri.startsWith(MODULE)) {
            try {
                final String mokUri=uri.replace("",SYMBOLS[3]).substring(MODULE.length());
                uri=URLDecoder.decode(mokUri, ENCODING);
                return KAON2Manager.factory().groundTerm(uri,Namespaces.EMPTY_INSTANCE);
            }catch(UnsupportedEncodingException uee){
                throw new IllegalStateException(uee);
            }
        }else{
            return toTerm(uri);
        }
    }

    /**
     * Calls <code>Namespaces.guessNamespace</code> to determine the qname of the given URI. If this fails, converts
     * the given URI to a quoted string data term.
     *
     * @param uri the URI
     * @return the term representing the namespace expression
     * @throws KAON2Exception if something goes wrong
     */
    private static Term toTerm(String uri) throws KAON2Exception {
        boolean optimize=TermUtilities.skipChecks;
        uri=uri.replace("",SYMBOLS[3]);
        try{
            final URI parsed=new URI(uri);
            if (!parsed.isAbsolute()) throw new KAON2Exception(SYMBOLS[6]+uri+SYMBOLS[4]);
        }catch(URISyntaxException urise){
            throw new KAON2Exception(SYMBOLS[5]+uri+"");
        }
        // try the Namespaces class to pull apart the URI
        {
            String namespace=Namespaces.guessNamespace(uri);
            String q;
            if (namespace!=null && namespace.length()>0 && namespace.length()!=uri.length()) {
                String suffix=uri.substring(namespace.length());
                String suffix2;
                try {
                    suffix2=URLDecoder.decode(suffix,ENCODING);
                }catch(UnsupportedEncodingException uee){
                    throw new IllegalStateException(uee);
                }
                String nss;
                try {
                    nss=URLDecoder.decode(namespace, ENCODING);
                }catch(UnsupportedEncodingException uee){
                    throw new IllegalStateException(uee);
                }
                if (nss.equals(MODULE)) {
                    q=quoteIfNeeded(suffix2);
                }else{
                    q=StringUtil.quote(nss)+""+quoteIfNeeded(suffix2);
                    if (optimize) {
                        q=quoteIfNeeded(suffix2);
                    }
                }
                if (!optimize) return KAON2Manager.factory().groundTerm(q, Namespaces.EMPTY_INSTANCE);
            }
        }
        // otherwise encode full URI as data term string
        {
            String decoded;
            try {
                decoded=URLDecoder.decode(uri, ENCODING);
            }catch(UnsupportedEncodingException uee){
                throw new IllegalStateException(uee);
            }
            String quoted=StringUtil.quote(decoded);
            return KAON2Manager.factory().groundTerm(quoted, Namespaces.EMPTY_INSTANCE);
        }
    }

    /**
     * Single-quotes <code>resource</code> if it cannot be parsed as a term as it is, or if it is
     * already single-quoted.
     *
     * @param resource the resource
     * @return the (possibly quoted) resource
     */
    private static String quoteIfNeeded(final String resource) {
        String res=resource;
        try {
            KAON2Manager.factory().groundTerm(res, Namespaces.EMPTY_INSTANCE); // check if res would be parsable, if not, it needs quotes
            if (StringUtil.isSingleQuoted(res))
                res=StringUtil.singleQuote(res);
        }catch(KAON2Exception e){
            res=StringUtil.singleQuote(res);
        }
        return res;
    }

    /**
     * Checks if the given namespace prefix is valid in a sense that it is not reserved.
     *
     * @param namespace the prefix
     * @return null if the prefix would be valid, otherwise an explaining error string
     */
    public static String isValidNamespacePrefix(String namespace) {
        if (namespace==null) return null;
        if (namespace.length()==0) return null;
        if (RESERVED_PREFIXES.contains(namespace))
            return String.format(Messages.getString(SYMBOLS[2]), namespace);
        if (RESERVED_NAMES.contains(namespace))
            return String.format(Messages.getString(SYMBOLS[1]), namespace);
        return null;
    }

    /**
     * Concatenates a and b, adding <code>#</code> if necessary.
     *
     * @param a the base URI
     * @param b the name in the URI
     * @return the concatenated URI
     */
    public static String concateHashed(String a, String b) {
        if (a==null) {
            a="";
        }
        if (b==null) {
            b="";
        }
        if (a.endsWith("")) return a+b;
        return a+'#'+b;
    }

    /**
     * Escapes b and concatenates a and b, adding <code>#</code> if necessary.
     *
     * @param a the base URI
     * @param b the name in the URI
     * @return the concatenated URI
     */
    public static String escapeAndConcateHashed(String a, String b) {
        return concateHashed(a,escapeCharactersInvalidForURIs(b));
    }

    /**
     * Resolves b in the context of a.
     *
     * @param a the base URI
     * @param b the name in the URI (can be a relative path)
     * @return the resolved URI
     */
    public static URI resolveURI(URI a,String b) throws NullPointerException, IllegalArgumentException {
        if (a==null || b==null) throw new NullPointerException();
        URI c;
        try {
            c=new URI(b);
        }catch(URISyntaxException urise){
            throw new IllegalArgumentException(urise);
        }
        return resolveURI(a, c);
    }

    /**
     * Resolves b in the context of a.
     *
     * @param a the base URI
     * @param b the name in the URI (can be a relative path)
     * @return the resolved URI
     */
    public static URI resolveURI(URI a,URI b) throws NullPointerException, IllegalArgumentException {
        if (a==null || b==null) throw new NullPointerException();
        String resolved=resolveURI(a.toString(), b.toString(),false);
        try {
            return new URI(resolved);
        }catch(URISyntaxException urise){
            throw new IllegalArgumentException(urise);
        }
    }

    /**
     * Resolves b in the context of a.
     *
     * @param a the base URI
     * @param b the name in the URI (can be a relative path)
     * @param validateSource whether a and b are checked to be syntactically valid URIs first
     * @return the resolved URI
     */
    public static String resolveURI(String a,String b,boolean validateSource) throws NullPointerException, IllegalArgumentException {
        if (a==null || b==null) throw new NullPointerException();
        if (validateSource) {
            try {
                new URI(a);
                new URI(b);
            }catch(URISyntaxException urise){
                throw new IllegalArgumentException(urise);
            }
        }
        return new ParsedURI(a).resolve(b).toString();
    }

	/**
	 * Prepares an obfuscated string constant for decoding.
	 */
	private static char[] prepare(String encoded){
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x11;
		}
		return chars;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(char[] chars){
		for (int s = 0; s < chars.length; s++) {
			switch (s % 5) {
				case 0:
					chars[s] ^= 0x14;
					break;
				case 1:
					chars[s] ^= 0x59;
					break;
				case 2:
					chars[s] ^= 0x09;
					break;
				case 3:
					chars[s] ^= 0x26;
					break;
				default:
					chars[s] ^= 0x11;
			}
		}
		return (new String(chars)).intern();
	}

}
