import javax.swing.JApplet;
import javax.swing.UIManager;

public class IscsiJApplet extends JApplet {
    private IscsiJPanel content;
    private String hostAddress;    
    public void init() {
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } 
        catch (Exception e) { 
            System.out.println("Error setting native LAF: " + e);
        }
        hostAddress = getDocumentBase().getHost();
        if(hostAddress == null || hostAddress.length() == 0) {
            content = new IscsiJPanel();
        } 
        else {

            content = new IscsiJPanel(hostAddress);           
        }
        getContentPane().add(content);
    }

    public void start() {
        System.out.println("Applet starting.");
    }

    public void stop() {
        System.out.println("Applet stopping.");
    }

    public void destroy() {
        System.out.println("Destroy method called.");
    }

}
