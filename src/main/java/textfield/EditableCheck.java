package textfield;

import android.widget.AutoCompleteTextView;

public final class EditableCheck {
    /** A text view takes typing only when it has a key listener. */
    public static boolean isEditable(AutoCompleteTextView textView) {
        return textView.getKeyListener() != null;
    }
}
