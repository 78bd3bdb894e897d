/*
 * Stand-in for the OmegaCenterIconButton library (a button that centres its icon with its text),
 * which no registry serves. The app only calls View members on it, so a plain button does.
 */
package com.garmevex.libs;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class OmegaCenterIconButton extends AppCompatButton {

    public OmegaCenterIconButton(Context context) {
        super(context);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
