/*
 * Shows a full-screen dialog holding one plain coloured view; showSplash and dismissSplash wrap
 * show and dismiss.
 */
package game;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Full-screen splash shown while the SDK and the engine start. Its art is one solid colour.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        View view = new View(context);
        view.setBackgroundColor(0xFF1B2A41);
        setContentView(view);
        // The back key does not close it, so only dismissSplash ends it.
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        if (isShowing()) {
            dismiss();
        }
    }
}
