package result;

import android.widget.AutoCompleteTextView;

public final class ResultLauncher {
    /** A text view takes typing only when it has a key listener. */
    public static boolean isEditable(AutoCompleteTextView textView) {
        return textView.getKeyListener() != null;
    }
}
