/*
 * Formats KAON2 objects as nested bracket text into a caller-supplied StringBuffer by double
 * dispatch. A caller passes this formatter to an object's accept method; each visit then writes
 * its own keyword and parts, calling accept, term() or element() for the parts inside. Logic
 * formulas, terms, queries and F-logic molecules are laid out here from the open, space and close
 * helpers, and each part carries its own leading space. Most OWL class expressions and data
 * ranges, and the axioms, write themselves with the same namespaces, and a few OWL constructs go
 * through BracketSyntax. A name that would not come back unchanged through the namespaces is
 * quoted in full.
 */
package org.semanticweb.kaon2.util;

import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.logic.TermParser;
import org.semanticweb.kaon2.apicore.logic.QueryDefinitionImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.AxiomBase;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;

/**
 * Prints terms, formulas, F-logic molecules and OWL elements and axioms in bracket syntax, for example
 * <code>[rule [[lit p ?X]] [[lit q ?X a:b]]]</code> or <code>[subClassOf a:C [some a:r a:D]]</code>.
 * Names are abbreviated with the namespaces. Every visit appends to the buffer and returns <code>null</code>.
 */
public class SquaredBracketFormatter implements KAON2Visitor {
    /**
     * Output target shared by every visit. The formatter only appends to it and never clears or
     * reads it, so text already in the buffer stays in front of whatever is written.
     */
    protected final StringBuffer buffer;
    /**
     * Used both to shorten names and, in name(String), to expand a short form back again for the
     * round-trip check.
     */
    protected final Namespaces namespaces;

    public SquaredBracketFormatter(StringBuffer buffer,Namespaces namespaces) {
        this.buffer=buffer;
        // A null argument becomes Namespaces.EMPTY_INSTANCE, so no helper needs a null check
        // before calling the namespaces.
        this.namespaces=namespaces==null ? Namespaces.EMPTY_INSTANCE : namespaces;
    }

    // helpers

    protected void open(String keyword) {
        // Writes only the bracket and keyword, with no trailing space. Each following part adds
        // its own leading space, so no space ever lands before the closing bracket.
        buffer.append('[').append(keyword);
    }

    /**
     * Returns null so that visit methods can end with return close() and still give the visitor's
     * null result.
     */
    protected Object close() {
        buffer.append(']');
        return null;
    }

    protected void space() {
        buffer.append(' ');
    }

    /**
     * Writes a name abbreviated with the namespaces; a name that would not read back as the same word is quoted.
     */
    protected void name(String name) {
        // The shortened form is tried first, and the full name is the fallback.
        String abbreviated=namespaces.abbreviateAsNamespace(name);
        // The short form is kept only if it is a single word, does not start with '?' (it would
        // read back as a variable), is not a number, and expands back to exactly the original. If
        // any test fails, the full, unshortened name is quoted.
        if (TermParser.isWord(abbreviated) && abbreviated.charAt(0)!='?' && !TermParser.isNumber(abbreviated) && name.equals(namespaces.expandString(abbreviated)))
            buffer.append(abbreviated);
        else
            quote(name);
    }

    /**
     * Each quote, backslash, newline, carriage return and tab is escaped with a backslash; every
     * other character, including other control characters, is copied as is. For example, the text
     * a"b is written as "a\"b".
     */
    protected void quote(String text) {
        buffer.append('"');
        for (int index=0;index<text.length();index++) {
            char c=text.charAt(index);
            switch (c) {
            case '"': buffer.append("\\\""); break;
            case '\\': buffer.append("\\\\"); break;
            case '\n': buffer.append("\\n"); break;
            case '\r': buffer.append("\\r"); break;
            case '\t': buffer.append("\\t"); break;
            default: buffer.append(c);
            }
        }
        buffer.append('"');
    }

    /**
     * Goes through BracketSyntax by URI, not through the abbreviation checks of name(String).
     */
    protected void entity(Entity entity) {
        BracketSyntax.appendName(buffer,namespaces,entity.getURI());
    }

    /**
     * Writes a term in term syntax; an individual in term position is written as <code>[name]</code>.
     */
    public void term(Term term) {
        // The brackets set an individual in term position apart from a plain name. A constant that
        // wraps an individual is unwrapped and printed the same way by recursing into this method.
        // element() writes an individual without brackets.
        if (term instanceof Individual) {
            buffer.append('[');
            entity((Individual)term);
            buffer.append(']');
        }
        else if (term instanceof Constant && ((Constant)term).getValue() instanceof Individual && ((Constant)term).getValue()!=term)
            term((Individual)((Constant)term).getValue());
        else
            term.accept(this);
    }

