package layaair.game.browser;

/** Stand-in for the LayaAir engine's Java-to-JS callback bridge: prints the call. */
public final class ExportJavaFunction {

    private ExportJavaFunction() {
    }

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        System.out.println("CallBackToJS(" + cls.getSimpleName() + ", \"" + method + "\", \"" + value + "\")");
    }
}
