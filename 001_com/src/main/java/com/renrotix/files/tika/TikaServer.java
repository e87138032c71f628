package com.renrotix.files.tika;

import com.renrotix.search.core.file.FileContent;
import com.renrotix.search.file.IFileContent;
import com.renrotix.search.file.IFileExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.SAXException;

/**
 * Extracts text and metadata from files for the search index with Apache Tika, in process. The
 * parsers found on the classpath (PDF, plain text, HTML) decide which formats give content; office
 * files reach the index through their PDF preview.
 */
public class TikaServer implements IFileExtractor {

	private static final TikaServer INSTANCE = new TikaServer();

	private final AutoDetectParser parser = new AutoDetectParser();

	private TikaServer() {
	}

	public static TikaServer getInstance() {
		return INSTANCE;
	}

	/**
	 * The whole text is kept (no write limit). Multi-valued metadata map to a list of values.
	 */
	@Override
	public IFileContent extractContent(File file) throws IOException {
		Metadata metadata = new Metadata();
		metadata.set(TikaCoreProperties.RESOURCE_NAME_KEY, file.getName());
		BodyContentHandler handler = new BodyContentHandler(-1);
		try (InputStream in = TikaInputStream.get(file.toPath(), metadata)) {
			parser.parse(in, handler, metadata, new ParseContext());
		} catch (SAXException | TikaException e) {
			throw new IOException("Cannot extract content of " + file.getName(), e);
		}

		Map<String, Object> values = new HashMap<>();
		for (String name : metadata.names()) {
			String[] all = metadata.getValues(name);
			values.put(name, all.length == 1 ? all[0] : Arrays.asList(all));
		}
		return new FileContent(values, handler.toString());
	}
}
