package widgets;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * The meter's error view: the error layout, shown with a message and a restart button.
 */
public final class ErrorWidget {
    public final LinearLayout layout;
    public final TextView message;
    public final MaterialButton restart;

    public ErrorWidget(LinearLayout layout, TextView message, MaterialButton restart) {
        this.layout = layout;
        this.message = message;
        this.restart = restart;
    }
}
