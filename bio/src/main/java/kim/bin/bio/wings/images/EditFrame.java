package kim.bin.bio.wings.images;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.WingsInternalFrame;
import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.splining.ImageProcessing;
import kim.util.JGridBag;

public class EditFrame extends WingsInternalFrame{
	private static final long serialVersionUID = 1L;
	private ImageIcon trueIcon = new ImageIcon("images" + File.separatorChar + "Good-Icon.png");
	private ImageIcon falseIcon = new ImageIcon("images" + File.separatorChar + "Bad-Icon.png");
	
	private EditableImage edit = null;
	private JScrollPane editPane = new JScrollPane();
	private JButton next = new JButton(">");
	private JButton previous = new JButton("<");
	private JButton exit = new JButton("Continue with outliers");
	private boolean done = false;
	private JButton reset = new JButton("reset");
	private JButton undo = new JButton("undo");	
	private JButton respline = new JButton("respline");
	private JButton reject = new JButton("reject");
	private JButton finishedImage = new JButton("image", trueIcon);
	private String[] magnifications = {"100%","125%","150%","175%","200%","225%",
											 "250%","275%","300%","325%","350%",
											 "375%","400%","425%","450%","475%",
											 "500%"};
	private JComboBox scaling = new JComboBox(magnifications);
	private JLabel scalingL = new JLabel("Magnification:");
	private JLabel name = new JLabel("Name goes here.");
	private Individual[] goods = null;
	private Individual[] outliers = null;
	private Individual[] processing = null;
	private int current = 0;
	private int total = 0;
	private ImageProcessing ip = null;
		
