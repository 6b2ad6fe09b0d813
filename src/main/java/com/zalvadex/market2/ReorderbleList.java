/*
 * Lays out list items as a wrapping grid of 124×72 cells and handles mouse selection over it. One
 * shared panel, an icon above two text labels, is refilled to paint each cell. A mouse listener
 * does the selecting: a press on a cell reports it to the controller and selects it; a press
 * outside every cell clears the selection and calls clickOut; a drag while drag-and-drop is off
 * draws a rubber-band rectangle and selects the cells it touches. Releasing the mouse turns
 * drag-and-drop on whenever something is selected.
 */
package com.zalvadex.market2;

import com.zalvadex.common.tools.Log;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

class ReorderbleList extends JList { 
	private static final long serialVersionUID = 8622146408105291117L;
	private final JPanel p = new JPanel(new BorderLayout());
	private final JLabel icon = new JLabel((Icon)null, SwingConstants.CENTER);
	private final JLabel label = new JLabel("", SwingConstants.CENTER);
	private final JLabel label2 = new JLabel("", SwingConstants.CENTER);
	private final Border dotBorder = new DotBorder(2, 2, 2, 2);
	private final Border empBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	/**
	 * Fill opacity of ten percent for the rubber band, so the cells beneath stay visible.
	 */
	private final AlphaComposite alcomp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .1f);
	/**
	 * The rubber-band rectangle, reset on each drag event and read by paintComponent.
	 */
	private final Polygon polygon = new Polygon(); 
	private Color rcolor; 
	private Color pcolor; 
	/**
	 * The drag anchor; non-null only between the first drag event and the release.
	 */
	private Point srcPoint = null; 
	public IMarketControl iMarketControl = null;
	  
	public void setHandler(IMarketControl h) {
		iMarketControl = h;
	}
	/**
	 * The model parameter is ignored; rbl already holds its listener here because field
	 * initializers run before the constructor body.
	 */
	public ReorderbleList(ListModel listModel) { 
	    super(); 
	    addMouseMotionListener(rbl); 
	    addMouseListener(rbl); 
	} 
	void start(ListModel listModel) {
	    rcolor = SystemColor.activeCaption; 
	    pcolor = makeColor(rcolor); 
	    setModel(listModel);  
	    setLayoutOrientation(JList.HORIZONTAL_WRAP); 
	    // A visible row count of 0 with horizontal wrap lets the number of rows follow the list's
	    // width.
	    setVisibleRowCount(0); 
	    setFixedCellWidth(124); 
	    setFixedCellHeight(72); 
	    icon.setOpaque(false); 
	    label.setOpaque(true); 
	    label.setForeground(getForeground()); 
	    label.setBackground(getBackground()); 
	    label.setBorder(empBorder); 
	    label2.setOpaque(true); 
	    label2.setForeground(getForeground()); 
	    label2.setBackground(getBackground()); 
	    label2.setBorder(empBorder); 
	    p.setOpaque(false); 
	    p.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2)); 
	    p.add(icon); 
	    panel.setLayout(new GridLayout(0, 1, 0, 0));
	    panel.add(label);
	    panel.add(label2);
	    p.add(panel, BorderLayout.SOUTH);
	    
	    setCellRenderer(cellRenderer); 
	}
	private ListCellRenderer cellRenderer = new MyListCellRenderer();
	private JPanel panel = new JPanel();
	@SuppressWarnings("rawtypes")
	class MyListCellRenderer implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		      // The cell data is read from the model by index rather than from value, so the
		      // model's elements must be NodeListElement instances.
		      NodeListElement nle = (NodeListElement)getModel().getElementAt(index);
		      // The same components serve every cell, so each call must reset every property it
		      // uses or it would carry over from the previous cell.
		      icon.setIcon(isSelected ? nle.sicon : nle.nicon); 
			  label.setText(nle.title); 
			  label.setBorder(cellHasFocus ? dotBorder : empBorder); 
			  label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground()); 
			  label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground()); 
			  
			  label2.setText(nle.title2); 
			  label2.setBorder(cellHasFocus ? dotBorder : empBorder); 
			  label2.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground()); 
			  label2.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			  // bought items are highlighted in green
			  if(nle.isBought()) {
				  // Applied after the selection colors, so a bought item shows green even when
				  // selected.
				  label2.setBackground(Color.green);
			  }
			return p;
		}
	}
	public void paintComponent(Graphics g) { 
	    super.paintComponent(g); 
	    // The band is drawn only during a rubber-band drag: it needs an anchor point and
	    // drag-and-drop turned off.
	    if(srcPoint==null || getDragEnabled()) return;
	    Graphics2D g2 = (Graphics2D) g; 
	    g2.setPaint(rcolor); 
	    g2.drawPolygon(polygon); 
	    g2.setComposite(alcomp); 
	    g2.setPaint(pcolor); 
	    g2.fillPolygon(polygon);
	    g2.drawLine(1, 1, 100, 100);
System.out.println("paing");
	} 
	/**
	 * Keeps only the strongest channel and zeroes the others; ties go to green or blue. For
	 * example (200,150,100) gives (200,0,0), (100,150,200) gives (0,0,200), and (200,100,200)
	 * gives blue because red is not greater than blue.
	 */
	private Color makeColor(Color color) { 
	    int r = color.getRed(); 
	    int g = color.getGreen(); 
	    int b = color.getBlue(); 
	    Color pcolor; 
	    if(r>g) { 
		if(r>b) { 
		    pcolor = new Color(r, 0, 0); 
		}else{ 
		    pcolor = new Color(0, 0, b); 
		} 
	    }else if(g>b) { 
		pcolor = new Color(0, g, 0); 
	    }else{ 
		pcolor = new Color(0, 0, b); 
	    } 
	    return pcolor; 
	} 
	RubberBandingListener rbl = new RubberBandingListener(); 
	class RubberBandingListener extends MouseInputAdapter { 
	    public void mouseDragged(MouseEvent e) {
			Log.logger.log(Level.INFO, "click");
	    	JList l = (JList)e.getSource(); 
	    	// When drag-and-drop is on, the transfer handler moves items instead and no band is
	    	// drawn.
	    	if(l.getDragEnabled()) return;
		if(srcPoint == null) srcPoint = e.getPoint(); 
		Point destPoint = e.getPoint(); 
		int srcX = srcPoint.x; 
		int srcY = srcPoint.y; 
		int destX = destPoint.x; 
		int destY = destPoint.y; 
		// The polygon is rebuilt as an axis-aligned rectangle from the anchor to the pointer, so
		// dragging in any direction gives the same covered area.
		polygon.reset(); 
		polygon.addPoint(srcX, srcY); 
		polygon.addPoint(destX, srcY); 
		polygon.addPoint(destX, destY); 
		polygon.addPoint(srcX, destY); 
		// The selection is recomputed from scratch on every move, so cells leave it again when the
		// band shrinks off them.
		setSelectedIndices(getIntersectsIcons(polygon)); 
		repaint(); 
	    } 
	    public void mouseReleased(MouseEvent e) {
			Log.logger.log(Level.INFO, "click");
		ReorderbleList.this.setFocusable(true);		
		if(srcPoint==null || !getDragEnabled()) {
		   JList lm = (JList) e.getSource();
		   lm.getRootPane().getGlassPane().setVisible(false);
		  }
		srcPoint = null; 
		// A non-empty selection turns on drag-and-drop, so the next drag moves items instead of
		// banding; an empty one keeps banding available.
		setDragEnabled(getSelectedIndices().length>0);
		repaint(); 
	    }
		public void mousePressed(MouseEvent e) {
			  Log.logger.log(Level.INFO, "click");
			  // locationToIndex returns the nearest cell even for a point in empty space, so the
			  // bounds check below decides whether a cell was really hit.
			  int index = locationToIndex(e.getPoint());
			  Rectangle r = getCellBounds(index, index); 
			  // An empty list gives index -1 and null bounds, so the press is ignored.
			  if(r == null) return; 
			  try{
			   if(!r.contains(e.getPoint())){
				 System.out.println("aaa:");
				 iMarketControl.clickOut();
				 JList lm = (JList) e.getSource();
				 lm.getRootPane().getGlassPane().setVisible(false);
				 clearSelection();
				 // Clearing the anchor and lead as well leaves no cell with keyboard focus.
				 getSelectionModel().setAnchorSelectionIndex(-1);
				 getSelectionModel().setLeadSelectionIndex(-1);
				 ReorderbleList.this.setFocusable(false);				 
				 ReorderbleList.this.setDragEnabled(false);
			   } else {
				   System.out.println("bbb");
				   // Assumes the model is a ListModelPurchased; any other model throws, which the
				   // catch below prints.
				   ListModelPurchased lmp = (ListModelPurchased)getModel();
				   NodeListElement nle = (NodeListElement)lmp.getElementAt(index);
				   System.out.println("bbb "+nle.title2);
				   iMarketControl.iconClick(nle);
				   ReorderbleList.this.setFocusable(true);				 
				   // With drag-and-drop on, the current selection is left alone so it can be
				   // dragged as it is.
				   if(getDragEnabled()) return;
				   System.out.println("ccc:"+index);
				   setSelectedIndex(index);				   
			   }
			   repaint(); 
			  }catch(Exception ex) {
				ex.printStackTrace();
			  }
		}
	    /**
	     * Tests every cell's bounds against the shape and returns matching indices in ascending
	     * order; the array is empty if none intersect.
	     */
	    private int[] getIntersectsIcons(Shape polygon) { 
			ListModel lm = getModel(); 
			Vector<Integer> v = new Vector<Integer>(lm.getSize()); 
			for(int i=0;i<lm.getSize();i++){ 
			    Rectangle r = getCellBounds(i, i); 
			    if(polygon.intersects(r)) v.add(i); 
			} 
			int[] selectedIx = new int[v.size()]; 
			for(int i=0;i<v.size();i++) { 
			    selectedIx[i] = v.get(i); 
			} 
			return selectedIx; 
	    } 
	} 
}
