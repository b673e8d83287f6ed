package items;

/**
 * A row of the meter's value list: the text it shows, and what a tap on it does.
 */
public interface ValueItem {
    String getLabel();

    void select();
}
