package com.renrotix.files.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts external programs.
 */
public final class ProcessLauncher {

    private static final Logger logger = LoggerFactory.getLogger(ProcessLauncher.class);

    private ProcessLauncher() {
    }

    /**
     * Runs the command, copies its standard output and error to the given streams and waits at
     * most maxTimeMs. A process still running then is killed forcibly; the returned process may
     * still be alive for a moment after that.
     */
    public static Process waitForOrKillForcibly(List<String> command, long maxTimeMs, OutputStream stdOut,
            OutputStream stdErr) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).start();
        Thread outPump = pump(process.getInputStream(), stdOut);
        Thread errPump = pump(process.getErrorStream(), stdErr);
        boolean finished;
        try {
            finished = process.waitFor(maxTimeMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            process.destroyForcibly();
            throw e;
        }
        if (!finished) {
            logger.warn("Killing " + command + " after " + maxTimeMs + " ms");
            process.destroyForcibly();
        }
        // The pumps end when the streams close, which happens once the process is gone.
        outPump.join(1000);
        errPump.join(1000);
        return process;
    }

    private static Thread pump(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            try {
                in.transferTo(out);
                out.flush();
            } catch (IOException e) {
                logger.debug("Stream of launched process closed", e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
