package imaging;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current image and its position, and tells listeners and observers when they change.
 * Both lists are copy-on-write, since listeners are added on the event dispatch thread while
 * another thread may set an image.
 */
public class ImageBox<P> {

    private final List<Listener<P>> listeners = new CopyOnWriteArrayList<Listener<P>>();
    /**
     * Observers are told after all listeners, with the box and the new position.
     */
    private final List<ImageBoxObserver<P>> observers = new CopyOnWriteArrayList<ImageBoxObserver<P>>();
    private volatile BufferedImage image;
    /**
     * Volatile, so threads other than the one that sets the image read the latest values.
     */
    private volatile P position;

    public ImageBox(P position) {
        this.position = position;
    }

    public void addObserver(ImageBoxObserver<P> observer) {
        observers.add(observer);
    }

    public void removeObserver(ImageBoxObserver<P> observer) {
        observers.remove(observer);
    }

    public BufferedImage getImage() {
        return image;
    }

    public P getPosition() {
        return position;
    }

    /**
     * Calls the new listener at once with the current image and position, then on every change.
     */
    public void addListener(Listener<P> listener) {
        listeners.add(listener);
        // Called on the caller's thread before this method returns.
        listener.onImageChanged(image, position);
    }

    /**
     * Stores the image and position, then calls every listener and after them every observer.
     */
    public void setImage(BufferedImage image, P position) {
        // Stored before anyone is told, so a listener calling getImage sees the new image.
        this.image = image;
        this.position = position;
        // Listeners and observers run on the thread that calls setImage, which need not be the
        // event dispatch thread.
        for (Listener<P> listener : listeners) {
            listener.onImageChanged(image, position);
        }
        for (ImageBoxObserver<P> observer : observers) {
            observer.onChanged(this, position);
        }
    }

    public interface Listener<P> {

        void onImageChanged(BufferedImage image, P position);

    }

}
