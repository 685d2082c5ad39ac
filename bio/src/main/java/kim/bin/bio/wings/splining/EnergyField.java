/*
 * Turns a grey-level image into a smoothed energy map: values at or below the threshold get the
 * maximum energy 255, and brighter values get exponentially less. The constructor copies the
 * input, and energize maps each value through a lookup table and then smooths the result twice
 * with a 3×3 mean, forcing the border to 255 between passes. The result replaces the inherited
 * data array, which getEnergyDataInt reads back as ints clamped to 0..255.
 */
package kim.bin.bio.wings.splining;

import commonSense.math.linear.Matrix;

import kim.image.advanced.convolutionkernels.KernelSizeException;

public class EnergyField extends Matrix
{
	
	private static final long serialVersionUID = 1L;
	
	//Parameters of the surrounding energy that pulls the curves onto the wing veins.
	double ExpRate = 0.12;
	/**
	 * Values up to this level map to 255; above it, energy decays by ExpRate per level, e.g. value
	 * 12 gives 255·e^(-1.2) ≈ 76.8.
	 */
	int threshold = 2;
	
	int[][] intData = null;
	
	
	
	public EnergyField(int[][] inData) throws KernelSizeException
	{
		// The input must be rectangular with at least one row, because row 0 sets the column count
		// for every row.
		super( inData.length, inData[0].length);
		
		this.intData = new int[inData.length][inData[0].length];
		for (int x = 0; x < inData.length; x++)
		{
			System.arraycopy(inData[x], 0, this.intData[x], 0, inData[0].length);
		}
		
		this.data = this.energize( this.intData );
		
		return;
	}
	
	public int[][] getEnergyDataInt()
	{
		int[][] out = new int[this.data.length][this.data[0].length];
		
		for (int x = 0; x < this.data.length; x++)
		{
			for (int y = 0; y < this.data[0].length; y++)
			{
				// The cast truncates toward zero before clamping, so 255.44 becomes 255 and -0.5
				// becomes 0.
				out[x][y] = (int)this.data[x][y];
				if (out[x][y] < 0)
				{
					out[x][y] = 0;
				}
				else if (out[x][y] > 255)
				{
					out[x][y] = 255;
				}
			}
		}

		return out;
	}
	
	
	
	
	public double[][] getEnergyData()
	{
		return this.copyOut();
	}
	
	
	
	
	
	
	//The core of the class.  This function convolutes the data to calculate the areas to pull the curves in.
	private double[][] energize(int[][] data ) throws KernelSizeException
	{
		double[] energyTable = new double[256];
		double[][] work = new double[this.rows][this.columns];
		double[][] eData = new double[this.rows][this.columns];
		int columnsMinusOne;
		int rowsMinusOne;

		// Every pixel value must lie in 0..255 for the table lookup below; any other value throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 256; i++)
		{
			if (i <= this.threshold)
			{
				energyTable[i] = 255.0;
			}
			else
			{
				energyTable[i] = 255.0*StrictMath.exp(-this.ExpRate*(i-this.threshold));
			}
		}

		for (int i = 0; i < this.rows; i++)
		{
			for (int j = 0; j < this.columns; j++)
			{
				eData[i][j] = energyTable[data[i][j]];
			}
		}
		columnsMinusOne = this.columns-1;
		rowsMinusOne = this.rows-1;

		// Setting the outer ring to 255 between smoothings makes the image edge read as high
		// energy, and the second smoothing spreads that inward; the final smoothing leaves the
		// ring at 0 in the returned array.
		for (int k = 0; k < 2; k++)
		{
			work = EnergyField.averageSmoothing(eData, 3);

			for (int i = 0; i < work.length; i++)
			{
				work[i][columnsMinusOne] = 255.0;
				work[i][0] = 255.0;
			}
			for (int j = 0; j < work[0].length; j++)
			{
				work[rowsMinusOne][j] = 255.0;
				work[0][j] = 255.0;
			}
			eData = EnergyField.averageSmoothing(work, 3);
		}
        return eData;
	}
	
	
	public static double[][] averageSmoothing(double[][] data, int kernelSize) throws KernelSizeException
	{
		// Even and negative kernel sizes throw KernelSizeException.
		if ( (kernelSize % 2) != 1 )
		{
			throw new KernelSizeException();
		}
		// Only cells at least edge away from every side are averaged; the others stay 0.
		int edge = (kernelSize-1)/2;
		int rowsMinusEdge = data.length - edge;
		int columnsMinusEdge = data[0].length - edge;

		double[][] smoothedData = new double[data.length][data[0].length];

		double sum = 0.0;


		for (int i = edge; i < rowsMinusEdge; i++)
		{

			for (int j = edge; j < columnsMinusEdge; j++)
			{
				for (int x = i-edge; x <= i+edge; x++)
				{
					for (int y = j-edge; y <= j+edge; y++)
					{
						sum = sum + data[x][y];
					}
				}

				// Adding (k²−1)/2 raises the mean by (k²−1)/(2k²), which is 4/9 for k = 3: nine
				// cells of 255 give (2295 + 4)/9 ≈ 255.44.
				smoothedData[i][j] = ( sum + (kernelSize*kernelSize-1)/2.0 ) / (kernelSize*kernelSize);
				sum = 0;
			}
		}

		return smoothedData;
	}
	
	public static double[][] averageSmoothing(int[][] data, int kernelSize) throws KernelSizeException
	{
		if ( (kernelSize % 2) != 1 )
		{
			throw new KernelSizeException();
		}
		
		int edge = (kernelSize-1)/2;
		int rowsMinusEdge = data.length - edge;
		int columnsMinusEdge = data[0].length - edge;

		double[][] smoothedData = new double[data.length][data[0].length];
		double sum = 0.0;

		for (int i = edge; i < rowsMinusEdge; i++)
		{

			for (int j = edge; j < columnsMinusEdge; j++)
			{
				for (int x = i-edge; x <= i+edge; x++)
				{
					for (int y = j-edge; y <= j+edge; y++)
					{
						sum = sum + data[x][y];
					}
				}
				smoothedData[i][j] = ( sum + (kernelSize*kernelSize-1)/2.0 ) / (kernelSize*kernelSize);
				sum = 0;
			}
		}

		return smoothedData;
	}
	
}
