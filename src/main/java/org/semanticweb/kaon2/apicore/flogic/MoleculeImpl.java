/*
 * Represents an F-logic molecule: a required object term with an optional module, an optional
 * instance-of class, an optional subclass-of class and an array of method calls. New instances
 * come from the static create methods, which pass each molecule through a shared intern pool;
 * readResolve does the same after deserialization. Free variables, closedness and groundness are
 * found by walking the object, the present optional terms, the calls and the module. Substitution
 * rebuilds every part and interns the result. Text is written by a bracket formatter visitor, or
 * inline with the module after an at sign when one is set, and parse reads the bracketed form back
 * through the KAON2 factory.
 */
package org.semanticweb.kaon2.apicore.flogic;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.logic.DefaultNegationImpl;
import org.semanticweb.kaon2.apicore.logic.TermParser;
import org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

public class MoleculeImpl implements Serializable, Element, FMolecule {
    private static final long serialVersionUID=2349244051094960782L;
    
    /**
     * Shared zero-length array that create uses in place of null or empty call arrays, so
     * molecules without method calls all reference this one instance.
     */
    public static final FMethodCall[] EMPTY_CALLS = new FMethodCall[0];

    /**
     * create and readResolve both hand out whatever this pool's intern returns for the new
     * molecule.
     */
    protected static final InternPool<MoleculeImpl> INTERN_CACHE = new InternPool<MoleculeImpl>();

    /**
     * The module and both class terms may be null, but object is used without a null check in
     * every query, so it must be non-null.
     */
    protected final Term module;
    protected final Term object;
    protected final Term instanceOf;
    protected final Term subClassOf;
    /**
     * Stored exactly as the constructor receives it, without a copy, so an array passed in must
     * not be changed afterwards.
     */
    protected final FMethodCall[] methodCalls;

    /**
     * Null is replaced by EMPTY_CALLS only in create; constructing directly with null calls makes
     * getNumberOfMethodCalls and the call loops throw NullPointerException.
     */
    public MoleculeImpl(Term module, Term object, Term instanceOf, Term subClassOf, FMethodCall[] methodCalls) {
        this.module = module;
        this.object = object;
        this.instanceOf = instanceOf;
        this.subClassOf = subClassOf;
        this.methodCalls = methodCalls;
    }

    /**
     * Molecules carry no axiom id, so this is always null.
     */
    public Object getAxiomID() {
        return null;
    }

    public Term getModule() {
        return module;
    }

    public Term getObject() {
        return object;
    }

    public Term getInstanceOf() {
        return instanceOf;
    }

    public Term getSubClassOf() {
        return subClassOf;
    }

    public int getNumberOfMethodCalls() {
        return methodCalls.length;
    }

    public FMethodCall getMethodCall(int index) {
        return methodCalls[index];
    }

    /**
     * Cloning keeps callers from altering the array this molecule shares, possibly with other
     * molecules through EMPTY_CALLS.
     */
    public FMethodCall[] getMethodCalls() {
        return methodCalls.clone();
    }

    /**
     * Keeps the current method-call array unchanged and interns the new molecule through create.
     */
    public FMolecule replaceTerms(Term module, Term object, Term instanceOf, Term subClassOf) {
        return MoleculeImpl.create(module, object, instanceOf, subClassOf, methodCalls);
    }

    /**
     * A null argument returns this unchanged instead of building a new molecule.
     */
    public FMolecule replaceMethodCalls(FMethodCall[] methodCalls) {
        return methodCalls == null ? this : MoleculeImpl.create(module, object, instanceOf, subClassOf, methodCalls);
    }

