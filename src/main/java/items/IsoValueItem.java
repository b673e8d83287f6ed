package items;

import kotlin.jvm.functions.Function1;

/**
 * An ISO choice: shows the value and hands it to the listener when tapped.
 */
public final class IsoValueItem implements ValueItem {
    public final int value;
    public final Function1 listener;

    public IsoValueItem(int value, Function1 listener) {
        this.value = value;
        this.listener = listener;
    }

    @Override
    public String getLabel() {
        return String.valueOf(value);
    }

    @Override
    public void select() {
        listener.invoke(value);
    }
}
