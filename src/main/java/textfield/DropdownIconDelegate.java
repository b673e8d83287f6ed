package textfield;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * A dropdown text field's end icon and the text view it opens.
 */
public final class DropdownIconDelegate {
    public final AutoCompleteTextView textView;
    public final View iconView;

    public DropdownIconDelegate(AutoCompleteTextView textView, View iconView) {
        this.textView = textView;
        this.iconView = iconView;
    }
}
