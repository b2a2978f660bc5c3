/**
 * An entry of the burn list: the folder it is in (ending in the separator) and its name.
 */
public class FileInfo {
    private String parentPath;
    private String name;

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
