package kankan.wheel.widget;

/**
 * Stand-in for the kankan android-wheel listener (the library is not served by a registry here):
 * hears the wheel's current item change.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
