package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/** Stand-in for the LayaAir game engine: keeps options and shows the game URL in a plain TextView. */
public class GameEngine implements IPlugin {

    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int value) {
        // Only prints gameUrl here, whereas LayaAir's init starts running the game from it.
        System.out.println("[LayaAir] engine started: gameUrl=" + options.get("gameUrl"));
    }

    @Override
    public View game_plugin_get_view() {
        if (view == null) {
            view = new TextView(context);
            view.setText(String.valueOf(options.get("gameUrl")));
            view.setBackgroundColor(Color.BLACK);
            view.setTextColor(0xFFDDDDDD);
            view.setGravity(Gravity.CENTER);
        }
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        // Pause, resume and destroy only print here; LayaAir's engine acts on the running game.
        System.out.println("[LayaAir] game_plugin_onPause");
    }

    @Override
    public void game_plugin_onResume() {
        System.out.println("[LayaAir] game_plugin_onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        System.out.println("[LayaAir] game_plugin_onDestory");
    }
}
