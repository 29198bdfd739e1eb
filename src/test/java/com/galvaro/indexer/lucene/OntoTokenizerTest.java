/*
 * Checks the tokens and start offsets that OntoTokenizer produces for a mixed string.
 */
package com.galvaro.indexer.lucene;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.junit.Test;

public class OntoTokenizerTest {

    @Test
    public void splitsCompoundNamesIntoLowerCaseWords() throws Exception {
        OntoTokenizer tokenizer = new OntoTokenizer(new StringReader("RedWine wine-region Grape_Variety 1999"));
        List<String> tokens = new ArrayList<String>();
        Token token;
        while ((token = tokenizer.next()) != null)
            tokens.add(token.termText() + "@" + token.startOffset());
        tokenizer.close();
        // "RedWine" stays one token but lowercased, at offset 0. The hyphen splits wine (8) from
        // region (13). The underscore is kept inside grape_variety (20), and digits form a token
        // at 34.
        assertEquals("[redwine@0, wine@8, region@13, grape_variety@20, 1999@34]", tokens.toString());
    }
}
