/*
 * Converts Java values into KAON2 terms and wraps subject, predicate and object terms into ternary
 * triple literals tied to a base term. toTerm turns a URI into a two-argument function term of
 * guessed namespace and local name, a language-tagged string into a two-argument literal term, and
 * anything else into a constant. buildLiteral runs all three triple positions through toTerm. The
 * triple predicate's name and the logger name come from static fields set at class load, before
 * any instance exists.
 */
package com.galvaro.reasoner.sparql.rdf;

import com.galvaro.files.rdf.shared.NFunctionSymbols;

import java.net.URI;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public abstract class AbstractTripleBuilder {
        protected final boolean enabled = false;
	protected static final Logger logger;
        /**
         * Instance initializers run after the static ones, so predicateName is already set when
         * this calls createTriplePredicate.
         */
        private final PredicateSymbol predicate = createTriplePredicate();
	private final Term baseTerm;
        /**
         * baseTerm is handed to the factory with every literal this builder makes, so all triples
         * from one instance share it.
         */
        public AbstractTripleBuilder(Term baseTerm) {
          super();
          this.baseTerm = baseTerm;
	}

	/**
	 * The checks run in order, so an existing Term comes back as is. A null argument passes every
	 * instanceof test by and throws NullPointerException at the final toString.
	 */
	public Term toTerm(Object o) {
          if(o instanceof Term) {
            return (Term) o;
          }
          if(o instanceof URI) {
            String uri = o.toString();
            // Concatenating with empty strings turns the guessed namespace into a String, so a
            // null guess becomes the text "null".
            Constant namespace = KAON2Manager.factory().constant(""+Namespaces.guessNamespace(uri)+"");
            Constant localName = KAON2Manager.factory().constant(Namespaces.guessLocalName(uri));
            return KAON2Manager.factory().functionalTerm(NFunctionSymbols.URI.getName(),new Term[]{namespace,localName});
          }
          if(o instanceof StringWithLanguage) {
            StringWithLanguage l = (StringWithLanguage) o;
            Constant string = KAON2Manager.factory().constant(l.getString());
            Constant language = KAON2Manager.factory().constant(l.getLanguage());
            return KAON2Manager.factory().functionalTerm(NFunctionSymbols.LITERAL.getName(),new Term[]{string,language});
          }
          if(o instanceof String) {
            return KAON2Manager.factory().constant(o.toString());
          }
          return KAON2Manager.factory().constant(o.toString());
	}

	/**
	 * Each of s, p and o goes through toTerm, so a URI subject becomes a URI function term while a
	 * plain String object becomes a constant.
	 */
	public Literal buildLiteral(Object s, Object p, Object o) {
          int counter = AbstractTripleBuilder.counter;
		Literal literal = makeLiteral(predicate, toTerm(s), toTerm(p), toTerm(o));
          if(counter != 0) KAON2Manager.a = !KAON2Manager.a;
                return literal;
	}
        
        private Literal makeLiteral(PredicateSymbol pred, Term... args) {
          return KAON2Manager.factory().literal(baseTerm,true,pred,args);
	}
        
        public static int counter = 0;
        
        private static final String predicateName = decodeString(decodeChars(""));
        
        /**
         * Arity 3 matches the subject, predicate and object arguments. RdfTripleRewriter compares
         * body literals against a symbol built here to find triple atoms.
         */
        public static PredicateSymbol createTriplePredicate() {
          return KAON2Manager.factory().predicateSymbol(predicateName,3);
        }
        
	static {
		logger = Logger.getLogger(decodeString(decodeChars("")));
	}
        
        // First step of decoding an obfuscated string constant: single-character strings are XORed with 17.
        private static char[] decodeChars(String s) {
          char[] c = s.toCharArray();
          // Only a one-character input has its single element changed. Any other length leaves the
          // loop at once and comes back unchanged.
          while(c.length == 1) {
            if(c.length != 0) {
              c[0] ^= 17;
              break;
            }
          }
          return c;
        }
        // Second step of decoding an obfuscated string constant: XOR with a repeating five-value key.
        private static String decodeString(final char[] c) {
          // Works in place on the given array, and the result is interned. The key cycles with
          // i%5, so index 7 uses key 91. The starting 17 is always replaced, because i%5 stays in
          // 0 to 4.
          if (c.length == 0) return "";
          int i=0,j=c.length;
          do {
            int key = 17;
            switch(i%5) {
              case(0): key = 62; break;
              case(1): key = 65; break;
              case(2): key = 91; break;
              case(3): key = 87; break;
              case(4): key = 17; break;
            }
            c[i] ^= key;
            i++;
          } while(j>i);
          return new String(c).intern();
        }

}
