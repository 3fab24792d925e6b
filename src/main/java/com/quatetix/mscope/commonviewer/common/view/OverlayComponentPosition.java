package com.quatetix.mscope.commonviewer.common.view;

/**
 * The places an overlay component can take over the image.
 */
public enum OverlayComponentPosition {

    /**
     * Each value maps onto the BorderLayout region of the same name.
     */
    NORTH, SOUTH, EAST, WEST, CENTER

}