    /**
     * A String is written as a name, an Integer, Long or Double as unquoted digits, and a Term
     * through term(). Anything else, including a Float, a Boolean or null, becomes the quoted
     * result of String.valueOf. For example, Long 7 prints as 7, Boolean.TRUE as "true" with
     * quotes, and null as "null".
     */
    protected void symbol(Object symbol) {
        if (symbol instanceof String)
            name((String)symbol);
        else if (symbol instanceof Integer || symbol instanceof Long || symbol instanceof Double)
            buffer.append(symbol);
        else if (symbol instanceof Term)
            term((Term)symbol);
        else
            quote(String.valueOf(symbol));
    }

    /**
     * The single leading space separates the subformula from the keyword or from the previous
     * subformula.
     */
    protected void formula(Formula formula) {
        space();
        formula.accept(this);
    }

    /**
     * An empty collection adds nothing, so an empty conjunction prints as [and].
     */
    protected void formulas(Collection<? extends Formula> formulas) {
        for (Formula formula : formulas)
            formula(formula);
    }

    /**
     * Writes the formulas as one bracketed group, with single spaces between them and none at
     * either end. For example, two formulas give " [F1 F2]" and an empty array gives " []".
     */
    protected void formulaList(Formula[] formulas) {
        space();
        buffer.append('[');
        for (int index=0;index<formulas.length;index++) {
            if (index>0)
                space();
            formulas[index].accept(this);
        }
        buffer.append(']');
    }

    /**
     * The order of the tests decides how an object that fits several types is printed. Class
     * expressions, property expressions and data ranges go to their visits. An individual is
     * written by bare name before the Term test could bracket it. Other terms go through term(),
     * other entities are written by name, axioms go to their visit, and the rest goes through
     * symbol().
     */
    protected void element(Object element) {
        space();
        if (element instanceof Description)
            ((Description)element).accept(this);
        else if (element instanceof ObjectPropertyExpression)
            ((ObjectPropertyExpression)element).accept(this);
        else if (element instanceof DataPropertyExpression)
            ((DataPropertyExpression)element).accept(this);
        else if (element instanceof DataRange)
            ((DataRange)element).accept(this);
        else if (element instanceof Individual)
            entity((Individual)element);
        else if (element instanceof Term)
            term((Term)element);
        else if (element instanceof Entity)
            entity((Entity)element);
        else if (element instanceof Axiom)
            ((Axiom)element).accept(this);
        else
            symbol(element);
    }

    /**
     * Writes [keyword e1 e2 ...], each element through element() with a leading space. For
     * example, keyword("class", C) for an OWL class gives [class C], with C written by the class
     * visit.
     */
    protected Object keyword(String keyword,Object... elements) {
        open(keyword);
        for (Object element : elements)
            element(element);
        return close();
    }

    // ontology

    public Object visit(Ontology ontology) {
        // An ontology prints only its URI, checked like any other name; its contents are not
        // written.
        name(ontology.getOntologyURI());
        return null;
    }

    // logic

    public Object visit(Constant constant) {
        // A String value is written as a name, so it is shortened or quoted; numbers and other
        // values go through symbol().
        Object value=constant.getValue();
        if (value instanceof String)
            name((String)value);
        else
            symbol(value);
        return null;
    }

    /**
     * The leading '?' marks a variable. It is the same prefix that name() refuses for shortened
     * names, so a name never reads back as a variable.
     */
    public Object visit(Variable variable) {
        buffer.append('?').append(variable.getVariableName());
        return null;
    }

    /**
     * Writes f(t1,t2), with commas and no spaces and each argument through term(). Arity zero
     * still gives the parentheses, as in f().
     */
    public Object visit(FunctionalTerm functionalTerm) {
        symbol(functionalTerm.getFunctionSymbol());
        buffer.append('(');
        for (int index=0;index<functionalTerm.getArity();index++) {
            if (index>0)
                buffer.append(',');
            term(functionalTerm.getArgument(index));
        }
        buffer.append(')');
        return null;
    }

    /**
     * Only the name is written; the arity is not printed.
     */
    public Object visit(PredicateSymbol predicateSymbol) {
        name(predicateSymbol.getName());
        return null;
    }

