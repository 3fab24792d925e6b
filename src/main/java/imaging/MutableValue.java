package imaging;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value that tells its observers when it is set to a different one.
 */
public class MutableValue<T> implements ObservableValue<T>, ImagePositionSetter<T> {

    private final List<ValueObserver<T>> observers = new CopyOnWriteArrayList<ValueObserver<T>>();
    /**
     * Volatile, so get on another thread sees the latest set.
     */
    private volatile T value;

    public MutableValue(T initial) {
        value = initial;
    }

    @Override
    public T get() {
        return value;
    }

    /**
     * Observers are told only when the value differs: the image view sets its position on every
     * paint, and a notice each time would repaint without end.
     */
    @Override
    public void set(T newValue) {
        // Objects.equals counts null as equal to null, so setting null twice notifies only once.
        if (Objects.equals(value, newValue)) {
            return;
        }
        // Stored before the observers run, so get inside an observer returns the new value.
        value = newValue;
        for (ValueObserver<T> observer : observers) {
            observer.onValueChanged(this, newValue);
        }
    }

    @Override
    public void addObserver(ValueObserver<T> observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(ValueObserver<T> observer) {
        observers.remove(observer);
    }

}
