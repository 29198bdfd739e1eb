/*
 * Turns the bracket syntax that the axioms print back into axiom objects. parseAxiom checks and
 * consumes the '[', hands the keyword token to parse, then checks and consumes the ']' that the
 * per-axiom parser leaves in place. parse picks the implementation class whose KEYWORD matches the
 * current word, ignoring case, and calls that class's static parse, which consumes the keyword
 * itself and reads the arguments. KEYWORDS holds the same 26 keywords that parse dispatches on, so
 * isAxiomKeyword can tell a caller whether a word opens an axiom before any parsing starts.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * Parses OWL axioms in the bracket syntax <code>[keyword argument ...]</code> that the axioms print; the
 * tokenizer should come from {@link org.semanticweb.kaon2.apicore.logic.TermParser#newTokenizer}.
 */
public class OWLAxiomParser {
    /**
     * The same 26 keywords that parse dispatches on, in the same order; a new axiom class needs an
     * entry both here and in the parse chain, or isAxiomKeyword and parse will disagree about that
     * keyword.
     */
    protected static final String[] KEYWORDS={
        ClassMemberImpl.KEYWORD,
        DataPropertyAttributeImpl.KEYWORD,
        DataPropertyDomainImpl.KEYWORD,
        DataPropertyMemberImpl.KEYWORD,
        DataPropertyRangeImpl.KEYWORD,
        DeclarationImpl.KEYWORD,
        DifferentIndividualsImpl.KEYWORD,
        DisjointClassesImpl.KEYWORD,
        DisjointDataPropertiesImpl.KEYWORD,
        DisjointObjectPropertiesImpl.KEYWORD,
        DisjointUnionImpl.KEYWORD,
        EntityAnnotationImpl.KEYWORD,
        EquivalentClassesImpl.KEYWORD,
        EquivalentDataPropertiesImpl.KEYWORD,
        EquivalentObjectPropertiesImpl.KEYWORD,
        InverseObjectPropertiesImpl.KEYWORD,
        NegativeDataPropertyMemberImpl.KEYWORD,
        NegativeObjectPropertyMemberImpl.KEYWORD,
        ObjectPropertyAttributeImpl.KEYWORD,
        ObjectPropertyDomainImpl.KEYWORD,
        ObjectPropertyMemberImpl.KEYWORD,
        ObjectPropertyRangeImpl.KEYWORD,
        SameIndividualImpl.KEYWORD,
        SubClassOfImpl.KEYWORD,
        SubDataPropertyOfImpl.KEYWORD,
        SubObjectPropertyOfImpl.KEYWORD
    };

    /**
     * Returns <code>true</code> if the word starts an OWL axiom.
     */
    public static boolean isAxiomKeyword(String word) {
        // A linear scan with equalsIgnoreCase, matching how parse compares, so "SUBCLASSOF" and
        // "subClassOf" both return true; a null word matches no entry because equalsIgnoreCase
        // returns false for null.
        for (String keyword : KEYWORDS)
            if (keyword.equalsIgnoreCase(word))
                return true;
        return false;
    }

    /**
     * Parses <code>[keyword ...]</code>; the current token must be the '['. Afterwards the current token is the
     * one following the ']'.
     */
    public static OWLAxiom parseAxiom(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // The '[' must be current when this is called; it is checked and consumed here so that
        // parse starts on the keyword.
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.consumeToken(tokenizer);
        // parse leaves the closing bracket unconsumed, so the check and consume below finish the
        // axiom and leave the tokenizer on the token after ']', which lets a caller read several
        // axioms one after another.
        OWLAxiom axiom=parse(tokenizer,namespaces);
        DescriptionBase.expectToken(tokenizer,']');
        DescriptionBase.consumeToken(tokenizer);
        return axiom;
    }

