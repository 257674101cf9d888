package layaair.game.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Stand-in for the LayaAir engine config: reads "key=value" lines, only CheckNetwork is used. */
public class config {

    private static final config INSTANCE = new config();

    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return INSTANCE;
    }

    public void init(InputStream in) {
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if ("CheckNetwork".equals(key)) {
                    m_bCheckNetwork = !("0".equals(value) || "false".equalsIgnoreCase(value));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
