// Stand-in for the Wi-Fi panorama camera, a device whose firmware cannot be had here. It listens on
// this machine's loopback address, at a free port or a given one, and answers the camera SDK's
// stand-in (ICatchINETTransport) one line at a time:
//   GET code | SET code value | LIST code     its properties (ICatchCamProperty codes)
//   CAPTURE                                  a shot, several in burst; answers "path:size ..."
//   RECORD ON | RECORD OFF                   a video or a time-lapse, by its mode, from start to stop
//   STREAM ON request | STREAM OFF | STREAMING   its live stream
//   FILE path                                a file on its card, in Base64
//   FILES                                    the files in its DCIM folder, "path:size ..."
//   DELETE path                              removes a file from its card
// Answers are "OK value" or "ERR reason". It tells by itself "EVENT id value" (ICatchGLEventID):
// battery level, battery low, card full, card taken out. Its card is the folder it is given: photos
// and videos go to DCIM/100MEDIA, named by its clock, which the app sets (DATE_TIME); a shot is one
// photo from each of its four lenses, <yyyyMMdd_HHmmss>_0.JPG to _3.JPG, each of one colour (red,
// green, blue, yellow), one second after the shot before at the earliest; files put on the card
// beforehand (such as zd.info) are served as well. It encodes no video: a recording's file is
// empty. Battery and card are changed from outside, as a hand holding the camera would change them.
package standin.camera;

