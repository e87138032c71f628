package com.renrotix.util;

import com.renrotix.system.JobInfoPriority;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.slf4j.Logger;

/**
 * Forwards bytes written to this stream to a logger, one log message per line, at the given
 * JobInfoPriority.
 */
public final class Log4JOutputStreamAdapter extends OutputStream
{
    private static final char FLUSHING_CHAR = '\n';

    private final Logger logger;
    private final JobInfoPriority logLevel;
    private final Charset encoding;

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean closed;

    /**
     * Creates an adapter instance with the provided logger and log level.
     * 
     * @param logger A logger must not be null
     * @param logLevel A log level must not be null
     * @param encoding Encoding of the stream
     */
    public Log4JOutputStreamAdapter(final Logger logger, final JobInfoPriority logLevel,
        final Charset encoding)
    {
        this.logger = logger;
        this.logLevel = logLevel;
        this.encoding = encoding;

        this.closed = false;
    }

    @Override
    public void write(final int b) throws IOException
    {
        checkForClosed();

        // Only the low 8 bits of b count. A newline byte triggers a flush and is never added to
        // the buffer.
        final char character = (char) ((byte) b & 0xFF);
        if (character == FLUSHING_CHAR)
        {
            flush();
        }
        else
        {
            this.buffer.write(b);
        }
    }

    /**
     * Writes the buffer to the logger.
     */
    @Override
    public void flush() throws IOException
    {
        checkForClosed();

        try
        {
            String message = this.buffer.toString(this.encoding);

            // Drops everything up to and including the first ']'. For example, "[main] started"
            // becomes " started" with its leading space. A ']' at index 0 is left in place.
            final int prefixIndex = message.indexOf(']');

            if (prefixIndex > 0)
            {
                message = message.substring(prefixIndex + 1);
            }

            // Runs on every flush, even when the buffer is empty, so a blank line logs an empty
            // message.
            this.logLevel.writeToLog4J(message, null, this.logger);
            this.buffer.close();
            this.buffer = new ByteArrayOutputStream();
        }
        catch (final IOException ex)
        {
            // On failure the error is logged rather than thrown, and the buffer is left unchanged.
            this.logger.error("Can not write buffer content to logger", ex);
        }
    }

    /**
     * Flushes this stream and forbids further extensions.
     */
    @Override
    public void close() throws IOException
    {
        // Flush must run before the closed flag is set, because flush rejects a closed stream. A
        // second close therefore throws.
        flush();
        this.closed = true;
    }

    /**
     * Checks if output stream has been closed already.
     * 
     * @exception IOException Thrown, if stream has been closed already.
     */
    private void checkForClosed() throws IOException
    {
        if (this.closed)
        {
            throw new IOException("Stream has been closed already.");
        }
    }

}
