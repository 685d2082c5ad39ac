/*
 * Splits a covariance matrix into two variable groups by identifier and returns the RV coefficient
 * between their blocks.
 */
package kim.math.alignment.util;

import commonSense.math.linear.Matrix;

public class RVCoefficient {

	public static double estimateRV(Matrix covar, int[] groupIdentifyers){
		
		int one = 0;
		int two = 0;
		
		for(int x=0; x<groupIdentifyers.length; x++){
			
			// Any identifier other than 0 counts toward the second group, so labels need not be
			// exactly 0 and 1.
			if (groupIdentifyers[x] == 0)
				one++;
			else
				two++;
			
		}
		
		int[] mod1 = new int[one];
		int[] mod2 = new int[two];
		
		int oneCount = 0;
		int twoCount = 0;
		
		// The second pass fills each index array in ascending order, so each block keeps the
		// original variable order.
		for (int x=0; x<groupIdentifyers.length; x++){
			if (groupIdentifyers[x] == 0){
				mod1[oneCount] = x;
				oneCount++;
			}else{
				mod2[twoCount] = x;
				twoCount++;
			}
		}
		
		Matrix aa = covar.getSubMatrix(mod1, mod1);
		Matrix ab = covar.getSubMatrix(mod1, mod2);
		
		Matrix ba = covar.getSubMatrix(mod2, mod1);
		Matrix bb = covar.getSubMatrix(mod2, mod2);
		
		// RV = tr(AB * BA) / sqrt(tr(AA^2) * tr(BB^2))
		return ab.multiply(ba).getTrace() / Math.sqrt(aa.multiply(aa).getTrace() * bb.multiply(bb).getTrace());
	
	}
	
	public static void main(String[] args) {

	}

}
