/*
 * Splits text into lowercase tokens made of letters, digits and '&'; for example "R&D-2000x"
 * yields "r&d" and "2000x".
 */
package com.renrotix.search.core;

import java.io.Reader;

import org.apache.lucene.analysis.util.CharTokenizer;

public class AlphaNumTokenizer extends CharTokenizer
{

	public AlphaNumTokenizer(Reader in)
	{
		super(in);
	}

	@Override
	protected boolean isTokenChar(int c)
	{
		return Character.isLetterOrDigit(c) || c == '&'; // '&' stays part of a token
	}

	@Override
	protected int normalize(int c)
	{
		return Character.toLowerCase(c);
	}

}
