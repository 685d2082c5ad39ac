package kim.bin.bio.wings.splining;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

import kim.image.advanced.convolutionkernels.KernelSizeException;

/**
 *  Perform vector processing on the Butterfly wing image.
 *  
 */
public class PixelProcessing {

	//OPENING PROCEDURE (result is the image minus its opening)
	public static BufferedImage opening(BufferedImage image, 
			int edge, double StructElemHeight) throws KernelSizeException
	{
		//Create a Structing Element with the given characteristics
		int KernelSize = 2*edge+1;
		int edgeSquare = edge*edge;
		int[][] kernel = new int[KernelSize][KernelSize];
		double x2 = 0;
		for (int x = -edge; x <= edge; x++) {
			x2 = x*x;
			for (int y = - edge; y <= edge; y++) {
				// Entry is H(1 - r²/edge²) plus 0.5, truncated. With edge 2 and height 10: centre
				// 10, direct neighbours 8 (from 7.5), diagonal neighbours 5, the points two steps
				// out on an axis 0, and the corners -9, since the cast truncates toward zero. With
				// edge 0 the division is 0/0, which is NaN, and the cast gives a single 0 entry.
				kernel[x+edge][y+edge] = (int)(StructElemHeight*
						(1.0-((x2+y*y)/(edgeSquare)))+0.5);
			}
		}

		//Get image properties
		ColorModel cm = image.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// copyData gives a copy, so the input image is never changed. The cast requires a
		// byte-backed raster, and the row*width+col indexing assumes one byte per pixel and no row
		// padding.
		WritableRaster ras = image.copyData(null);
		DataBufferByte db   = (DataBufferByte)ras.getDataBuffer();
		byte[] data = db.getData();
		int width = image.getWidth();
		int height = image.getHeight();

		//Limit data range to Heigth of structing element
		int h = (int)(StructElemHeight +0.5);
		int value = 0;
		int counter = 0;
		for (int q = 0; q < height; q++) {
			for (int p = 0; p < width; p++) {
				// Clamping to [h, 255-h] keeps every eroded value at or above 0 for a non-negative
				// height, since no kernel entry exceeds the centre entry h. Height 10 maps 3 to 10
				// and 250 to 245. Only the copy in data is clamped.
				value = data[counter]&0Xff;
				if (value < h)
					data[counter] = (byte)h;
				else if (value > (255-h))
					data[counter] = (byte)(255-h);
				else data[counter] = (byte)value;
				counter++;
			}
		}
		// Every element of rasNew is overwritten below: the interior with the difference, the
		// frame of width edge with 0.
		WritableRaster rasNew = image.copyData(null);
		DataBufferByte dbNew   = (DataBufferByte)rasNew.getDataBuffer();

		//Calculate erotion on Image and put result in the Tempdata array
		int [][] tempData = new int [height][width];
		int newVal = 1000;
		// The window must stay inside the image, so only pixels at least edge away from every side
		// are eroded. An image narrower than 2*edge+1 skips the loop.
		for (int j = edge; j < height-edge; j++) {
			for (int i = edge; i < width-edge; i++) {
				newVal = 1000;
				for (int x = j-edge, p=0; x <= (j+edge); x++,p++) {
					for (int y = i-edge, q=0; y <= (i+edge); y++,q++) {
						newVal = StrictMath.min(newVal, ((data[x*width+y]&0XFF)-kernel[p][q]));
					}
				}	
				tempData[j][i] = newVal;
			}
		}

		//Calculate dilation of tempData and deduct the result from the original image 
		// put result in the dbNew array
		for (int j = edge; j < height-edge; j++) {
			for (int i = edge; i < width-edge; i++) {
				newVal = -1000;
				for (int x = j-edge, p=0; x <= (j+edge); x++,p++) {
					for (int y = i-edge, q=0; y <= (i+edge); y++,q++) {
						newVal = StrictMath.max(newVal, (tempData[x][y]+kernel[p][q]));
					}
				}					
				// The cast keeps only the low 8 bits of the difference.
				dbNew.setElem(j*width+i,(byte)(data[j*width+i]-newVal));
			}
		}
		//Set the borders to black such that there is no border effect
		for (int j = 0; j < edge; j++) {
			for (int i = 0; i < width; i++) {
				dbNew.setElem(j*width+i,0); 
			}
		}
		for (int j = height-edge; j < height; j++) {
			for (int i = 0; i < width; i++) {
				dbNew.setElem(j*width+i,0); 
			}
		}
		// The index is j + i*width with j the column, so these two loops clear the left and right
		// frames over every row.
		for (int j = 0; j < edge; j++) {
			for (int i = 0; i < height; i++) {
				dbNew.setElem(j+i*width,0); 
			}
		}
		for (int j = width-edge; j < width; j++) {
			for (int i = 0; i < height; i++) {
				dbNew.setElem(j+i*width,0); 
			}
		}
		return new BufferedImage( cm,rasNew, isAlphaPremultiplied, null );

	}

