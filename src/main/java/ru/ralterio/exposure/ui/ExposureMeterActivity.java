/*
 * Runs the exposure meter screen: onCreate inflates the layout, confirms each required view exists
 * and packs them into a binding. It then builds the camera controller, the error and exposure-info
 * widgets, the value list adapter and the click listeners. resetValues, isPanelVisible,
 * showEvOffset and onResume read the fields set there without null checks, so they assume onCreate
 * has finished. If no CameraManager is available, onCreate returns after setting the content view,
 * and the controller, widgets and adapter stay null. reportError hands its UI part to
 * runOnUiThread.
 */
package ru.ralterio.exposure.ui;

import adapters.ValuesAdapter;

import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraController;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import coroutines.CoroutineUtils;

import databinding.ExposureMeterBinding;

import widgets.ErrorWidget;
import widgets.ExposureInfoWidget;

import factories.ExposureMeterFactory;

import handlers.FrameListener;

import holders.ValueHolder;

import java.util.List;

import app.exposure.listeners.ExposureMeterClickListener;
import app.exposure.listeners.ExposureMeterNoOpClickListener;
import app.exposure.listeners.ExposureSelectionListener;
import app.exposure.listeners.ExposureSuspendSource;
import app.exposure.listeners.ExposureUpdateCallback;

import ru.ralterio.exposure.R;
import ru.ralterio.exposure.widget.AutoFitTextureView;
import ru.ralterio.exposure.widget.ExposureTimeScaleView;

import settings.ExposureSettings;

import tasks.ErrorReporter;

import kotlin.collections.CollectionsKt;

import views.ViewFinder;

