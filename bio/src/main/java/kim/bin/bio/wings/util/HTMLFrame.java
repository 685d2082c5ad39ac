/*
 * Builds a help window with one tab on the left for each .htm or .html file in the help folder
 * under the working directory. Each file is shown read-only in a scroll pane with no horizontal
 * scroll bar. If none of them loads, a message dialog owned by the given Wings window is shown
 * instead of the frame.
 */
package kim.bin.bio.wings.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import kim.bin.bio.wings.Wings;

public class HTMLFrame{
	public HTMLFrame(Wings w){
		JFrame f = new JFrame("Wings Help");
		JTabbedPane tabs = new JTabbedPane();
		tabs.setTabPlacement(JTabbedPane.LEFT);
		String dir = System.getProperty("user.dir")+"/help/";
		String[] files=new File(dir).list();
		// When the folder is missing, list returns null, so an empty array makes the loop run zero
		// times and leads to the not-found message.
		if(files==null)files=new String[0];
		int tabCount = files.length;
		
		JEditorPane[] pane = new JEditorPane[tabCount];
		JScrollPane[] scroll = new JScrollPane[tabCount];
		URL[] url = new URL[tabCount];
		boolean display=false;
		// A bad URL or an unreadable file skips only that file, and display becomes true only
		// after some file has been added.
		for(int x=0; x<tabCount; x++)try{
			url[x] = new URL("file","", dir+files[x]);
			if(url[x].toString().indexOf(".htm")>-1){
				System.out.println(url[x]);
				pane[x]=new JEditorPane(url[x]);
				pane[x].setEditable(false);
				scroll[x] = new JScrollPane(pane[x]);
				scroll[x].setHorizontalScrollBarPolicy
	            (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				// The tab title is the name up to its last dot, so "Intro.html" becomes "Intro".
				tabs.addTab(files[x].substring(0, files[x].lastIndexOf(".")), scroll[x]);
				display=true;
			}
		}catch(MalformedURLException mue){
		}catch(IOException ioe){
		}
		
		if(display){
			f.getContentPane().add(tabs);
			f.setSize(700,700);
			f.setVisible(true);
		}else JOptionPane.showMessageDialog(w,"Help files not found!");
		
		
	}
}
