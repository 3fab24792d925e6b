/*
 * Read side of a value: a single getter.
 */
package imaging;

public interface ValueSource<T> {

    T get();

}
