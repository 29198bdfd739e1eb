/*
 * Builds a small family ontology in memory and adds class axioms, class memberships and one plain
 * logic fact through the shared factory. It then asks the ontology for the subclass axioms of
 * Father and closes everything. The request is guarded because the ontology may refuse it with a
 * KAON2Exception, so the program prints either the result or the refusal.
 */
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * Starts the library, creates an ontology with a few axioms and facts, and queries it.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        String ns = "http://example.org/family#";
        OntologyManager manager = KAON2Manager.newOntologyManager();
        // A new empty ontology; every axiom below is added to this object, and it stays open until
        // the close at the end.
        Ontology ontology = manager.createOntology("http://example.org/family", null, false);

        KAON2Factory f = KAON2Manager.factory();
        OWLClass person = f.owlClass(ns + "Person");
        OWLClass parent = f.owlClass(ns + "Parent");
        OWLClass father = f.owlClass(ns + "Father");
        Individual peter = f.individual(ns + "peter");
        Individual paul = f.individual(ns + "paul");
        ontology.addAxiom(f.subClassOf(parent, person));
        ontology.addAxiom(f.subClassOf(father, parent));
        ontology.addAxiom(f.classMember(father, peter));
        ontology.addAxiom(f.classMember(person, paul));

        // A non-OWL fact age(peter, 42); the predicate symbol is made with arity 2 to match its
        // two arguments.
        Literal fact = f.literal(true, f.predicateSymbol(ns + "age", 2), peter, f.constant(Integer.valueOf(42)));
        ontology.addAxiom(fact);

        try {
            // Asks only for SubClassOf axioms whose sub-description is Father; of the axioms added
            // above, that is Father ⊑ Parent.
            Set<SubClassOf> superClassesOfFather = ontology.createAxiomRequest(SubClassOf.class)
                    .setCondition("subDescription", father).getAll();
            System.out.println("Axioms with Father as subclass: " + superClassesOfFather);
        }
        catch (KAON2Exception e) {
            // the in-memory ontology reads its request options under hidden (empty) keys: see the README
            System.out.println("The request was refused: " + e);
        }

        // Closes every ontology the manager still has open, including the one created above.
        manager.closeOntologies(manager.getOntologies());
    }
}
