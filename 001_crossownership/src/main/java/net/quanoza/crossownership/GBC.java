/*
 * Builds GridBagConstraints placed at a given grid cell, with a chainable setter that pads all
 * four sides equally.
 */
package net.quanoza.crossownership;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GBC extends GridBagConstraints {

    public GBC(int gridx, int gridy){

        this.gridx = gridx;
        this.gridy = gridy;
    }

    public GBC setInsets(int distance){

        this.insets = new Insets(distance, distance, distance, distance);
        // Returning this lets calls chain, as in new GBC(0, 1).setInsets(5).
        return this;
    }
}
