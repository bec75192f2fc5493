package styleable;

import com.galtario.sholawatazzahir.R;

/** Attribute arrays for obtainStyledAttributes; each is sorted by id, as that call requires. */
public final class Styleables {
    /** A color state list item: android:color, android:alpha, android:lStar, app alpha, app lStar. */
    public static final int[] COLOR_STATE_LIST_ITEM = {
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, R.attr.lStar};

    private Styleables() {
    }
}
