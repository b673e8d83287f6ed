package app.exposure.listeners;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import preferences.PreferenceKeys;

/**
 * Suspend function that persists the selected ISO value to preferences.
 */
public final class SaveIsoPreferenceSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int value;
    public Object data;

    /**
     * The continuation goes to the superclass with arity 2, matching the preferences and
     * continuation that invoke receives.
     */
    public SaveIsoPreferenceSuspend(int value, Continuation continuation) {
        super(2, continuation);
        this.value = value;
    }

    /**
     * Same shape as the compensation variant, but the value is stored under PreferenceKeys.ISO.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        MutablePreferences prefs = (MutablePreferences) obj;
        // A fresh instance from create runs each call, with the receiver's value and the given
        // preferences, so the receiver's own data field stays unused.
        SaveIsoPreferenceSuspend saveIsoPreferenceSuspend = (SaveIsoPreferenceSuspend) create(prefs, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saveIsoPreferenceSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SaveIsoPreferenceSuspend saveIsoPreferenceSuspend = new SaveIsoPreferenceSuspend(this.value, continuation);
        // Binding the preferences here is what makes invokeSuspend's cast on data valid.
        saveIsoPreferenceSuspend.data = obj;
        return saveIsoPreferenceSuspend;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The incoming result passes through throwOnFailure before the write; the stored value is
        // the one fixed at construction.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.data).set(PreferenceKeys.ISO, new Integer(this.value));
        return Unit.INSTANCE;
    }
}
