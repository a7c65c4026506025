package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the kankan android-wheel array adapter (the library is not served by a registry
 * here): the items a WheelView shows, as text.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
    }
}
