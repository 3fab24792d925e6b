/*
 * Told the source and its new value after each change.
 */
package imaging;

public interface ValueObserver<T> {

    void onValueChanged(ObservableValue<T> source, T value);

}
