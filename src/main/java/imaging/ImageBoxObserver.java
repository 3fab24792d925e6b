/*
 * An image box calls it after setImage, with itself and the new position.
 */
package imaging;

public interface ImageBoxObserver<P> {

    void onChanged(ImageBox<P> imageBox, P position);

}
