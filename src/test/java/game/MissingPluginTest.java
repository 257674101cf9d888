/*
 * With the plugin reported missing, start goes no further than the loader. Init is answered with
 * an empty object, the engine never starts, and the content view gets no child, where
 * GameStartTest finds the URL TextView.
 */
package game;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissingPluginTest {

    @Test
    public void withoutThePluginTheStartStopsAtTheLoader() throws Exception {
        Device device = new Device();
        device.run("plugin missing", "start", "SDKManager Init {}");
        assertThat(device.output(), containsString("SDKManager.InitCallback('{}')"));
        assertThat(device.output(), not(containsString("engine started")));
        assertEquals(0, ((ViewGroup) device.activity().findViewById(android.R.id.content)).getChildCount());
    }
}
