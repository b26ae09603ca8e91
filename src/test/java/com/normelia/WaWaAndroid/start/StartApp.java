package com.normelia.WaWaAndroid.start;

import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The README's start command: starts the stand-in server, then boots the app under Robolectric (AppRun).
 * Options: -Dstart.seconds=N stops after N seconds (0 = until "quit"); commands are read from standard input.
 */
public class StartApp {

    public static void main(String[] args) {
        StubServer.ensureStarted();
        Result result = JUnitCore.runClasses(AppRun.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
