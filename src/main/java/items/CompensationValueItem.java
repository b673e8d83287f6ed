package items;

import kotlin.jvm.functions.Function1;

/**
 * A compensation choice in whole stops: shows the value with its sign and hands it to the
 * listener when tapped.
 */
public final class CompensationValueItem implements ValueItem {
    public final int value;
    public final Function1 listener;

    public CompensationValueItem(int value, Function1 listener) {
        this.value = value;
        this.listener = listener;
    }

    @Override
    public String getLabel() {
        return value == 0 ? "±0" : value > 0 ? "+" + value : String.valueOf(value);
    }

    @Override
    public void select() {
        listener.invoke(value);
    }
}
