package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

public interface InteractiveImageDisplayContext {

    /**
     * When an overlay component shows.
     */
    enum VisibilityOption {

        /**
         * The component shows at all times.
         */
        ALWAYS

    }

}
