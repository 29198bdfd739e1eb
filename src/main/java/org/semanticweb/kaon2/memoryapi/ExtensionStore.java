package org.semanticweb.kaon2.memoryapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.apicore.OntologyStore;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.extension.ExtensionCursor;
import org.semanticweb.kaon2.datalog.memory.ExtensionTable;
import org.semanticweb.kaon2.reasoner.FMoleculeUtilities;
import org.semanticweb.kaon2.reasoner.ReasonerUtilities;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The tables of a memory ontology: one table of facts per predicate symbol, one table per axiom
 * type (the axiom in the last column), the tables of the entities and terms used, counted by
 * the axioms and facts referring to them, and the tables of the (in)equalities given by axioms.
 * The axiom tables of class, object and data property members and of entity annotations stand
 * also for the predicates {@link #conceptPredicate()} and so on, whose first argument is the
 * class or property.
 */
class ExtensionStore implements OntologyStore {
    /** The predicate of the terms used in facts that are not individuals. */
    static final PredicateSymbol termPredicate=KAON2Manager.factory().predicateSymbol(Term.class.getName(),1);

    /** The entity interfaces that have a table. */
    protected static final Class<?>[] ENTITY_CLASSES=new Class<?>[] {
        PredicateSymbol.class,OWLClass.class,Datatype.class,DataProperty.class,ObjectProperty.class,AnnotationProperty.class,Individual.class
    };

    /** The URI of the ontology. */
    protected final String ontologyUri;
    /** The tables of the facts. */
    protected final Map<PredicateSymbol,ExtensionTable> factTables;
    /** The tables of the axioms. */
    protected final Map<Class<?>,ExtensionTable> axiomTables;
    /** The tables of the entities, terms, member axioms and (in)equalities, by predicate. */
    protected final Map<Predicate,ExtensionTable> otherTables;
    /** The predicate of each entity interface. */
    protected final Map<Class<?>,PredicateSymbol> entitySymbols;
    /** The number of references to each entity or term. */
    protected final Map<Object,int[]> references;
    protected final PredicateSymbol conceptPredicate;
    protected final PredicateSymbol objectPredicate;
    protected final PredicateSymbol dataPredicate;
    protected final PredicateSymbol annotationPredicate;

    ExtensionStore(String ontologyUri) {
        this.ontologyUri=ontologyUri;
        this.factTables=new LinkedHashMap<PredicateSymbol,ExtensionTable>();
        this.axiomTables=new LinkedHashMap<Class<?>,ExtensionTable>();
        this.otherTables=new HashMap<Predicate,ExtensionTable>();
        this.entitySymbols=new HashMap<Class<?>,PredicateSymbol>();
        this.references=new HashMap<Object,int[]>();
        for (Class<?> cls : ENTITY_CLASSES) {
            PredicateSymbol symbol=KAON2Manager.factory().predicateSymbol(cls.getName(),1);
            entitySymbols.put(cls,symbol);
            otherTables.put(symbol,new ExtensionTable(1));
        }
        otherTables.put(termPredicate,new ExtensionTable(1));
        otherTables.put(KAON2Manager.factory().equal(),new ExtensionTable(2));
        otherTables.put(KAON2Manager.factory().notEqual(),new ExtensionTable(2));
        conceptPredicate=axiomPredicate(ClassMember.class,2);
        objectPredicate=axiomPredicate(ObjectPropertyMember.class,3);
        dataPredicate=axiomPredicate(DataPropertyMember.class,3);
        annotationPredicate=axiomPredicate(EntityAnnotation.class,3);
    }

    protected PredicateSymbol axiomPredicate(Class<? extends Axiom> cls,int arity) {
        PredicateSymbol symbol=KAON2Manager.factory().predicateSymbol(cls.getName(),arity);
        otherTables.put(symbol,tableForAxiom(cls));
        return symbol;
    }

    /**
     * Returns the instance of the symbol that keys the tables of this store.
     */
    PredicateSymbol toStoredSymbol(PredicateSymbol symbol) {
        for (Predicate key : otherTables.keySet())
            if (key.equals(symbol))
                return (PredicateSymbol)key;
        for (PredicateSymbol key : factTables.keySet())
            if (key.equals(symbol))
                return key;
        return symbol;
    }

    /**
     * Returns the table of the axioms of the given type, creating it if needed.
     */
    ExtensionTable tableForAxiom(Class<? extends Axiom> cls) {
        ExtensionTable table=axiomTables.get(cls);
        if (table==null) {
            table=new ExtensionTable(1);
            axiomTables.put(cls,table);
        }
        return table;
    }

    /**
     * Returns the table of the predicate, or <code>null</code> if there is none.
     */
    ExtensionTable findTable(Predicate predicate) {
        ExtensionTable table=otherTables.get(predicate);
        if (table==null)
            table=factTables.get(predicate);
        return table;
    }

    /**
     * Returns the table of the predicate, creating a table of facts if needed.
     */
    ExtensionTable tableFor(PredicateSymbol symbol) {
        ExtensionTable table=findTable(symbol);
        if (table==null) {
            table=new ExtensionTable(symbol.getArity());
            factTables.put(symbol,table);
        }
        return table;
    }

    /**
     * Returns the predicate of the table of the entities of the given interface.
     */
    PredicateSymbol symbolFor(Class<? extends Entity> cls) {
        return entitySymbols.get(cls);
    }

    /**
     * Returns the predicates that have a table of facts.
     */
    Iterable<PredicateSymbol> getSymbols() {
        return new ArrayList<PredicateSymbol>(factTables.keySet());
    }

    /**
     * Returns the tables of facts.
     */
    Iterable<ExtensionTable> getTables() {
        return new ArrayList<ExtensionTable>(factTables.values());
    }

    /**
     * Removes all facts, axioms and references.
     */
    void clear() {
        factTables.clear();
        for (ExtensionTable table : axiomTables.values())
            table.clear();
        for (ExtensionTable table : otherTables.values())
            table.clear();
        references.clear();
    }

    Predicate conceptPredicate() {
        return conceptPredicate;
    }

    Predicate objectPredicate() {
        return objectPredicate;
    }

    Predicate dataPredicate() {
        return dataPredicate;
    }

    Predicate annotationPredicate() {
        return annotationPredicate;
    }

    /**
     * Returns the table listing the given entity or term, or <code>null</code> for variables
     * and molecule predicates.
     */
    protected ExtensionTable referenceTable(Object element) {
        if (element instanceof Variable)
            return null;
        if (element instanceof PredicateSymbol) {
            if (FMoleculeUtilities.excludedSymbols.contains(element))
                return null;
            return otherTables.get(entitySymbols.get(PredicateSymbol.class));
        }
        for (Class<?> cls : ENTITY_CLASSES)
            if (cls.isInstance(element))
                return otherTables.get(entitySymbols.get(cls));
        if (element instanceof Term)
            return otherTables.get(termPredicate);
        return null;
    }

    /**
     * Counts one more reference to an entity or term.
     *
     * @return <code>true</code> if it was not referred to before
     */
    boolean addReference(Object element) {
        ExtensionTable table=referenceTable(element);
        if (table==null)
            return false;
        int[] count=references.get(element);
        if (count==null) {
            references.put(element,new int[] { 1 });
            table.insert(new Object[] { element });
            return true;
        }
        count[0]++;
        return false;
    }

    /**
     * Counts one reference less to an entity or term.
     *
     * @return <code>true</code> if it is no longer referred to
     */
    boolean removeReference(Object element) {
        int[] count=references.get(element);
        if (count==null)
            return false;
        if (--count[0]>0)
            return false;
        references.remove(element);
        referenceTable(element).delete(new Object[] { element });
        return true;
    }

    /**
     * Evaluates a conjunction of positive literals over the stored tables, joining the literals
     * from left to right, and returns a cursor over the distinct bindings of the given variables.
     *
     * @param context not used, may be <code>null</code>
     * @param interruptFlag checked between the rows
     * @param bindingContext the binding context of the evaluation
     * @param body the literals
     * @param variables the variables whose bindings are returned, in this order
     * @param firstLiteral the index of the first literal of the body to evaluate
     * @return the cursor over the bindings
     * @throws KAON2Exception if the evaluation is interrupted
     */
    ExtensionCursor evaluate(Object context,InterruptFlag interruptFlag,BindingContext bindingContext,Literal[] body,Variable[] variables,int firstLiteral) throws KAON2Exception {
        int count=body.length-firstLiteral;
        Literal[] literals=new Literal[count];
        ExtensionTable[] tables=new ExtensionTable[count];
        boolean empty=false;
        for (int i=0;i<count;i++) {
            Literal literal=ReasonerUtilities.toFlatLiteral(body[firstLiteral+i]);
            literals[i]=literal;
            tables[i]=findTable(literal.getPredicate());
            if (tables[i]==null)
                empty=true;
        }
        ExtensionTable result=new ExtensionTable(variables.length);
        if (!empty)
            join(interruptFlag,literals,tables,0,new HashMap<Variable,Object>(),variables,result);
        return result.query(null,null,null,null);
    }

    protected void join(InterruptFlag interruptFlag,Literal[] literals,ExtensionTable[] tables,int level,Map<Variable,Object> values,Variable[] variables,ExtensionTable result) throws KAON2Exception {
        if (level==literals.length) {
            Object[] row=new Object[variables.length];
            for (int i=0;i<variables.length;i++)
                row[i]=values.get(variables[i]);
            result.insert(row);
            return;
        }
        Literal literal=literals[level];
        ExtensionTable table=tables[level];
        int arity=literal.getArity();
        boolean[] bound=new boolean[table.getArity()];
        List<Variable> free=new ArrayList<Variable>();
        List<Integer> freeColumns=new ArrayList<Integer>();
        ExtensionCursor cursor=table.query(null,null,bound,null);
        Object[] bindings=cursor.bindings();
        for (int i=0;i<arity && i<bound.length;i++) {
            Term argument=literal.getArgument(i);
            if (argument instanceof Variable) {
                Variable variable=(Variable)argument;
                if (values.containsKey(variable)) {
                    bound[i]=true;
                    bindings[i]=values.get(variable);
                }
                else {
                    free.add(variable);
                    freeColumns.add(i);
                }
            }
            else {
                bound[i]=true;
                bindings[i]=columnValue(literal,i,argument);
            }
        }
        cursor.open();
        try {
            Object[] row=cursor.getRow();
            while (!cursor.isExhausted()) {
                interruptFlag.checkInterruptedKAON2();
                List<Variable> assigned=new ArrayList<Variable>();
                boolean consistent=true;
                for (int j=0;j<free.size() && consistent;j++) {
                    Variable variable=free.get(j);
                    Object value=row[freeColumns.get(j)];
                    if (values.containsKey(variable))
                        consistent=value==null ? values.get(variable)==null : value.equals(values.get(variable));
                    else {
                        values.put(variable,value);
                        assigned.add(variable);
                    }
                }
                if (consistent)
                    join(interruptFlag,literals,tables,level+1,values,variables,result);
                for (Variable variable : assigned)
                    values.remove(variable);
                cursor.next();
            }
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Returns the value stored for a ground argument: the class or property in the first argument
     * of the member predicates is stored as such, not as a constant.
     */
    protected Object columnValue(Literal literal,int index,Term argument) {
        if (index==0 && argument instanceof Constant && !(argument instanceof Individual)) {
            Predicate predicate=literal.getPredicate();
            if (predicate.equals(conceptPredicate) || predicate.equals(objectPredicate) || predicate.equals(dataPredicate) || predicate.equals(annotationPredicate))
                return ((Constant)argument).getValue();
        }
        return argument;
    }
}
