/*
 * Runs under PackRunner with the test pack. Its Init answer carries "debug":true and its game URL
 * points at the test server on port 7411, unlike the values GameStartTest sees.
 */
package game;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import launcher.Device;
import launcher.PackRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;

/**
 * The test pack: the same app with jkpacktype=test.
 */
@RunWith(TestPackTest.TestPack.class)
public class TestPackTest {

    public static class TestPack extends PackRunner {
        public TestPack(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected String pack() {
            return "test";
        }
    }

    @Test
    public void theTestPackTurnsOnDebug() throws Exception {
        Device device = new Device();
        device.run("start", "SDKManager Init {}");
        assertThat(device.output(), containsString("\"debug\":true"));
        assertThat(device.output(), containsString("serverUrl=https://game-server-test.example:7411&"));
    }
}
