package com.garmevex.libs.centericonbutton;

public final class R {
    public static final class attr {
        /**
         * Color to tint compound drawables of {@code TextView}.
         * May be a color value, in the form of &#035;<i>rgb</i>,
         * &#035;<i>argb</i>, &#035;<i>rrggbb</i>, or &#035;<i>aarrggbb</i>.
         */
        public static final int drawableTint = 0x7f03008f;
    }
    public static final class dimen {
        public static final int omega_default_drawable_padding = 0x7f06009d;
    }
    public static final class string {
        public static final int app_name = 0x7f0e0020;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a OmegaCenterIconButton.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #OmegaCenterIconButton_android_drawablePadding com.garmevex.libs.centericonbutton:android_drawablePadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #OmegaCenterIconButton_drawableTint com.garmevex.libs.centericonbutton:drawableTint}</code></td><td>Color to tint compound drawables of <code>TextView</code>.</td></tr>
         * </table>
         * @see #OmegaCenterIconButton_android_drawablePadding
         * @see #OmegaCenterIconButton_drawableTint
         */
        public static final int[] OmegaCenterIconButton = {
            0x01010171, 0x7f03008f
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#drawablePadding}
         * attribute's value can be found in the {@link #OmegaCenterIconButton} array.
         *
         * @attr name android:drawablePadding
         */
        public static final int OmegaCenterIconButton_android_drawablePadding = 0;
        /**
         * <p>This symbol is the offset where the {@link com.garmevex.libs.centericonbutton.R.attr#drawableTint}
         * attribute's value can be found in the {@link #OmegaCenterIconButton} array.
         *
         * @attr ref com.garmevex.libs.centericonbutton.R.attr#drawableTint
         */
        public static final int OmegaCenterIconButton_drawableTint = 1;
    };
}