    /**
     * LinkedHashSet keeps first-seen order: object, instanceOf, subClassOf, method calls, then
     * module, with repeated variables kept once.
     */
    public Set<Variable> getFreeVariables() {
        LinkedHashSet<Variable> result = new LinkedHashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    public void getFreeVariables(Set<Variable> resultSetToPopulate) {
        object.getFreeVariables(resultSetToPopulate);
        if (instanceOf != null) {
            instanceOf.getFreeVariables(resultSetToPopulate);
        }
        if (subClassOf != null) {
            subClassOf.getFreeVariables(resultSetToPopulate);
        }
        for (FMethodCall methodCall : methodCalls) {
            methodCall.getFreeVariables(resultSetToPopulate);
        }
        if (this.module != null) {
            this.module.getFreeVariables(resultSetToPopulate);
        }
    }

    /**
     * Returns false at the first part that is not closed, in the order object, instanceOf,
     * subClassOf, calls, module; absent (null) parts count as closed.
     */
    public boolean isClosed() {
        if (!object.isClosed()) {
            return false;
        }
        if (instanceOf != null && !instanceOf.isClosed()) {
            return false;
        }
        if (subClassOf != null && !subClassOf.isClosed()) {
            return false;
        }
        for (FMethodCall methodCall : methodCalls) {
            if (!methodCall.isClosed()) {
                return false;
            }
        }
        return module == null || module.isClosed();
    }

    /**
     * Same walk as isClosed, with absent parts counting as ground.
     */
    public boolean isGround() {
        if (!object.isGround()) {
            return false;
        }
        if (instanceOf != null && !instanceOf.isGround()) {
            return false;
        }
        if (subClassOf != null && !subClassOf.isGround()) {
            return false;
        }
        for (FMethodCall methodCall : methodCalls) {
            if (!methodCall.isGround()) {
                return false;
            }
        }
        return module == null || module.isGround();
    }

    /**
     * @return true, since MoleculeImpl is always in an NNF
     */
    public boolean isInNNF() {
        return true;
    }

    /**
     * @return always <code>this</code>
     */
    public Formula getNNF() {
        return this;
    }

    /**
     * Wraps this molecule in a classical negation whose first argument is null.
     */
    public Formula getClassicalComplementNNF() {
        return ClassicalNegationImpl.create(null, this);
    }

    public Formula getDefaultComplementNNF() {
        return DefaultNegationImpl.create(null, this);
    }

    /**
     * Applies the substitution to each present part and to every method call into a fresh array,
     * then interns the rebuilt molecule through create; null parts stay null. For example, with X
     * mapped to a, a molecule with object X and no calls becomes one with object a, and its new
     * zero-length array is swapped for EMPTY_CALLS.
     */
    public MoleculeImpl substitute(Map<Variable, Term> substitution) {
        Term substModule = module == null ? null : module.apply(substitution);
        Term substObject = object.apply(substitution);
        Term substInstanceOf = instanceOf == null ? null : instanceOf.apply(substitution);
        Term substSubClassOf = subClassOf == null ? null : subClassOf.apply(substitution);
        FMethodCall[] substMethodCalls = new FMethodCall[this.methodCalls.length];
        for (int i = 0; i < this.methodCalls.length; i++) {
            substMethodCalls[i] = this.methodCalls[i].apply(substitution);
        }
        return MoleculeImpl.create(substModule, substObject, substInstanceOf, substSubClassOf, substMethodCalls);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        this.toString(result, Namespaces.INSTANCE);
        return result.toString();
    }

    /**
     * Without a module, the SquaredBracketFormatter visitor writes the whole molecule. With one,
     * the object, class parts and calls are written inline and the module follows the at sign.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        if (this.getModule() == null) {
            this.accept(new SquaredBracketFormatter(buffer, namespaces));
        } else {
            MoleculeImpl.appendTerm(this.object, buffer, namespaces);
            if (this.instanceOf != null) {
                buffer.append(":");
                MoleculeImpl.appendTerm(this.instanceOf, buffer, namespaces);
            }
            if (this.subClassOf != null) {
                buffer.append(MoleculeImpl.separator);
                MoleculeImpl.appendTerm(this.subClassOf, buffer, namespaces);
            }
            for (int i = 0; i < this.methodCalls.length; i++) {
                this.methodCalls[i].toString(buffer, namespaces);
            }

            buffer.append("@");
            this.getModule().toString(buffer, namespaces);
        }
    }

    /**
     * A constant whose value is an Individual is written inside square brackets; any other term
     * writes itself.
     */
    protected static void appendTerm(Term term, StringBuffer result, Namespaces ns) {
        if (term instanceof Constant && ((Constant) term).getValue() instanceof Individual) {
            result.append('[');
            ((Individual) ((Constant) term).getValue()).toString(result, ns);
            result.append(']');
        } else {
            term.toString(result, ns);
        }
    }

    /**
     * Sums the hash codes of the present parts, so call order does not affect it. Two molecules
     * differing only in call order hash alike, while sameAs, which compares calls position by
     * position, tells them apart.
     */
    public int hashCodeValue() {
        int hash = object.hashCode();
        if (instanceOf != null) {
            hash += instanceOf.hashCode();
        }
        if (subClassOf != null) {
            hash += subClassOf.hashCode();
        }
        if (this.module != null) {
            hash += this.module.hashCode();
        }
        for (FMethodCall methodCall : methodCalls) {
            hash += methodCall.hashCode();
        }
        return hash;
    }

    /**
     * Precondition: element must be a MoleculeImpl, otherwise the cast throws ClassCastException.
     * Each optional part matches when both references are identical, including both null, or when
     * this side is non-null and equal to the other.
     */
    public boolean sameAs(Element element) {
        MoleculeImpl other = (MoleculeImpl) element;
        if (!object.equals(other.object)) {
            return false;
        }
        if (instanceOf != other.instanceOf && (instanceOf == null || !instanceOf.equals(other.instanceOf))) {
            return false;
        }
        if (subClassOf != other.subClassOf && (subClassOf == null || !subClassOf.equals(other.subClassOf))) {
            return false;
        }
        if (this.module != other.module && (this.module == null || !this.module.equals(other.module))) {
            return false;
        }
        if (methodCalls.length != other.methodCalls.length) {
            return false;
        }
        for (int i = 0; i < this.methodCalls.length; i++) {
            if (!methodCalls[i].equals(other.methodCalls[i])) {
                return false;
            }
        }
        return true;
    }

    public Element asMolecule() {
        return this;
    }

    /**
     * Deserialization hands back the pooled instance rather than the freshly read copy.
     */
    protected Object readResolve() {
        return MoleculeImpl.INTERN_CACHE.intern(this);
    }

    /**
     * Null or empty calls become EMPTY_CALLS; a non-empty array is kept as given, without copying.
     */
    public static MoleculeImpl create(Term module, Term object, Term instanceOf, Term subClassOf, FMethodCall ... methodCalls) {
        if (methodCalls == null || methodCalls.length == 0) {
            methodCalls = MoleculeImpl.EMPTY_CALLS;
        }
        return MoleculeImpl.INTERN_CACHE.intern(new MoleculeImpl(module, object, instanceOf, subClassOf, methodCalls));
    }

    /**
     * Copies the list into a new array; an empty list gives a zero-length array that the varargs
     * create then swaps for EMPTY_CALLS.
     */
    public static MoleculeImpl create(Term module, Term object, Term instanceOf, Term subClassOf, List<FMethodCall> methodCalls) {
        FMethodCall[] temp;
        if (methodCalls == null) {
            temp = MoleculeImpl.EMPTY_CALLS;
        } else {
            temp = new FMethodCall[methodCalls.size()];
            methodCalls.toArray(temp);
        }
        return MoleculeImpl.create(module, object, instanceOf, subClassOf, temp);
    }

    /**
     * Advances one token, then reads the main term, an optional class after a colon and an
     * optional superclass after the separator. The call loop stops at the closing bracket without
     * consuming it, leaving it as the current token. If both a colon and a separator appear, only
     * instanceOf reaches the factory, since it is checked first. The module passed on is always
     * null.
     */
    public static FMolecule parse(StreamTokenizer ttok, Namespaces ns) throws KAON2Exception {
        DescriptionBase.nextToken(ttok);
        Term mainTerm = TermParser.parseTerm(ttok, ns);
        Term instanceOf = null;
        if (":".equals(ttok.sval)) {
            DescriptionBase.nextToken(ttok);
            instanceOf = TermParser.parseTerm(ttok, ns);
        }
        Term subClassOf = null;
        if (MoleculeImpl.separator.equals(ttok.sval)) {
            DescriptionBase.nextToken(ttok);
            subClassOf = TermParser.parseTerm(ttok, ns);
        }
        List<FMethodCall> methodCalls = new ArrayList<FMethodCall>();
        // method calls follow until the closing ']'
        while (ttok.ttype != 93) {
            FMethodCall methodCall = MethodCallParser.parse(ttok, ns);
            methodCalls.add(methodCall);
        }
        if (instanceOf != null) {
            return KAON2Manager.factory().fmoleculeInstanceOf(null, mainTerm, instanceOf, methodCalls);
        }
        if (subClassOf != null) {
            return KAON2Manager.factory().fmoleculeSubClassOf(null, mainTerm, subClassOf, methodCalls);
        }
        return KAON2Manager.factory().fmolecule(null, mainTerm, methodCalls);
    }

    /**
     * Delegates to substitute, returning the result typed as a Formula.
     */
    public Formula apply(Map<Variable, Term> substitution) {
        return this.substitute(substitution);
    }

    /**
     * Text placed between the object and the subclass term, used both when writing and when
     * parsing.
     */
    private static final String separator;

    static {
        // the string constant is stored XOR-scrambled
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 77; break;
                case 1: key = 108; break;
                case 2: key = 80; break;
                case 3: key = 99; break;
                default: key = 25; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        separator = new String(chars).intern();
    }

}
