/*
 * Robolectric runner that picks which built pack the app runs as. pack() reads the pack property,
 * and getBuildSystemApiProperties loads that pack's test_config.properties, which tells
 * Robolectric where that pack's manifest and resources are.
 */
package launcher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app as the packer built it: -Dpack=release (the default) or -Dpack=test, the same app
 * with jkpacktype=test. The build writes each pack's resources and manifest under
 * target/robolectric/PACK.
 */
public class PackRunner extends RobolectricTestRunner {

    public PackRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    protected String pack() {
        return System.getProperty("pack", "release");
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        // A missing file means that pack was not built, so the run stops with an
        // IllegalStateException naming the pack.
        try (InputStream in = new FileInputStream("target/robolectric/" + pack() + "/com/android/tools/test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("no build of the " + pack() + " pack", e);
        }
        return properties;
    }
}
