/*
 * Ordered copy-on-write holder of a view's renderers; each loop runs over a snapshot, so adding or
 * removing renderers during a loop neither throws nor changes that loop.
 */
package imaging;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The renderers of a view, in the order they were added.
 */
public class RendererList<R> implements Iterable<R> {

    private final List<R> renderers = new CopyOnWriteArrayList<R>();

    public RendererList(String... fixedRendererIds) {
    }

    public void add(R renderer) {
        renderers.add(renderer);
    }

    public void remove(R renderer) {
        renderers.remove(renderer);
    }

    public boolean isEmpty() {
        return renderers.isEmpty();
    }

    /**
     * Clears every renderer; the list stays usable afterward.
     */
    public void destroy() {
        renderers.clear();
    }

    @Override
    public Iterator<R> iterator() {
        return renderers.iterator();
    }

}
