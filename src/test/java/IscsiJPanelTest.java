import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * The iSCSI panel against the device stand-in and the initiator stand-ins in stubs/bin:
 * connect and disconnect, the service-off path and the failures they tell of.
 */
class IscsiJPanelTest {
    static final String TARGET = "iqn.2010-01.storage.vendor.example:odd";

    @Test
    void connectThenDisconnect() throws Exception {
        new File(System.getenv("ISCSICLI_STATE")).delete();
        IscsiJPanel panel = panel(Device.start());
        assertEquals("ISCSI connection completed.", press(panel, "jConnectButton"));
        assertTrue(CMDExec.exec("iscsicli SessionList").contains("Target Name            : " + TARGET));
        assertEquals("ISCSI's been already connected.", press(panel, "jConnectButton"));
        assertEquals("ISCSI disconnected.", press(panel, "jDisconnectButton"));
        assertFalse(CMDExec.exec("iscsicli SessionList").contains(TARGET));
        assertEquals("ISCSI NOT connected.", press(panel, "jDisconnectButton"));
    }

    @Test
    void connectAndDisconnectTellWhatFailed() throws Exception {
        File state = new File(System.getenv("ISCSICLI_STATE"));
        state.delete();
        IscsiJPanel panel = panel(Device.start());
        state.mkdir();                                // the initiator can't read its state: no login
        assertEquals("ISCSI connection failed.", press(panel, "jConnectButton"));
        assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
        state.delete();
        assertEquals("ISCSI connection completed.", press(panel, "jConnectButton"));
        Field session = IscsiJPanel.class.getDeclaredField("sessionId");
        session.setAccessible(true);
        session.set(null, null);                      // as after a new start: no session id known
        assertEquals("ISCSI disconnection failed.", press(panel, "jDisconnectButton"));
        assertTrue(CMDExec.exec("iscsicli SessionList").contains(TARGET));
    }

    @Test
    void connectWarnsWhenTheServiceIsOff() throws Exception {
        IscsiJPanel panel = panel(Device.start("ISCSI=off"));
        assertEquals("Please enable ISCSI Service.", press(panel, "jConnectButton"));
    }

    /* the panel as IscsiJApplet creates it, for the device's address */
    static IscsiJPanel panel(int port) throws Exception {
        return Device.edt(() -> new IscsiJPanel("127.0.0.1:" + port));
    }

    static String press(IscsiJPanel panel, String button) throws Exception {
        JButton b = Device.get(panel, button);
        return Device.answer(b::doClick);
    }
}