public final class ExposureMeterActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;
    public ExposureMeterBinding binding;
    public CameraController cameraController;
    public ErrorWidget errorWidget;
    public ExposureInfoWidget exposureInfoWidget;
    public ValuesAdapter valuesAdapter;
    /**
     * Fifteen ISO choices in ascending order, from 25 to 3200, kept as a raw List of boxed
     * Integers.
     */
    public final List isoValues = CollectionsKt.listOf(new Integer[]{25, 50, 80, 100, 125, 160, 200, 250, 320, 400, 500, 800, 1000, 1600, 3200});
    /**
     * Eleven whole-step compensation choices from -5 to +5, with 0 at index 5.
     */
    public final List compensationValues = CollectionsKt.listOf(new Integer[]{-5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5});
    /**
     * Starting settings: onCreate reads its iso, evOffset and cameraOption fields to seed the info
     * widget, the labels and the camera controller.
     */
    public ExposureSettings settings = new ExposureSettings(200, 0, false);
    /**
     * Both listeners are built with the activity and differ only in the integer argument. onCreate
     * creates a third with 0 for the camera controller's error listener.
     */
    public final ExposureSelectionListener cameraStateListener = new ExposureSelectionListener(this, 1);
    public final ExposureSelectionListener cameraErrorListener = new ExposureSelectionListener(this, 2);

    /**
     * Hides the list and empties the adapter. The adapter's items are cleared
     * directly, so notifyDataSetChanged is needed for the RecyclerView to drop the rows.
     */
    public final void resetValues() {
        ExposureMeterBinding binding = this.binding;
        binding.values.setVisibility(View.GONE);
        ValuesAdapter valuesAdapter = this.valuesAdapter;
        valuesAdapter.items.clear();
        valuesAdapter.notifyDataSetChanged();
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    public final boolean isPanelVisible() {
        ExposureMeterBinding binding = this.binding;
        return binding.values.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores the offset in the info widget before labeling it, so the widget and the text agree.
     * Zero shows as "±0", and a positive value gets an explicit plus, so 2 becomes "+2". A
     * negative one keeps the minus from String.valueOf, so -3 becomes "-3".
     */
    public final void showEvOffset(int evOffset) {
        ExposureInfoWidget exposureInfoWidget = this.exposureInfoWidget;
        exposureInfoWidget.evOffset = evOffset;
        if (evOffset == 0) {
            ExposureMeterBinding binding = this.binding;
            binding.evOffset.setText("±0");
            return;
        }
        if (evOffset > 0) {
            ExposureMeterBinding binding2 = this.binding;
            binding2.evOffset.setText("+" + evOffset);
            return;
        }
        ExposureMeterBinding binding3 = this.binding;
        binding3.evOffset.setText(String.valueOf(evOffset));
    }

    /**
     * Prefixes the code with "ExposureMeter_Error_Code_" for the analytics call, so "42" becomes
     * "ExposureMeter_Error_Code_42". It then hands an ErrorReporter built with the same code to
     * runOnUiThread, which runs it at once on the main thread or posts it from any other thread.
     */
    public final void reportError(String code) {
        FirebaseAnalytics firebaseAnalytics = this.analytics;
        firebaseAnalytics.a("ExposureMeter_Error_Code_" + code);
        runOnUiThread(new ErrorReporter(this, 4, code));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and without attaching, so the returned view is the layout's
        // root, which is later cast to FrameLayout.
        View view = getLayoutInflater().inflate(R.layout.activity_meter, null, false);
        // The id is recorded before each lookup so a missing view can be reported by name.
        int missingId = R.id.camera_image;
        // Each lookup is nested inside the previous one, so the first missing view stops the chain
        // and leaves its id in missingId. camera_image and top_bar are only checked for presence
        // and are not kept in the binding.
        if (ViewFinder.findById(view, R.id.camera_image) != null) {
            // The cast assumes the activity_meter root is a FrameLayout; any other root fails here
            // with a ClassCastException before the remaining views are checked.
            FrameLayout root = (FrameLayout) view;
            missingId = R.id.error;
            LinearLayout errorLayout = (LinearLayout) ViewFinder.findById(view, R.id.error);
            if (errorLayout != null) {
                missingId = R.id.error_message;
                TextView errorMessageView = (TextView) ViewFinder.findById(view, R.id.error_message);
                if (errorMessageView != null) {
                    missingId = R.id.ev_offset;
                    TextView evOffsetView = (TextView) ViewFinder.findById(view, R.id.ev_offset);
                    if (evOffsetView != null) {
                        missingId = R.id.ev_value;
                        TextView evValueView = (TextView) ViewFinder.findById(view, R.id.ev_value);
                        if (evValueView != null) {
                            missingId = R.id.exposure_time_scale;
                            ExposureTimeScaleView timeScaleView = (ExposureTimeScaleView) ViewFinder.findById(view, R.id.exposure_time_scale);
                            if (timeScaleView != null) {
                                missingId = R.id.frame;
                                AutoFitTextureView frameView = (AutoFitTextureView) ViewFinder.findById(view, R.id.frame);
                                if (frameView != null) {
                                    missingId = R.id.frame_info;
                                    TextView frameInfoView = (TextView) ViewFinder.findById(view, R.id.frame_info);
                                    if (frameInfoView != null) {
                                        missingId = R.id.toggle_image;
                                        ImageView toggleImageView = (ImageView) ViewFinder.findById(view, R.id.toggle_image);
                                        if (toggleImageView != null) {
                                            missingId = R.id.restart;
                                            MaterialButton restartButton = (MaterialButton) ViewFinder.findById(view, R.id.restart);
                                            if (restartButton != null) {
                                                missingId = R.id.info_image;
                                                ImageView infoImageView = (ImageView) ViewFinder.findById(view, R.id.info_image);
                                                if (infoImageView != null) {
                                                    // The iso_label and iso_value lookups do not update
                                                    // missingId beforehand. The else branches below set
                                                    // it instead, so a missing ISO view is still
                                                    // reported by its own name.
                                                    LinearLayout isoLayout = (LinearLayout) ViewFinder.findById(view, R.id.iso_label);
                                                    if (isoLayout != null) {
                                                        TextView isoValueView = (TextView) ViewFinder.findById(view, R.id.iso_value);
                                                        if (isoValueView != null) {
                                                            missingId = R.id.top_bar;
                                                            if (ViewFinder.findById(view, R.id.top_bar) != null) {
                                                                missingId = R.id.panel;
                                                                RelativeLayout panelLayout = (RelativeLayout) ViewFinder.findById(view, R.id.panel);
                                                                if (panelLayout != null) {
                                                                    missingId = R.id.values;
                                                                    RecyclerView valuesList = (RecyclerView) ViewFinder.findById(view, R.id.values);
                                                                    if (valuesList != null) {
                                                                        this.binding = new ExposureMeterBinding(root, errorLayout, errorMessageView,
                                                                                evOffsetView, evValueView, timeScaleView, frameView, frameInfoView,
                                                                                toggleImageView, restartButton, infoImageView, isoLayout,
                                                                                isoValueView, panelLayout, valuesList);
                                                                        // The binding must exist before anything below reads
                                                                        // this.binding. setContentView also has to come
                                                                        // before the findViewById calls further down, which
                                                                        // search the activity's content.
                                                                        setContentView(root);
                                                                        this.analytics = FirebaseAnalytics.getInstance(this);
                                                                        // Without a CameraManager the screen shows its views
                                                                        // with no camera controller, widgets, adapter or
                                                                        // click listeners.
                                                                        CameraManager systemService = ContextCompat.getSystemService(this, CameraManager.class);
                                                                        if (systemService == null) {
                                                                            return;
                                                                        }
                                                                        // Started before the error widget, controller and
                                                                        // info widget are assigned, with the activity and a
                                                                        // null second argument.
                                                                        CoroutineUtils.launch(new ExposureSuspendSource(this, null));
                                                                        ExposureMeterBinding binding = this.binding;
                                                                        binding.frame.setOnClickListener(new ExposureMeterClickListener(this, 0));
                                                                        ExposureMeterBinding binding2 = this.binding;
                                                                        LinearLayout error = binding2.error;
                                                                        ExposureMeterBinding binding3 = this.binding;
                                                                        TextView errorMessage = binding3.errorMessage;
                                                                        ExposureMeterBinding binding4 = this.binding;
                                                                        MaterialButton restart = binding4.restart;
                                                                        // The error widget groups the error container, its
                                                                        // message text and the restart button; restart also
                                                                        // gets its own click listener further down.
                                                                        this.errorWidget = new ErrorWidget(error, errorMessage, restart);
                                                                        // Holder whose primary slot carries the exposure
                                                                        // update callback. It is passed to the controller
                                                                        // together with the texture view, analytics, the
                                                                        // starting camera option and the lifecycle.
                                                                        ValueHolder cameraCallbacks = new ValueHolder(this);
                                                                        cameraCallbacks.primary = new ExposureUpdateCallback(this);
                                                                        ExposureMeterBinding binding5 = this.binding;
                                                                        AutoFitTextureView frame = binding5.frame;
                                                                        FirebaseAnalytics firebaseAnalytics = this.analytics;
                                                                        // The controller receives the activity's Lifecycle,
                                                                        // and its exposureMeter, reporter and errorListener
                                                                        // are assigned right after construction, before
                                                                        // onCreate returns.
                                                                        CameraController cameraController = new CameraController(this, systemService, frame, firebaseAnalytics, cameraCallbacks, this.settings.cameraOption, getLifecycle());
                                                                        this.cameraController = cameraController;
                                                                        cameraController.exposureMeter = new ExposureMeterFactory(9);
                                                                        CameraController cameraController2 = this.cameraController;
                                                                        cameraController2.reporter = new FrameListener(10, this);
                                                                        CameraController cameraController3 = this.cameraController;
                                                                        // Unlike the two field listeners, this one is built
                                                                        // with 0 and only the controller holds it.
                                                                        cameraController3.errorListener = new ExposureSelectionListener(this, 0);
                                                                        ExposureMeterBinding binding6 = this.binding;
                                                                        TextView frameInfo = binding6.frameInfo;
                                                                        ExposureMeterBinding binding7 = this.binding;
                                                                        TextView evValue = binding7.evValue;
                                                                        ExposureMeterBinding binding8 = this.binding;
                                                                        ExposureTimeScaleView exposureTimeScale = binding8.exposureTimeScale;
                                                                        // Seeded from settings so the info widget starts
                                                                        // with the same ISO and EV offset that the labels
                                                                        // show.
                                                                        this.exposureInfoWidget = new ExposureInfoWidget(frameInfo, evValue, exposureTimeScale);
                                                                        ExposureInfoWidget exposureInfoWidget = this.exposureInfoWidget;
                                                                        exposureInfoWidget.iso = this.settings.iso;
                                                                        exposureInfoWidget.evOffset = this.settings.evOffset;
                                                                        ValuesAdapter valuesAdapter = new ValuesAdapter();
                                                                        this.valuesAdapter = valuesAdapter;
                                                                        ExposureMeterBinding binding9 = this.binding;
                                                                        // The adapter and a vertical, non-reversed
                                                                        // LinearLayoutManager are attached here; resetValues
                                                                        // later hides the list and clears this adapter.
                                                                        binding9.values.setAdapter(valuesAdapter);
                                                                        ExposureMeterBinding binding10 = this.binding;
                                                                        binding10.values.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                                                                        // These two use findViewById instead of the binding,
                                                                        // which works only because setContentView already
                                                                        // ran. The ISO label shows settings.iso as plain
                                                                        // text.
                                                                        findViewById(R.id.iso_label).setOnClickListener(new ExposureMeterClickListener(this, 1));
                                                                        ((TextView) findViewById(R.id.iso_value)).setText(String.valueOf(this.settings.iso));
                                                                        // Sets the widget's evOffset again, to the same
                                                                        // value assigned just above, and writes the signed
                                                                        // label.
                                                                        showEvOffset(this.settings.evOffset);
                                                                        ExposureMeterBinding binding11 = this.binding;
                                                                        // The integer passed to each
                                                                        // ExposureMeterClickListener tells that listener
                                                                        // type which control it serves: 0 for the frame, 1
                                                                        // for the ISO label, 2 for the EV offset, 3 for the
                                                                        // toggle image and 4 for restart.
                                                                        binding11.evOffset.setOnClickListener(new ExposureMeterClickListener(this, 2));
                                                                        ExposureMeterBinding binding12 = this.binding;
                                                                        binding12.toggleImage.setOnClickListener(new ExposureMeterClickListener(this, 3));
                                                                        ExposureMeterBinding binding13 = this.binding;
                                                                        binding13.restart.setOnClickListener(new ExposureMeterClickListener(this, 4));
                                                                        ExposureMeterBinding binding14 = this.binding;
                                                                        binding14.infoImage.setOnClickListener(new ExposureMeterNoOpClickListener());
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            missingId = R.id.iso_value;
                                                        }
                                                    } else {
                                                        missingId = R.id.iso_label;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. getResourceName gives the full package:type/entry
        // name, so a missing frame reads like "Missing required view with ID:
        // ru.ralterio.exposure:id/frame".
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ExposureMeterBinding binding = this.binding;
        // Runs on every resume, including the first one after onCreate, so the toggle returns to
        // the pause drawable each time the screen comes back to the foreground.
        binding.toggleImage.setImageResource(R.drawable.ic_pause);
    }
}
