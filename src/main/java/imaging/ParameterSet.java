/*
 * Exposes the ordered parameter keys that a parameter set defines.
 */
package imaging;

import java.util.List;

public interface ParameterSet<E> {

    List<ParameterDefinition.Key<?, E>> getKeys();

}
