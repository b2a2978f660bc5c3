/**
 * Shows the burn list's FileInfo entries; each one names its own folder, so no table's is used.
 */
public class DiscFileRenderer extends FileRenderer {
    public DiscFileRenderer() {
        super(-1);
    }
}