import static com.evsalor.pancam.customer.type.ICatchCamProperty.*;
import static com.evsalor.pancam.customer.type.ICatchGLEventID.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class StandInCamera {
    private static final String MEDIA = "/DCIM/100MEDIA/";
    private static final int[] LENS_COLOURS = {0xC80000, 0x00C800, 0x0000C8, 0xC8C800};

    private final File card;
    private final Map<Integer, String> values = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> choices = new ConcurrentHashMap<>();
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private final List<PrintWriter> outs = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private long clockOffset;
    private long recordingSince = -1;
    private boolean streaming;
    private boolean cardIn = true;
    private int sequence;
    /** The second of the last shot, on the camera's clock. */
    private long lastShot;

    /** A camera of this model with these modes (MODE_ codes), in the first of them. */
    public StandInCamera(File card, String model, int... modes) {
        this.card = card;
        values.put(PRODUCT_NAME, model);
        values.put(BATTERY_LEVEL, "100");
        values.put(REMAIN_PHOTOS, "999");
        values.put(REMAIN_RECORDING_SECONDS, "7200");
        String[] modeValues = Arrays.stream(modes).mapToObj(String::valueOf).toArray(String[]::new);
        choose(CAMERA_MODE, modeValues[0], modeValues);
        choose(WHITE_BALANCE, "1", "1", "2", "3", "4", "5");
        choose(BURST_NUMBER, "1", "1", "3", "5", "10");
        choose(IMAGE_SIZE, "6080x3040", "6080x3040", "4000x2000", "2880x1440");
        choose(VIDEO_SIZE, "3840x1920 30fps", "3840x1920 30fps", "2880x1440 30fps", "1920x960 60fps");
        choose(TIMELAPSE_INTERVAL, "2", "1", "2", "5", "10", "30", "60");
        List<String> zoom = new ArrayList<>();
        for (int tenths = 10; tenths <= 40; tenths++) zoom.add(String.valueOf(tenths));
        choose(DIGITAL_ZOOM, "10", zoom.toArray(new String[0]));
    }

    private void choose(int code, String value, String... supported) {
        values.put(code, value);
        choices.put(code, Arrays.asList(supported));
    }

    /** Starts answering at port (0: a free one); the address to point the app at, "host:port". */
    public String start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "stand-in camera");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** Switches off: every link ends. */
    public void stop() throws IOException {
        server.close();
        for (Socket link : links) link.close();
    }

    private void accept() {
        try {
            while (true) {
                Socket link = server.accept();
                links.add(link);
                Thread thread = new Thread(() -> serve(link), "stand-in camera link");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // switched off
        }
    }

    private void serve(Socket link) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(link.getOutputStream(), true, StandardCharsets.UTF_8)) {
            outs.add(out);
            for (String line; (line = in.readLine()) != null; ) {
                String answer = answer(line);
                synchronized (out) {
                    out.println(answer);
                }
            }
            outs.remove(out);
        } catch (IOException e) {
            // the link is gone
        }
    }

    private synchronized String answer(String line) {
        String[] parts = line.split(" ", 3);
        switch (parts[0]) {
            case "GET":
                String value = get(Integer.parseInt(parts[1]));
                return value == null ? "ERR no such property" : "OK " + value;
            case "SET":
                return set(Integer.parseInt(parts[1]), parts[2]) ? "OK" : "ERR refused";
            case "LIST":
                List<String> supported = choices.get(Integer.parseInt(parts[1]));
                return supported == null ? "ERR fixed" : "OK " + String.join(",", supported);
            case "CAPTURE":
                return capture();
            case "RECORD":
                return "ON".equals(parts[1]) ? startRecording() : stopRecording();
            case "STREAM":
                streaming = "ON".equals(parts[1]);
                return "OK";
            case "STREAMING":
                return streaming ? "OK 1" : "OK 0";
            case "FILE":
                return file(parts[1]);
            case "FILES":
                return files();
            case "DELETE":
                return delete(parts[1]);
            default:
                return "ERR unknown command";
        }
    }

    /** The camera's value of a property, as it answers GET. */
    public synchronized String get(int code) {
        return code == DATE_TIME ? clock().format(new Date(now())) : values.get(code);
    }

    private boolean set(int code, String value) {
        if (code == DATE_TIME) {
            try {
                clockOffset = clock().parse(value).getTime() - System.currentTimeMillis();
                return true;
            } catch (ParseException e) {
                return false;
            }
        }
        List<String> supported = choices.get(code);
        if (supported == null || !supported.contains(value) || (code == CAMERA_MODE && isRecording())) {
            return false;
        }
        values.put(code, value);
        return true;
    }

    private static SimpleDateFormat clock() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private int number(int code) {
        return Integer.parseInt(values.get(code));
    }

    /** A shot, as the app's CAPTURE or the camera's own shutter button takes it. */
    public synchronized String capture() {
        if (number(CAMERA_MODE) != MODE_PHOTO || !cardIn) {
            return "ERR not ready";
        }
        int photos = number(BURST_NUMBER);
        if (number(REMAIN_PHOTOS) < photos) {
            event(ICH_GL_EVENT_SDCARD_FULL, 0);
            return "ERR card full";
        }
        String[] size = values.get(IMAGE_SIZE).split("x");
        StringBuilder made = new StringBuilder("OK");
        try {
            for (int i = 0; i < photos; i++) {
                lastShot = Math.max(now() / 1000, lastShot + 1);
                for (int lens = 0; lens < LENS_COLOURS.length; lens++) {
                    File photo = new File(card, MEDIA + clock().format(new Date(lastShot * 1000)) + "_" + lens + ".JPG");
                    photo.getParentFile().mkdirs();
                    BufferedImage image = new BufferedImage(Integer.parseInt(size[0]) / 32, Integer.parseInt(size[1]) / 32, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(new Color(LENS_COLOURS[lens]));
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                    g.dispose();
                    ImageIO.write(image, "jpg", photo);
                    made.append(' ').append(describe(photo));
                }
            }
        } catch (IOException e) {
            return "ERR card error";
        }
        values.put(REMAIN_PHOTOS, String.valueOf(number(REMAIN_PHOTOS) - photos));
        return made.toString();
    }

    private String startRecording() {
        if (number(CAMERA_MODE) == MODE_PHOTO || isRecording() || !cardIn) {
            return "ERR not ready";
        }
        if (number(REMAIN_RECORDING_SECONDS) <= 0) {
            event(ICH_GL_EVENT_SDCARD_FULL, 0);
            return "ERR card full";
        }
        recordingSince = System.currentTimeMillis();
        return "OK";
    }

    private String stopRecording() {
        if (!isRecording()) {
            return "ERR not recording";
        }
        long seconds = (System.currentTimeMillis() - recordingSince) / 1000;
        recordingSince = -1;
        values.put(REMAIN_RECORDING_SECONDS, String.valueOf(Math.max(0, number(REMAIN_RECORDING_SECONDS) - seconds)));
        try {
            File video = newFile(".MP4");
            video.createNewFile();
            return "OK " + describe(video);
        } catch (IOException e) {
            return "ERR card error";
        }
    }

    private File newFile(String extension) {
        File file = new File(card, MEDIA + clock().format(new Date(now())) + String.format(Locale.US, "_%04d", ++sequence) + extension);
        file.getParentFile().mkdirs();
        return file;
    }

    private String describe(File file) {
        return file.getPath().substring(card.getPath().length()) + ":" + file.length();
    }

    /** The file at path on the card, or null when the card is out or holds no such file. */
    private File onCard(String path) throws IOException {
        File file = new File(card, path);
        return cardIn && file.getCanonicalPath().startsWith(card.getCanonicalPath()) && file.isFile() ? file : null;
    }

    private String file(String path) {
        try {
            File file = onCard(path);
            return file == null ? "ERR no such file" : "OK " + Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return "ERR card error";
        }
    }

    private String files() {
        StringBuilder list = new StringBuilder("OK");
        try (Stream<Path> paths = Files.walk(new File(card, "DCIM").toPath())) {
            if (cardIn) {
                paths.filter(Files::isRegularFile).sorted().forEach(path -> list.append(' ').append(describe(path.toFile())));
            }
        } catch (IOException e) {
            // no DCIM folder: no files
        }
        return list.toString();
    }

    private String delete(String path) {
        try {
            File file = onCard(path);
            return file != null && file.delete() ? "OK" : "ERR no such file";
        } catch (IOException e) {
            return "ERR card error";
        }
    }

    private void event(int id, int value) {
        for (PrintWriter out : outs) {
            synchronized (out) {
                out.println("EVENT " + id + " " + value);
            }
        }
    }

    public synchronized boolean isStreaming() {
        return streaming;
    }

    public synchronized boolean isRecording() {
        return recordingSince >= 0;
    }

    public synchronized void setBattery(int level) {
        values.put(BATTERY_LEVEL, String.valueOf(level));
        event(ICH_GL_EVENT_BATTERY_LEVEL_CHANGED, level);
        if (level < 10) event(ICH_GL_EVENT_BATTERY_LOW, level);
    }

    public synchronized void takeOutCard() {
        cardIn = false;
        event(ICH_GL_EVENT_SDCARD_REMOVED, 0);
    }

    public synchronized void setRemaining(int photos, int seconds) {
        values.put(REMAIN_PHOTOS, String.valueOf(photos));
        values.put(REMAIN_RECORDING_SECONDS, String.valueOf(seconds));
    }
}
