package imaging;

/**
 * Holds the Key type that parameter sets list.
 */
public interface ParameterDefinition {

    /**
     * A parameter's id and the value it takes when none is set.
     */
    interface Key<V, E> {

        E getId();

        V getDefaultValue();

    }

}
