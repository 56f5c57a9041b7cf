package com.example.cugxy.vegetationresearch2;

import org.junit.BeforeClass;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.AppServer;

/**
 * Base of tests that need the replacement server: one AppServer on a free loopback port, started
 * before the app loads (Robolectric runs @BeforeClass before it creates the Application) and named
 * in "vegetation.server", which DownloadUtils reads once. The server lives as long as its class
 * loader, so tests share it and seed their own accounts and data.
 */
public abstract class ServerTestBase {

    protected static AppServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty("vegetation.server", server.url());
        }
    }

    /** Adds seed data (the JSON form of AppServer's class comment), e.g. {"users": [...]}. */
    protected static void seed(String json) {
        try {
            File file = File.createTempFile("seed", ".json");
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            server.seed(file);
            file.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits (10 s at most) until the server has answered the path this many times, without running
     * the main looper: the replies' handling stays queued there.
     */
    protected static void awaitAnswered(String path, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; server.answered(path) < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
    }
}
