import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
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

        Set<SubClassOf> superClassesOfFather = ontology.createAxiomRequest(SubClassOf.class)
                .setCondition("subDescription", father).getAll();
        System.out.println("Axioms with Father as subclass: " + superClassesOfFather);
        Set<ClassMember> members = ontology.createAxiomRequest(ClassMember.class).getAll();
        System.out.println("Class members: " + members);

        manager.closeOntologies(manager.getOntologies());
    }
}
