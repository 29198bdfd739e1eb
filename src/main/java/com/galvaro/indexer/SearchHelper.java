/*
 * Runs Lucene queries against the per-ontology index directories of the StandardIndexer found in
 * the manager's application context. It returns the stored key strings of the matching documents.
 * Both public searches build a query and hand it to the private search, which opens a searcher for
 * the call and closes it before returning.
 */
package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.springframework.context.ApplicationContext;

/**
 * Searches the index of an ontology. The indexer is taken from the index context that the
 * index manager keeps in the configuration of the ontology manager.
 */
@ExcludePublicMembers
public class SearchHelper {

    public static int visitCount = 0;
    public static int breakFlag = 0;

    private static final int MAX_HITS = 1000;

    private final StandardIndexer indexer;

    public SearchHelper(OntologyManager ontologyManager) {
        // The manager must be an OntologyManagerImpl whose config is a Properties holding the
        // context under IndexManager.INDEX_CONTEXT; otherwise this constructor fails.
        Properties config = (Properties) ((OntologyManagerImpl) ontologyManager).getConfig();
        ApplicationContext context = (ApplicationContext) config.get(IndexManager.INDEX_CONTEXT);
        this.indexer = context.getBean(StandardIndexer.class);
    }

    /**
     * @return whether a document of the ontology's index mentions the term
     */
    public boolean hasObjectID(Ontology ontology, Term term) throws KAON2Exception {
        // An exact match on the unanalyzed id field, built with the same idOf the indexer writes
        // with, so an entity matches by its URI and any other term by its text.
        Query query = new TermQuery(new org.apache.lucene.index.Term(StandardIndexer.ID_FIELD, StandardIndexer.idOf(term)));
        return !search(ontology, query).isEmpty();
    }

    /**
     * @return the keys (object strings) of the documents whose text holds all words of the text
     */
    public List<String> search(Ontology ontology, String text) throws KAON2Exception {
        BooleanQuery query = new BooleanQuery();
        try {
            // Uses the same analyzer as indexing, so query words are split the same way as the
            // indexed text.
            TokenStream tokens = StandardIndexer.analyzer.tokenStream(StandardIndexer.TEXT_FIELD, new StringReader(text));
            Token token;
            while ((token = tokens.next()) != null)
                query.add(new TermQuery(new org.apache.lucene.index.Term(StandardIndexer.TEXT_FIELD, token.termText())),
                        BooleanClause.Occur.MUST);
            tokens.close();
        } catch (IOException e) {
            throw new KAON2Exception(e);
        }
        // Text that yields no tokens, such as an empty string, gives an empty result instead of
        // running a query with no clauses.
        if (query.clauses().isEmpty())
            return new ArrayList<String>();
        return search(ontology, query);
    }

    private List<String> search(Ontology ontology, Query query) throws KAON2Exception {
        List<String> keys = new ArrayList<String>();
        try {
            Directory directory = indexer.getDirectory(ontology.getOntologyURI());
            // A directory with no index yet, because the ontology has never been indexed, yields
            // no hits instead of failing to open a searcher.
            if (!IndexReader.indexExists(directory))
                return keys;
            IndexSearcher searcher = new IndexSearcher(directory);
            try {
                // Only the MAX_HITS best-scoring documents are read, so longer result lists are
                // cut off.
                TopDocs hits = searcher.search(query, null, MAX_HITS);
                for (ScoreDoc hit : hits.scoreDocs)
                    keys.add(searcher.doc(hit.doc).get(StandardIndexer.KEY_FIELD));
            } finally {
                // Closed even when reading a hit fails.
                searcher.close();
            }
        } catch (IOException e) {
            throw new KAON2Exception(e);
        }
        return keys;
    }
}