	//FILL IN HOLES WITH A SURFACE SMALLER THAN THE FILL PARAMETER
	public static BufferedImage fillOpenHoles(BufferedImage image, int fillSize)
	{
		//Get image properties
		ColorModel cm = image.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		WritableRaster ras = image.copyData(null);
		DataBufferByte db   = (DataBufferByte)ras.getDataBuffer();
		byte[] data = db.getData();
		int width = image.getWidth();
		int height = image.getHeight();
		// Marker values used below: 0 is unvisited black, 1 is the perimeter or a region that
		// could not be filled, 2 is visited in the current fill, 255 is a filled hole. Input
		// pixels already equal to 1 count as perimeter.
		int widthMinusOne = width-1;
		int heightMinusOne = height-1;

		//Pixels on the rectangle perimeter will not belong to a hole
		for (int i=0; i<height; i++) {
			//left
			data[i*width] = 1;
			//right
			data[i*width+widthMinusOne] = 1;
		}
		// With the whole perimeter marked 1, a fill only ever pushes interior pixels, so the plus
		// and minus one and plus and minus width neighbour reads never leave the array.
		for (int j=1; j<widthMinusOne; j++) {
			//top
			data[j] = 1;
			//bottom
			data[width*heightMinusOne + j] = 1;
		}

		int sf = 0, sp = 0, loc = 0;
		boolean wide = false;
		int ic = 0, jc = 0;
		int fv = 0, choles = 0, cpics = 0;

		// pfill and stack can hold up to fillSize+3 entries, because one pop may push four
		// neighbours after sf reached fillSize-1. So fillSize must stay at or below 197 here, or
		// the arrays overflow.
		int[] stack = new int[200];
		int[] pfill = new int[200];

		//Loop through each pixel of the image
		for (int i=1; i<heightMinusOne; i++) {
			for (int j=1; j<widthMinusOne; j++) {
				loc = i*width + j;

				//If we find a black pixel we continue with the fill routine
				if (data[loc]==0) {

					//initialisation
					sp = 1; //stack pointer
					sf = 1; //seed fill counter
					stack[0] = loc;
					pfill[0] = loc;
					wide = false;

					//Apply the fill routine until all the pixels in the hole are filled or until the 
					//fill parameter is reached
					while (sp>0 && sf<fillSize) {
						// Depth-first: the last pushed pixel is popped first. A black pixel
						// reached from two sides before it is popped is pushed twice, so sf counts
						// pushes, not distinct pixels, and fillSize limits pushes.
						--sp;
						loc = stack[sp];
						ic = loc / width;
						jc = loc % width;
						data[ic*width + jc] = 2; //set pixel to processed

						//north
						if (data[(ic-1)*width + jc]==0) {
							int fillSlot = sf++; 
							int neighbour = loc - width;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						//west
						if (data[ic*width + jc-1]==0) {
							int fillSlot = sf++; 
							int neighbour = loc - 1;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						//east
						if (data[ic*width + jc+1]==0) {
							int fillSlot = sf++; 
							int neighbour = loc + 1;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						//south
						if (data[(ic+1)*width + jc]==0) {
							int fillSlot = sf++; 
							int neighbour = loc + width;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						if (!wide) {
							if ((data[(ic-1)*width + jc]==1) ||
									(data[ic*width + jc-1]==1) ||
									(data[ic*width + jc+1]==1) ||
									(data[(ic+1)*width + jc]==1)) {
								wide = true;
							}
						}	
					}


					// A hole is filled only if the stack emptied before the limit and no visited
					// pixel touched a 1. Reaching fillSize leaves sp above 0. With fillSize 1 or
					// less the loop never runs, so nothing is filled.
					if ((sp==0) && !wide) {  //the hole has been filled 
						fv = 255; // set fill value to white
						choles++;  // counter for the number of holes filled
						cpics += sf; // counter for the total number of pixels filled	
					} else { //the hole can't be filled
						// Fill value 1 makes an unfinished region act like the perimeter. Any of
						// its black pixels left unvisited will seed a later scan, touch these 1s
						// and also stay unfilled.
						fv = 1; //set fill value to dark gray
					}

					//Put white pixels or a gray pixels on the pixel belonging to the hole
					for (int k = 0; k < sf; k++) {
						// db shares its backing array with data, so these writes are seen by the
						// scan. (byte)255 reads back as -1, not 0, so filled pixels are never
						// seeded again.
						db.setElem(pfill[k],(byte)fv);		
					}
				}
			}
		}

		//Put the pixels frome the border back to black
		int len = data.length;
		// Every 1, including the perimeter and unfilled regions, ends as 0, so the outer frame of
		// the result is always black.
		for (int i=0; i<len; i++) {
			if (data[i]==1) {
				db.setElem(i,0);
			}
		}		  
		return new BufferedImage( cm,ras, isAlphaPremultiplied, null );
	}

	//SKELETONIZE THE IMAGE
	public static BufferedImage skeleton(BufferedImage image)
	{
		//Get image properties
		ColorModel cm = image.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		WritableRaster ras = image.copyData(null);
		DataBufferByte db   = (DataBufferByte)ras.getDataBuffer();
		byte[] data = db.getData();
		int[] intData = new int[data.length];
		//Remove 128 bias
		for (int x=0; x<data.length; x++)
			intData[x] = (data[x])&0xff;
		int width = image.getWidth();
		int height = image.getHeight();

		//Create empty temporary arrays for algorithm
		boolean changed = false;
		int[] from = new int[height*width];
		int[] to   = new int[height*width];
		int[] tempData = new int[height*width];
		int newpix = 0;

		//Withd and height of image reduced by one for indexing ease
		int width_1 = width -1;
		int height_1 = height -1;

		long cpics = 0;

		// The outer loop is capped at the larger image dimension; each step is four directional
		// passes.
		int max_steps = width > height ? width : height;
		int direction;
		int y,x;

		int N, S, E, W, NE, NW, SE, SW;

		//Repeat loop till no more changes are made
		for (int steps = 0; steps < max_steps ; steps++) {
			changed = false;
			//Do for 4 possible directions, fro, east,..
			for (direction =0 ; direction < 4; direction++) { 

				// Arrays alternate: even directions read intData and write tempData, odd ones read
				// tempData and write intData. The loop breaks only after direction 3, so the final
				// result is always in intData, which to then references.
				if (direction % 2 ==0) {
					//switch from to data and to to tempData in the
					//first and third direction. second and forth direction
					//this is an optimisation (the from-array is for reading only
					//where the from-array is the result and therefor needs to be writed)
					from = intData;
					to   = tempData;
				} else {
					from = tempData;
					to   = intData;
				}

				for (y=0; y < height; y++) {
					for(x=0; x < width ; x++) {

						// A pixel already 0 stays 0 and never sets changed. changed means some
						// non-zero pixel became 0 during this step.
						if (from[y*width+ x] == 0) //if original is black  
							to[y*width+ x] = 0;    // nothing to do


						else { //else 
							//First neighbours
							N = y >0 ? from[(y-1)*width+x]: 255; 
							// Neighbours outside the image read as 255.
							S = y < height_1 ? from[(y+1)*width+x]: 255; 
							W = x > 0 ? from[ y*width+x-1]:255; 
							E = x < width_1 ? from[ y*width+x+1]:255;  

							//the corner pixels
							//The two patters must be seperated because X's on the border 
							NW = y >0 ?	(x > 0 ? 	from[(y-1)*width+x-1]: N):W; 
							// A corner outside the image copies the in-image edge neighbour. At
							// the top-left pixel NW equals W, which is 255. On the left column
							// below the top row, NW equals N.
							NE = y >0 ? (x < width_1 ?from[(y-1)*width+x+1]: N):E;  
							SW = y <height_1 ? (x > 0 ? from[(y+1)*width+x-1]: S):W; 
							SE = y <height_1 ? (x < width_1 ?from[(y+1)*width+x+1]: S):E; 

							//new value is depends on the direction we look at the 
							//neighbours 
							switch (direction) {
							// The operators work bitwise on the whole int, so a pixel becomes 0
							// only when no term has any bit set. Each later case is case 0 with
							// the neighbours turned a quarter turn: N to E, E to S, S to W, W to
							// N.
							case 0: newpix = ~S | N | (~E &(~W|NE)) | (~W & NW); break;
							case 1: newpix = ~W | E | (~S &(~N|SE)) | (~N & NE); break;
							case 2: newpix = ~N | S | (~W &(~E|SW)) | (~E & SE); break;
							case 3: newpix = ~E | W | (~N &(~S|NW)) | (~S & SW); break;
							}
							to[y*width+x] = newpix;

							//increase changed pixel counter if changed
							if (newpix ==0) 
							{
								changed = true;
								cpics++;
							}	
						}	
					}
				}
			}

			//if no more changed pixels then end
			if (!changed) break;
		}


		//Put the data from to intData to the db.
		for (int i = 0; i < data.length; i++) {
			db.setElem(i,to[i]); 
		}

		return new BufferedImage( cm,ras, isAlphaPremultiplied, null );

	}

	//Remove noise on the vector
	public static BufferedImage cleanup(BufferedImage image, int cleanUpSize)
	{
		//Get image properties
		ColorModel cm = image.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		WritableRaster ras = image.copyData(null);
		DataBufferByte db   = (DataBufferByte)ras.getDataBuffer();
		byte[] data = db.getData();
		int[] intData = new int[data.length];
		//Remove 128 bias
		for (int x=0; x<data.length; x++)
			intData[x] = (data[x])&0xff;
		int width = image.getWidth();
		int height = image.getHeight();

		boolean n  = false;
		boolean s  = false;
		boolean w  = false;
		boolean e  = false;
		boolean nw = false;
		boolean ne = false;
		boolean sw = false;
		boolean se = false;	

		//index array for neigbour pixels
		int[] di = {0,-1,-1,-1,0,1,1,1};
		// Neighbour offsets, anticlockwise from east: E, NE, N, NW, W, SW, S, SE. di is the row
		// offset.
		int[] dj = {1,1,0,-1,-1,-1,0,1};

		int cpics = 0;

		//First identify branch points (before bridge removal)
		//As bridged pixels are also endpoints which have a similar pixel value,
		//we need to assign a new colour (254) to them to separate them from endpoints
		for (int i = 1; i < height-1; i++) {
			// Every pass skips the one-pixel frame so neighbour indexing stays in bounds. Frame
			// pixels keep their values.
			for (int j = 1; j < width-1; j++) {
				// Value codes: 255 skeleton, 254 branch point, 1 to cleanUpSize peel order, 0
				// background. cleanUpSize must stay at or below 253 so labels never equal 254 or
				// 255. A pixel already set to 254 earlier in the scan still counts here as a
				// neighbour.
				if (intData[i*width+j]==255) {
					int nb = 0;
					//count the number of neigbour pixels that has a pixel value>0
					for (int k=0; k<8; k++) {
						if (intData[(i+di[k])*width+(j+dj[k])]>0) nb++;
					}
					//if more than 2 neigbors then this is a branch point pixel
					if (nb > 2) {
						//set the branch pixels to 254 to be able to indentify them later
						intData[i*width+j]=254; 
					}
				}
			}
		}

		//Remove bridged endpoints and disintegrate spurs recursevely
		// by assigning a low pix value 1->cleanUpSize
		for (int it = 1; it <= cleanUpSize ; it++) {
			// A 255 pixel with at most one neighbour at or above it gets label it. Labels from
			// earlier passes are lower and no longer count, so each pass peels one more pixel from
			// every free end. Branch points (254) always count, so peeling stops at them. A single
			// isolated pixel gets label 1.
			for (int i = 1; i < height-1; i++) {
				for (int j = 1; j < width-1; j++) {
					if (intData[i*width+j]==255) {
						int nb = 0;
						//count the number of neigbour pixels that has a previous assigned pixel value
						for (int k=0; k<8; k++) {
							if (intData[(i+di[k])*width+(j+dj[k])]>=it) nb++;
						}
						//if one or less neigbor then assign a pixvalue
						if (nb <= 1) {
							intData[i*width+j]=it;
						}
					}
				}
			}
		}

		//Turn the pixel values back for vector with assigned values
		//The goal of this peace of code is to remove single connected or bridged endpoints
		//It tries to preserve the noode/endpoint structure of the origonal image
		for (int it = cleanUpSize; it >= 1 ; it--) {
			// Descending labels: a labelled pixel touching a 255 returns to 255. Restored pixels
			// can then restore lower-labelled neighbours, so a chain grows back from its contact
			// with the surviving skeleton.
			for (int i = 1; i < height-1; i++) {
				for (int j = 1; j < width-1; j++) {
					if (intData[i*width+j]==it) {
						int nb = 0;
						for (int k=0; k<8; k++)
							if (intData[(i+di[k])*width+(j+dj[k])]==255) {
								nb++;
							}	
						if (nb >0) {
							intData[i*width+j]=255;
						}
					}
				}
			}
		}

		//If the pixel is a branch point assign value 255 in order to preserve
		//the correct number of branch poins
		//(as bridged endpoints where also given 254 we are sure that no real
		// branch points are reassigned incorrectly)
		for (int i = 1; i < height-1; i++) {
			// A branch point becomes 255 only if it touches a 255. Otherwise it is cleared,
			// together with all labels still left.
			for (int j = 1; j < width-1; j++) {
				if (intData[i*width+j]==254) {
					int nb = 0;
					for (int k=0; k<8; k++)
						if (intData[(i+di[k])*width+(j+dj[k])]==255) {
							nb++;
							break;
						}
					if (nb ==0) { //Perform the actual cleanup
						intData[i*width+j]=0;	
						cpics++;
					} else { //take back the value 255 for remaining branch points
						intData[i*width+j]=255;	
					}
				}
				else if (intData[i*width+j]<254 && intData[i*width+j]>0) {
					//remove pixel values <254 as they are obsolete now
					intData[i*width+j]=0;	
					cpics++;
				}
			}
		}

		//Remove pixels from original data to typropea patter 
		cpics = 0;
		int count = 1;
		while (count > 0) { 
			count = 0;
			for (int i = 1; i < height-1; i++) {
				for (int j = 1; j < width-1; j++) {
					if (intData[i*width+j]==1) {
						//first count the number neighbour pixel
						//this pixel has only neighbours (rm)
						nw = intData[(i-1)*width+(j-1)] ==1;
						n  = intData[(i-1)*width+j] ==1;
						ne = intData[(i-1)*width+(j+1)] ==1;
						w  = intData[i*width+(j-1)] ==1;
						e  = intData[i*width+(j+1)] ==1;
						sw = intData[(i+1)*width+(j-1)] ==1;
						s  = intData[(i+1)*width+j] ==1;
						se = intData[(i+1)*width+(j+1)] ==1;	

						//If the pixel patters is one from below remove the pixel
						//
						//	**		*-		*/		*  	/*	  -*	//
						//	*.		...		..		.*	.*	  .*	//
						//	...		--.		.-		.-	../	  ./*	//

						if ((n && !sw && !s && !se && (nw || ne || (e && w) )) ||
								(e && !nw && !w && !sw && (ne || se || (n && s))) ||
								(s && !nw && !n && !ne && (sw || se || (e && w))) ||
								(w && !ne && !e && !se && (nw || sw || (n && s))) ||
								(n && e && !w && !s && !sw ) || 
								(e && s && !w && !n && !nw ) ||
								(w && s && !n && !e && !ne ) ||
								(w && n && !e && !s && !se )) {
							// remove pixel
							intData[i*width+j] = 0;
							// add to pixel count for this pass
							count++;
						}
					}	
				}
			}	
			cpics += count;
		}

		//Store vector pavel back into original buffered image
		for (int i = 0; i < intData.length; i++) {
			db.setElem(i,intData[i]); 
		}
		return new BufferedImage( cm,ras, isAlphaPremultiplied, null );
	}


	//OPENING PROCEDURE (result is the data minus its opening)
	public static int[][] opening(int[][] data, 
			int edge, double StructElemHeight) throws KernelSizeException
	{
		//Create a Structing Element with the given characteristics
		int KernelSize = 2*edge+1;
		int edgeSquare = edge*edge;
		int[][] kernel = new int[KernelSize][KernelSize];
		double x2 = 0;
		for (int x = -edge; x <= edge; x++) {
			x2 = x*x;
			for (int y = - edge; y <= edge; y++) {
				kernel[x+edge][y+edge] = (int)(StructElemHeight*
						(1.0-((x2+y*y)/(edgeSquare)))+0.5);
			}
		}

		//Get image properties
		int rows = data.length;
		// At least one row is needed, and all rows are read with the first row's length.
		int columns = data[0].length;
		int[][] newData = new int[rows][columns];

		//Limit data range to Heigth of structing element
		int h = (int)(StructElemHeight +0.5);
		int value = 0;
		int counter = 0;
		// The caller's array is clamped in place.
		for (int q = 0; q < rows; q++) {
			for (int p = 0; p < columns; p++) {
				value = data[q][p];
				if (value < h)
					data[q][p] = h;
				else if (value > (255-h))
					data[q][p] = 255-h;
				else data[q][p] = value;
				counter++;
			}
		}

		//Calculate erotion on Image and put result in the Tempdata array
		int [][] tempData = new int [rows][columns];
		int newVal = 1000;
		for (int j = edge; j < rows-edge; j++) {
			for (int i = edge; i < columns-edge; i++) {
				newVal = 1000;
				for (int x = j-edge, p=0; x <= (j+edge); x++,p++) {
					for (int y = i-edge, q=0; y <= (i+edge); y++,q++) {
						newVal = StrictMath.min(newVal, (data[x][y]-kernel[p][q]));
					}
				}	
				tempData[j][i] = newVal;
			}
		}

		//Calculate dilation of tempData and deduct the result from the original image 
		// put result in the newData array
		for (int j = edge; j < rows-edge; j++) {
			for (int i = edge; i < columns-edge; i++) {
				newVal = -1000;
				for (int x = j-edge, p=0; x <= (j+edge); x++,p++) {
					for (int y = i-edge, q=0; y <= (i+edge); y++,q++) {
						newVal = StrictMath.max(newVal, (tempData[x][y]+kernel[p][q]));
					}
				}					
				newData[j][i] =(data[j][i]-newVal);
			}
		}
		//Set the borders to black such that there is no border effect
		for (int i = 0; i <= edge; i++) {
			// Here edge+1 rows and columns are cleared on each side.
			for (int j = 0; j < columns; j++) {
				newData[i][j]=0; 
				newData[rows-i-1][j]=0; 
			}
		}
		for (int i = edge; i < rows-edge; i++) {
			for (int j = 0; j <= edge; j++) {
				newData[i][j]=0; 
				newData[i][columns-j-1]=0; 
			}
		}

		return newData;
	}

	//FILL IN HOLES WITH A SURFACE SMALLER THAN FILL
	public static int[][] fillOpenHoles(int[][] data, int fillSize)
	{
		//Get image properties
		int rows = data.length;
		// data is modified in place and the same array is returned.
		int columns = data[0].length;
		int columnsMinusOne = columns-1;
		int rowsMinusOne = rows-1;

		//Pixels on the rectangle perimeter will not belong to a hole
		for (int i=0; i<rows; i++) {
			//left
			data[i][0] = 1;
			//right
			data[i][columnsMinusOne] = 1;
		}
		for (int j=1; j<columnsMinusOne; j++) {
			//top
			data[0][j] = 1;
			//bottom
			data[rowsMinusOne][j] = 1;
		}

		int sf = 0, sp = 0, loc = 0;
		boolean wide = false;
		int ic = 0, jc = 0;
		int fv = 0, choles = 0, cpics = 0;

		// Same sizing rule as the image version: fillSize must stay at or below 997.
		int[] stack = new int[1000];
		int[] pfill = new int[1000];

		//Loop through each pixel of the image
		for (int i=1; i<rows-1; i++) {
			for (int j=1; j<columns-1; j++) {
				if (data[i][j]==0) {

					//initialisation
					sp = 1; //stack pointer
					sf = 1; //seed fill counter
					loc = i*columns + j;
					stack[0] = loc;
					pfill[0] = loc;
					wide = false;

					//Apply the fill routine until all the pixels in the hole are filled or until the 
					//fill parameter is reached
					while (sp>0 && sf<fillSize) {
						--sp;
						loc = stack[sp];
						ic = loc / columns;
						jc = loc % columns;
						data[ic][jc] = 2; //set pixel to processed

						//north
						if (data[ic-1][jc]==0) {
							int fillSlot = sf++; 
							int neighbour = loc - columns;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						//west
						if (data[ic][jc-1]==0) {
							int fillSlot = sf++; 
							int neighbour = loc - 1;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						//east
						if (data[ic][jc+1]==0) {
							int fillSlot = sf++; 
							int neighbour = loc + 1;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						//south
						if (data[ic+1][jc]==0) {
							int fillSlot = sf++; 
							int neighbour = loc + columns;
							stack[sp++] = neighbour; 
							pfill[fillSlot] = neighbour;
						}
						if (!wide) {
							if ((data[ic-1][jc]==1) ||
									(data[ic][jc-1]==1) ||
									(data[ic][jc+1]==1) ||
									(data[ic+1][jc]==1)) {
								wide = true;
							}
						}	
					}


					if ((sp==0) && !wide) {  //the hole has been filled 
						fv = 255; // set fill value to white
						choles++;  // counter for the number of holes filled
						cpics += sf; // counter for the total number of pixels filled	
					} else { //the hole can't be filled
						fv = 1; //set fill value to dark gray
					}

					//Put white pixels or a gray pixels on the pixel belonging to the hole
					for (int k = 0; k < sf; k++) {
						ic = pfill[k]/columns;
						jc = pfill[k]%columns;
						data[ic][jc]= fv;		
					}
				}
			}
		}

		//Put the pixels frome the border back to black
		for (int i=0; i<rows; i++) {
			for (int j=0; j<columns; j++) {
				if (data[i][j]==1) {
					data[i][j]=0;
				}
			}
		}		  
		return data;
	}

	//SKELETON
	public static int[][] skeleton(int[][] data)
	{

		//Get image properties
		int rows = data.length;
		int columns = data[0].length;

		//Create empty temporary arrays for algorithm
		boolean changed = false;
		int[][] from = new int[rows][columns];
		int[][] to   = new int[rows][columns];
		int[][] tempData = new int[rows][columns];
		int newpix = 0;

		//Withd and height of image reduced by one for indexing ease
		int columns_1 = columns -1;
		int rows_1 = rows -1;

		long cpics = 0;

		int max_steps = columns > rows ? columns : rows;
		int direction;
		int y,x;

		int N, S, E, W, NE, NW, SE, SW;

		//Repeat loop till no more changes are made
		for (int steps = 0; steps < max_steps ; steps++) {
			changed = false;
			//Do for 4 possible directions, fro, east,..
			for (direction =0 ; direction < 4; direction++) { 

				if (direction % 2 ==0) {
					//switch from to data and to to tempData in the
					//first and third direction. second and forth direction
					//this is an optimisation (the from-array is for reading only
					//where the from-array is the result and therefor needs to be writed)
					from = data;
					// Odd directions write into the caller's array in place.
					to   = tempData;
				} else {
					from = tempData;
					to   = data;
				}

				for (y=0; y < rows; y++) {
					for(x=0; x < columns ; x++) {

						if (from[y][x] == 0) //if original is black  
							to[y][x] = 0;    // nothing to do


						else { //else 
							//First neighbours
							N = y >0 ? from[y-1][x]: 255; 
							S = y < rows_1 ? from[y+1][x]: 255; 
							W = x > 0 ? from[ y][x-1]:255; 
							E = x < columns_1 ? from[ y][x+1]:255;  

							//the corner pixels (the two patters must be seperated 
							//  because of the X-patter on the border 
							NW = y >0 ?	(x > 0 ? 	from[y-1][x-1]: N):W; 
							NE = y >0 ? (x < columns_1 ?from[y-1][x+1]: N):E;  
							SW = y <rows_1 ? (x > 0 ? from[y+1][x-1]: S):W; 
							SE = y <rows_1 ? (x < columns_1 ?from[y+1][x+1]: S):E; 

							//new value is depends on the direction we look at the 
							//neighbours 
							switch (direction) {
							case 0: newpix = ~S | N | (~E &(~W|NE)) | (~W & NW); break;
							case 1: newpix = ~W | E | (~S &(~N|SE)) | (~N & NE); break;
							case 2: newpix = ~N | S | (~W &(~E|SW)) | (~E & SE); break;
							case 3: newpix = ~E | W | (~N &(~S|NW)) | (~S & SW); break;
							}
							to[y][x] = newpix;

							//increase changed pixel counter if changed
							if (newpix ==0) 
							{
								changed = true;
								cpics++;
							}	
						}	
					}
				}
			}

			//if no more changed pixels then end
			if (!changed) break;
		}

		//Copy the result into a new array limited to byte values
		int[][] newData = new int[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Only the low 8 bits are kept, matching what setElem stores in the image version.
				newData[i][j] = to[i][j]&0xff; 
			}
		}

		return newData;

	}

	/**
	 * Remove noise on the vector
	 */
	public static int[][] cleanup(int[][] data, int cleanUpSize)
	{
		//Get image properties
		int rows = data.length;
		int columns = data[0].length;

		boolean n  = false;
		boolean s  = false;
		boolean w  = false;
		boolean e  = false;
		boolean nw = false;
		boolean ne = false;
		boolean sw = false;
		boolean se = false;	

		//index array for neigbour pixels
		int[] di = {0,-1,-1,-1,0,1,1,1};
		int[] dj = {1,1,0,-1,-1,-1,0,1};

		int cpics = 0;

		//First identify branch points (before bridge removal)
		//As bridged pixels are also endpoints which have a similar pixel value,
		//we need to assign a new colour (254) to them to separate them from endpoints
		for (int i = 1; i < rows-1; i++) {
			for (int j = 1; j < columns-1; j++) {
				if (data[i][j]==255) {
					int nb = 0;
					//count the number of neigbour pixels that has a pixel value>0
					for (int k=0; k<8; k++) {
						if (data[i+di[k]][j+dj[k]]>0) nb++;
					}
					//if more than 2 neigbors then this is a branch point pixel
					if (nb > 2) {
						//set the branch pixels to 254 to be able to indentify them later
						data[i][j]=254; 
					}
				}
			}
		}

		//Remove bridged endpoints and disintegrate spurs recursevely
		// by assigning a low pix value 1->cleanUpSize
		for (int it = 1; it <= cleanUpSize ; it++) {
			for (int i = 1; i < rows-1; i++) {
				for (int j = 1; j < columns-1; j++) {
					if (data[i][j]==255) {
						int nb = 0;
						//count the number of neigbour pixels that has a previous assigned pixel value
						for (int k=0; k<8; k++) {
							if (data[i+di[k]][j+dj[k]]>=it) nb++;
						}
						//if one or less neigbor then assign a pixvalue
						if (nb <= 1) {
							data[i][j]=it;
						}
					}
				}
			}
		}

		//Turn the pixel values back for vector with assigned values
		//The goal of this peace of code is to remove single connected or bridged endpoints
		//It tries to preserve the node structure of the original image
		for (int it = cleanUpSize; it >= 1 ; it--) {
			for (int i = 1; i < rows-1; i++) {
				for (int j = 1; j < columns-1; j++) {
					if (data[i][j]==it) {
						int nb = 0;
						for (int k=0; k<8; k++)
							if (data[i+di[k]][j+dj[k]]==255) {
								nb++;
							}	
						if (nb >0) {
							data[i][j]=255;
						}
					}
				}
			}
		}

		//If the pixel is a branch point assign value 255 in order to preserve
		//the correct number of branch poins
		//(as bridged endpoints where also given 254 we are sure that no real
		// branch points are reassigned incorrectly)
		for (int i = 1; i < rows-1; i++) {
			for (int j = 1; j < columns-1; j++) {
				if (data[i][j]==254) {
					int nb = 0;
					for (int k=0; k<8; k++)
						if (data[i+di[k]][j+dj[k]]==255) {
							nb++;
							break;
						}
					if (nb ==0) { //Perform the actual cleanup
						data[i][j]=0;	
						cpics++;
					} else { //take back the value 255 for remaining branch points
						data[i][j]=255;	
					}
				}
				else if (data[i][j]<254 && data[i][j]>0) {
					//remove pixel values <254 as they are obsolete now
					data[i][j]=0;	
					cpics++;
				}
			}
		}

		//Remove pixels from original data to typropea patter 
		cpics = 0;
		int count = 1;
		while (count > 0) { 
			count = 0;
			for (int i = 1; i < rows-1; i++) {
				for (int j = 1; j < columns-1; j++) {
					if (data[i][j]==1) {
						//first count the number neighbour pixel
						//this pixel has only neighbours (rm)
						nw = data[i-1][j-1] ==1;
						n  = data[i-1][j] ==1;
						ne = data[i-1][j+1] ==1;
						w  = data[i][j-1] ==1;
						e  = data[i][j+1] ==1;
						sw = data[i+1][j-1] ==1;
						s  = data[i+1][j] ==1;
						se = data[i+1][j+1] ==1;	

						//If the pixel patters is one from below remove the pixel
						//
						//	**		*-		*/		*  	/*	  -*	//
						//	*.		...		..		.*	.*	  .*	//
						//	...		--.		.-		.-	../	  ./*	//

						if ((n && !sw && !s && !se && (nw || ne || (e && w) )) ||
								(e && !nw && !w && !sw && (ne || se || (n && s))) ||
								(s && !nw && !n && !ne && (sw || se || (e && w))) ||
								(w && !ne && !e && !se && (nw || sw || (n && s))) ||
								(n && e && !w && !s && !sw ) || 
								(e && s && !w && !n && !nw ) ||
								(w && s && !n && !e && !ne ) ||
								(w && n && !e && !s && !se )) {
							// remove pixel
							data[i][j] = 0;
							// add to pixel count for this pass
							count++;
						}
					}	
				}
			}	
			cpics += count;
		}
		return data;
	}
}
