/*
 * Checks how ModuleFindingListener reports modules, in two ways. When the parser announces an
 * import, the listener stops reading by throwing a ModuleImportException. When axioms have no
 * module, it lets them through without throwing. Its static findModule takes the module from a
 * fact, from a rule head, or from the body of a rule that has no head.
 */
package com.galvaro.importx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public class ModuleFindingListenerTest {

    private final KAON2Factory f = KAON2Manager.factory();
    private final PredicateSymbol p = f.predicateSymbol("p", 1);
    private final PredicateSymbol q = f.predicateSymbol("q", 1);
    /**
     * The one constant used as the module in every module-carrying literal, so the assertSame
     * checks can match on identity.
     */
    private final Term module = f.constant("mod1");

    @Test
    public void findsTheModuleWithoutLoadingTheDocument() throws Exception {
        ModuleFindingListener listener = new ModuleFindingListener();

        // an import announced by the parser stops the reading with the module
        try {
            // The exception carries the first argument as the module, the term itself, and the
            // third argument in the error-message slot, as the asserts below read them.
            listener.importStarted("http://example.org/onto", module, "http://example.org/onto.flo");
            fail("the module is reported through the exception");
        } catch (ModuleImportException e) {
            assertEquals("http://example.org/onto", e.getModule());
            assertSame(module, e.getTerm());
            assertEquals("http://example.org/onto.flo", e.getErrorMessage());
        }

        // axioms without a module are read on
        listener.namespaceMappingRead("ex", "http://example.org/");
        // A literal built without a module must return normally, so reading goes on past it.
        listener.axiomRead(f.literal(true, p, f.constant("a")), null);

        // the module of a fact, of a rule head, and of the body of a rule without head
        Literal inModule = f.literal(module, true, p, f.constant("a"));
        assertSame(module, ModuleFindingListener.findModule(inModule));
        Literal body = f.literal(true, q, f.variable("X"));
        Literal head = f.literal(module, true, p, f.variable("X"));
        assertSame(module, ModuleFindingListener.findModule(f.rule(head, new Formula[] { body })));
        // The head has no module and the body literal has none either, so the rule names no
        // module.
        assertNull(ModuleFindingListener.findModule(f.rule(f.literal(true, p, f.variable("X")), new Formula[] { body })));
        // With an empty head array, findModule falls back to the body and finds the module of
        // inModule there.
        assertSame(module, ModuleFindingListener.findModule(f.rule(new Formula[0], true, new Formula[] { inModule })));

        // a variable module names no module
        Literal variableModule = f.literal(f.variable("M"), true, p, f.variable("X"));
        assertNull(ModuleFindingListener.findModule(f.rule(variableModule, new Formula[] { body })));
    }
}
