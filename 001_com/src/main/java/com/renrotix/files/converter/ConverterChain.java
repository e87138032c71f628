/*
 * Holds an ordered list of converters and runs them as a pipeline, each step's output file
 * becoming the next step's input. The from and to formats are only stored. cleanUp gives every
 * converter the chance to release what it holds.
 */
package com.renrotix.files.converter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its converters one after the other; each but the last writes next to the target file, in
 * the first output format it accepts.
 */
public class ConverterChain implements IConverterChain
{

	private String from;
	private String to;
	private final List<IConverter> converters = new ArrayList<>();

	public ConverterChain(String from, String to)
	{
		this.from = from;
		this.to = to;
	}

	@Override
	public String getFrom()
	{
		return from;
	}

	@Override
	public void setFrom(String format)
	{
		this.from = format;
	}

	@Override
	public String getTo()
	{
		return to;
	}

	@Override
	public void setTo(String format)
	{
		this.to = format;
	}

	@Override
	public List<IConverter> getConverters()
	{
		return converters;
	}

	@Override
	public void appendConverter(IConverter converter)
	{
		converters.add(converter);
	}

	@Override
	public boolean convert(File in, File out)
	{
		File current = in;
		for (int i = 0; i < converters.size(); i++)
		{
			IConverter converter = converters.get(i);
			// Intermediate name example: out "doc.pdf" and a step-0 converter accepting "png" give
			// "doc.pdf.0.png" in out's directory.
			File target = i == converters.size() - 1 ? out
					: new File(out.getParentFile(), out.getName() + "." + i + "." + converter.getAcceptedOutputFormats().get(0));
			// Every converter is told it runs in a pipe whenever the chain has more than one step.
			converter.setInPipe(converters.size() > 1);
			if (!converter.convertFile(current, target))
			{
				// Stops at the first failing step; intermediate files already written stay. An
				// empty chain returns true without writing out.
				return false;
			}
			current = target;
		}
		return true;
	}

	@Override
	public void cleanUp()
	{
		for (IConverter converter : converters)
		{
			converter.cleanUp();
		}
	}

}
