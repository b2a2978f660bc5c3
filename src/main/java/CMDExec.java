import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs a command line through the system shell (cmd /c on Windows, sh -c elsewhere),
 * or a program with an argument list.
 */
public class CMDExec {

    /**
     * Runs the command and waits for it.
     * Returns its standard output, lines joined by '\n' without a trailing line break,
     * or null when the command could not be started.
     */
    public static String exec(String command) {
        String[] cmd;
        if (System.getProperty("os.name").startsWith("Windows")) {
            cmd = new String[]{"cmd", "/c", command};
        } else {
            cmd = new String[]{"sh", "-c", command};
        }
        return exec(cmd);
    }

    /**
     * Runs the program cmd[0] with the arguments that follow, each passed as it is (no shell),
     * and returns as exec(String) does.
     */
    public static String exec(String[] cmd) {
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            p.getOutputStream().close();
        } catch (IOException e) {
            System.out.println("CMDExec error : " + e);
            return null;
        }
        List<String> lines = new LinkedList<String>();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                lines.add(line);
            }
            rd.close();
            p.waitFor();
        } catch (IOException e) {
            System.out.println("CMDExec read error : " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return String.join("\n", lines);
    }
}
