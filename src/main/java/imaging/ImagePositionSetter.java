/*
 * Write side of a value: a single setter, implemented by MutableValue.
 */
package imaging;

public interface ImagePositionSetter<P> {

    void set(P value);

}
