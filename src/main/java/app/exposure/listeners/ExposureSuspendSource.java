package app.exposure.listeners;

import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.FlowKt;

import preferences.PreferenceKeys;
import preferences.PreferenceKeysKt;

import ru.ralterio.exposure.ui.ExposureMeterActivity;

import settings.ExposureSettings;

/**
 * Started when the meter screen is created: reads the stored ISO and compensation and puts them
 * into the screen's settings, ISO label, info widget and EV offset. A value never stored keeps the
 * screen's default.
 */
public final class ExposureSuspendSource implements Function2 {
    public final ExposureMeterActivity activity;

    public ExposureSuspendSource(ExposureMeterActivity activity, Continuation continuation) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return restoreStoredValues(scope, (Continuation) continuation);
    }

    /**
     * The suspend step. Label 0 asks the store for its preferences and may suspend; SuspendContinuation
     * re-enters with label 1 and the answer.
     */
    public final Object restoreStoredValues(Object value, Continuation continuation) {
        SuspendContinuation state;
        if (continuation instanceof SuspendContinuation && (((SuspendContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (SuspendContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new SuspendContinuation(this, continuation);
        }
        Object result = state.result;
        switch (state.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                state.label = 1;
                result = FlowKt.first(PreferenceKeysKt.getDataStore(activity).getData(), state);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Preferences preferences = (Preferences) result;
        Integer iso = preferences.get(PreferenceKeys.ISO);
        Integer compensation = preferences.get(PreferenceKeys.COMPENSATION);
        ExposureSettings settings = activity.settings;
        activity.settings = new ExposureSettings(iso != null ? iso : settings.iso,
                compensation != null ? compensation : settings.evOffset, settings.cameraOption);
        activity.exposureInfoWidget.iso = activity.settings.iso;
        activity.binding.isoText.setText(String.valueOf(activity.settings.iso));
        activity.showEvOffset(activity.settings.evOffset);
        return Unit.INSTANCE;
    }
}
