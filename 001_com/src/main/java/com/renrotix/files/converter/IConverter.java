package com.renrotix.files.converter;

import com.renrotix.files.locate.PreviewLocator;

import java.io.File;
import java.util.List;

/**
 * interface for converters
 */
public interface IConverter
{

	/**
	 * convert a given filed from one format to another
	 *
	 * @param inputFile  the file to be converted
	 * @param targetFile the target file to write
	 *
	 * @return true if the conversion was successful
	 */
	boolean convertFile(File inputFile, File targetFile);


	/**
	 * convert a given filed from one format to another
	 *
	 * @param inputFile      the file to be converted
	 * @param targetFile     the target file to write
	 * @param conversionType the conversion type
	 *
	 * @return true if the conversion was successful
	 */
	boolean convertFile(File inputFile, File targetFile, int conversionType);


	/**
	 * check if the file is convertable with the IConverter implementation
	 *
	 * @param inputFile            the inputfile to check
	 * @param targetFileExtension  the output type
	 *
	 * @return true if the given file is convertable
	 */
	boolean convertable(File inputFile, String targetFileExtension);

	/**
	 * InputFile getter
	 *
	 * @return the current inputFile
	 */
	File getInputFile();

	/**
	 * InputFile setter
	 *
	 * @param inputFile
	 */
	void setInputFile(File inputFile);

	/**
	 * OutputFile getter
	 *
	 * @return the current outputFile
	 */
	File getOutputFile();

	/**
	 * OutputFile setter
	 *
	 * @param outputFile
	 */
	void setOutputFile(File outputFile);


	/**
	 * convert a given file from one format to another
	 *
	 * @return true if the operation was successful
	 */
	boolean convertFile();

	/**
	 * Getter for isInPipe
	 *
	 * @return true if the converter chain of this converter is in convertFile process
	 */
	boolean isInPipe();

	/**
	 * Setter for isInPipe
	 *
	 * @param inPipe
	 */
	void setInPipe(boolean inPipe);

	/**
	 * setting  an optional conversion rule
	 *
	 * @param rule  the rule
	 * @param value the rule value
	 */
	void setConversionRule(String rule, String value);

	/**
	 * clean up the process
	 */
	void cleanUp();

	/**
	 * get the output format definition
	 *
	 * @return the output format definition
	 */
	List<String> getAcceptedOutputFormats();

	/**
	 * get the input format definition
	 *
	 * @return the input format definition
	 */
	List<String> getAcceptedSourceFormats();

	/**
	 * get the cost of this converter in the chain pathfinding operation
	 *
	 * @return the cost as integer
	 */
	int getCost();

	/**
	 * set a preview locator for this run
	 *
	 * @param previewLocator
	 */
	void setPreviewLocator(PreviewLocator previewLocator);

	/**
	 * initialize the converter
	 */
	void initialize();

	/**
	 * reinitialize this converter
	 */
	void reinitialize();

	/**
	 * check if converter is running
	 *
	 * @return the flag if converter is running
	 */
	boolean isRunning();
}
