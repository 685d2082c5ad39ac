/*
 * Sorts a double array and a parallel Individual array together by the double values, ascending,
 * with an in-place heap sort that runs entirely in the constructor. Every move in swap and
 * bubbleDown changes both arrays at the same index, so each individual stays paired with its size.
 * The getters return the sorted pair, and sortDirection can flip it by building reversed copies.
 */
package kim.bin.bio.wings.individual;

public class IndividualHeapSort 
{
	private double[] sizes;
	private Individual[] individuals;
	/**
	 * Last value passed to sortDirection; 0 at start, matching the ascending order the constructor
	 * leaves.
	 */
	int sortWay=0;

	
	public IndividualHeapSort(double[] sizes, Individual[] individuals)
	{
		this.sizes=sizes;
		this.individuals=individuals;
		// heapify builds a max-heap, then each deleteMax moves the largest remaining entry to
		// index i and restores the heap on 0..i-1. Example: {3,1,2} heapifies unchanged, then
		// becomes {2,1,3} and finally {1,2,3}.
		heapify(this.sizes, this.individuals);
		for (int i=this.sizes.length-1;i>=0;i--)
			deleteMax(i, this.sizes, this.individuals);
	}

	public void sortDirection(int sortDirection)
	{
		// Any value different from the stored one reverses both arrays into new arrays, so after
		// that the getters no longer return the arrays given to the constructor.
		if(sortWay!=sortDirection)
		{
			sortWay=sortDirection;
			int num=this.sizes.length;
			Individual[] reversedIndividuals=new Individual[num];
			double[] reversedSizes=new double[num];
			for(int x=0;x<num;x++)
			{
				reversedIndividuals[x]=this.individuals[num-1-x];
				reversedSizes[x]=this.sizes[num-1-x];
			}
			this.individuals=reversedIndividuals;
			this.sizes=reversedSizes;
		}
	}

	public double[] getSortedSizes()
	{
		return this.sizes;
	}
	
	public Individual[] getSortedIndividuals()
	{
		return this.individuals;
	}
	
	private void heapify(double[] sizes, Individual[] individuals)  
	{  
		// Works back from length/2 to the root so each subtree is a heap before its parent is
		// sifted; with an empty array bubbleDown(0) reads sizes[0] and throws.
		for (int i=sizes.length/2;i>=0;i--)
        	bubbleDown(i, sizes, individuals, sizes.length-1);
	}  
	
	/**
	 * lastIndex is the last valid index, inclusive. The top entry is held aside and larger children are
	 * shifted up, so it is written only once at the end.
	 */
	private void bubbleDown(int i, double[] sizes, Individual[] individuals, int lastIndex)
	{
		double topSize=sizes[i];
		Individual topObject=individuals[i];
		int root=i;
		while ((root*2)+1<=lastIndex)
		{
			// When the left child is the last index there is no right child; otherwise the larger
			// child is followed, the right one on a tie.
			if ((root*2)+1==lastIndex || sizes[(root*2)+1]>sizes[(root*2)+2])
			{
				if (sizes[(root*2)+1]<topSize)
					break;
				sizes[root]=sizes[(root*2)+1];
				individuals[root]=individuals[(root*2)+1];
				root=(root*2)+1;
			}
			else
			{
				if (sizes[(root*2)+2]<topSize)
					break;
				sizes[root]=sizes[(root*2)+2];
				individuals[root]=individuals[(root*2)+2];
				root=(root*2)+2;
			}
		}
		sizes[root]=topSize;
		individuals[root]=topObject;
	}
	
	private void deleteMax(int i, double[] sizes, Individual[] individuals)
	{
		// At i = 0 this swaps index 0 with itself and bubbleDown gets lastIndex -1, so its loop
		// does not run.
		swap(0, i, sizes, individuals);
		bubbleDown(0, sizes, individuals, i-1);
	}
	
	private void swap(int i, int j, double[] sizes, Individual[] individuals)
	{
		double tempSize=sizes[i];
		sizes[i]=sizes[j];
		sizes[j]=tempSize;
		Individual tempObject=individuals[i];
		individuals[i]=individuals[j];
		individuals[j]=tempObject;
	}
}
