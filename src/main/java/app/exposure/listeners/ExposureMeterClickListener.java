/*
 * Routes clicks on the exposure meter screen to one of five actions, chosen by the kind number
 * given at construction, all acting on fields of one ExposureMeterActivity. Kind 0 calls
 * resetValues. Kinds 1 and 2 either call resetValues when isPanelVisible is true, or show the
 * values view and fill the adapter with ISO or compensation items. Kind 3 pauses or resumes the
 * camera preview, depending on CameraController.previewPaused, so successive clicks alternate
 * between the two. Any other kind recreates the activity, and each branch passes fixed strings to
 * the analytics object.
 */
package app.exposure.listeners;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.view.View;

import app.camera.CameraController;

import com.google.firebase.analytics.FirebaseAnalytics;

import adapters.ValuesAdapter;

import concurrent.Scopes;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import databinding.ExposureMeterBinding;

import items.CompensationValueItem;
import items.IsoValueItem;

import imaging.ImageProcessCoroutine;
import imaging.ImageProcessor;

import logging.LoggerHolder;

import java.util.ArrayList;

import ru.ralterio.exposure.R;
import ru.ralterio.exposure.ui.ExposureMeterActivity;

/**
 * One class serves several views, with kind selecting the branch, so the number passed in must
 * match the view the listener is set on. Values 0 to 3 have their own cases and every other value
 * falls to the default branch.
 */
public final class ExposureMeterClickListener implements View.OnClickListener {
    /**
     * Branch selector, read on every click and fixed after construction.
     */
    public final int kind;
    /**
     * Activity whose analytics, binding, valuesAdapter and cameraController fields the branches
     * read.
     */
    public final ExposureMeterActivity activity;

