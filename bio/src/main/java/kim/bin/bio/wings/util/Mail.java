/*
 * Opens the platform mail client with a new message that has a fixed recipient and subject, using
 * Desktop. The two static methods differ only in the recipient. When the URI cannot be built or
 * the client cannot be launched, a dialog says that sending mail failed.
 */
package kim.bin.bio.wings.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

public class Mail {
  private Mail(){
    
  }
  
  public static void mailKim(){
    try {
      // The three-argument URI constructor quotes illegal characters, so the space in the subject
      // is encoded, and the query part stays inside the scheme-specific part.
      URI mail = new URI("mailTo", "author@wings.example?Subject=Wings4 question", null);
      Desktop desktop = Desktop.getDesktop();
      desktop.mail(mail);
    }  
    catch (IOException ex) 
    {
      JOptionPane.showMessageDialog(null, "Sending mail failed.");
    } 
    catch (URISyntaxException ex) 
    {
      JOptionPane.showMessageDialog(null, "Sending mail failed.");
    }
  }
  
  public static void mailDavid(){
    try {
      URI mail = new URI("mailTo", "coauthor@wings.example?Subject=Wings4 question", null);
      Desktop desktop = Desktop.getDesktop();
      desktop.mail(mail);
    }  
    catch (IOException ex) 
    {
      JOptionPane.showMessageDialog(null, "Sending mail failed.");
    } 
    catch (URISyntaxException ex) 
    {
      JOptionPane.showMessageDialog(null, "Sending mail failed.");
    }
  }
}
