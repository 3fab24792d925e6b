package com.quatetix.mscope.commonviewer.common.basic;

/**
 * Where overlays are being rendered.
 */
public enum RenderingTarget {

    /**
     * Renderers report through supports() whether they draw for this target.
     */
    SCREEN

}
