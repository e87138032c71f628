/*
 * Offers term completions drawn from the indexed "content" field. buildLookup copies the field's
 * terms into an in-memory ternary search tree, and getTermSuggestions queries that tree;
 * buildLookup must run first, because lookup is assigned only there.
 */
package com.renrotix.search.core;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.spell.Dictionary;
import org.apache.lucene.search.spell.LuceneDictionary;
import org.apache.lucene.search.suggest.Lookup;
import org.apache.lucene.search.suggest.tst.TSTLookup;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class RenrotixSuggestionReader
{
	private final File indexDirectory;
	private Lookup lookup;

	public RenrotixSuggestionReader(File indexDirectory)
	{
		this.indexDirectory = indexDirectory;
	}

	public void buildLookup() throws IOException
	{
		Directory index = FSDirectory.open(indexDirectory);
		DirectoryReader indexReader = DirectoryReader.open(index);

	    Dictionary dictionary = new LuceneDictionary(indexReader, "content");
	    Lookup newLookup = new TSTLookup();

	    newLookup.build(dictionary);
		indexReader.close();

	    // The field is assigned only after a full build, so suggestions come from the previous
	    // lookup while a rebuild runs.
	    this.lookup = newLookup;
	}

    public List<String> getTermSuggestions(String termFragment, int maxTerms) {
	    List<String> terms = new LinkedList<>();
        try {
            // The fragment is lowercased because the tokenizer lowercases indexed terms; false
            // turns off filtering by popularity.
            List<Lookup.LookupResult> results = lookup.lookup(termFragment.toLowerCase(), false, maxTerms);
            for (Lookup.LookupResult result : results) {
                terms.add(result.key.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return terms;
    }
}
