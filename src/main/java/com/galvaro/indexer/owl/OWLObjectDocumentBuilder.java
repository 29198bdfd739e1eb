/*
 * Turns one axiom into a Lucene document for full-text search. createDocument wraps the axiom in
 * AxiomData, adds the caller's key, then passes the six entity sets to addEntities and the two
 * value sets to addValues. Each entity contributes a stored exact URI and a searchable local name.
 * Values are searchable but not stored.
 */
package com.galvaro.indexer.owl;

import com.galvaro.indexer.StandardIndexer;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;

/**
 * Builds the index document of an OWL axiom: the entities it mentions and its data and annotation values.
 */
@ExcludePublicMembers
public class OWLObjectDocumentBuilder {

    static int counter = 0;

    public Document createDocument(Axiom axiom, String key) {
        AxiomData data = new AxiomData(axiom);
        Document document = new Document();
        // The key is stored and kept as a single token, so the document can be found or replaced
        // by an exact match on it.
        document.add(new Field(StandardIndexer.KEY_FIELD, key, Field.Store.YES, Field.Index.NOT_ANALYZED));
        addEntities(document, data.getClazzes());
        addEntities(document, data.getDatatypes());
        addEntities(document, data.getIndividuals());
        addEntities(document, data.getObjectProperties());
        addEntities(document, data.getDataProperties());
        addEntities(document, data.getAnnotationProperties());
        addValues(document, data.getDataPropertyValues());
        addValues(document, data.getAnnotationValues());
        return document;
    }

    private void addEntities(Document document, Set<? extends Entity> entities) {
        for (Entity entity : entities) {
            String uri = entity.getURI();
            // The URI goes in unanalyzed for exact lookup under the id field. Only the local name
            // is tokenized into the text field, and it is not stored, so it can be searched but
            // not read back.
            document.add(new Field(StandardIndexer.ID_FIELD, uri, Field.Store.YES, Field.Index.NOT_ANALYZED));
            document.add(new Field(StandardIndexer.TEXT_FIELD, StandardIndexer.localName(uri), Field.Store.NO, Field.Index.ANALYZED));
        }
    }

    private void addValues(Document document, Set<String> values) {
        // Data and annotation values share the text field with the local names, so a text search
        // hits either kind.
        for (String value : values)
            document.add(new Field(StandardIndexer.TEXT_FIELD, value, Field.Store.NO, Field.Index.ANALYZED));
    }
}
