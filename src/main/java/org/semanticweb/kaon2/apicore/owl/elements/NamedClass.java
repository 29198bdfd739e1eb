/*
 * Models a named OWL class identified by a URI, built through ofName and passed to a static intern
 * pool. The query methods all follow one pattern. Each asks the ontology for axioms of one type
 * whose condition key, taken from encodedStrings, is bound to this class. It then collects one
 * part of each axiom into an insertion-ordered set. When DescriptionBase.SINGLE_RESULT is set,
 * each loop stops after the first axiom.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;

public class NamedClass extends UriEntity implements OWLClass {
	private static final long serialVersionUID=-5549071422515034875L;

	protected NamedClass(String uri) {
		super(uri);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}
	
	/**
	 * A named class is atomic, so it is already in negation normal form and getNNF and
	 * getSimplified return it unchanged; only the complement needs ComplementHelper.
	 */
	public boolean isInNNF() {
		return true;
	}

	public Description getNNF() {
		return this;
	}
	
	public Description getComplementNNF() {
		return ComplementHelper.complementOf((Description)this);
	}

	public Description getSimplified() {
		return this;
	}
	
	public int getArity() {
		return 1;
	}
	
	public Set<Description> getSuperDescriptions(Ontology ontology) throws KAON2Exception {
		// The flag is read once per call, so a change while the loop runs does not affect this
		// query.
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<Description> result=new LinkedHashSet<Description>();
		// The double cast through the raw Set lets the unchecked conversion compile; each matched
		// SubClassOf axiom contributes its super description.
		for (SubClassOf axiom : (Set<SubClassOf>)(Set)ontology.createAxiomRequest(SubClassOf.class).setCondition(encodedStrings[2],this).getAll()) {
			result.add(axiom.getSuperDescription());
			if (singleResult) break;
		}
		return result;
	}

	public Set<Description> getSubDescriptions(Ontology ontology) throws KAON2Exception {
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<Description> result=new LinkedHashSet<Description>();
		// Same query shape as getSuperDescriptions with a different condition key, collecting the
		// sub side of each axiom.
		for (SubClassOf axiom : (Set<SubClassOf>)(Set)ontology.createAxiomRequest(SubClassOf.class).setCondition(encodedStrings[4],this).getAll()) {
			result.add(axiom.getSubDescription());
			if (singleResult) break;
		}
		return result;
	}
	
	public Set<Description> getEquivalentDescriptions(Ontology ontology) throws KAON2Exception {
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<Description> result=new LinkedHashSet<Description>();
		for (EquivalentClasses axiom : (Set<EquivalentClasses>)(Set)ontology.createAxiomRequest(EquivalentClasses.class).setCondition(encodedStrings[3],this).getAll()) {
			result.addAll(axiom.getDescriptions());
			if (singleResult) break;
		}
		// Each matched axiom lists all its classes, this one included, so it is removed
		// afterwards; the set also merges duplicates across axioms, e.g. axioms {A,B} and {A,B,C}
		// queried from A give [B,C].
		result.remove(this);
		return result;
	}

	public Set<Description> getDisjointDescriptions(Ontology ontology) throws KAON2Exception {
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<Description> result=new LinkedHashSet<Description>();
		// Uses the same condition key as getEquivalentDescriptions, encodedStrings[3], and the
		// same removal of this class at the end.
		for (DisjointClasses axiom : (Set<DisjointClasses>)(Set)ontology.createAxiomRequest(DisjointClasses.class).setCondition(encodedStrings[3],this).getAll()) {
			result.addAll(axiom.getDescriptions());
			if (singleResult) break;
		}
		result.remove(this);
		return result;
	}

	public Set<Individual> getMemberIndividuals(Ontology ontology) throws KAON2Exception {
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<Individual> result=new LinkedHashSet<Individual>();
		for (ClassMember axiom : (Set<ClassMember>)(Set)ontology.createAxiomRequest(ClassMember.class).setCondition(encodedStrings[1],this).getAll()) {
			result.add(axiom.getIndividual());
			if (singleResult) break;
		}
		return result;
	}

	public Set<ObjectPropertyExpression> getObjectPropertiesFrom(Ontology ontology) throws KAON2Exception {
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<ObjectPropertyExpression> result=new LinkedHashSet<ObjectPropertyExpression>();
		// Object and data property domains share condition key encodedStrings[0], while
		// getObjectPropertiesTo uses encodedStrings[5] for ranges.
		for (ObjectPropertyDomain axiom : (Set<ObjectPropertyDomain>)(Set)ontology.createAxiomRequest(ObjectPropertyDomain.class).setCondition(encodedStrings[0],this).getAll()) {
			result.add(axiom.getObjectProperty());
			if (singleResult) break;
		}
		return result;
	}

	public Set<ObjectPropertyExpression> getObjectPropertiesTo(Ontology ontology) throws KAON2Exception {
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<ObjectPropertyExpression> result=new LinkedHashSet<ObjectPropertyExpression>();
		for (ObjectPropertyRange axiom : (Set<ObjectPropertyRange>)(Set)ontology.createAxiomRequest(ObjectPropertyRange.class).setCondition(encodedStrings[5],this).getAll()) {
			result.add(axiom.getObjectProperty());
			if (singleResult) break;
		}
		return result;
	}
	
	public Set<DataPropertyExpression> getDataPropertiesFrom(Ontology ontology) throws KAON2Exception {
		boolean singleResult=DescriptionBase.SINGLE_RESULT;
		Set<DataPropertyExpression> result=new LinkedHashSet<DataPropertyExpression>();
		for (DataPropertyDomain axiom : (Set<DataPropertyDomain>)(Set)ontology.createAxiomRequest(DataPropertyDomain.class).setCondition(encodedStrings[0],this).getAll()) {
			result.add(axiom.getDataProperty());
			if (singleResult) break;
		}
		return result;
	}

	/**
	 * The instances of this class.
	 */
	protected static final InternPool<NamedClass> instances=new InternPool<NamedClass>();
	
	/**
	 * Static fields initialise in textual order, so the pool declared above already exists when
	 * these constants call ofName; moving them above it would pass a null pool to ofName.
	 */
	public final static NamedClass THING=ofName(decodeString(toXoredChars("")));
	
	public final static NamedClass NOTHING=ofName(decodeString(toXoredChars("")));
	
	protected Object readResolve() {
		return instances.intern(this);
	}
	
	/**
	 * Each call allocates a new NamedClass and returns whatever the pool yields for it, not
	 * necessarily the new object.
	 */
	public static NamedClass ofName(String uri) {
		return instances.intern(new NamedClass(uri));
	}

    /**
     * Expects a word token, expands it through namespaces, builds the class through the factory
     * instead of ofName, then advances the tokenizer past the word.
     */
    public static OWLClass parseClass(java.io.StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
    	DescriptionBase.expectToken(in,StreamTokenizer.TT_WORD);
        String uri=namespaces.expandString(in.sval);
        OWLClass owlClass=KAON2Manager.factory().owlClass(uri);
        DescriptionBase.skipToken(in);
        return owlClass;
    }

    private static final String encodedStrings[]={
    	decodeString(toXoredChars("")),
    	decodeString(toXoredChars("")),
    	decodeString(toXoredChars("")),
    	decodeString(toXoredChars("")),
    	decodeString(toXoredChars("")),
    	decodeString(toXoredChars(""))
    };    

    /**
     * Only a one-character string is changed, by XORing that character with 0x66; any other length
     * comes back as its plain character array.
     */
    private static char[] toXoredChars(String s) {
    	char[] result=s.toCharArray();
		if (result.length<2) {
			if (result.length!=0) result[0]^=0x66;
		}
		return result;
	}

	/**
	 * Works in place on the passed array. The key is picked by i%5, e.g. index 7 uses the third
	 * key. The result is interned, so equal decoded strings share one String object.
	 */
	private static String decodeString(char[] s) {
		if (s.length == 0) return "";
		// every character is XORed with a repeating five-value key
		int i=0;
		// The do-while body runs before its first test, which is why a zero-length array is
		// handled before the loop.
		do {
			char key;
			switch (i%5) {
				case 0: key=0x35; break;
				case 1: key=0x36; break;
				case 2: key=0x69; break;
				case 3: key=0x05; break;
				default: key=0x66; break;
			}
			s[i]^=key;
			i++;
		} while (i<s.length);
		return new String(s).intern();
	}

}
