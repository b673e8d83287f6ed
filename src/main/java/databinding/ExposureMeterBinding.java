/*
 * Holds fifteen views of the meter layout as final fields. The constructor only stores them.
 * ExposureSuspendSource writes the restored ISO into isoText. The camera placeholder that
 * FrameListener hides is found by id and is not held here.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import ru.ralterio.exposure.widget.AutoFitTextureView;
import ru.ralterio.exposure.widget.ExposureTimeScaleView;

/**
 * The views of the meter layout, each looked up once by ExposureMeterActivity.
 */
public final class ExposureMeterBinding {
    public final FrameLayout root;
    public final LinearLayout error;
    public final TextView errorMessage;
    public final TextView evOffset;
    public final TextView evValue;
    public final ExposureTimeScaleView exposureTimeScale;
    public final AutoFitTextureView frame;
    public final TextView frameInfo;
    public final ImageView toggleImage;
    public final MaterialButton restart;
    public final ImageView infoImage;
    public final LinearLayout isoButton;
    public final TextView isoText;
    public final RelativeLayout infoPanel;
    public final RecyclerView values;

    /**
     * Arguments go in field order. Five are TextViews and two are LinearLayouts, so a swapped pair
     * still compiles and binds the wrong view. None is checked for null.
     */
    public ExposureMeterBinding(FrameLayout root, LinearLayout error, TextView errorMessage, TextView evOffset,
            TextView evValue, ExposureTimeScaleView exposureTimeScale, AutoFitTextureView frame, TextView frameInfo,
            ImageView toggleImage, MaterialButton restart, ImageView infoImage, LinearLayout isoButton,
            TextView isoText, RelativeLayout infoPanel, RecyclerView values) {
        this.root = root;
        this.error = error;
        this.errorMessage = errorMessage;
        this.evOffset = evOffset;
        this.evValue = evValue;
        this.exposureTimeScale = exposureTimeScale;
        this.frame = frame;
        this.frameInfo = frameInfo;
        this.toggleImage = toggleImage;
        this.restart = restart;
        this.infoImage = infoImage;
        this.isoButton = isoButton;
        this.isoText = isoText;
        this.infoPanel = infoPanel;
        this.values = values;
    }
}
