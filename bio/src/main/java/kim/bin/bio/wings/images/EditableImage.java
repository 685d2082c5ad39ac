/*
 * Lets the user edit the spline control points drawn over an individual's image. setIndividual
 * loads the image and spline group and empties the undo stack. setEditableSplineGroup turns every
 * spline row into an LMCircle, so circles and spline rows share [spline][point] indices. A mouse
 * press picks a point, or with the right button opens a popup to add or remove one; dragging moves
 * both circle and spline row, and release snaps landmark end points. stackSplines pushes a copy
 * before each edit, which undo and reset pop. The Z, Right and Left keys are only passed on as
 * property changes for a container such as EditFrame.
 */
package kim.bin.bio.wings.images;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarkLocation;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;

public class EditableImage extends DisplayImage{
	private static final long serialVersionUID = 1L;
	//Pair of values for each location in [][].first is shape no, second is controlpoint no.
	private int[] splinePointLocation = null;
	/**
	 * Spline index of the last picked point; findControlPoint prefers a later spline so that
	 * repeated clicks on overlapping circles step through the splines.
	 */
	private int lastMatchedSpline = 0;
	/**
	 * Last pointer position in image coordinates, kept so the popup's add action inserts where the
	 * menu was opened.
	 */
	private double x, y;
	private double[][] data = null;
	private Individual individual = null;
	private Stack<SplineGroup> splineGroupStack = new Stack<SplineGroup>();
	private JPopupMenu popup = new JPopupMenu();
	private JMenuItem addControlPointItem = new JMenuItem("Add control point");
	private JMenuItem removeControlPointItem = new JMenuItem("Remove control point");
	/**
	 * Spline the open popup acts on, set in mousePressed before the popup is shown.
	 */
	private int splineNo = -1;
	/**
	 * True after a control point was inserted or removed; setEditableSplineGroup and setIndividual
	 * clear it, and EditFrame asks to save the model when it is set.
	 */
	public boolean modelModified = false;
	
