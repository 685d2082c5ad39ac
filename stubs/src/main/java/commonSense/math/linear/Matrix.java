/*
 * Stand-in for the commonSense library's Matrix (commonSense.math.linear), which no registry
 * serves. Written from this project's callers: only the members they use. The values live only in
 * the protected fields data, rows and columns, which subclasses read and write directly.
 */
package commonSense.math.linear;

import java.io.Serializable;

public class Matrix implements Serializable {

	private static final long serialVersionUID = 1L;

	protected double[][] data;
	protected int rows;
	protected int columns;

	protected Matrix() {
		this(0, 0);
	}

	public Matrix(int rows, int columns) {
		this.data = new double[rows][columns];
		this.rows = rows;
		this.columns = columns;
	}

	public Matrix(double[][] d) {
		this.data = copyOf(d);
		this.rows = data.length;
		this.columns = rows == 0 ? 0 : data[0].length;
	}

	/** A column vector, v.length x 1. */
	public Matrix(double[] v) {
		this(v.length, 1);
		for (int i = 0; i < v.length; i++)
			data[i][0] = v[i];
	}

	public Matrix(PointXD[] p) {
		this(p.length, 2);
		for (int i = 0; i < p.length; i++)
			data[i] = p[i].getCoordinates();
	}

	private static double[][] copyOf(double[][] d) {
		double[][] c = new double[d.length][];
		for (int i = 0; i < d.length; i++)
			c[i] = d[i].clone();
		return c;
	}

	/** A deep copy of the values. */
	public double[][] getData() {
		return copyOf(data);
	}

	public double[][] copyOut() {
		return copyOf(data);
	}

	public double getEntry(int row, int col) {
		return data[row][col];
	}

	public int getRowDimension() {
		return rows;
	}

	public int getColumnDimension() {
		return columns;
	}

	public double[] getRow(int r) {
		return data[r].clone();
	}

	/** All values, row after row. */
	public double[] getRowPackedCopy() {
		double[] v = new double[rows * columns];
		for (int i = 0; i < rows; i++)
			System.arraycopy(data[i], 0, v, i * columns, columns);
		return v;
	}

	public void setData(double[][] d) {
		this.data = copyOf(d);
		this.rows = data.length;
		this.columns = rows == 0 ? 0 : data[0].length;
	}

	public void setEntry(int row, int col, double v) {
		data[row][col] = v;
	}

	/** Inserts a copy of values as row number row; later rows move down. */
	public void insertRow(double[] values, int row) {
		double[][] d = new double[rows + 1][];
		System.arraycopy(data, 0, d, 0, row);
		d[row] = values.clone();
		System.arraycopy(data, row, d, row + 1, rows - row);
		data = d;
		rows++;
		columns = values.length;
	}

	public void removeRow(int row) {
		double[][] d = new double[rows - 1][];
		System.arraycopy(data, 0, d, 0, row);
		System.arraycopy(data, row + 1, d, row, rows - row - 1);
		data = d;
		rows--;
	}

	/** The matrix product this x b, as a new matrix. */
	public Matrix multiply(Matrix b) {
		Matrix m = new Matrix(rows, b.columns);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < b.columns; j++) {
				double s = 0;
				for (int k = 0; k < columns; k++)
					s += data[i][k] * b.data[k][j];
				m.data[i][j] = s;
			}
		return m;
	}

	public double getTrace() {
		double t = 0;
		for (int i = 0; i < Math.min(rows, columns); i++)
			t += data[i][i];
		return t;
	}

	/** Entry (i,j) of the result is this[r[i]][c[j]]. */
	public Matrix getSubMatrix(int[] r, int[] c) {
		Matrix m = new Matrix(r.length, c.length);
		for (int i = 0; i < r.length; i++)
			for (int j = 0; j < c.length; j++)
				m.data[i][j] = data[r[i]][c[j]];
		return m;
	}

	/** The rows listed in r, columns j0 to j1 inclusive. */
	public Matrix getSubMatrix(int[] r, int j0, int j1) {
		Matrix m = new Matrix(r.length, Math.max(0, j1 - j0 + 1));
		for (int i = 0; i < r.length; i++)
			System.arraycopy(data[r[i]], j0, m.data[i], 0, m.columns);
		return m;
	}

	/** Rows i0 to i1 and columns j0 to j1, both inclusive. */
	public Matrix getSubMatrix(int i0, int i1, int j0, int j1) {
		Matrix m = new Matrix(Math.max(0, i1 - i0 + 1), Math.max(0, j1 - j0 + 1));
		for (int i = 0; i < m.rows; i++)
			System.arraycopy(data[i0 + i], j0, m.data[i], 0, m.columns);
		return m;
	}

	public Matrix copy() {
		return new Matrix(data);
	}

	/** A new matrix with b's rows below this one's. */
	public Matrix concatenateColumns(Matrix b) {
		double[][] d = new double[rows + b.rows][];
		for (int i = 0; i < rows; i++)
			d[i] = data[i].clone();
		for (int i = 0; i < b.rows; i++)
			d[rows + i] = b.data[i].clone();
		return new Matrix(d);
	}

	/** All values row after row on one line, joined by delim. */
	public String toLinearString(String delim) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++) {
				if (s.length() > 0)
					s.append(delim);
				s.append(data[i][j]);
			}
		return s.toString();
	}

	/** One line per row, values joined by delim. */
	public String toSquareString(String delim) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if (j > 0)
					s.append(delim);
				s.append(data[i][j]);
			}
			s.append(System.lineSeparator());
		}
		return s.toString();
	}
}
