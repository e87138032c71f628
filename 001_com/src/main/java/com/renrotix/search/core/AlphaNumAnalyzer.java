/*
 * Builds the token pipeline for indexing and query parsing: AlphaNumTokenizer splits the text, and
 * when the configured filter is phonetic each token is replaced by its Double Metaphone code.
 */
package com.renrotix.search.core;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.phonetic.DoubleMetaphoneFilter;

/**
 * Analyzer for language independent alphanumeric tokens.
 */
public final class AlphaNumAnalyzer extends Analyzer
{
	private Boolean filterPhonetic = false;
	private int maxCodeLength;

	public AlphaNumAnalyzer(String searchFilter, Integer maxCodeLength)
	{
		// Only the exact string "phonetic" enables the filter; a null filter name or a null
		// maxCodeLength throws NullPointerException here.
		this.filterPhonetic = searchFilter.equals("phonetic");
		this.maxCodeLength = maxCodeLength;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName, Reader reader)
	{
		final Tokenizer source = new AlphaNumTokenizer(reader);

		if (this.filterPhonetic) {
			// With inject set to false, each token's code replaces the token instead of being
			// added beside it.
			final TokenStream result = new DoubleMetaphoneFilter(source, this.maxCodeLength, false);
			return new TokenStreamComponents(source, result);
		} else {
			return new TokenStreamComponents(source);
		}
	}
}
