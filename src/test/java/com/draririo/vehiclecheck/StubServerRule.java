package com.draririo.vehiclecheck;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs stubs/server/StubServer.java (the stand-in for the company server) at the address that
 * surefire gives the app as total.server, with fresh data for each use of the rule.
 */
public class StubServerRule extends ExternalResource {

    private Process process;
    private File uploadDir;

    public static URL root() throws IOException {
        return new URL(System.getProperty("total.server"));
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws Exception {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("stub-files").toFile();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(root().getPort()),
                uploadDir.getPath()).inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", root().getPort())) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stub server did not start");
    }

    public void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    /** The server's own record of a bill (GET stubs/bill): its state, last result and stored files. */
    public String bill(String billId) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(root(), "stubs/bill?billId=" + billId).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until done holds (the app's answers come back on it), for 10 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
