package layaair.game.browser;

/** Stand-in for the LayaAir engine's native JS bridge: prints the script instead of running it. */
public final class ConchJNI {

    private ConchJNI() {
    }

    public static void RunJS(String js) {
        System.out.println("RunJS: " + js);
    }
}
