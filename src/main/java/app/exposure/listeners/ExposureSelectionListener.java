/*
 * Applies a choice from the values list, or reports an error message, for ExposureMeterActivity,
 * with kind selecting the branch. Kind 0 passes a message string to reportError, and onError leads
 * to the same call. Kind 1 applies an ISO value and every other kind applies a compensation value.
 * Both value branches call resetValues, launch a coroutine in the activity's lifecycle scope,
 * update what is shown, and send two analytics strings, the second ending in the chosen number.
 */
package app.exposure.listeners;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.firebase.analytics.FirebaseAnalytics;

import errors.ErrorListener;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import databinding.ExposureMeterBinding;

import widgets.ExposureInfoWidget;

import ru.ralterio.exposure.ui.ExposureMeterActivity;

/**
 * Acts as both a one-argument function and an ErrorListener. The argument type invoke casts to
 * depends on kind: a String for 0 and an Integer for all other values.
 */
public final class ExposureSelectionListener implements Function1, ErrorListener {
    public final ExposureMeterActivity activity;
    public final int kind;

    public ExposureSelectionListener(ExposureMeterActivity exposureMeterActivity, int i) {
        this.kind = i;
        this.activity = exposureMeterActivity;
    }

    @Override
    public final void onError(String code) {
        // onError goes through invoke, so the code reaches reportError only on an instance built
        // with kind 0.
        invoke(code);
    }

    @Override
    public final Object invoke(Object updateValue) {
        Unit unit = Unit.INSTANCE;
        ExposureMeterActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                String str = (String) updateValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(str, "message");
                activity.reportError(str);
                return unit;
            case 1:
                int iso = ((Integer) updateValue).intValue();
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.resetValues();
                // The launched IsoSelectedCoroutine is not awaited, so the widget, label and
                // analytics updates below do not wait for it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IsoSelectedCoroutine(activity, iso, null));
                ExposureInfoWidget exposureInfoWidget = activity.exposureInfoWidget;
                if (exposureInfoWidget == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exposureInfoWidget");
                    throw null;
                }
                // Both the widget's iso field and the isoText label take the chosen value, so 400
                // shows as "400".
                exposureInfoWidget.iso = iso;
                ExposureMeterBinding exposureMeterBinding = activity.binding;
                if (exposureMeterBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                exposureMeterBinding.isoText.setText(String.valueOf(iso));
                FirebaseAnalytics firebaseAnalytics = activity.analytics;
                if (firebaseAnalytics == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    throw null;
                }
                firebaseAnalytics.a("ExposureMeter_Iso_Select");
                FirebaseAnalytics firebaseAnalytics2 = activity.analytics;
                if (firebaseAnalytics2 != null) {
                    // The value is appended to the name, so iso 400 gives
                    // ExposureMeter_Iso_Select_400.
                    firebaseAnalytics2.a("ExposureMeter_Iso_Select_" + iso);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("analytics");
                throw null;
            default:
                // Every kind other than 0 and 1 treats the argument as a compensation value.
                int updateValue2 = ((Integer) updateValue).intValue();
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.resetValues();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CompensationSelectedCoroutine(activity, updateValue2, null));
                // showEvOffset receives the raw integer. For -1 the second analytics string
                // becomes ExposureMeter_Compensation_Select_-1.
                activity.showEvOffset(updateValue2);
                FirebaseAnalytics firebaseAnalytics3 = activity.analytics;
                if (firebaseAnalytics3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    throw null;
                }
                firebaseAnalytics3.a("ExposureMeter_Compensation_Select");
                FirebaseAnalytics firebaseAnalytics4 = activity.analytics;
                if (firebaseAnalytics4 != null) {
                    firebaseAnalytics4.a("ExposureMeter_Compensation_Select_" + updateValue2);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("analytics");
                throw null;
        }
    }
}
