import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a size column entry in Kbytes; folders (size -1) are left blank.
 */
public class SizeRenderer extends DefaultTableCellRenderer {
    public SizeRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    protected void setValue(Object value) {
        if (value == null || (Long) value < 0) {
            setText("");
        } else {
            setText(((Long) value + 1023) / 1024 + " KB");
        }
    }
}
