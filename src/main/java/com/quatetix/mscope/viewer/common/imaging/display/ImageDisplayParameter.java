package com.quatetix.mscope.viewer.common.imaging.display;

import imaging.DefaultParameterDefinition;
import imaging.DefaultParameterSet;
import imaging.ImagePosition;
import imaging.ParameterDefinition;
import imaging.ParameterSet;

/**
 * Keys that may be used to pass parameter values for the image display.
 */
public enum ImageDisplayParameter {

    /**
     * The image position that is currently displayed.
     *
     * @see ImagePosition
     */
    DISPLAYED_IMAGE_POSITION;

    /**
     * Key for the displayed position; it defaults to ImagePosition.DEFAULT when no value is set.
     */
    public final static ParameterDefinition.Key<ImagePosition, ImageDisplayParameter> positionKey = new DefaultParameterDefinition.Key<ImagePosition, ImageDisplayParameter>(DISPLAYED_IMAGE_POSITION, ImagePosition.DEFAULT);

    /**
     * Parameter set containing only the position key.
     */
    public final static ParameterSet<ImageDisplayParameter> positionKeySet = new DefaultParameterSet<ImageDisplayParameter>(positionKey);

}
