/*
 * Empty border that keeps its insets as spacing and draws a dashed rectangle over its full bounds,
 * coloured as the inverse of the active caption colour.
 */
package com.zalvadex.market2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

class DotBorder extends EmptyBorder {
    private static final long serialVersionUID = -6959081063808453310L;

	public DotBorder(Insets borderInsets) {
        super(borderInsets);
    }

    public DotBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    
    @Override
	public boolean isBorderOpaque() {
		// Reported as opaque, so Swing does not paint the area under the border first.
		return true;
	}

	public void paintBorder(Component cmp, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D) g;
        // Shifts the origin so the rectangle is drawn at 0,0; the reverse translate restores the
        // caller's Graphics.
        g2d.translate(x, y);
        // dashed rectangle in the inverse of the active caption color
        g2d.setPaint(new Color(~SystemColor.activeCaption.getRGB()));
        BasicGraphicsUtils.drawDashedRect(g2d, 0, 0, width, height);
        g2d.translate(-x, -y);
    }
}
