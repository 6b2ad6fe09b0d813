package com.zalvadex.avsstudio.view.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.ui.Drawable;

public class CircleDrawer implements Drawable {

    /** The color for the circle Drawer. */
    private Paint outlinePaint;

    /** The stroke width for the circle. */
    private Stroke outlineStroke;

    /** The color used to fill the circle. */
    private Paint fillPaint;

    /**
     * Creates a new circle Drawer.
     *
     * @param outlinePaint the outline paint.
     * @param outlineStroke the outline stroke.
     * @param fillPaint the fill paint.
     */
    public CircleDrawer(Paint outlinePaint, Stroke outlineStroke, Paint fillPaint) {
        this.outlinePaint = outlinePaint;
        this.outlineStroke = outlineStroke;
        this.fillPaint = fillPaint;
    }

    /**
     * Draws the circle with a cross through its center.
     *
     * @param g2 the graphics target
     * @param area The rectangle to draw the shape within.
     */
    public void draw(Graphics2D g2, Rectangle2D area) {

        Ellipse2D.Double circle = new Ellipse2D.Double(area.getX(),
                area.getY(), area.getWidth(), area.getHeight());
        if (this.fillPaint != null) {
            g2.setPaint(this.fillPaint);
            g2.fill(circle);
        }
        if (this.outlinePaint != null && this.outlineStroke != null) {
            g2.setPaint(this.outlinePaint);
            g2.setStroke(this.outlineStroke);
            g2.draw(circle);
        }

        g2.setPaint(Color.black);
        g2.setStroke(new BasicStroke(1F));

        Line2D.Double centerLineVertical = new Line2D.Double(area.getCenterX(), area.getMinY(), area.getCenterX(), area.getMaxY());
        Line2D.Double centerLineHorizontal = new Line2D.Double(area.getMinX(), area.getCenterY(), area.getMaxX(), area.getCenterY());

        g2.draw(centerLineVertical);
        g2.draw(centerLineHorizontal);
    }

}
