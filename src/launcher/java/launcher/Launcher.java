/*
 * Command-line entry point. It runs the Launcher test once through JUnit under PackRunner, and
 * that test feeds the file named by the script property to a new Device.
 */
package launcher;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

/**
 * Starts the app under Robolectric on a script file (-Dscript=FILE), with the ad-service
 * stand-in on loopback (the Device starts it).
 */
@RunWith(PackRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // The hook prints the end line on any JVM exit, including the System.exit below.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("[device] process ended")));
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Prints every failure's trace, then exits with status 1 if the script threw.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
        new Device().run(lines.toArray(new String[0]));
    }
}
