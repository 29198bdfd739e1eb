/*
 * Creates three empty files in a temporary folder and lists the folder through
 * AbbreviationFileFilter with the suffix .abbr, expecting both the lower-case and the upper-case
 * suffix to be accepted.
 */
package com.galvaro.semdiff;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbbreviationFileFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheAbbreviationFilesOfADirectory() throws Exception {
        File dir = folder.getRoot();
        for (String name : new String[] { "onto1.abbr", "onto2.ABBR", "notes.txt" })
            new File(dir, name).createNewFile();

        // dir.list returns bare file names, so they are compared as plain strings.
        Set<String> accepted = new HashSet<String>(Arrays.asList(dir.list(new AbbreviationFileFilter(new DiffContext(), ".abbr"))));
        assertTrue(accepted.contains("onto1.abbr"));
        assertTrue(accepted.contains("onto2.ABBR"));
    }
}
