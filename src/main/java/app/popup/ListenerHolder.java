/*
 * Holds one process-wide IntListener in a singleton built lazily with double-checked locking;
 * setListener replaces any earlier listener.
 */
package app.popup;

public class ListenerHolder {
    public static ListenerHolder instance;
    public IntListener listener;

    public interface IntListener {
        void onValue(int i);
    }

    public static ListenerHolder getInstance() {
        if (instance == null) {
            synchronized (ListenerHolder.class) {
                if (instance == null) {
                    instance = new ListenerHolder();
                }
            }
        }
        return instance;
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }
}
