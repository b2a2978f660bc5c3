import java.text.SimpleDateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a last modified time as date and time.
 */
public class DateRenderer extends DefaultTableCellRenderer {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    protected void setValue(Object value) {
        setText(value == null ? "" : format.format(value));
    }
}
