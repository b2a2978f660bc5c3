/*
 * Stand-in for the network disc burner's web side: not the device, a plain
 * replacement that computes each answer from a share folder and the request.
 *
 *   java stubs/NasStandIn.java [port] [share folder]      (defaults 80 and /mnt/link; port 0: any free one)
 *
 * Device paths (/mnt/link/...) are paths in the share folder. The disc drive is the folder
 * <share>/cdrom (absent: no disc, empty: blank disc), the USB stick <share>/usb.
 * Settings, in the environment: NAS_DISC_KB blank disc capacity in KB (default 4590208),
 * NAS_BURN_KBPS burn speed in KB/s (default 1385, DVD 1x), ISCSI=off the iSCSI service is off.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NasStandIn {
    static final String DEVICE_ROOT = "/mnt/link";
    static final String TARGET = "iqn.2010-01.storage.vendor.example:odd";
    static File share;
    static File disc;
    static long discKb = Long.parseLong(setting("NAS_DISC_KB", "4590208"));
    static long burnKbps = Long.parseLong(setting("NAS_BURN_KBPS", "1385"));
    static Map<String, String> userShares = new ConcurrentHashMap<String, String>();
    static volatile Thread burner;
    static volatile int percent;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        share = new File(args.length > 1 ? args[1] : DEVICE_ROOT);
        disc = new File(share, "cdrom");
        // a plain socket server: the JDK's HttpServer refuses the panel's "//run/status11"
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("NasStandIn on port " + server.getLocalPort() + ", share " + share);
        while (true) {
            try (Socket client = server.accept()) {
                client.setSoTimeout(10000);
                handle(client.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                System.out.println("request error: " + e);
            }
        }
    }

    static String setting(String name, String otherwise) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    /* one HTTP/1.x request, GET or POST, answered with a text body and the connection closed */
    static void handle(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        int length = 0;
        for (String header; !(header = readLine(in)).isEmpty(); ) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        Map<String, String> form = parseForm(new String(in.readNBytes(length), StandardCharsets.UTF_8));
        String path = request.length < 2 ? "" : request[1].replaceFirst("\\?.*", "").replaceAll("/+", "/");
        System.out.println(request[0] + " " + path + " " + form);
        String reply;
        switch (path) {
            case "/system/sharedir.php": reply = sharedir(form.get("uid")); break;
            case "/run/status11": reply = status(); break;
            case "/system/sizecheck.php": reply = "totalsize:" + sizeOf(form.get("files")); break;
            case "/system/task10.php": reply = burn(form.get("list")); break;
            case "/system/task11.php": reply = abort(); break;
            case "/system/imgcopy.php": reply = imageCopy(form.get("dst")); break;
            case "/system/iscsiServiceCheck.php":
                reply = "off".equalsIgnoreCase(System.getenv("ISCSI")) ? "ISCSI OFF" : "ISCSI ON"; break;
            case "/system/iscsiTargetName.php": reply = TARGET; break;
            default:
                reply = path.startsWith("/run/") && path.endsWith(".share")
                        ? userShares.get(path.substring(5, path.length() - 6)) : null;
        }
        byte[] body = (reply == null ? "not found" : reply + "\n").getBytes(StandardCharsets.UTF_8);
        out.write(((reply == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                + "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                         URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /* the share folder's file for a device path, null for a path outside the share */
    static File local(String devicePath) {
        if (!devicePath.equals(DEVICE_ROOT) && !devicePath.startsWith(DEVICE_ROOT + "/")) {
            return null;
        }
        return new File(share, devicePath.substring(DEVICE_ROOT.length()));
    }

    /* registers the user: its share list is the share's top folders but the drives */
    static String sharedir(String uid) {
        if (uid == null || uid.isEmpty()) {
            return "MSG FAIL";
        }
        String[] names = share.list((dir, name) -> new File(dir, name).isDirectory()
                && !name.equals("cdrom") && !name.equals("usb"));
        if (names == null) {
            return "MSG FAIL";
        }
        Arrays.sort(names);
        userShares.put(uid, String.join(" ", names));
        return "MSG OK";
    }

    static String status() {
        if (burner != null) {
            return "burning " + percent + "%";
        }
        String[] onDisc = disc.list();
        if (onDisc == null) {
            return "no disc";
        }
        if (onDisc.length == 0) {
            return "DVD-R: " + discKb + "Kbytes";
        }
        return "DVD-R: " + (size(disc) + 1023) / 1024 + "Kbytes (data)";
    }

    static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long sum = 0;
        for (File child : children) {
            sum += size(child);
        }
        return sum;
    }

    static long sizeOf(String devicePaths) {
        long sum = 0;
        for (String path : devicePaths == null ? new String[0] : devicePaths.split(":")) {
            File file = local(path);
            if (file != null) {
                sum += size(file);
            }
        }
        return sum;
    }

    /* items: <abs path> (to the disc root) or /<name>/=<abs path> (graft point: at /<name>) */
    static String burn(String list) {
        if (list == null || list.isEmpty()) {
            return "Message NO LIST";
        }
        final Map<File, File> copies = new LinkedHashMap<File, File>();
        long total = 0;
        for (String item : list.split(":")) {
            int graft = item.indexOf("/=");
            File from = local(graft > 0 ? item.substring(graft + 2) : item);
            if (from == null || !from.exists()) {
                return "Message NOT FOUND " + item;
            }
            copies.put(from, new File(disc, graft > 0 ? item.substring(1, graft) : from.getName()));
            total += size(from);
        }
        final long bytes = Math.max(total, 1);
        percent = 0;
        burner = new Thread(() -> {
            long[] done = {0, System.currentTimeMillis()};
            try {
                for (Map.Entry<File, File> copy : copies.entrySet()) {
                    write(copy.getKey(), copy.getValue(), done, bytes);
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("burn stopped: " + e);
            }
            burner = null;
        });
        burner.start();
        return "Message OK";
    }

    /* copies at the burn speed; done = {bytes written, start time} */
    static void write(File from, File to, long[] done, long total) throws IOException, InterruptedException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                write(child, new File(to, child.getName()), done, total);
            }
            return;
        }
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done[0] += n;
                percent = (int) (done[0] * 100 / total);
                long due = done[1] + done[0] * 1000 / (burnKbps * 1024);
                Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
            }
        }
    }

    static String abort() throws IOException {
        Thread running = burner;
        if (running != null) {
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        File[] onDisc = disc.listFiles();
        for (int i = 0; onDisc != null && i < onDisc.length; i++) {
            delete(onDisc[i]);
        }
        return "Message OK";
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /* writes a zip archive of the disc into dst */
    static String imageCopy(String dst) throws IOException {
        String name = "disc_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".zip";
        File dir = dst == null ? null : local(dst);
        String[] onDisc = disc.list();
        if (burner != null || onDisc == null || onDisc.length == 0 || dir == null || !dir.isDirectory()) {
            return name + " FAIL";
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name)))) {
            zip(disc, "", zip);
        }
        return name + " OK";
    }

    static void zip(File folder, String prefix, ZipOutputStream zip) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip(file, prefix + file.getName() + "/", zip);
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    in.transferTo(zip);
                }
            }
        }
    }
}
