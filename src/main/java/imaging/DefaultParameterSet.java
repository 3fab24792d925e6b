/*
 * Ordered set of parameter keys, exposed unmodifiable in constructor order.
 */
package imaging;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefaultParameterSet<E> implements ParameterSet<E> {

    private final List<ParameterDefinition.Key<?, E>> keys;

    @SafeVarargs
    public DefaultParameterSet(ParameterDefinition.Key<?, E>... keys) {
        // The list views the passed array, so writes to that array still show through.
        this.keys = Collections.unmodifiableList(Arrays.asList(keys));
    }

    @Override
    public List<ParameterDefinition.Key<?, E>> getKeys() {
        return keys;
    }

}
