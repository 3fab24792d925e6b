/*
 * Holds a plain key that returns the id and default value it was built with.
 */
package imaging;

public class DefaultParameterDefinition {

    /**
     * Neither value is checked, so either may be null.
     */
    public static class Key<V, E> implements ParameterDefinition.Key<V, E> {

        private final E id;
        private final V defaultValue;

        public Key(E id, V defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public E getId() {
            return id;
        }

        @Override
        public V getDefaultValue() {
            return defaultValue;
        }

    }

}
