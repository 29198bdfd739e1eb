/*
 * Turns a Horn rule into axiom text and feeds it to an IOListener through KAON2's axiom parser.
 * translateRule runs each head atom, then each body atom, through translateHornAtom, which
 * translates every argument with translateAtom, recursing through translateCompound for compound
 * terms. Each level reads its own axioms before returning a generated name to its caller.
 * Generated names come from static counters, and the static seenHeads list makes a rule with an
 * already-seen signature return at once, so both are shared by every instance. The pendingTerms
 * field collects symbol names for the atom being translated and is replaced at the start of each
 * atom.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.hornnodes.HornAtom;
import com.galvaro.flogic.flparser.hornnodes.HornRule;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.SymbolTerm;
import com.galvaro.importx.IOListener;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;

public class RuleTranslator {

    private static Logger logger = Logger.getLogger(toDecodedString(xorChars("")));
    /**
     * Each generated name uses the counter value read before its increment, so the first atom,
     * rule, compound term and anonymous rule all get suffix 0.
     */
    private static int atomCounter = 0;
    private static int ruleCounter = 0;
    private static int termCounter = 0;
    private static int functionCounter = 0;
    /**
     * Signatures of rules already translated by any instance; a repeated signature emits no
     * axioms.
     */
    private static List<String> seenHeads = new ArrayList<String>();
    /**
     * Names of symbol terms met while translating the current atom, in order, including those
     * nested in compound arguments; constants add nothing. translateHornAtom replaces this list,
     * so callers must copy it before the next atom.
     */
    private List<String> pendingTerms;

    /**
     * Parses the text with KAON2's factory and passes each axiom to the listener with null as the
     * second argument. The debug line drops the last char, so the text must be non-empty. A
     * KAON2Exception from parsing reaches the caller before any axiom is delivered.
     */
    private void readAxioms(final String axioms, final IOListener p_Listener)
            throws KAON2Exception {
        logger.debug(axioms.substring(0, axioms.length() - 1));
        final List<Axiom> axiomsList = (List<Axiom>) (List) KAON2Manager.factory().axioms(axioms, new Namespaces());
        for (final Axiom axiom : axiomsList) {
            try {
                p_Listener.axiomRead(axiom, null);
            } catch (InterruptedException e) {
                // ignored, continue with the next axiom
            }

        }
    }

    private String insertSeparators(String str) {
        return str.replaceAll("", strings[45]);
    }

    /**
     * Returns the name that stands for the term in enclosing axioms and reads any axioms that
     * define it. A symbol gets a prefixed name, is recorded in pendingTerms and is defined from
     * its own text. Constants are split into long, double, quoted and other, each with its own
     * prefix and template. A compound reads its own axioms in translateCompound, so axioms stays
     * null here. Any other term type yields null and no axioms. pendingTerms must already be set
     * by translateHornAtom when a symbol arrives.
     */
    protected String translateAtom(FLogicTerm p_term, IOListener p_Listener, String ns)
            throws KAON2Exception {
        String axioms = null;
        String filler = null;
        if (p_term instanceof SymbolTerm) {
            String termName = ((SymbolTerm) p_term).toString();
            termName = strings[1] + termName + "";
            filler = termName;
            pendingTerms.add(termName);
            axioms = termName + strings[0] + ((SymbolTerm) p_term).toString() + strings[11] + ns
                    + strings[3];
        } else if (p_term instanceof ConstantTerm) {
            final ConstantTerm constant = (ConstantTerm) p_term;
            // Long is tested before double, so a constant that reports both is written as a long.
            if (constant.isLong()) {
                long longValue = constant.getLongValue();
                filler = strings[6] + longValue + "";
                axioms = filler + strings[10] + (longValue) + strings[8] + ns + strings[3];
            } else if (constant.isDouble()) {
                double doubleValue = constant.getDoubleValue();
                filler = strings[9] + doubleValue + "";
                axioms = filler + strings[10] + doubleValue + strings[5] + ns + strings[3];
            } else if (StringUtil.isQuoted((String) constant.getValue())) {
                final String p_value = (String) constant.getValue();
                filler = strings[2] + insertSeparators(p_value) + "";
                axioms = filler + strings[7] + insertSeparators(p_value) + strings[11] + ns
                        + strings[3];
            } else {
                final String p_value = (String) constant.getValue();
                filler = strings[12] + p_value + "";
                axioms = filler + strings[4] + p_value + strings[11] + ns + strings[3];
            }
        } else if (p_term instanceof CompoundTerm) {
            filler = translateCompound((CompoundTerm) p_term, p_Listener, ns);
        }
        if (axioms != null)
            readAxioms(axioms, p_Listener);
        return filler;
    }

    /**
     * Names the compound from termCounter, then reads one axiom holding the functor, its arity,
     * the translated arguments and, after strings[48], the symbol names those arguments added.
     * Nested compounds read their axioms first. Example: f(X, 3) with termCounter 4 gets
     * strings[47] plus "4" and arity 2, and lists X's generated name once, since the constant adds
     * no pending name.
     */
    private String translateCompound(CompoundTerm p_term, IOListener p_Listener, String id)
            throws KAON2Exception {
        String axioms;
        String termName = strings[47] + termCounter;
        enterTerm();
        axioms = termName + strings[46] + insertSeparators(p_term.getFunctor()) + strings[29]
                + p_term.getArguments().length + strings[27];
        // Records where this compound's symbols start, so only names added by its own arguments
        // are listed after strings[48]. The entries stay in the list for the enclosing atom.
        int pendingCount = pendingTerms.size();
        for (int i = 0; i < p_term.getArguments().length; i++) {
            FLogicTerm term = p_term.getArguments()[i];
            axioms += translateAtom(term, p_Listener, id);
            if (i < p_term.getArguments().length - 1)
                axioms += "";
        }
        axioms += strings[48];
        for (int i = pendingCount; i < pendingTerms.size(); i++) {
            String argument = pendingTerms.get(i);
            axioms += argument;
            if (i < pendingTerms.size() - 1)
                axioms += "";
        }
        axioms += strings[22] + id + strings[3];

        readAxioms(axioms, p_Listener);
        return termName;
    }

    /**
     * Resets pendingTerms, translates every argument, then reads two axioms. The first uses a
     * predicate name from atomCounter, shaped by the atom's standard predicate code. The second
     * uses a rule name from ruleCounter and links that predicate to a truth value, a polarity and
     * the atom's symbol names. Returns the rule name.
     */
    protected String translateHornAtom(HornAtom atom, IOListener p_Listener, String id)
            throws KAON2Exception {

        String predicateName = null;
        String axioms;
        String predicateAxioms;
        String ruleAxioms;
        String ruleName;

        pendingTerms = new ArrayList<String>();
        String[] fillers = new String[atom.getArguments().length];
        // Common part for every case. For a two-argument atom it is strings[30], the predicate
        // name, strings[29], "2", strings[27], then both fillers.
        axioms = strings[30] + atom.getPredicateName() + strings[29] + atom.getArguments().length + strings[27];

        for (int i = 0; i < atom.getArguments().length; i++) {
            fillers[i] = translateAtom(atom.getArguments()[i], p_Listener, id);
            axioms += fillers[i];
            if (i < atom.getArguments().length - 1) {
                axioms += "";
            }
        }

        axioms += "";

        // Cases 0 to 3 read fillers[0] and fillers[1], and cases 5, 6 and 16 read fillers[0] to
        // fillers[2]. Atoms mapped to these codes therefore need two or three arguments, or an
        // ArrayIndexOutOfBoundsException is thrown. Cases 6, 5 and 16 all place the fillers in
        // order 1, 2, 0, but with different template pieces.
        switch (NewFLogicStandards.getStandardPredicate(atom.predicate, atom.getArguments().length)) {
            case 0:
            case 1:
                predicateName = strings[16] + atomCounter;
                enterAtom();
                predicateAxioms = predicateName + strings[33] + axioms + strings[20] + fillers[0]
                        + strings[32] + fillers[1] + strings[11] + id + strings[3];
                break;
            case 2:
            case 3:
                predicateName = strings[16] + atomCounter;
                enterAtom();
                predicateAxioms = predicateName + strings[26] + axioms + strings[18] + fillers[0]
                        + strings[24] + fillers[1] + strings[11] + id + strings[3];
                break;
            case 6:
                predicateName = strings[16] + atomCounter;
                enterAtom();
                predicateAxioms = predicateName + strings[28] + axioms + strings[35] + fillers[1]
                        + strings[17] + fillers[2] + strings[23] + fillers[0] + strings[11] + id
                        + strings[3];
                break;
            case 5:
            case 16:
                predicateName = strings[16] + atomCounter;
                enterAtom();
                predicateAxioms = predicateName + strings[15] + axioms + strings[35] + fillers[1]
                        + strings[14] + fillers[2] + strings[24] + fillers[0] + strings[11] + id
                        + strings[3];
                break;
            default:
                predicateName = strings[16] + atomCounter;
                enterAtom();
                predicateAxioms = predicateName + strings[36] + axioms + strings[11] + id + strings[3];
                break;
        }

        ruleName = strings[21] + ruleCounter;
        enterRule();
        String head;
        if (atom.getTruthValue() == null) {
            // no truth value given: use the default one
            head = strings[19];
        } else {
            head = atom.getTruthValue().toString();
        }
        // Polarity is written as the negation of the negated flag, so a plain atom yields true and
        // a negated one false. The symbol names follow strings[31].
        ruleAxioms = ruleName + strings[34] + predicateName + strings[25] + head + strings[13]
                + !atom.negated + strings[31];
        for (int i = 0; i < pendingTerms.size(); i++) {
            String argument = pendingTerms.get(i);
            ruleAxioms += argument;
            if (i < pendingTerms.size() - 1)
                ruleAxioms += "";
        }

        ruleAxioms += strings[22] + id + strings[3];

        // The predicate axiom is read before the rule axiom that refers to its name.
        readAxioms(predicateAxioms, p_Listener);
        readAxioms(ruleAxioms, p_Listener);

        return ruleName;
    }

    /**
     * Builds the signature from namespace plus local name, or the local name alone. With no
     * identifier it uses a number from functionCounter, so anonymous rules get 0, 1, 2 and so on.
     * Head atoms are translated before body atoms, each reading its own axioms. One rule axiom is
     * read last, listing the body and head counts, the truth value, each atom's rule name and the
     * symbol names.
     */
    public String translateRule(HornRule p_rule, String ruleText, IOListener p_Listener,
                                String nsLocal) throws KAON2Exception {
        String signature = null;
        if (p_rule.getIdentifier() == null) {
            signature = "" + functionCounter;
            enterFunction();
        } else if (p_rule.getIdentifier().hasNamespace()) {
            signature = p_rule.getIdentifier().getNamespace() + "" + p_rule.getIdentifier().getLocalName();
        } else {
            signature = p_rule.getIdentifier().getLocalName();
        }
        // The signature is marked before any atom is translated. If translation then throws, it
        // stays marked, and a later call with it emits nothing.
        if (isSeen(signature)) {
            return signature;
        } else {
            markSeen(signature);
        }

        String axioms;
        String isHead;
        if (p_rule.getTruthValue() == null) {
            // no truth value given: use the default one
            isHead = strings[19];
        } else {
            isHead = p_rule.getTruthValue().toString();
        }
        axioms = signature + strings[42] + signature + strings[44] + p_rule.getBody().size()
                + strings[37] + p_rule.getHead().size() + strings[25] + isHead + strings[40];

        List<String> headTerms = new ArrayList<String>();

        for (int i = 0; i < p_rule.getHead().size(); i++) {
            String atom = translateHornAtom(p_rule.getHead().elementAt(i), p_Listener, nsLocal);
            axioms += atom;
            if (i < p_rule.getHead().size() - 1) {
                axioms += "";
            }
            // translateHornAtom replaces pendingTerms on each call, so its contents are copied
            // right after each atom.
            headTerms.addAll(pendingTerms);
        }
        axioms += strings[43];
        List<String> bodyTerms = new ArrayList<String>();
        for (int i = 0; i < p_rule.getBody().size(); i++) {
            String atom = translateHornAtom(p_rule.getBody().elementAt(i), p_Listener, nsLocal);
            axioms += atom;
            if (i < p_rule.getBody().size() - 1) {
                axioms += "";
            }
            bodyTerms.addAll(pendingTerms);
        }

        axioms += "";

        axioms += strings[38];
        for (int i = 0; i < bodyTerms.size(); i++) {
            axioms += bodyTerms.get(i);
            if (i < bodyTerms.size() - 1)
                axioms += "";
        }
        axioms += "";

        axioms += strings[41];
        for (int i = 0; i < headTerms.size(); i++) {
            axioms += headTerms.get(i);
            if (i < headTerms.size() - 1)
                axioms += "";
        }
        axioms += "";

        // The combined list puts body symbol names before head ones and keeps names repeated
        // across atoms once per occurrence.
        List<String> terms = new ArrayList<String>();
        terms.addAll(bodyTerms);
        terms.addAll(headTerms);
        axioms += strings[39];
        for (int i = 0; i < terms.size(); i++) {
            axioms += terms.get(i);
            if (i < terms.size() - 1)
                axioms += "";
        }
        axioms += "";

        axioms += strings[11] + nsLocal + strings[3];

        readAxioms(axioms, p_Listener);

        return signature;
    }

    /**
     * Called right after a predicate name is built from the current atomCounter value, so the next
     * atom gets the next number.
     */
    private synchronized void enterAtom() {
        atomCounter++;
    }

    private synchronized void exitAtom() {
        atomCounter--;
    }

    private synchronized void enterRule() {
        ruleCounter++;
    }

    private synchronized void exitRule() {
        ruleCounter--;
    }

    private synchronized void enterTerm() {
        termCounter++;
    }

    private synchronized void exitTerm() {
        termCounter--;
    }

    private synchronized void enterFunction() {
        functionCounter++;
    }

    private synchronized void exitFunction() {
        functionCounter--;
    }

    /**
     * Adds without checking, so callers test isSeen first. contains scans the whole list, so each
     * lookup grows with the number of rules seen.
     */
    private synchronized void markSeen(String p_term) {
        seenHeads.add(p_term);
    }

    private synchronized boolean isSeen(String p_term) {
        return seenHeads.contains(p_term);
    }

    /**
     * Text pieces joined into the axiom templates above; index 45 is the replacement used by
     * insertSeparators.
     */
    private static final String[] strings = new String[49];

    static {
        // Counts up with each line, so the 49 calls fill indexes 0 through 48 exactly once.
        int i = 0;
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
        strings[i++] = toDecodedString(xorChars(""));
    }

    // strings shorter than two chars get their first char masked
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // Arrays of any other length are returned unchanged. The array comes fresh from
        // toCharArray, so masking never alters the argument string.
        if (chars.length == 1) {
            chars[0] ^= 19;
        }
        return chars;
    }

    /**
     * Same position cycle as RuleRewriter's decoder but with different key chars: each char is
     * XORed in place with the key for its index mod 5, so index 5 reuses the first key. The result
     * is interned, so equal outputs share one String instance.
     */
    private static String toDecodedString(char[] s) {
        char[] result = s;
        for (int i = 0; i < result.length; i++) {
            char c = result[i];
            switch (i % 5) {
                case 0:
                    c ^= 'T';
                    break;
                case 1:
                    c ^= 'm';
                    break;
                case 2:
                    c ^= 'M';
                    break;
                case 3:
                    c ^= '_';
                    break;
                default:
                    c ^= '\023';
                    break;
            }
            result[i] = c;
        }
        return new String(result).intern();
    }

}
