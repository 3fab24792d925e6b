/*
 * Transparent BorderLayout container that turns the overlay position enum into BorderLayout
 * regions as components are added.
 */
package com.quatetix.mscope.commonviewer.common.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A transparent panel that lays each overlay component out at the place that its
 * {@link OverlayComponentPosition} names.
 */
public class OverlayComponentPanel extends JPanel {

    public OverlayComponentPanel() {
        super(new BorderLayout());
        // It is not opaque, so whatever lies beneath shows between the overlay components.
        setOpaque(false);
    }

    @Override
    protected void addImpl(Component component, Object constraints, int index) {
        // Any other constraint, such as a BorderLayout string or null, passes through unchanged.
        if (constraints instanceof OverlayComponentPosition) {
            constraints = toBorderLayout((OverlayComponentPosition) constraints);
        }
        super.addImpl(component, constraints, index);
    }

    private static String toBorderLayout(OverlayComponentPosition position) {
        // Each region holds one component, so a second component added at the same position takes
        // the first one's place in the layout.
        switch (position) {
            case NORTH:
                return BorderLayout.NORTH;
            case SOUTH:
                return BorderLayout.SOUTH;
            case EAST:
                return BorderLayout.EAST;
            case WEST:
                return BorderLayout.WEST;
            default:
                return BorderLayout.CENTER;
        }
    }

}