    public ExposureMeterClickListener(ExposureMeterActivity exposureMeterActivity, int i) {
        this.kind = i;
        this.activity = exposureMeterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each null check on an activity field passes the field name to
        // throwUninitializedPropertyAccessException, which ends the click with an exception, so
        // fields must be set before any click.
        switch (this.kind) {
            case 0:
                ExposureMeterActivity exposureMeterActivity = this.activity;
                // Throws before any field is read if the activity reference is null.
                Intrinsics.checkNotNullParameter(exposureMeterActivity, "this$0");
                FirebaseAnalytics firebaseAnalytics = exposureMeterActivity.analytics;
                if (firebaseAnalytics == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    throw null;
                }
                firebaseAnalytics.a("ExposureMeter_Surface_Tap");
                // The hide string goes out only when a panel is visible, but resetValues runs in
                // both cases, so a tap with no panel open records only the tap string.
                if (exposureMeterActivity.isPanelVisible()) {
                    FirebaseAnalytics firebaseAnalytics2 = exposureMeterActivity.analytics;
                    if (firebaseAnalytics2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        throw null;
                    }
                    firebaseAnalytics2.a("ExposureMeter_Values_Hide");
                }
                exposureMeterActivity.resetValues();
                return;
            case 1:
                ExposureMeterActivity exposureMeterActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(exposureMeterActivity2, "this$0");
                // A visible panel leads to resetValues instead of new items, so two clicks in a
                // row take opposite paths.
                if (exposureMeterActivity2.isPanelVisible()) {
                    FirebaseAnalytics firebaseAnalytics3 = exposureMeterActivity2.analytics;
                    if (firebaseAnalytics3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        throw null;
                    }
                    firebaseAnalytics3.a("ExposureMeter_Iso_Hide");
                    exposureMeterActivity2.resetValues();
                } else {
                    ExposureMeterBinding exposureMeterBinding = exposureMeterActivity2.binding;
                    if (exposureMeterBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The values view is made visible before the adapter receives any items.
                    exposureMeterBinding.values.setVisibility(View.VISIBLE);
                    ValuesAdapter valuesAdapter = exposureMeterActivity2.valuesAdapter;
                    if (valuesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("valuesAdapter");
                        throw null;
                    }
                    Iterable isoValues = exposureMeterActivity2.isoValues;
                    // collectionSizeOrDefault presizes the list to the collection's size, or to 10
                    // when isoValues is not a Collection.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(isoValues, 10));
                    // Each number is narrowed with intValue and paired with cameraStateListener,
                    // so isoValues of 100, 200 and 400 give three IsoValueItem entries in that
                    // order.
                    for (Number number : (Iterable<Number>) isoValues) {
                        int i3 = number.intValue();
                        arrayList.add(new IsoValueItem(i3, exposureMeterActivity2.cameraStateListener));
                    }
                    valuesAdapter.showItems(arrayList);
                    FirebaseAnalytics firebaseAnalytics4 = exposureMeterActivity2.analytics;
                    // The open string is sent only after showItems returns, so an exception in
                    // showItems leaves it unsent.
                    if (firebaseAnalytics4 != null) {
                        firebaseAnalytics4.a("ExposureMeter_Iso_Open");
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        throw null;
                    }
                }
                return;
            case 2:
                ExposureMeterActivity exposureMeterActivity3 = this.activity;
                Intrinsics.checkNotNullParameter(exposureMeterActivity3, "this$0");
                // Same alternation as the ISO branch, applied to compensation.
                if (exposureMeterActivity3.isPanelVisible()) {
                    FirebaseAnalytics firebaseAnalytics5 = exposureMeterActivity3.analytics;
                    if (firebaseAnalytics5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        throw null;
                    }
                    firebaseAnalytics5.a("ExposureMeter_Compensation_Hide");
                    exposureMeterActivity3.resetValues();
                } else {
                    ExposureMeterBinding exposureMeterBinding2 = exposureMeterActivity3.binding;
                    if (exposureMeterBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    exposureMeterBinding2.values.setVisibility(View.VISIBLE);
                    ValuesAdapter valuesAdapter2 = exposureMeterActivity3.valuesAdapter;
                    if (valuesAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("valuesAdapter");
                        throw null;
                    }
                    Iterable compensationValues = exposureMeterActivity3.compensationValues;
                    ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(compensationValues, 10));
                    // Compensation items are paired with cameraErrorListener, not
                    // cameraStateListener, so values -2, 0 and 2 give three CompensationValueItem
                    // entries in that order.
                    for (Number number : (Iterable<Number>) compensationValues) {
                        int i5 = number.intValue();
                        arrayList2.add(new CompensationValueItem(i5, exposureMeterActivity3.cameraErrorListener));
                    }
                    valuesAdapter2.showItems(arrayList2);
                    FirebaseAnalytics firebaseAnalytics6 = exposureMeterActivity3.analytics;
                    if (firebaseAnalytics6 != null) {
                        firebaseAnalytics6.a("ExposureMeter_Compensation_Open");
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        throw null;
                    }
                }
                return;
            case 3:
                ExposureMeterActivity exposureMeterActivity4 = this.activity;
                Intrinsics.checkNotNullParameter(exposureMeterActivity4, "this$0");
                // resetValues runs first, whether the click pauses or resumes the preview.
                exposureMeterActivity4.resetValues();
                CameraController cameraController = exposureMeterActivity4.cameraController;
                if (cameraController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cameraController");
                    throw null;
                }
                // previewPaused sets the direction: true takes the resume path and false the pause
                // path. This branch only ever sets it to true, on the pause path.
                if (cameraController.previewPaused) {
                    FirebaseAnalytics firebaseAnalytics7 = exposureMeterActivity4.analytics;
                    if (firebaseAnalytics7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        throw null;
                    }
                    firebaseAnalytics7.a("ExposureMeter_Resume_Click");
                    CameraController cameraController2 = exposureMeterActivity4.cameraController;
                    if (cameraController2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cameraController");
                        throw null;
                    }
                    // When resumePreview returns false, the icon and controls stay in their paused
                    // state, although the resume string has already been sent.
                    if (cameraController2.resumePreview()) {
                        ExposureMeterBinding exposureMeterBinding3 = exposureMeterActivity4.binding;
                        if (exposureMeterBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // While the preview runs, the icon shows pause and the ISO and offset
                        // controls are enabled again.
                        exposureMeterBinding3.toggleImage.setImageResource(R.drawable.ic_pause);
                        ExposureMeterBinding exposureMeterBinding4 = exposureMeterActivity4.binding;
                        if (exposureMeterBinding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        exposureMeterBinding4.isoButton.setEnabled(true);
                        ExposureMeterBinding exposureMeterBinding5 = exposureMeterActivity4.binding;
                        if (exposureMeterBinding5 != null) {
                            exposureMeterBinding5.evOffset.setEnabled(true);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                    return;
                }
                // Reached only when previewPaused was false, which is the pause path.
                FirebaseAnalytics firebaseAnalytics8 = exposureMeterActivity4.analytics;
                if (firebaseAnalytics8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    throw null;
                }
                firebaseAnalytics8.a("ExposureMeter_Pause_Click");
                CameraController cameraController3 = exposureMeterActivity4.cameraController;
                if (cameraController3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cameraController");
                    throw null;
                }
                // With no capture session, a warning is logged and the method returns before
                // previewPaused, the icon or the controls change.
                if (cameraController3.captureSession == null) {
                    Logger logger = LoggerHolder.logger;
                    logger.setTag("CameraController");
                    logger.warn("pausePreview (cameraCaptureSessions == null)");
                    return;
                }
                Logger logger2 = LoggerHolder.logger;
                logger2.setTag("CameraController");
                logger2.debug("pausePreview");
                // stopRepeating ends the session's repeating request. A CameraAccessException
                // passes through rethrow unchanged and ends the click, leaving previewPaused
                // false.
                CameraCaptureSession cameraCaptureSession = cameraController3.captureSession;
                if (cameraCaptureSession != null) {
                    try {
                        cameraCaptureSession.stopRepeating();
                    } catch (CameraAccessException e) {
                        throw rethrow(e);
                    }
                }
                // Set only after stopRepeating succeeds, so the next click takes the resume path.
                cameraController3.previewPaused = true;
                boolean isLegacyHardware = cameraController3.isLegacyHardware;
                boolean useCompatSettings = cameraController3.useCompatSettings;
                // The extra processing step runs only for legacy hardware or compat settings, and
                // only when imageProcessor is present.
                if (isLegacyHardware || useCompatSettings) {
                    ImageProcessor imageProcessor = cameraController3.imageProcessor;
                    if (imageProcessor != null) {
                        // useCompatSettings is passed on, so the coroutine can tell the compat
                        // case from the legacy-only case. It is handed to Scopes.runBlocking
                        // before the icon and controls change.
                        Scopes.runBlocking(new ImageProcessCoroutine(imageProcessor, useCompatSettings, null));
                    }
                }
                ExposureMeterBinding exposureMeterBinding6 = exposureMeterActivity4.binding;
                if (exposureMeterBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // In the paused state the play icon shows and the ISO button and evOffset are
                // disabled, the reverse of the resume path.
                exposureMeterBinding6.toggleImage.setImageResource(R.drawable.ic_play);
                ExposureMeterBinding exposureMeterBinding7 = exposureMeterActivity4.binding;
                if (exposureMeterBinding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                exposureMeterBinding7.isoButton.setEnabled(false);
                ExposureMeterBinding exposureMeterBinding8 = exposureMeterActivity4.binding;
                if (exposureMeterBinding8 != null) {
                    exposureMeterBinding8.evOffset.setEnabled(false);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            default:
                ExposureMeterActivity exposureMeterActivity5 = this.activity;
                // Any kind other than 0 to 3 lands here. After the retry string is sent,
                // Activity.recreate rebuilds the screen.
                Intrinsics.checkNotNullParameter(exposureMeterActivity5, "this$0");
                FirebaseAnalytics firebaseAnalytics9 = exposureMeterActivity5.analytics;
                if (firebaseAnalytics9 != null) {
                    firebaseAnalytics9.a("ExposureMeter_Error_Retry");
                    exposureMeterActivity5.recreate();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    throw null;
                }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown
        // without wrapping. The RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
