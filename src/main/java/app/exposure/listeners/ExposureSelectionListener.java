package app.exposure.listeners;

import androidx.lifecycle.I_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import i3.l_2;

import databinding.ExposureMeterBinding;

import widgets.ExposureInfoWidget;

import r3.x_2;

import ru.ralterio.exposure.ui.ExposureMeterActivity;

/**
 * kind picks the handler: 0 error message, 1 ISO selection, anything else compensation selection;
 * each returns unit.
 */
public final class ExposureSelectionListener implements l_2 {
    public final ExposureMeterActivity activity;
    public final int kind;

    public ExposureSelectionListener(ExposureMeterActivity exposureMeterActivity, int i) {
        this.kind = i;
        this.activity = exposureMeterActivity;
    }

    @Override // i3.l_2
    public final Object k(Object updateValue) {
        W2.h unit = W2.h.a;
        ExposureMeterActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                String str = (String) updateValue;
                int i = ExposureMeterActivity.ZERO_DEFAULT;
                j3.g_2.e("this$0", activity);
                j3.g_2.e("message", str);
                activity.reportError(str);
                return unit;
            case 1:
                int iso = ((Integer) updateValue).intValue();
                int i2 = ExposureMeterActivity.ZERO_DEFAULT;
                j3.g_2.e("this$0", activity);
                // The choice panel is reset before the selection is applied.
                activity.resetValues();
                // The persistent change runs in IsoSelectedCoroutine, while the widget and label
                // below update at once without waiting for it.
                x_2.l(I_2.e(activity), null, 0, new IsoSelectedCoroutine(activity, iso, null), 3);
                ExposureInfoWidget exposureInfoWidget = activity.exposureInfoWidget;
                if (exposureInfoWidget == null) {
                    j3.g_2.g("exposureInfoWidget");
                    throw null;
                }
                exposureInfoWidget.iso = iso;
                ExposureMeterBinding exposureMeterBinding = activity.binding;
                if (exposureMeterBinding == null) {
                    j3.g_2.g("binding");
                    throw null;
                }
                exposureMeterBinding.isoText.setText(String.valueOf(iso));
                FirebaseAnalytics firebaseAnalytics = activity.analytics;
                if (firebaseAnalytics == null) {
                    j3.g_2.g("analytics");
                    throw null;
                }
                firebaseAnalytics.a("ExposureMeter_Iso_Select");
                FirebaseAnalytics firebaseAnalytics2 = activity.analytics;
                if (firebaseAnalytics2 != null) {
                    // A generic and a per-value event are both logged; ISO 400 gives
                    // ExposureMeter_Iso_Select_400.
                    firebaseAnalytics2.a("ExposureMeter_Iso_Select_" + iso);
                    return unit;
                }
                j3.g_2.g("analytics");
                throw null;
            default:
                int updateValue2 = ((Integer) updateValue).intValue();
                int i3 = ExposureMeterActivity.ZERO_DEFAULT;
                j3.g_2.e("this$0", activity);
                activity.resetValues();
                // Compensation runs CompensationSelectedCoroutine the same way; showEvOffset
                // updates the display immediately.
                x_2.l(I_2.e(activity), null, 0, new CompensationSelectedCoroutine(activity, updateValue2, null), 3);
                activity.showEvOffset(updateValue2);
                FirebaseAnalytics firebaseAnalytics3 = activity.analytics;
                if (firebaseAnalytics3 == null) {
                    j3.g_2.g("analytics");
                    throw null;
                }
                firebaseAnalytics3.a("ExposureMeter_Compensation_Select");
                FirebaseAnalytics firebaseAnalytics4 = activity.analytics;
                if (firebaseAnalytics4 != null) {
                    // Negative offsets keep their sign in the event name: -2 gives
                    // ExposureMeter_Compensation_Select_-2.
                    firebaseAnalytics4.a("ExposureMeter_Compensation_Select_" + updateValue2);
                    return unit;
                }
                j3.g_2.g("analytics");
                throw null;
        }
    }
}
