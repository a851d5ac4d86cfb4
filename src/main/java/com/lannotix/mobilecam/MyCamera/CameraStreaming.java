package com.lannotix.mobilecam.MyCamera;

import com.evsalor.pancam.core.feature.ICatchPancamPreview;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.type.ICatchStreamParam;

/**
 * The camera's live stream, started and stopped through the SDK's preview. The stream itself is
 * played by the panorama player, from getUrl.
 */
public class CameraStreaming {
    private static final String STREAM = "H264?W=1920&H=960&BR=4000000&FPS=30&";
    /** The port the SDK asks a Wi-Fi camera to stream on. */
    private static final int RTSP_PORT = 554;

    private final ICatchPancamPreview preview;
    private final String host;

    CameraStreaming(int sessionID, ICatchINETTransport transport) {
        preview = new ICatchPancamPreview(sessionID, transport);
        host = transport.getHost();
    }

    /** True when the camera streams. */
    public boolean start() {
        try {
            return preview.isStreamingOn() || preview.start(new ICatchStreamParam(STREAM));
        } catch (Exception e) {
            return false;
        }
    }

    public void stop() {
        try {
            if (preview.isStreamingOn()) {
                preview.stop();
            }
        } catch (IchInvalidSessionException | IchTransportException | IchStreamNotRunningException e) {
            // nothing streams any more
        }
    }

    public String getUrl() {
        return "rtsp://" + host + ":" + RTSP_PORT + "/" + STREAM;
    }
}
