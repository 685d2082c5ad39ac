/*
 * Read-only Swing table model with one row per individual, built by copying each individual's
 * state into a 15-column Object grid. setData is the only place that fills a row, and its column
 * order must match columnNames; IndividualJTable relies on column 0 holding the Individual and
 * column 6 being the outlier flag. setOutlier and updateIndividual find a row by comparing IDs,
 * refresh the cached cells and fire change events so the table repaints.
 */
package kim.bin.bio.wings.individual;

import javax.swing.table.AbstractTableModel;

class IndividualTableModel extends AbstractTableModel
{
		private static final long serialVersionUID = 1L;

		private Individual allIndividuals[]  = null;
		private Object[][] data = null;
		private String[] columnNames={"ID",
				"User data loaded" ,
				"Image loaded",  
				"Splined", 
				"Edited",
				"Finished",
				"Outlier",
				"Procrustes Distance",
				"Open radius",
				"Structural element height",
				"Threshold",
				"Fill size",
				"Short clean segment length",
				"Long clean segment length",
                "CP master"};
		
		/**
		 * One flag per column, in columnNames order; only the ID and CP master columns are false.
		 */
		public boolean[] verticalColumnNames={false, true, true, true, true, true, true, true, true, true, true, true, true, true, false};
		
	    IndividualTableModel(Individual[] individuals) 
	    {
	    	this.allIndividuals=individuals;
			// The width 15 equals columnNames.length; adding a column means changing both of these
			// and setData.
			this.data=new Object[allIndividuals.length][15];
			System.out.println("Data matrix given to Individual frame (");
			System.out.println(this.data.length+", ");
			// data[0] is read here, so an empty individuals array throws before any row is filled.
			System.out.println(this.data[0].length+")");
	    	for (int x=0;x<allIndividuals.length;x++)
			{
	    		setData(x, allIndividuals[x]);
			}
	    }
	    
	    public String getColumnName(int col) 
	    {
	        return columnNames[col];
	    }
	    
	    public int getRowCount() 
	    { 
	    	return data.length;
	    }
	    
	    public int getColumnCount() 
	    {
	    	return columnNames.length;
	    }

	    public Object getValueAt(int row, int col) 
	    {
	    	return data[row][col];
	    }
	    
	    public boolean isCellEditable(int row, int col) 
	    {
	    	return false;
	    }
	       
	    /**
	     * isCellEditable is always false, so only code calls this; it changes the cached grid, not
	     * the Individual in column 0.
	     */
	    public void setValueAt(Object value, int row, int col)
	    {
	        data[row][col] = value;
	        fireTableCellUpdated(row, col);
	    }

		/**
		 * row is used as the position in the constructor's array and is not compared with any
		 * individual's ID.
		 */
		public Individual getIndividual(Integer row) 
	    {
	    	System.out.println(row);
			return this.allIndividuals[row.intValue()];
		}

		public void setOutlier(Individual ind) 
		{
			for (int i=0;i<data.length;i++)
			{
				// Rows are matched by ID, only the first match is changed, and only its outlier
				// cell is refreshed.
				if (((Individual) data[i][0]).ID.equals(ind.ID))
				{
					data[i][6]=ind.isOutlier()?"Yes":"";
					fireTableCellUpdated(i, 6);
					break;
				}
			}
		}

		public int updateIndividual(Individual ind)
		{
			for (int i=0;i<data.length;i++)
			{
				if (((Individual) data[i][0]).ID.equals(ind.ID))
				{
					// The whole row is rebuilt from ind, which also replaces the Individual object
					// held in column 0. Returns the row index, or -1 when no row has that ID.
					setData(i, ind);
					fireTableRowsUpdated(i, i);
					return i;
				}
			}
			return -1;
		}
		
		private void setData(int x, Individual ind)
		{
			this.data[x][0]=ind;
			this.data[x][1]=ind.getUserDataStatus();
			this.data[x][2]=ind.hasImageLoaded();
			this.data[x][3]=ind.isSplined();
			this.data[x][4]=ind.isEdited();
			this.data[x][5]=ind.isFinished();
			// Stored as text rather than a Boolean, so the renderer shows "Yes" instead of a true
			// or false icon.
			this.data[x][6]=ind.isOutlier()?"Yes":"";
			this.data[x][7]=ind.procrustesDistance;
			this.data[x][8]=ind.splineParameters.openRadius;
			this.data[x][9]=ind.splineParameters.structElementHeight;
			this.data[x][10]=ind.splineParameters.threshold;
			this.data[x][11]=ind.splineParameters.fillSize;
			this.data[x][12]=ind.splineParameters.shortCleanSegment;
			this.data[x][13]=ind.splineParameters.longCleanSegment;
            this.data[x][14]=ind.cpMasterFile;
		}
	    
}
