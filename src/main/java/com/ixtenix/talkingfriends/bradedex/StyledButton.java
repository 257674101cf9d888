/*
 * Builds a button whose background switches between three rounded rectangles by view state:
 * disabled, pressed and any other state. It is all set up in the constructor, so the button needs
 * no XML.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;

/**
 * Dialog button with a rounded, state-coloured background, readable with white text.
 */
public class StyledButton extends Button {

    public StyledButton(Context context) {
        super(context);
        // The disabled state comes first so that it wins over pressed.
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}};
        // The colours pair with the state sets above by index.
        int[] colors = {0xFF9E9E9E, 0xFF2A5BA8, 0xFF3F7FE0};
        StateListDrawable background = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            // Each state gets its own GradientDrawable, because setColor changes the drawable it
            // is called on and a shared one would keep only the last colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(DensityUtils.dip2px(context, 6.0f));
            shape.setColor(colors[i]);
            // The empty state set matches every state and StateListDrawable takes the first match,
            // so that entry must stay last.
            background.addState(states[i], shape);
        }
        setBackground(background);
        setAllCaps(false);
        setGravity(Gravity.CENTER);
    }
}