    /**
     * Parses an axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static OWLAxiom parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // The keyword has to be a word token, because sval is only filled for words; it is not
        // consumed here, since each per-axiom parse starts by consuming it.
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String keyword=tokenizer.sval;
        // Tested case-insensitively in the same order as KEYWORDS, and the first match wins; an
        // unrecognised word falls through to the exception, which reports the tokenizer's current
        // line.
        if (ClassMemberImpl.KEYWORD.equalsIgnoreCase(keyword))
            return ClassMemberImpl.parse(tokenizer,namespaces);
        else if (DataPropertyAttributeImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DataPropertyAttributeImpl.parse(tokenizer,namespaces);
        else if (DataPropertyDomainImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DataPropertyDomainImpl.parse(tokenizer,namespaces);
        else if (DataPropertyMemberImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DataPropertyMemberImpl.parse(tokenizer,namespaces);
        else if (DataPropertyRangeImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DataPropertyRangeImpl.parse(tokenizer,namespaces);
        else if (DeclarationImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DeclarationImpl.parse(tokenizer,namespaces);
        else if (DifferentIndividualsImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DifferentIndividualsImpl.parse(tokenizer,namespaces);
        else if (DisjointClassesImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DisjointClassesImpl.parse(tokenizer,namespaces);
        else if (DisjointDataPropertiesImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DisjointDataPropertiesImpl.parse(tokenizer,namespaces);
        else if (DisjointObjectPropertiesImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DisjointObjectPropertiesImpl.parse(tokenizer,namespaces);
        else if (DisjointUnionImpl.KEYWORD.equalsIgnoreCase(keyword))
            return DisjointUnionImpl.parse(tokenizer,namespaces);
        else if (EntityAnnotationImpl.KEYWORD.equalsIgnoreCase(keyword))
            return EntityAnnotationImpl.parse(tokenizer,namespaces);
        else if (EquivalentClassesImpl.KEYWORD.equalsIgnoreCase(keyword))
            return EquivalentClassesImpl.parse(tokenizer,namespaces);
        else if (EquivalentDataPropertiesImpl.KEYWORD.equalsIgnoreCase(keyword))
            return EquivalentDataPropertiesImpl.parse(tokenizer,namespaces);
        else if (EquivalentObjectPropertiesImpl.KEYWORD.equalsIgnoreCase(keyword))
            return EquivalentObjectPropertiesImpl.parse(tokenizer,namespaces);
        else if (InverseObjectPropertiesImpl.KEYWORD.equalsIgnoreCase(keyword))
            return InverseObjectPropertiesImpl.parse(tokenizer,namespaces);
        else if (NegativeDataPropertyMemberImpl.KEYWORD.equalsIgnoreCase(keyword))
            return NegativeDataPropertyMemberImpl.parse(tokenizer,namespaces);
        else if (NegativeObjectPropertyMemberImpl.KEYWORD.equalsIgnoreCase(keyword))
            return NegativeObjectPropertyMemberImpl.parse(tokenizer,namespaces);
        else if (ObjectPropertyAttributeImpl.KEYWORD.equalsIgnoreCase(keyword))
            return ObjectPropertyAttributeImpl.parse(tokenizer,namespaces);
        else if (ObjectPropertyDomainImpl.KEYWORD.equalsIgnoreCase(keyword))
            return ObjectPropertyDomainImpl.parse(tokenizer,namespaces);
        else if (ObjectPropertyMemberImpl.KEYWORD.equalsIgnoreCase(keyword))
            return ObjectPropertyMemberImpl.parse(tokenizer,namespaces);
        else if (ObjectPropertyRangeImpl.KEYWORD.equalsIgnoreCase(keyword))
            return ObjectPropertyRangeImpl.parse(tokenizer,namespaces);
        else if (SameIndividualImpl.KEYWORD.equalsIgnoreCase(keyword))
            return SameIndividualImpl.parse(tokenizer,namespaces);
        else if (SubClassOfImpl.KEYWORD.equalsIgnoreCase(keyword))
            return SubClassOfImpl.parse(tokenizer,namespaces);
        else if (SubDataPropertyOfImpl.KEYWORD.equalsIgnoreCase(keyword))
            return SubDataPropertyOfImpl.parse(tokenizer,namespaces);
        else if (SubObjectPropertyOfImpl.KEYWORD.equalsIgnoreCase(keyword))
            return SubObjectPropertyOfImpl.parse(tokenizer,namespaces);
        else
            throw new KAON2Exception("Unknown axiom '"+keyword+"' at line "+tokenizer.lineno()+".");
    }
}
