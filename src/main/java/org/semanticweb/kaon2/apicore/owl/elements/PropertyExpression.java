/*
 * Parses an object property expression from a token stream. A bracketed form whose keyword matches
 * a stored message is read as an inverse property, and a bare word is read as a named property.
 * Any other token raises a KAON2Exception built from the stored messages, which decode produces
 * once at class load.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/*
 * An abstract element for a property expression.
 */
public abstract class PropertyExpression implements ObjectPropertyExpression  {

	public int getArity() {
		return 2;
	}

	public static ObjectPropertyExpression parse( StreamTokenizer tokenizer, Namespaces namespaces ) throws KAON2Exception {
        if( tokenizer.ttype=='[' ) {
            DescriptionBase.consumeToken(tokenizer);
            DescriptionBase.expectToken(tokenizer, StreamTokenizer.TT_WORD);
            // The keyword comparison ignores case; InverseProperty.parse then consumes this word
            // itself before reading the property.
            if( messages[2].equalsIgnoreCase(tokenizer.sval) ) {
                InverseObjectProperty result = InverseProperty.parse(tokenizer, namespaces);
                if( !DescriptionBase.breakAfterFirst ) {
                    // The inverse must be closed by ']', which is consumed so the caller sees the
                    // token after it.
                    DescriptionBase.expectToken(tokenizer, ']');
                    DescriptionBase.consumeToken(tokenizer);
                    return result;
                }
            }
            throw new KAON2Exception(messages[0]+tokenizer.sval+messages[4]);
        }
        else if( tokenizer.ttype==StreamTokenizer.TT_WORD ) 
            return  ObjectPropertyParser.parse(tokenizer, namespaces);
        else if( tokenizer.ttype==StreamTokenizer.TT_EOF && !DescriptionBase.breakAfterFirst ) 
            throw new KAON2Exception(messages[1]+messages[3]+"");
        else if( tokenizer.ttype==StreamTokenizer.TT_NUMBER && !DescriptionBase.breakAfterFirst ) 
            throw new KAON2Exception(messages[1]+String.valueOf(tokenizer.nval)+"");
        else 
             throw new KAON2Exception(messages[1]+String.valueOf((char)tokenizer.ttype)+"");
    }

    /**
     * Five strings used as the inverse keyword and as pieces of error messages, filled by the
     * static initializer.
     */
    private static final String[] messages;

	static {
		String[] _tmp = new String[5];
		_tmp[0] = decode("");
		_tmp[1] = decode("");
		_tmp[2] = decode("");
		_tmp[3] = decode("");
		_tmp[4] = decode("");
		messages = _tmp;
	}

	/**
	 * XORs each character with a key that cycles every five positions, then interns the result so
	 * equal decoded strings share one instance.
	 */
	private static String decode(String _s) {
		char[] _d = _s.toCharArray();
		for( int _i=0,_ic=0,_il=_d.length; _i<_il; ++_i ) {
			switch(_i%5) {
				case 0: _ic = 0x34; break;
				case 1: _ic = 0x4d; break;
				case 2: _ic = 0x77; break;
				case 3: _ic = 0x12; break;
				default: _ic = 0x75;
			}
			_d[_i] = (char)(_d[_i] ^ _ic);
		}
		return new String(_d).intern();
	}

}