    /**
     * <code>[lit p t1 ... tn]</code>, <code>[nlit ...]</code> for a negative literal, with <code>@ module</code> at the end
     * if there is a module. A predicate other than a predicate symbol is written as <code>[class D]</code>,
     * <code>[objectProperty P]</code> or <code>[dataProperty P]</code>.
     */
    public Object visit(Literal literal) {
        // For example, a positive literal of p with arguments ?X and an individual a, in module m,
        // prints as [lit p ?X [a] @ m], with the individual bracketed by term().
        open(literal.isPositive() ? "lit" : "nlit");
        space();
        Predicate predicate=literal.getPredicate();
        // Class and property predicates are nested in their own keyword bracket, so the predicate
        // stays a single part before the arguments.
        if (predicate instanceof PredicateSymbol)
            name(((PredicateSymbol)predicate).getName());
        else if (predicate instanceof Description)
            keyword("class",predicate);
        else if (predicate instanceof ObjectPropertyExpression)
            keyword("objectProperty",predicate);
        else if (predicate instanceof DataPropertyExpression)
            keyword("dataProperty",predicate);
        else
            symbol(predicate);
        // Each argument gets a leading space, so a literal without arguments prints as [lit p].
        for (int index=0;index<literal.getArity();index++) {
            space();
            term(literal.getArgument(index));
        }
        // The module comes after all arguments and inside the closing bracket.
        if (literal.getModule()!=null) {
            buffer.append(" @ ");
            term(literal.getModule());
        }
        return close();
    }

    public Object visit(Rule rule) {
        // The head group is written before the body group, each as one list from formulaList().
        // "ruleor" marks a rule whose head is not conjunctive.
        open(rule.isHeadConjunctive() ? "rule" : "ruleor");
        formulaList(rule.getHeadFormulae());
        formulaList(rule.getBodyFormulae());
        return close();
    }

    public Object visit(Conjunction conjunction) {
        open("and");
        formulas(conjunction.getConjuncts());
        return close();
    }

    public Object visit(Disjunction disjunction) {
        open("or");
        formulas(disjunction.getDisjuncts());
        return close();
    }

    /**
     * "not" is used for default negation and "neg" for classical negation, so the two stay
     * distinct in the text.
     */
    public Object visit(DefaultNegation defaultNegation) {
        open("not");
        formula(defaultNegation.getFormula());
        return close();
    }

    public Object visit(ClassicalNegation classicalNegation) {
        open("neg");
        formula(classicalNegation.getFormula());
        return close();
    }

    /**
     * The antecedent is written first, then the consequent.
     */
    public Object visit(Implication implication) {
        open("implies");
        formula(implication.getAntecedent());
        formula(implication.getConsequent());
        return close();
    }

    public Object visit(Equivalence equivalence) {
        open("equiv");
        formula(equivalence.getFormula1());
        formula(equivalence.getFormula2());
        return close();
    }

    /**
     * Writes [keyword [?X ?Y] F]. The first flag keeps a space from coming before the first
     * variable, and no bound variables give []. Variables are printed by calling visit(Variable)
     * directly, not through accept.
     */
    protected Object quantified(String keyword,Collection<Variable> variables,Formula formula) {
        open(keyword);
        buffer.append(" [");
        boolean first=true;
        for (Variable variable : variables) {
            if (!first)
                space();
            first=false;
            visit(variable);
        }
        buffer.append(']');
        formula(formula);
        return close();
    }

    public Object visit(Forall forall) {
        return quantified("forall",forall.getBoundVariables(),forall.getFormula());
    }

    public Object visit(Exists exists) {
        return quantified("exists",exists.getBoundVariables(),exists.getFormula());
    }

    /**
     * <code>[query F ?X ...]</code>
     */
    public Object visit(QueryDefinition queryDefinition) {
        // Only a QueryDefinitionImpl exposes the formula and the query variables written here. Any
        // other QueryDefinition prints as a bare [query].
        open("query");
        if (queryDefinition instanceof QueryDefinitionImpl) {
            QueryDefinitionImpl definition=(QueryDefinitionImpl)queryDefinition;
            formula(definition.getFormula());
            for (Variable variable : definition.getQueryVariables()) {
                space();
                visit(variable);
            }
        }
        return close();
    }

    // F-logic