	public EditFrame(Individual[] goodIndividuals, Individual[] outlierIndividuals){
		super("Spline Editor (v. 2.0)");
		this.setClosable(false);
		this.goods = goodIndividuals;
		this.outliers = outlierIndividuals;
		edit = new EditableImage();
		
		if(goodIndividuals != null){
			JOptionPane.showMessageDialog(this, "The first batch are 10 good individuals, do NOT edit!");
			init(this.goods);
		} else {
			done = true;
			init(this.outliers);
			this.exit.setText("Finished");
		}

		float magnification = (float)(Math.floor(GlobalVariables.height/300.) / 2.0);
			
		this.setMagnification(magnification);
			

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		editPane.setViewportView(edit);
		this.getContentPane().setLayout(new GridBagLayout());
		
		JGridBag.add(this, name, 0, 0, 12, 1);
		JGridBag.add(this, editPane, 0, 1, 12, 1);
		JGridBag.add(this, reject, 0, 2, 1, 1);
		JGridBag.add(this, respline, 1, 2, 1, 1);
		JGridBag.add(this, scalingL, 2, 2, 1, 1);
		JGridBag.add(this, scaling, 3, 2, 1, 1);		
		JGridBag.add(this, previous, 5 , 2, 1, 1);
		JGridBag.add(this, next, 6 , 2, 1, 1);
		JGridBag.add(this, exit, 10, 2, 1, 1);
		JGridBag.add(this, finishedImage, 9, 2, 1, 1);
		
		
		// ADD LISTENERS TO BUTTONS
		this.next.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				next();
			}
		});
		
		this.previous.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				previous();
			}
		});
		
		this.undo.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				undo();
			}
		});
		
		this.reset.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				reset();
			}
		});
		
		this.scaling.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String selected = (String)scaling.getSelectedItem();
				selected = selected.substring(0, selected.length() -1);
				setMagnification(Float.parseFloat(selected) / 100f);
			}
		});
		
		this.respline.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				firePropertyChange("SplineIndividual", null, processing[current]);
			}
		});
		
		this.finishedImage.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					processing[current].setFinished(true);
					if(!EditFrame.this.next()){
						if(!EditFrame.this.previous()){
							EditFrame.this.close();
						}
					}
				}
		});
		
		this.exit.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				nextOrEnd();
			}
		});
		
		// Listeners for key events forwarded by the editable image
		this.edit.addPropertyChangeListener("undoLMEdit", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				undo();
			}
		});
		
		this.edit.addPropertyChangeListener("nextLMEdit", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				next();
			}
		});
		
		this.edit.addPropertyChangeListener("previousLMEdit", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				previous();
			}
		});
		
		this.reject.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				processing[current].setRejected(true);
				next();
			}
		});
		
		
		this.setLocation(150, 0);
		this.setSize(500, 500);
		this.validate();
		this.pack();

	}
	
	/**
	 * Next or End, calls next or end, depending on whether in good or outlier
	 * mode
	 */
	private void nextOrEnd(){
		if(edit.modelModified){
			saveSplineModel(this.processing[this.current]);
		}
		if(done){
			close();
		} else {
			done = true;
			this.processing[current].setEdited(true);
			firePropertyChange("Finished Editing", this.processing[current], null);
			init(this.outliers);
			exit.setText("Finished");
			this.validate();
			this.pack();
		}

	}
	
	/**
	 * Close the frame
	 */
	private void close(){
		this.setVisible(false);
		processing[current].setEdited(true);
		firePropertyChange("Finished Editing", this.processing[current], null);
	}	

	
	/**
	 * Go to the next image in the list.
	 */
	private boolean next(){
		Individual ind = processing[current];
		if(edit.modelModified){
			saveSplineModel(ind);
		}
		
		if(current  < processing.length - 1){
			ind.setEdited(true);
			firePropertyChange("Changed individuals", processing[current], processing[++current]);
			changeUp(ind,processing[current]);
			this.validate();
			return true;
		}
		return false;
	}
	
	/**
	 * Go to the previous image in the list.
	 */
	private boolean previous(){
		Individual ind = processing[current];
		if(edit.modelModified){
			saveSplineModel(ind);
		}
		if(current > 0){
			ind.setEdited(true);
			firePropertyChange("Changed individuals", processing[current], processing[--current]);
			changeDown(ind, processing[current]);
			this.validate();
			return true;
		}
		return false;
	}
	
	/**
	 * For iterating through a batch of files.
	 */
	private void changeUp(Individual oldIndividual, Individual newIndividual){
		//if setIndividual is successful good, if not try next
		if(! this.change(oldIndividual, newIndividual)){
			if(current < processing.length -1){
				changeUp(oldIndividual, processing[++current]);
			}
		}
	}
	
	/**
	 * For iterating through a batch of files.
	 */
	private void changeDown(Individual oldIndividual, Individual newIndividual){
		//if setIndividual is successful good, if not try previous
		if(! this.change(oldIndividual, newIndividual)){
			if(current > 0){
				changeDown(oldIndividual, processing[--current]);
			}
		}
	}

	
	/**
	 * Do the change itself
	 */
	private boolean change(Individual oldIndividual, Individual newIndividual){
		if(this.edit.setIndividual(newIndividual)){
			ip = null;
			oldIndividual.saveData(false);
			firePropertyChange("Changed individuals", oldIndividual, newIndividual);
			name.setText((done? "Outlier":"Good") + " individuals (" + (current + 1) + "/" + total + ") " 
					+ this.processing[current].getOutlierMessage());
			this.validate();
			// A longer name than the frame was packed for would squeeze the image to nothing.
			this.pack();
			return true;
		}
		return false;
	}
	
	/**
	 * reset an image
	 */
	private void reset(){
		this.edit.reset();
	}
	
	/**
	 * undo the latest edit on this current model.
	 */
	private void undo(){
		this.edit.undo();
	}
	
	/**
	 * Set the magnification of the edited image.
	 * @param magnification
	 */
	private void setMagnification(float magnification){
			System.out.println("Magnification set to: " + magnification);
			edit.setMagnification(magnification);
			scaling.setSelectedItem("" + (int)(magnification * 100f) + "%");
			this.validate();
			this.pack();
	}
	
	/**
	 * Takes the batch of individuals and starts it up.
	 * @param batch
	 */
	private void init(Individual[] batch){
		this.processing = batch;
		total = processing.length;
		current = 0;
		this.firePropertyChange("Changed individuals", null, this.processing[current]);
		this.name.setText((done? "Outlier":"Good") + " individuals (" + (current + 1) + "/" + total + ") "
				+ this.processing[current].getOutlierMessage());
		this.validate();
		this.edit.setIndividual(processing[current]);
	}
	
	
	/**
	 * Call this to refresh the edit window after some change.
	 */
	public void update() {
		edit.setEditableSplineGroup(this.processing[this.current].getSplineGroup());
		edit.update();
	}
	
	/**
	 * Call this to refresh the edit window after some change.
	 */
	public void update(String propertyName, int newValue) {
		System.out.println("(Edit Frame) Property name: " + propertyName);
		if(ip == null){ip = new ImageProcessing(this.processing[this.current]);}
		int parameterIndex = 0;
		processing[current].isDebugged = true;
		if("openRadius".equals(propertyName)){
			processing[current].splineParameters.openRadius = newValue;
			parameterIndex = 1;
		} else if("structElementHeight".equals(propertyName)){
			processing[current].splineParameters.structElementHeight = newValue;
			parameterIndex = 1;  
		} else if("threshold".equals(propertyName)){
			processing[current].splineParameters.threshold = newValue;
			parameterIndex = 2;
		}else if("fillSize".equals(propertyName)){
			processing[current].splineParameters.fillSize = newValue;
			parameterIndex = 3;
		}else if("shortCleanSegment".equals(propertyName)){
			processing[current].splineParameters.shortCleanSegment = newValue;
			parameterIndex = 5;
		}else if("longCleanSegment".equals(propertyName)){
			processing[current].splineParameters.longCleanSegment = newValue;
			parameterIndex = 6;
		}
		edit.setEditableSplineGroup(ip.process(parameterIndex, this.processing[this.current]));
		edit.update();
	}
	
	private void saveSplineModel(Individual ind){

		int action = JOptionPane.showConfirmDialog(this, "The spline model was altered by inserting or \n" +
				"removing controlpoints. Would you like to save it?", "Save new spline model?", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(action == JOptionPane.YES_OPTION){
			CPXFile.saveModelFile(ind.getSplineGroup());
		}
	}

	
}
