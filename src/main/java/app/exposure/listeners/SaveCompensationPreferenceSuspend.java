package app.exposure.listeners;

import i3.p_2;

import preferences.PreferenceKeys;

/**
 * Suspend function that persists the selected compensation value to preferences.
 */
public final class SaveCompensationPreferenceSuspend extends b3.h implements p_2 {
    public final int value;
    public Object data;

    public SaveCompensationPreferenceSuspend(int i, Z2.d_2 continuation) {
        super(2, continuation);
        this.value = i;
    }

    @Override // i3.p_2
    public final Object j(Object obj, Object obj2) {
        Z.b_2 prefs = (Z.b_2) obj;
        SaveCompensationPreferenceSuspend saveCompensationPreferenceSuspend = (SaveCompensationPreferenceSuspend) m((Z2.d_2) obj2, prefs);
        W2.h unit = W2.h.a;
        saveCompensationPreferenceSuspend.o(unit);
        return unit;
    }

    @Override
    public final Z2.d_2 m(Z2.d_2 continuation, Object obj) {
        // A fresh instance per call keeps each write's prefs object apart from this one's, so
        // repeated selections share no state.
        SaveCompensationPreferenceSuspend saveCompensationPreferenceSuspend = new SaveCompensationPreferenceSuspend(this.value, continuation);
        saveCompensationPreferenceSuspend.data = obj;
        return saveCompensationPreferenceSuspend;
    }

    @Override
    public final Object o(Object obj) {
        // The incoming result passes through y before the write; the stored compensation is the
        // one fixed at construction.
        I1.b_2.y(obj);
        ((Z.b_2) this.data).d(PreferenceKeys.COMPENSATION, new Integer(this.value));
        return W2.h.a;
    }
}