    /**
     * <code>[molecule object : class calls...]</code>, read back by <code>MoleculeImpl.parse</code>; a subclass
     * molecule is written with <code>::</code>.
     */
    public Object visit(FMolecule fMolecule) {
        // Writes the object, then the class after " : " and the superclass after " :: ", each only
        // when it is not null. Each method call follows after a space, written by the call itself
        // with the namespaces. For example, object o of class c with no superclass and no calls
        // prints as [molecule o : c], with o and c written by term().
        open("molecule");
        space();
        term(fMolecule.getObject());
        if (fMolecule.getInstanceOf()!=null) {
            buffer.append(" : ");
            term(fMolecule.getInstanceOf());
        }
        if (fMolecule.getSubClassOf()!=null) {
            buffer.append(" :: ");
            term(fMolecule.getSubClassOf());
        }
        for (FMethodCall methodCall : fMolecule.getMethodCalls()) {
            space();
            methodCall.toString(buffer,namespaces);
        }
        return close();
    }

    // OWL elements and axioms. Entities, object unions, object some-restrictions, inverse properties and
    // annotations by individuals print through this formatter; the other OWL classes print themselves.

    protected Object name(Entity entity) {
        // Gives the same output as entity(), but returns null so the entity visits can return it
        // directly. Which name overload runs depends on the argument's static type.
        BracketSyntax.appendName(buffer,namespaces,entity.getURI());
        return null;
    }

    /**
     * An OWL axiom prints itself.
     */
    protected void axiom(Axiom axiom) {
        // Any axiom that is not an AxiomBase is appended through its toString(), so its names are
        // not shortened with the namespaces.
        if (axiom instanceof AxiomBase)
            ((AxiomBase)axiom).toString(buffer,namespaces);
        else
            buffer.append(axiom);
    }

    /**
     * Every named entity prints as its name only, whatever its kind; the kind is not marked.
     */
    public Object visit(OWLClass owlClass) {
        return name(owlClass);
    }

    public Object visit(ObjectProperty objectProperty) {
        return name(objectProperty);
    }

    public Object visit(DataProperty dataProperty) {
        return name(dataProperty);
    }

    public Object visit(AnnotationProperty annotationProperty) {
        return name(annotationProperty);
    }

    public Object visit(Individual individual) {
        return name(individual);
    }

    public Object visit(Datatype datatype) {
        return name(datatype);
    }

    /**
     * The object property is written after the BracketSyntax INVERSE opener, and close() adds the
     * final ']'.
     */
    public Object visit(InverseObjectProperty inverseObjectProperty) {
        BracketSyntax.open(buffer,BracketSyntax.INVERSE);
        BracketSyntax.append(buffer,namespaces,inverseObjectProperty.getObjectProperty());
        return close();
    }

    /**
     * The descriptions are appended in the order getDescriptions() returns them.
     */
    public Object visit(ObjectOr objectOr) {
        BracketSyntax.open(buffer,BracketSyntax.OR);
        BracketSyntax.appendAll(buffer,namespaces,objectOr.getDescriptions());
        return close();
    }

    /**
     * The property comes first, then the filler description.
     */
    public Object visit(ObjectSome objectSome) {
        BracketSyntax.open(buffer,BracketSyntax.SOME);
        BracketSyntax.append(buffer,namespaces,objectSome.getObjectProperty());
        BracketSyntax.append(buffer,namespaces,objectSome.getDescription());
        return close();
    }

    /**
     * The annotation value goes through appendConstant rather than append.
     */
    public Object visit(AnnotationByIndividual annotationByIndividual) {
        BracketSyntax.open(buffer,BracketSyntax.ANNOTATION);
        BracketSyntax.append(buffer,namespaces,annotationByIndividual.getAnnotationProperty());
        BracketSyntax.appendConstant(buffer,namespaces,annotationByIndividual.getAnnotationValue());
        return close();
    }

    /**
     * From here up to the axioms, each class expression, data range and annotation by constant
     * writes itself into the same buffer with these namespaces.
     */
    public Object visit(ObjectAnd objectAnd) {
        objectAnd.toString(buffer,namespaces);
        return null;
    }

    public Object visit(ObjectNot objectNot) {
        objectNot.toString(buffer,namespaces);
        return null;
    }

    public Object visit(ObjectOneOf objectOneOf) {
        objectOneOf.toString(buffer,namespaces);
        return null;
    }

    public Object visit(ObjectAll objectAll) {
        objectAll.toString(buffer,namespaces);
        return null;
    }

    public Object visit(ObjectHasValue objectHasValue) {
        objectHasValue.toString(buffer,namespaces);
        return null;
    }

    public Object visit(ObjectExistsSelf objectExistsSelf) {
        objectExistsSelf.toString(buffer,namespaces);
        return null;
    }

