/*
 * Wraps one native preview session, addressed by sessionID, behind the customer preview interface.
 * The constructor fetches native handles for stream control, publishing and stabilization once;
 * the getters return them or throw if a handle was never obtained. The start overloads fall
 * through to the five-argument form, which encodes the parameters according to the transport kind.
 * Three render modes are switched by enableGLRender, enableRender and disableRender; each clears
 * the helper objects of the other modes before handing back its own. releaseResource frees every
 * helper that is still held.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.feature.stream.ICatchStreamControl;
import com.evsalor.pancam.core.feature.stream.ICatchStreamProvider;
import com.evsalor.pancam.core.feature.stream.ICatchStreamPublish;
import com.evsalor.pancam.core.feature.stream.ICatchStreamStablization;
import com.evsalor.pancam.core.feature.utils.AppFeatureUtils;
import com.evsalor.pancam.core.jni.JPancamPreview;
import com.evsalor.pancam.core.jni.extractor.DataTypeUtil;
import com.evsalor.pancam.core.jni.extractor.PartialFrameInfo;
import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamControl;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.stream.ICatchIStreamPublish;
import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchStreamAlreadyStartedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.exception.IchVideoStreamClosedException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import com.evsalor.reliant.customer.type.ICatchStreamParam;

/**
 * Uses the base class's pancamGL and streamProvider fields and its reset helpers to keep only the
 * current render mode's helper object alive.
 */
