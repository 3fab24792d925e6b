package imaging;

/**
 * Told by a renderer, with the renderer itself, when its drawing changes.
 */
public interface RendererObserver {

    /**
     * Typed Object, so observers cast it to the renderer type they expect.
     */
    void onChanged(Object value);

}