    public Object visit(ObjectCardinality objectCardinality) {
        objectCardinality.toString(buffer,namespaces);
        return null;
    }

    public Object visit(DataSome dataSome) {
        dataSome.toString(buffer,namespaces);
        return null;
    }

    public Object visit(DataAll dataAll) {
        dataAll.toString(buffer,namespaces);
        return null;
    }

    public Object visit(DataHasValue dataHasValue) {
        dataHasValue.toString(buffer,namespaces);
        return null;
    }

    public Object visit(DataCardinality dataCardinality) {
        dataCardinality.toString(buffer,namespaces);
        return null;
    }

    public Object visit(DataNot dataNot) {
        dataNot.toString(buffer,namespaces);
        return null;
    }

    public Object visit(DataOneOf dataOneOf) {
        dataOneOf.toString(buffer,namespaces);
        return null;
    }

    public Object visit(DatatypeRestriction datatypeRestriction) {
        datatypeRestriction.toString(buffer,namespaces);
        return null;
    }

    public Object visit(AnnotationByConstant annotationByConstant) {
        annotationByConstant.toString(buffer,namespaces);
        return null;
    }

    /**
     * Every axiom visit funnels into axiom(), so changing how axioms print means changing that one
     * helper.
     */
    public Object visit(Declaration declaration) {
        axiom(declaration);
        return null;
    }

    public Object visit(SubClassOf subClassOf) {
        axiom(subClassOf);
        return null;
    }

    public Object visit(EquivalentClasses equivalentClasses) {
        axiom(equivalentClasses);
        return null;
    }

    public Object visit(DisjointClasses disjointClasses) {
        axiom(disjointClasses);
        return null;
    }

    public Object visit(DisjointUnion disjointUnion) {
        axiom(disjointUnion);
        return null;
    }

    public Object visit(ClassMember classMember) {
        axiom(classMember);
        return null;
    }

    public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
        axiom(subObjectPropertyOf);
        return null;
    }

    public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
        axiom(equivalentObjectProperties);
        return null;
    }

    public Object visit(DisjointObjectProperties disjointObjectProperties) {
        axiom(disjointObjectProperties);
        return null;
    }

    public Object visit(InverseObjectProperties inverseObjectProperties) {
        axiom(inverseObjectProperties);
        return null;
    }

    public Object visit(ObjectPropertyDomain objectPropertyDomain) {
        axiom(objectPropertyDomain);
        return null;
    }

    public Object visit(ObjectPropertyRange objectPropertyRange) {
        axiom(objectPropertyRange);
        return null;
    }

    public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
        axiom(objectPropertyAttribute);
        return null;
    }

    public Object visit(ObjectPropertyMember objectPropertyMember) {
        axiom(objectPropertyMember);
        return null;
    }

    public Object visit(NegativeObjectPropertyMember negativeObjectPropertyMember) {
        axiom(negativeObjectPropertyMember);
        return null;
    }

    public Object visit(SubDataPropertyOf subDataPropertyOf) {
        axiom(subDataPropertyOf);
        return null;
    }

    public Object visit(EquivalentDataProperties equivalentDataProperties) {
        axiom(equivalentDataProperties);
        return null;
    }

    public Object visit(DisjointDataProperties disjointDataProperties) {
        axiom(disjointDataProperties);
        return null;
    }

    public Object visit(DataPropertyDomain dataPropertyDomain) {
        axiom(dataPropertyDomain);
        return null;
    }

    public Object visit(DataPropertyRange dataPropertyRange) {
        axiom(dataPropertyRange);
        return null;
    }

    public Object visit(DataPropertyAttribute dataPropertyAttribute) {
        axiom(dataPropertyAttribute);
        return null;
    }

    public Object visit(DataPropertyMember dataPropertyMember) {
        axiom(dataPropertyMember);
        return null;
    }

    public Object visit(NegativeDataPropertyMember negativeDataPropertyMember) {
        axiom(negativeDataPropertyMember);
        return null;
    }

    public Object visit(SameIndividual sameIndividual) {
        axiom(sameIndividual);
        return null;
    }

    public Object visit(DifferentIndividuals differentIndividuals) {
        axiom(differentIndividuals);
        return null;
    }

    /**
     * Entity annotations print through axiom() like every other axiom here.
     */
    public Object visit(EntityAnnotation entityAnnotation) {
        axiom(entityAnnotation);
        return null;
    }
}
