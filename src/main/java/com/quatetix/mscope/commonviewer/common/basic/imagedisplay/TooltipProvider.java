package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.viewer.common.imaging.display.TooltipRequest;

/**
 * Gives the tooltip for a point of the image display, or null to leave it to the next provider.
 */
public interface TooltipProvider {

    /**
     * Null passes the request on. Tooltip.NONE is a tooltip object whose text is null.
     */
    Tooltip getTooltip(TooltipRequest request);

    class Tooltip {

        /**
         * No tooltip: its text is null, so none shows.
         */
        public static final Tooltip NONE = new Tooltip(null);

        private final String text;

        /**
         * text may be null, which is how NONE shows nothing.
         */
        public Tooltip(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

    }

}
