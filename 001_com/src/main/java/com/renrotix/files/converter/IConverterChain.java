package com.renrotix.files.converter;

import java.io.File;
import java.util.List;

/**
 * interface for converter chains
 */
public interface IConverterChain
{

	/**
	 * the source format
	 *
	 * @return the source format
	 */
	String getFrom();

	/**
	 * set the source format
	 *
	 * @param format the source format
	 */
	void setFrom(String format);

	/**
	 * the target format
	 *
	 * @return the target format
	 */
	String getTo();

	/**
	 * set the target format
	 *
	 * @param format the target format
	 */
	void setTo(String format);

	/**
	 * get the converters
	 *
	 * @return a list of converters
	 */
	List<IConverter> getConverters();

	/**
	 * append a converter to the chain
	 *
	 * @param converter the new converter to append
	 */
	void appendConverter(IConverter converter);

	/**
	 * start the conversion
	 *
	 * @param in  the input file
	 * @param out the output file
	 *
	 * @return true if the conversion was successful
	 */
	boolean convert(File in, File out);

	/**
	 * clean up all converters of this chain
	 */
	void cleanUp();

}
