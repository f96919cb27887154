/*
 * Drives a Launcher in its own temporary directory and collects everything it prints, so the tests
 * can search it. The constructor starts the launcher, run feeds it lines and returns that call's
 * output, and close stops it. Each of these steps runs with System.out pointed at the same buffer
 * that the launcher writes to.
 */
package io.github.nortebex.lockout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Launcher;

/** Runs the mod the way the README's start command does: the launcher, fed lines, on a fresh world. */
public final class Session {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
    private final Path runDir;
    private final Launcher launcher;

    public Session() {
        try {
            runDir = Files.createTempDirectory("lockout");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        launcher = new Launcher(runDir, out);
        capture(launcher::start);
    }

    public Launcher launcher() {
        return launcher;
    }

    /** Runs the lines and returns everything they printed, console replies included. */
    public String run(String... lines) {
        // Clearing the buffer first makes the returned text hold only this call's lines and
        // replies, not startup output or earlier runs.
        buffer.reset();
        capture(() -> {
            for (String line : lines) {
                out.println("> " + line);
                launcher.handle(line);
            }
        });
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public Path runDir() {
        return runDir;
    }

    public void close() {
        capture(launcher::stop);
    }

    private void capture(Runnable action) {
        PrintStream console = System.out;
        System.setOut(out);
        try {
            action.run();
        } finally {
            // Restored in finally, so an action that throws does not leave System.out captured for
            // later code.
            System.setOut(console);
        }
    }
}
