import javax.swing.JApplet;
import javax.swing.UIManager;

public class Nc003eJApplet extends JApplet {
    private Nc003eJPanel content;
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
            content = new Nc003eJPanel();
        }
        else {
            content = new Nc003eJPanel(hostAddress, getParameter("id"), getParameter("pw"));
        }
        getContentPane().add(content);
    }
}
