/*
 * Splits an ontology's axioms by kind: fact literals go to the EDB as rows with the module
 * appended as an extra last column, and other axioms sit in the inherited axiomsById map, keyed by
 * axiom id or by the axiom itself when it has none. storedPredicate and storedTuple give the one
 * row layout that adding, removing and testing facts share, and loadAllAxioms reverses it by
 * stripping the module column. Clearing and reloading recreate the module in the EDB, and
 * reasoning runs a DatalogReasoner over the same EDB, IDB and module.
 */
package com.galvaro.internalapibase;

import com.galvaro.apibase.logic.PredicateSymbolImpl;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.reasoner.DatalogReasoner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.apicore.ReasonerOptions;

/**
 * An ontology kept in a data model: its ground facts are rows of the data model's EDB (the module
 * is the last column), its rules go to the data model's program, and its other axioms are kept here
 * by id.
 */
public class DatamodelOntologyStore extends AbstractOntologyStore {

    public DatamodelOntologyStore(String ontologyUri, String fileUri, Term module, String formatName,
                                  Namespaces namespaces, boolean enableFormatting, boolean readOnly,
                                  OntologyManager ontologyManager, IDatamodel datamodel) throws KAON2Exception {
        super(ontologyUri, fileUri, module, formatName, namespaces, enableFormatting, readOnly, ontologyManager,
                datamodel);
    }

    /**
     * Axioms without an id are keyed by themselves, so their equals and hashCode decide matches in
     * the map.
     */
    protected static Object keyOf(Axiom axiom) {
        Object id = axiom.getAxiomID();
        return id != null ? id : axiom;
    }

    /** @return the EDB predicate of a fact: the predicate of the literal with the module column */
    protected PredicateSymbol storedPredicate(Literal fact) {
        PredicateSymbol ps = fact.getPredicateSymbol();
        // The stored predicate has one more argument than the literal, e.g. p/2 becomes p/3,
        // because the module takes the last column.
        return KAON2Manager.factory().predicateSymbol(ps.getName(), ps.getArity() + 1);
    }

    protected Tuple storedTuple(Literal fact) {
        Term[] arguments = fact.getArguments();
        Term[] row = new Term[arguments.length + 1];
        System.arraycopy(arguments, 0, row, 0, arguments.length);
        // A fact without its own module goes to the store's module: p(a, b) with no module becomes
        // the row (a, b, module).
        row[arguments.length] = fact.getModule() != null ? fact.getModule() : module;
        return new Tuple(row);
    }

    protected boolean containsAxiomId(Object id) {
        return axiomsById.containsKey(id);
    }

    protected void addAxiomWithText(Axiom axiom, String axiomText) throws KAON2Exception {
        axiomsById.put(keyOf(axiom), axiom);
        // Text is kept only when given and when the formatting accepts it for this axiom; the
        // axiom itself is kept either way.
        if (axiomText != null && getFormatting().canPreserveFormattingForAxiom(axiom)) {
            getFormatting().setAxiomText(axiom, axiomText);
        }
    }

    /** Takes the axiom out of the kept axioms (the store calls it when the axiom is removed). */
    protected void storeAxiom(Axiom axiom) {
        // Removal uses the same key as adding, so an axiom without id is found only through an
        // equal axiom.
        axiomsById.remove(keyOf(axiom));
    }

    protected void clearStorage() throws KAON2Exception {
        axiomsById.clear();
        // Dropping and then recreating the module empties its facts while leaving the module
        // present for later adds.
        edb.removeModule(module);
        edb.createModule(module);
    }

    protected void addFactLiteral(Literal fact) throws KAON2Exception {
        edb.addFact(storedPredicate(fact), storedTuple(fact));
    }

    protected void removeFactLiteral(Literal fact) throws KAON2Exception {
        // The row is built as when adding, so a fact added without module is matched without
        // module here too.
        edb.removeFacts(storedPredicate(fact), storedTuple(fact));
    }

    protected Axiom findAxiomById(Object id) {
        return axiomsById.get(id);
    }

    /** @return the kept axioms and, as literals, the facts of the module in the EDB's user predicates */
    protected Collection<Axiom> loadAllAxioms() throws DataModelException {
        // The result starts as a copy of the kept axioms, so adding the facts does not touch the
        // map.
        Collection<Axiom> result = new ArrayList<Axiom>(axiomsById.values());
        try {
            for (PredicateSymbol ps : edb.getPredicateSymbols()) {
                int n = ps.getArity();
                // Arity 0 cannot hold the module column, and internal predicates are skipped,
                // leaving user predicates.
                if (n == 0 || ps instanceof PredicateSymbolImpl && ((PredicateSymbolImpl) ps).isInternal()) continue;
                Term[] pattern = new Term[n];
                // Variables named 0 to n-2 match any value and the last column is the store's
                // module, so only this module's rows come back.
                for (int i = 0; i < n - 1; i++) pattern[i] = KAON2Manager.factory().variable("" + i);
                pattern[n - 1] = module;
                PredicateSymbol literalPs = KAON2Manager.factory().predicateSymbol(ps.getName(), n - 1);
                for (ITuple row : edb.filter(ps, new Tuple(pattern), null)) {
                    // Each row becomes a literal of arity n-1 without the module column and
                    // without a module, e.g. row (a, b, mod) of p/3 becomes p(a, b).
                    result.add(KAON2Manager.factory().literal(true, literalPs, Arrays.copyOf(row.getArguments(), n - 1)));
                }
            }
        } catch (DataModelException e) {
            // A DataModelException passes through unchanged; any other KAON2Exception is wrapped
            // so callers see only DataModelException.
            throw e;
        } catch (KAON2Exception e) {
            throw new DataModelException(e);
        }
        return result;
    }

    public boolean containsAxiom(Axiom axiom) throws DataModelException {
        // Ground literals are looked up as EDB rows, in the same layout as when they were added.
        if (axiom instanceof Literal && ((Literal) axiom).isGround()) {
            Literal fact = (Literal) axiom;
            try {
                return edb.hasFacts(storedPredicate(fact), storedTuple(fact));
            } catch (DataModelException e) {
                throw e;
            } catch (KAON2Exception e) {
                throw new DataModelException(e);
            }
        }
        // Other axioms count only when the kept axiom at their key is equal, so a different axiom
        // sharing an id gives false.
        return axiom.equals(axiomsById.get(keyOf(axiom)));
    }

    public boolean hasAxiomId(Object id) {
        return axiomsById.containsKey(id);
    }

    public boolean containsAxiomNamed(String name) {
        for (Object id : axiomsById.keySet()) {
            // Each key is compared by its string form, which for an axiom without id is the
            // axiom's own string; the scan is linear.
            if (id.toString().equals(name)) return true;
        }
        return false;
    }

    /** @return the kept axioms; the store's queries add the EDB's facts themselves */
    public Iterator<Axiom> iterator() {
        // A snapshot copy, so later changes to the map do not reach this iterator.
        return new ArrayList<Axiom>(axiomsById.values()).iterator();
    }

    public int getAxiomCount() {
        try {
            // Unlike iterator, the count includes the module's EDB facts, so every call reads all
            // matching rows.
            return loadAllAxioms().size();
        } catch (DataModelException e) {
            // The int signature allows no checked exception, so a failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public void onModuleReload() throws KAON2Exception {
        // Only the EDB module is recreated; kept axioms stay as they are.
        edb.createModule(module);
    }

    public Reasoner createReasoner(ReasonerOptions options) throws KAON2Exception {
        // The reasoner reads this store's EDB, IDB and module.
        return new DatalogReasoner(edb, idb, module);
    }
}
