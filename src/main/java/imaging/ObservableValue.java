/*
 * A readable value whose observers can be attached and removed.
 */
package imaging;

public interface ObservableValue<T> extends ValueSource<T> {

    void addObserver(ValueObserver<T> observer);

    void removeObserver(ValueObserver<T> observer);

}