public final class ICatchPancamPreview
        extends AppFeatureUtils
        implements ICatchIPancamPreview {
    /**
     * Each of the three native lookups is tried on its own, so one failure does not stop the
     * others. A negative id or any exception leaves that field null, and the matching getter then
     * throws IchStreamNotRunningException.
     */
    public ICatchPancamPreview(int sessionID, ICatchITransport transport) {
        this.sessionID = sessionID;
        this.transport = transport;
        try {
            int streamControl = JPancamPreview.getStreamControl_Jni(sessionID);
            if (streamControl >= 0)
                this.streamControl = new ICatchStreamControl(streamControl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int streamPublish = JPancamPreview.getStreamPublish_Jni(sessionID);
            if (streamPublish >= 0)
                this.streamPublish = new ICatchStreamPublish(streamPublish);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int streamStablization = JPancamPreview.getStreamStablization_Jni(sessionID);
            if (streamStablization >= 0)
                this.streamStablization = new ICatchStreamStablization(streamStablization);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with isContinue set to false, which then reaches the full start with timeout 0 and
     * both video and audio enabled.
     */
    @Override
    public boolean start(ICatchStreamParam streamParam) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException {
        return start(streamParam, false);
    }

    @Override
    public boolean stop() throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        return JPancamPreview.stop_Jni(sessionID);
    }

    /**
     * Returns the handle built in the constructor; it is never rebuilt after a later start, so a
     * null here stays null for this object.
     */
    @Override
    public ICatchIStreamControl getStreamControl() throws IchStreamNotRunningException, IchNotSupportedException {
        if (null != streamControl) {
            return streamControl;
        } else {
            throw new IchStreamNotRunningException("Streaming not running.");
        }
    }

    /**
     * Uses strategy 1 by default, the same default the image feature uses.
     */
    @Override
    public ICatchIPancamGL enableGLRender() throws IchInvalidSessionException, IchPermissionDeniedException {
        return enableGLRender(1);
    }

    @Override
    public ICatchIPancamGL enableGLRender(int strategy) throws IchInvalidSessionException, IchPermissionDeniedException {
        // A negative native id returns null and leaves the existing GL and provider objects
        // untouched; only on success is the provider mode cleared before the new GL wrapper is
        // stored.
        int pancamGLId = JPancamPreview.enableGLRender_Jni(sessionID, strategy);
        if (pancamGLId < 0)
            return null;
        else
            __reset_provider_feature();

        this.pancamGL = new ICatchPancamGL(pancamGLId);
        return this.pancamGL;
    }

    @Override
    public boolean enableRender(ICatchISurfaceContext surfaceContext) throws IchInvalidSessionException, IchPermissionDeniedException, IchInvalidArgumentException {
        // Drawing straight to a surface replaces both other modes, so the GL wrapper and the
        // stream provider are reset before the native call.
        __reset_gl_feature();
        __reset_provider_feature();
        return JPancamPreview.enableRender_Jni(sessionID, surfaceContext.getSurfaceID());
    }

    @Override
    public ICatchIStreamPublish getStreamPublish() throws IchStreamNotRunningException, IchNotSupportedException {
        if (null != streamPublish) {
            return streamPublish;
        } else {
            throw new IchStreamNotRunningException("Streaming not running.");
        }
    }

    @Override
    public ICatchIStreamStablization getStreamStablization() throws IchStreamNotRunningException, IchNotSupportedException {
        if (null != streamStablization) {
            return streamStablization;
        } else {
            throw new IchStreamNotRunningException("Streaming not running.");
        }
    }

    /**
     * Quality 0 is passed when the caller gives none.
     */
    @Override
    public boolean getThumbnail(ICatchFrameBuffer buffer, int bufferSize) throws IchVideoStreamClosedException, IchStreamNotRunningException, IchTryAgainException, IchInvalidSessionException, IchBufferTooSmallException {
        return getThumbnail(0, buffer, bufferSize);
    }

    @Override
    public boolean isStreamingOn() throws IchInvalidSessionException, IchTransportException {
        return JPancamPreview.isStreamingOn_Jni(sessionID);
    }

    /**
     * Each helper is checked separately, so whichever modes were never entered are skipped.
     */
    public void releaseResource() {
        if (null != pancamGL)
            pancamGL.releaseResource();

        if (null != streamControl)
            streamControl.releaseResource();

        if (null != streamPublish)
            streamPublish.releaseResource();

        if (null != streamProvider)
            streamProvider.releaseResource();

        if (null != streamStablization)
            streamStablization.releaseResource();
    }

    @Override
    public ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException {
        // Mirrors enableGLRender: a negative id returns null with no reset, while a valid id drops
        // the GL mode and wraps the id as the new stream provider.
        int streamProviderId = JPancamPreview.disableRender_Jni(sessionID);
        if (streamProviderId < 0)
            return null;
        else
            __reset_gl_feature();

        streamProvider = new ICatchStreamProvider(streamProviderId);
        return streamProvider;
    }

    @Override
    public boolean getThumbnail(int quality, ICatchFrameBuffer buffer, int imageSize) throws IchVideoStreamClosedException, IchStreamNotRunningException, IchTryAgainException, IchInvalidSessionException, IchBufferTooSmallException {
        // The native call fills the caller's byte buffer and returns frame info that DataTypeUtil
        // converts. For example, a reported frame size of 0 returns false and leaves the buffer's
        // size and time unchanged; a size of 5000 is copied together with the presentation time,
        // and true is returned.
        PartialFrameInfo result = DataTypeUtil.toPartialFrameInfo(
                JPancamPreview.getThumbnail_Jni(sessionID, quality, buffer.getBuffer(), imageSize)
        );

        if (null == result || result.getFrameSize() <= 0)
            return false;

        buffer.setFrameSize(result.getFrameSize());
        buffer.setPresentationTime(result.getPresentationTime());
        return true;
    }

    @Override
    public boolean start(ICatchStreamParam streamParam, boolean isContinue) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException {
        return start(streamParam, isContinue, 0);
    }

    /**
     * A timed stop is accepted only over USB SCSI; any other transport throws before the native
     * layer is reached, whereas the untimed stop works with any transport.
     */
    @Override
    public boolean stop(int timeout) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        if (transport instanceof ICatchUsbScsiTransport)
            return JPancamPreview.stop_Jni(sessionID, timeout);
        else
            throw new IchTransportException("Operation not supported, the next Ops only available in usb scsi mode");
    }

    /**
     * Enables both video and audio by default.
     */
    @Override
    public boolean start(ICatchStreamParam streamParam, boolean isContinue, int transTimeout) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException {
        return start(streamParam, isContinue, transTimeout, true, true);
    }
    @Override
    public boolean start(ICatchStreamParam streamParam, boolean isContinue, int transTimeout, boolean videoEnable, boolean audioEnable) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException {
        // The null check comes first, so a null parameter is rejected regardless of the transport.
        if (null == streamParam)
            throw new IchInvalidArgumentException("streamParam should not be null");

        // The encoded parameters depend only on the transport class. A network transport gives
        // type 2 with the value 554, while the three USB transports give type 1 with 0. Any other
        // transport leaves params null, which is reported as unsupported.
        ICatchGLDefaultStreamParam params = null;
        if (this.transport instanceof ICatchINETTransport) {
            params = new ICatchGLDefaultStreamParam(2, streamParam.toString(), 554);
        }

        if (this.transport instanceof ICatchUVCIsoTransport ||
                this.transport instanceof ICatchUVCBulkTransport ||
                this.transport instanceof  ICatchUsbScsiTransport) {
            params = new ICatchGLDefaultStreamParam(1, streamParam.toString(), 0);
        }

        // The native start receives the string form of the built parameters, not the caller's
        // ICatchStreamParam object.
        if (null != params)
            return JPancamPreview.start_Jni(sessionID, params.toString(), isContinue, transTimeout, videoEnable, audioEnable);
        else
            throw new IchStreamNotSupportException("The SDK does not accept transport: " + this.transport);
    }

    /**
     * Native session key passed to every JPancamPreview call.
     */
    private int sessionID;
    /**
     * These handles stay null if the constructor lookup failed; the getters turn null into an
     * exception.
     */
    private ICatchStreamControl streamControl;
    private ICatchStreamPublish streamPublish;
    private ICatchStreamStablization streamStablization;
    /**
     * Only its runtime class is inspected, to choose the start parameters and to allow the timed
     * stop.
     */
    private ICatchITransport transport;
}