	public EditableImage(){
		super();
		this.setMultiColor(true);
		this.setEditMode(true);
		this.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				System.out.println(e);
				System.out.println(e.getKeyCode());
				if(e.getKeyCode() == KeyEvent.VK_Z){
					//Z key: undo
					firePropertyChange("undoLMEdit", 0, KeyEvent.VK_Z);
				}	
				// Old value 0 differs from the new one, so the property change is always delivered.
				if(e.getKeyCode() == KeyEvent.VK_RIGHT){
					firePropertyChange("nextLMEdit", 0, KeyEvent.VK_RIGHT);
				}
				if(e.getKeyCode() == KeyEvent.VK_LEFT){
					firePropertyChange("previousLMEdit", 0, KeyEvent.VK_LEFT);
				}
			}
		});
		
		//Add mouse listener for dragging.
		this.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseDragged(MouseEvent e){
				// Screen to image coordinates: subtract the border, then divide by the
				// magnification, e.g. e.getX() 210, border 10, magnification 2.0 gives x 100.
				x = (e.getX() - EditableImage.this.borderWidth) / EditableImage.this.magnification; 
				y = (e.getY() - EditableImage.this.borderWidth) / EditableImage.this.magnification;
				if(splinePointLocation != null){
					// Circle and spline row move together so the drawing and the model stay in
					// step; column 0 is x, column 1 is y.
					splinePoints[splinePointLocation[0]][splinePointLocation[1]].setCenter(x, y);		
					splines.getSpline(splinePointLocation[0]).setEntry(splinePointLocation[1], 0, x);
					splines.getSpline(splinePointLocation[0]).setEntry(splinePointLocation[1], 1, y);
					repaint();
				}

			}
		});
		
		//For popup menu
		this.addControlPointItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Stacked before inserting, so undo brings back the old point set.
				stackSplines();
				splines.getSpline(splineNo).insertControlPoint(x, y);
				// Circles are rebuilt because the point count changed; this clears modelModified,
				// which is why the flag is set afterwards.
				setEditableSplineGroup(splines);
				modelModified = true;
				repaint();
			}
		});
		
		this.removeControlPointItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.println("What the heck is going on?");
				System.out.println("splinePointLocation[0]: " + splinePointLocation[0]);
				System.out.println("splinePointLocation[1]: " + splinePointLocation[1]);
				System.out.println("splineNo: " + splineNo);
				stackSplines();
				// Removes the point picked by the press that opened this popup.
				splines.getSpline(splineNo).removeControlPoint(splinePointLocation[1]);
				setEditableSplineGroup(splines);
				modelModified = true;
				repaint();
			}
		});
		
		this.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				System.out.println(e);
				// The key listener above hears Z and the arrow keys only while this panel has focus.
				requestFocusInWindow();
				// Emptied each time so the popup shows only the one item added below.
				popup.removeAll();
				splinePointLocation = null;
				x = (e.getX() - EditableImage.this.borderWidth) / EditableImage.this.magnification; 
				y = (e.getY() - EditableImage.this.borderWidth) / EditableImage.this.magnification;	
				findControlPoint(x, y);
				// The exact mask test accepts the right button with no other button or modifier
				// held; isPopupTrigger covers platforms that signal the popup on press.
				if(e.getModifiersEx() == InputEvent.BUTTON3_DOWN_MASK || e.isPopupTrigger()){
					//No controlpoint found.
					if(splinePointLocation == null){
						splineNo = splines.findClosestSpline(x,y);
						splines.getSpline(splineNo);
						popup.add(addControlPointItem);
						addControlPointItem.setIcon(makeImageIcon(splineNo));
						popup.show(e.getComponent(), e.getX() + 10, e.getY() + 10);
					} else {//Remove point
						popup.add(removeControlPointItem);
						splineNo = splinePointLocation[0];
						removeControlPointItem.setIcon(makeImageIcon(splinePointLocation[0]));
						popup.show(e.getComponent(), e.getX() + 10, e.getY() + 10);
					}
				}else if(splinePointLocation != null){
					// A plain press on a point starts a drag; stacking here lets undo return the
					// point to where it was before the drag.
					stackSplines();
					EditableImage.this.setCursor(WingsCursor.getCPCursor(GlobalVariables.colors[splinePointLocation[0]], EditableImage.this.magnification));
				}
			}
			public void mouseReleased(MouseEvent e){
				System.out.println(e);
				x = (e.getX() - EditableImage.this.borderWidth) / EditableImage.this.magnification; 
				y = (e.getY() - EditableImage.this.borderWidth) / EditableImage.this.magnification;
				if(splinePointLocation != null){
					splinePoints[splinePointLocation[0]][splinePointLocation[1]].setCenter(x, y);		
					splines.getSpline(splinePointLocation[0]).setEntry(splinePointLocation[1], 0, x);
					splines.getSpline(splinePointLocation[0]).setEntry(splinePointLocation[1], 1, y);
					// The master spline generator edits a model of no individual.
					if(individual != null){
						EditableImage.this.individual.setEdited(true);
						System.out.println("Modified for " + individual.ID + " set to: " + individual.isEdited());
						// Landmarks are snapped only on release, not on every drag step.
						estimateLMs();
					}
					repaint();
					EditableImage.this.setCursor(Cursor.getDefaultCursor());
				} 
			}
			/**
			 * Tries to find a controlpoint to edit, tries to do that without
			 * cancelling out the previous ones, works stupidly in myopic way.
			 * @param x
			 * @param y
			 */
			private void findControlPoint(double x, double y){
				System.out.println("Find control point");
				System.out.println("Last matched spline was no " + lastMatchedSpline);
				// First pass accepts only hits on splines after lastMatchedSpline, e.g. circles of
				// splines 1 and 3 overlap and lastMatchedSpline is 1, so spline 3 is picked.
				for(int i  = 0; i < splinePoints.length; i++){
					for(int j = 0; j < splinePoints[i].length; j ++){
						if(splinePoints[i][j].contains(x,y)){
							System.out.println("Hit for point : " + i + ", " + j);
							if(lastMatchedSpline < i){
								System.out.println("Used");
								splinePointLocation = new int[2];
								splinePointLocation[0] = lastMatchedSpline = i;
								splinePointLocation[1] = j;
								return;
							}
						}
					}
				}
				// Second pass accepts any hit and wraps back to the lowest spline, e.g. 1 after 3;
				// with no hit at all lastMatchedSpline stays -1 and splinePointLocation stays
				// null.
				lastMatchedSpline = -1;
				for(int i  = 0; i < splinePoints.length; i++){
					for(int j = 0; j < splinePoints[i].length; j ++){
						if(splinePoints[i][j].contains(x,y)){
							System.out.println("Hit for point : " + i + ", " + j);
							if(lastMatchedSpline < i){
								System.out.println("Used");
								splinePointLocation = new int[2];
								splinePointLocation[0] = lastMatchedSpline = i;
								splinePointLocation[1] = j;
								return;
							}
						}
					}
				}
			}
		});
	}
	
	private ImageIcon makeImageIcon(int splineNo){
		// 10 by 10 swatch with a dot in the spline's color, used as the popup item icon.
		BufferedImage iconImage = new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D)iconImage.getGraphics();
		g.fillRect(0, 0, 10, 10);
		g.setColor(GlobalVariables.colors[splineNo]);
		g.fillOval(1,1, 8, 8);	
		return new ImageIcon(iconImage);
	}
	
	/**
	 * Stack the current splines, for undo opperations.
	 */
	public void stackSplines(){
		// The master spline generator edits a model of no individual, which has no undo.
		if(individual != null)
			this.splineGroupStack.push(individual.getSplineGroup().copy());
	}
	
	/**
	 * Reset the splines to original image
	 */
	public void reset(){
		SplineGroup s = null;
		// Pops down to the oldest copy, the state before the first edit since the last
		// setIndividual, leaving the stack empty; with an empty stack nothing changes.
		if(!splineGroupStack.empty()){
			while(!splineGroupStack.empty()){
				s = splineGroupStack.pop();				
			}
			this.individual.setSplineGroup(s);
			splinePoints = null;
			this.setEditableSplineGroup(individual.getSplineGroup());
			this.repaint();
		}
	}
	
	
	/**
	 * Undo last transoformation.
	 */
	public void undo(){
		if(!splineGroupStack.empty()){
			// Restores only the most recent stacked copy.
			this.individual.setSplineGroup(splineGroupStack.pop());
			this.setEditableSplineGroup(individual.getSplineGroup());
			this.repaint();
		}
	}
	
	/**
	 * Estimate the LMs from the splines.
	 */
	protected void estimateLMs(){
		// For each landmark tied to a spline's begin point (row 0) or end point (row
		// getEndPointNo) with a matching spline, moves that point to the closest point on the
		// matching spline; the begin case is tried first, and landmarks with neither are skipped.
		LandMarkDefinition LMDef = individual.getLandMarkDefinition();
		LandMarkLocation LMLoc = null;
		int splineNo = -1;
		int matchingSplineNo = -1;
		int points = LMDef.getNoLandMarks(false);
		for(int x = 0; x < points; x++){
			LMLoc = LMDef.getLandMarkLocation(x, false);
			splineNo = LMLoc.getBeginLocationSplineNo();
			if(splineNo != -1){
				double[] b1 = splines.getSpline(splineNo).getBeginPoint();
				matchingSplineNo = LMLoc.getMatchingSplineNo(splineNo);
				if(matchingSplineNo != -1){
					double[] b2 = splines.getSpline(matchingSplineNo).getBSplineMath().findClosestPoint(b1).getCoordinates();
					splinePoints[splineNo][0].setCenter(b2[0], b2[1]);
					splines.getSpline(splineNo).setEntry(0, 0, b2[0]);
					splines.getSpline(splineNo).setEntry(0, 1, b2[1]);
				}
				matchingSplineNo = -1;
			} else {
				splineNo = LMLoc.getEndLocationSplineNo();
				if(splineNo != -1){
					double[] b1 = splines.getSpline(splineNo).getEndPoint();
					int endPointNo = splines.getSpline(splineNo).getEndPointNo();
					matchingSplineNo = LMLoc.getMatchingSplineNo(splineNo);
					if(matchingSplineNo != -1){
						double[] b2 = splines.getSpline(LMLoc.getMatchingSplineNo(splineNo)).
											  getBSplineMath().findClosestPoint(b1).getCoordinates();
						splinePoints[splineNo][endPointNo].setCenter(b2[0], b2[1]);
						splines.getSpline(splineNo).setEntry(endPointNo, 0, b2[0]);
						splines.getSpline(splineNo).setEntry(endPointNo, 1, b2[1]);
					}
					matchingSplineNo = -1;
				}
			}
			
		}
	}
	
	/**
	 * Transform a spline group into LMCircle objects
	 * @param splineGroup
	 */
	public void setEditableSplineGroup(SplineGroup splineGroup){
		// Builds one circle of radius 8.0 per control point, with indices matching the spline rows
		// used by drag, remove and estimateLMs.
		splines = splineGroup;
		this.modelModified = false;
		Spline spline = null;
		int noSplines = splineGroup.getNoSplines();
		splinePoints = new LMCircle[noSplines][];
		for(int x = 0; x <  noSplines; x++){
			spline = splineGroup.getSpline(x);
			System.out.println(spline);
			int noPoints = spline.getRowDimension();
			splinePoints[x] = new LMCircle[noPoints];
			data = spline.getData();
			for(int y = 0; y < noPoints; y++){
				splinePoints[x][y] = new LMCircle(data[y][0], data[y][1], 8.0);			
			}
		}
	}
	
	
	/**
	 * Returns false when the individual has no spline group, yet the image is still set and the
	 * stack cleared; EditFrame then moves on to the next individual.
	 */
	public boolean setIndividual(Individual individual){
		this.modelModified = false;
		this.individual = individual;
		System.out.println(this.individual);
		this.splineGroupStack.removeAllElements();
		this.setImageData(individual.getRawImageData());
		if(this.individual.hasSplineGroup()){
			this.setEditableSplineGroup(this.individual.getSplineGroup());
			repaint();
			return true;
		}
		return false;
	}
	
	/**
	 * Prints the individual's ID, or null when none is set.
	 */
	public String toString(){
		return "" + (individual == null ? null : individual.ID) + " " + super.toString(); 
	}
}
