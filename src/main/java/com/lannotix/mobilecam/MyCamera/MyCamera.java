/*
 * Wraps the link to one Wi-Fi camera. connect opens a transport and a session, and only if the
 * camera then reports its model does it build the property, file, streaming and info helpers that
 * the getters return. disconnect tears down the session and then the transport.
 */
package com.lannotix.mobilecam.MyCamera;

import com.evsalor.pancam.customer.ICatchPancamControl;
import com.evsalor.pancam.customer.ICatchPancamSession;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;

/**
 * A connected camera: what it told about itself and the operations its link offers.
 */
public class MyCamera {
    /**
     * These helpers stay null until connect succeeds.
     */
    private CameraFixedInfo cameraFixedInfo;
    private FileOperation fileOperation;
    private final String address;
    private ICatchINETTransport transport;
    private ICatchPancamSession session;
    private CameraProperties cameraProperties;
    private CameraStreaming cameraStreaming;

    /** The Wi-Fi camera at address, "host" or "host:port"; connect links to it. */
    public MyCamera(String address) {
        this.address = address;
    }

    /** Opens the link and a session; true once the camera has told its model. */
    public boolean connect() {
        // Each call makes a new transport and session, replacing any from an earlier call.
        transport = new ICatchINETTransport(address);
        session = new ICatchPancamSession();
        // Tells the catch block whether a transport was opened and must be closed again.
        boolean transportPrepared = false;
        try {
            if (!transport.prepareTransport()) {
                return false;
            }
            transportPrepared = true;
            if (!session.prepareSession(transport)) {
                transport.destroyTransport();
                return false;
            }
        } catch (IchTransportException e) {
            if (transportPrepared) {
                transport.destroyTransport();
            }
            return false;
        }
        cameraProperties = new CameraProperties(session.getProperty());
        // The model name shows that the session answers; null means the link can't be used, so it
        // is closed.
        String name = cameraProperties.getCameraName();
        if (name == null) {
            disconnect();
            return false;
        }
        cameraFixedInfo = new CameraFixedInfo(name);
        fileOperation = new FileOperation(session.getPlayback());
        cameraStreaming = new CameraStreaming(session.getSessionID(), transport);
        // From here on every getter returns a built helper.
        return true;
    }

    public void disconnect() {
        // Closes the session before the transport, the reverse of the opening order; connect must
        // have created both first.
        session.destroySession();
        transport.destroyTransport();
    }

    public CameraFixedInfo getCameraFixedInfo() {
        return cameraFixedInfo;
    }

    public FileOperation getFileOperation() {
        return fileOperation;
    }

    public CameraProperties getCameraProperties() {
        return cameraProperties;
    }

    /** Photos, recordings and the camera's events. */
    public ICatchPancamControl getControl() {
        return session.getControl();
    }

    public CameraStreaming getCameraStreaming() {
        return cameraStreaming;
    }
}
