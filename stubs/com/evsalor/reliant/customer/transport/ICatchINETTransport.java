// Stand-in for the camera SDK's TCP/IP transport (renamed iCatch SDK, com.evsalor; not served): the
// link to a Wi-Fi camera at "host" or "host:port" (port 15740 when none is given). It speaks the
// stand-in camera's line protocol (standin.camera.StandInCamera): one request line, one answer line
// "OK value" or "ERR reason"; lines "EVENT id value" that the camera sends by itself, and the end of
// the link, go to the link listener.
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ICatchINETTransport implements ICatchITransport {
    public static final int DEFAULT_PORT = 15740;
    private static final String LOST = "LOST";

    /** What the camera tells without being asked. */
    public interface LinkListener {
        void onEvent(int eventID, int value);

        void onLost();
    }

    private final String host;
    private final int port;
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private Socket socket;
    private PrintWriter out;
    private volatile LinkListener listener;
    private volatile boolean closing;

    public ICatchINETTransport(String address) {
        int colon = address.lastIndexOf(':');
        host = colon < 0 ? address : address.substring(0, colon);
        port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(address.substring(colon + 1));
    }

    public String getHost() {
        return host;
    }

    public void setLinkListener(LinkListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 3000);
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> read(in), "camera-link");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            throw new IchTransportException("no camera at " + host + ":" + port + ": " + e.getMessage());
        }
    }

    private void read(BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("EVENT ")) {
                    String[] parts = line.split(" ");
                    if (listener != null) listener.onEvent(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                } else {
                    answers.add(line);
                }
            }
        } catch (IOException e) {
            // the link is gone
        }
        answers.add(LOST);
        if (!closing && listener != null) listener.onLost();
    }

    /** The value the camera answers, or null when it refuses. */
    public synchronized String request(String command) throws IchTransportException {
        if (out == null || closing) {
            throw new IchTransportException("not linked");
        }
        out.println(command);
        String answer;
        try {
            answer = answers.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            answer = null;
        }
        if (answer == null || LOST.equals(answer)) {
            answers.add(LOST);
            throw new IchTransportException("the camera does not answer");
        }
        return answer.startsWith("OK") ? answer.substring(Math.min(3, answer.length())) : null;
    }

    @Override
    public boolean destroyTransport() {
        closing = true;
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
