package com.quatetix.mscope.common;

/**
 * Returned by an add method; unregister() undoes that add.
 */
public interface Registration {

    /**
     * Returned where nothing was added: unregistering it does nothing.
     */
    Registration NONE = new Registration() {

        // Does nothing, so callers can unregister NONE like any other registration without
        // checking for it.
        @Override
        public void unregister() {
        }

    };

    void unregister();

}
