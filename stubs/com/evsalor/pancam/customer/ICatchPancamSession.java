// Stand-in for the camera SDK's session (renamed iCatch SDK, com.evsalor; not served): one camera,
// reached over a Wi-Fi transport (ICatchINETTransport), with its control, properties and files. The
// SDK's native side (com.evsalor.pancam.core.jni) finds a session by its id.
package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.evsalor.pancam.customer.type.ICatchGLEventID;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class ICatchPancamSession {
    private static final Map<Integer, ICatchPancamSession> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Map<Integer, Set<ICatchIPancamListener>> listeners = new ConcurrentHashMap<>();
    private ICatchINETTransport transport;
    private int sessionID = -1;

    /** Only a Wi-Fi camera's transport is taken. */
    public boolean prepareSession(ICatchITransport transport) {
        // Unlike the SDK, which also opens sessions over its USB transports, this stub refuses any
        // transport other than ICatchINETTransport and returns false.
        if (!(transport instanceof ICatchINETTransport)) {
            return false;
        }
        this.transport = (ICatchINETTransport) transport;
        this.transport.setLinkListener(new ICatchINETTransport.LinkListener() {
            @Override
            public void onEvent(int eventID, int value) {
                notifyListeners(new ICatchGLEvent(eventID, value));
            }

            @Override
            public void onLost() {
                notifyListeners(new ICatchGLEvent(ICatchGLEventID.ICH_GL_EVENT_CONNECTION_DISCONNECTED, 0));
            }
        });
        sessionID = NEXT_ID.getAndIncrement();
        SESSIONS.put(sessionID, this);
        return true;
    }

    public static ICatchPancamSession getSession(int sessionID) {
        return SESSIONS.get(sessionID);
    }

    public int getSessionID() {
        return sessionID;
    }

    /** The camera's answer to the command, or null when it refuses or does not answer. */
    public String request(String command) {
        // The SDK's session has no such text request. Here control, properties and playback all
        // pass through it, and a transport failure (no link, or no answer within ten seconds)
        // reads as null, the same as a refusal.
        try {
            return transport.request(command);
        } catch (IchTransportException e) {
            return null;
        }
    }

    public ICatchPancamControl getControl() {
        return new ICatchPancamControl(this);
    }

    public ICatchPancamProperty getProperty() {
        return new ICatchPancamProperty(this);
    }

    public ICatchPancamPlayback getPlayback() {
        return new ICatchPancamPlayback(this);
    }

    void addEventListener(int eventID, ICatchIPancamListener listener) {
        listeners.computeIfAbsent(eventID, id -> new CopyOnWriteArraySet<>()).add(listener);
    }

    void removeEventListener(int eventID, ICatchIPancamListener listener) {
        Set<ICatchIPancamListener> set = listeners.get(eventID);
        if (set != null) set.remove(listener);
    }

    private void notifyListeners(ICatchGLEvent event) {
        Set<ICatchIPancamListener> set = listeners.get(event.getEventID());
        if (set != null) {
            for (ICatchIPancamListener listener : set) listener.eventNotify(event);
        }
    }

    public boolean destroySession() {
        SESSIONS.remove(sessionID);
        listeners.clear();
        return true;
    }
}
