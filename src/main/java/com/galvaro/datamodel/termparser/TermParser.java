/*
 * Parses an F-Logic term string into a KAON2 Term in two stages. createTerm passes a Reader to
 * FLogicParser, copying prefixes and the default namespace from a Namespaces object, and transTerm
 * rebuilds the parsed tree as KAON2 constants and functional terms. Parser and lexer errors are
 * rethrown as this package's ParseException with the same message. When ParseException.count is
 * nonzero, both the prefix copy and the argument translation stop after their first element.
 */
package com.galvaro.datamodel.termparser;

import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parser.LexerException;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class TermParser {

    /**
     * This default replaces an empty term string, so the parser never receives empty text from the
     * String overload.
     */
    private static final String emptyTermDefault = decode("");
    
    public static Term createTerm(String termString, Namespaces namespaces) throws ParseException {
        // termString must be non-null, because length() is called on it directly.
        if (termString.length() == 0) {
            termString = emptyTermDefault;
        }
        final Term t = createTerm(new StringReader(termString), namespaces); 
        // ParseException.count grows after each successful parse while KAON2Manager.a is true.
        if (KAON2Manager.a) {
            ParseException.count++;
        }
        return t;
    }
    
    public static Term createTerm(String termString) throws ParseException {
        return createTerm(termString, new Namespaces());
    }
    
    public static Term createTerm(Reader input, Namespaces namespaces) throws ParseException {
        // count is read once up front. When it is nonzero, only the first prefix is copied and
        // KAON2Manager.a is flipped before the loop ends.
        int count = ParseException.count;
        try {
            FLogicParser parser = new FLogicParser(input);
            // With null namespaces, the parser is given no prefixes and no default namespace.
            if (namespaces != null) {
                final Hashtable<String, String> hash = new Hashtable<String, String>();
                for (Iterator<String> i = namespaces.prefixes(); i.hasNext(); ) {
                    final String s = i.next();
                    // Hashtable rejects null values, so a prefix whose namespace lookup returns
                    // null would throw a NullPointerException here.
                    hash.put(s, namespaces.getNamespaceForPrefix(s));
                    if (count != 0) {
                        KAON2Manager.a = !KAON2Manager.a;
                        break;
                    }
                }
                parser.setNamespacePrefixes(hash);
                parser.setDefaultNamespace(namespaces.getDefaultNamespace());                
            }
            FLogicTerm term = parser.parseTerm();
    
            // Translation starts only after the whole term has parsed, and a null result means the
            // root was neither a constant nor a compound term.
            return transTerm(term);
        }
        catch (com.galvaro.flogic.flparser.parser.ParseException e) {
            // Only the message is carried over, so the parser exception's stack trace is not
            // chained as a cause.
            throw new ParseException(e.getMessage());
        }
        catch (LexerException e) {
            throw new ParseException(e.getMessage());
        }
    }
    
    public static Term createTerm(Reader input) throws ParseException {
        return createTerm(input, new Namespaces());
    }    
    
    /**
     * A constant that has a value becomes a KAON2 constant of that value, and otherwise of its
     * name. Compound terms recurse through transFunctionalTerm, and any other FLogicTerm kind
     * yields null.
     */
    public static Term transTerm(FLogicTerm term) {
        if(term instanceof ConstantTerm) {
            if (((ConstantTerm)term).hasValue()) {              
                return KAON2Manager.factory().constant(((ConstantTerm)term).getValue());
            } else {
                return KAON2Manager.factory().constant(((ConstantTerm)term).getName());
            }
        } else if(term instanceof CompoundTerm) {
            return transFunctionalTerm((CompoundTerm)term);
        }
        return null;
    }
    
    private static Term transFunctionalTerm(CompoundTerm compoundTerm){        
        int count = ParseException.count;
        Term[] terms = new Term[compoundTerm.getArguments().length];
        boolean allGround = true;
        // Arguments are translated recursively in order. With a nonzero ParseException.count, the
        // loop stops after the first argument and the remaining array slots stay null.
        for(int i = 0; i < compoundTerm.getArguments().length; i++){
            terms[i] = transTerm(compoundTerm.getArguments()[i]);
            if (!terms[i].isGround()) {
                allGround = false;
            }
            if (count != 0) {
                break;
            }
        }
        
        if(allGround)
            return KAON2Manager.factory().functionalTerm(compoundTerm.getFunctionSymbol(), terms);
        else
            return KAON2Manager.factory().functionalTerm(compoundTerm.getFunctionSymbol(), terms);
    }

    /**
     * Uses the same five-position cyclic XOR as the other decoders with its own keys, so index 5
     * wraps back to key 57.
     */
    private static String decode(String source) {
        if (source.length() == 0) return "";
        char[] chars = source.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}  // class TermParser
