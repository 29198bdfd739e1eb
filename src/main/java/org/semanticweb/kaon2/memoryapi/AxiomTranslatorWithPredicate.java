package org.semanticweb.kaon2.memoryapi;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.extension.ExtensionCursor;
import org.semanticweb.kaon2.datalog.memory.ExtensionTable;

/**
 * Stores axioms over a set of values (one row for each value). If a check table is given, the
 * pairs of values of the stored axioms are kept in it as facts (such as the equalities of
 * individuals), as long as some axiom has both values of a pair.
 */
class AxiomTranslatorWithPredicate extends AxiomTranslator {
    /** The table of the pairs, may be <code>null</code>. */
    protected final ExtensionTable checkTable;
    /** Whether only pairs of distinct values are kept, or also the pairs of a value with itself. */
    protected final boolean singular;

    AxiomTranslatorWithPredicate(ExtensionTable table, ArgumentTranslator argument, ExtensionTable checkTable, boolean singular) {
        super(table, new ArgumentTranslator[] { argument });
        this.checkTable = checkTable;
        this.singular = singular;
    }

    boolean add(Axiom axiom) {
        boolean added = super.add(axiom);
        if (added && checkTable != null) {
            Object[] values = arguments[0].values(axiom);
            for (Object first : values) {
                for (Object second : values) {
                    if (!singular || !first.equals(second)) checkTable.insert(new Object[] { first, second });
                }
            }
        }
        return added;
    }

    boolean remove(Axiom axiom) {
        boolean removed = super.remove(axiom);
        if (removed && checkTable != null) {
            Object[] values = arguments[0].values(axiom);
            for (Object first : values) {
                Set<Object> partners = partners(first);
                for (Object second : values) {
                    if (!partners.contains(second)) checkTable.delete(new Object[] { first, second });
                }
            }
        }
        return removed;
    }

    /**
     * Returns the values that some stored axiom has together with the given value.
     */
    protected Set<Object> partners(Object value) {
        Set<Object> partners = new HashSet<Object>();
        ExtensionCursor cursor = table.query(null, null, new boolean[] { true, false }, null);
        cursor.bindings()[0] = value;
        try {
            cursor.open();
            try {
                Object[] row = cursor.getRow();
                while (!cursor.isExhausted()) {
                    for (Object partner : arguments[0].values((Axiom) row[axiomColumn])) {
                        if (!singular || !partner.equals(value)) partners.add(partner);
                    }
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (KAON2Exception e) {
            throw new IllegalStateException(e);
        }
        return partners;
    }
}
