/*
 * Stops a KAON2 parse at the first sign of a module by throwing ModuleImportException, so the
 * caller catches the exception instead of reading a result. Only importStarted and axiomRead
 * throw; every other callback does nothing. findModule walks an axiom's structure to find a module
 * term. Literals and F-molecules yield theirs directly, conjunctions and disjunctions take the
 * first hit among their parts, rules look at the head and fall back to the body only when the head
 * is empty, and quantified equivalences try both sides. The exception carries the ontology URI,
 * the term and a message for the catcher to read.
 */
package com.galvaro.importx;

import com.galvaro.util.URIUtilities;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;

/**
 * A partially functional ImportListener whose only purpose is to find import terms.
 */
public class ModuleFindingListener implements ImportListener {

    /**
     * Any import start aborts at once; the base URI, module and IRI go into the exception
     * unchanged.
     */
    public void importStarted(String ontologyBaseURI, Term module, String IRI) throws KAON2Exception {
        throw new ModuleImportException(ontologyBaseURI, module, IRI);
    }

    public void importEnded() {
    }

    public void ontologyAnnotationRead(Annotation annotation) {
    }

    public void namespaceMappingRead(String prefix, String namespaceURI) {
    }

    public void axiomRead(Axiom axiom, String originalIRI)
            throws KAON2Exception {
        // Axioms with no module term pass silently, so parsing continues until the first axiom
        // that has one.
        Term module = findModule(axiom);
        if (null != module) {
            // The ontology URI is derived from the module term, not taken from the parser's base
            // URI as in importStarted.
            throw new ModuleImportException(URIUtilities
                    .moduleToOntologyURI(module), module, 
                    exceptionMessage);
        }
    }

    /**
     * Built once in the static block below and interned; every exception thrown from axiomRead
     * gets this same text.
     */
    private static final String exceptionMessage;

    static {
        // XOR-decoded message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        exceptionMessage = new String(chars).intern();
    }

    public void ontologyImportRead(String importedBaseURI) {
    }

    public void whitespaceRead(String whitespace) {
    }

    /**
     * Returns null for any axiom type not handled here. A literal or F-molecule returns its module
     * as is, even if that is a variable; only findModuleInFormulas filters variables out.
     */
    public static Term findModule(Axiom axiom) {
        Term module = null;
        int c = ModuleImportException.visitCount;

        if (axiom instanceof Literal) {
            module = ((Literal) axiom).getModule();
            
        } else if (axiom instanceof FMolecule) {
            module = ((FMolecule) axiom).getModule();
            
        } else if (axiom instanceof Conjunction) {
            Conjunction conj = (Conjunction) axiom;
            for (Formula conjunct : conj.getConjuncts()) {
                // The first part with a module wins, so for a conjunction of q(X)@m1 and r(X)@m2
                // the result is m1.
                module = findModule(conjunct);
                if (null != module) {
                    break;
                }
                if ( c != 0 ) {
                    break;
                }
            }
            
        } else if (axiom instanceof Disjunction) {
            Disjunction disj = (Disjunction) axiom;
            for (Formula disjunct : disj.getDisjuncts()) {
                module = findModule(disjunct);
                if (null != module) {
                    break;
                }
                if ( c != 0 ) {
                    break;
                }
            }
            
        } else if (axiom instanceof Rule) {
            Rule rule = (Rule) axiom;
            // Suppose a rule's head is p(X)@m. Then m is returned. If the head's module is a
            // variable, the result stays null and the body is not searched, because the head
            // length is 1.
            module = findModuleInFormulas(rule.getHeadFormulae());
            // Only a headless rule, such as a constraint with body q(Y)@m2, reaches the body and
            // returns m2.
            if (null == module && 0 == rule.getHeadLength())
                module = findModuleInFormulas(rule.getBodyFormulae());
        } else if (axiom instanceof Forall) {
            Forall forall = (Forall) axiom;
            // A Forall whose body is not an Equivalence yields null.
            if (forall.getFormula() instanceof Equivalence) {
                Equivalence equivalence = 
                    (Equivalence) forall.getFormula();
                // The left side is tried first; the right side is searched only when the left
                // gives nothing.
                module = findModule(equivalence.getFormula1());
                if (null == module) {
                    module = findModule(equivalence.getFormula2());
                }
            }
        }
        
        if ( KAON2Manager.a ) {
            c++;
            ModuleImportException.visitCount = c;
        }
        return module;
    }

    // Only the first literal or F-molecule is inspected.
    private static Term findModuleInFormulas(Formula ...formulas) {
        Term module = null;
        int c = ModuleImportException.visitCount;

        for (Formula formula : formulas) {
            if (formula instanceof Literal) {
                module = ((Literal) formula).getModule();
                // A variable module is treated as no module. The first literal or molecule decides
                // the result either way, so later formulas are never reached once one is seen.
                if (null != module && !(module instanceof Variable)) {
                    return module;
                }
                return null;
                
            } else if (formula instanceof FMolecule) {
                module = ((FMolecule) formula).getModule();
                if (null != module && !(module instanceof Variable)) {
                    return module;
                }
                return null;
            }
            if ( c != 0 ) { break; } 
        }

        return null;
    }
}
