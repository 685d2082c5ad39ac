/*
 * Joins each group of three lines of a fixed input file into one space-separated line of a fixed
 * output file, and prints a dot to standard output for each group. All the work runs in the
 * constructor, and any exception is printed and ends the run.
 */
package kim.bin.bio.wings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class NTSbreaks {
    public NTSbreaks() {
	System.out.println("Read data");
	String fileIn = "D:\\Sam's documents\\experimenten\\2004 species wings\\alldata.syl.relLocation.aligned.NTS";
	String fileOut = "D:\\Sam's documents\\experimenten\\2004 species wings\\alldata.syl.relLocation.aligned.out";
	try (BufferedReader dis = new BufferedReader(new InputStreamReader(
		new FileInputStream(fileIn)));
	    PrintWriter out = new PrintWriter(new FileWriter(fileOut))) {
	    // join every three input lines into one output line
	    String nextLine = "";
	    while ((nextLine = dis.readLine()) != null) {
		System.out.print(".");
		out.print(nextLine);
		out.print(" ");
		// If the input ends partway through a group, readLine returns null and the text null is
		// written in its place.
		out.print(dis.readLine());
		out.print(" ");
		out.println(dis.readLine());
	    }
	    dis.close();
	    out.flush();
	    out.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static void main(String args[]) {
	System.out.println("Starting App");
	new NTSbreaks();
    }
}
