// Stand-in for the camera SDK's preview feature interface (renamed iCatch SDK, com.evsalor; not
// served), as ICatchPancamPreview implements it.
package com.evsalor.pancam.customer;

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
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import com.evsalor.reliant.customer.type.ICatchStreamParam;

public interface ICatchIPancamPreview {
    boolean start(ICatchStreamParam streamParam) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;

    boolean start(ICatchStreamParam streamParam, boolean isContinue) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;

    boolean start(ICatchStreamParam streamParam, boolean isContinue, int transTimeout) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;

    boolean start(ICatchStreamParam streamParam, boolean isContinue, int transTimeout, boolean videoEnable, boolean audioEnable) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;

    boolean stop() throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException;

    boolean stop(int timeout) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException;

    ICatchIStreamControl getStreamControl() throws IchStreamNotRunningException, IchNotSupportedException;

    ICatchIStreamPublish getStreamPublish() throws IchStreamNotRunningException, IchNotSupportedException;

    ICatchIStreamStablization getStreamStablization() throws IchStreamNotRunningException, IchNotSupportedException;

    ICatchIPancamGL enableGLRender() throws IchInvalidSessionException, IchPermissionDeniedException;

    ICatchIPancamGL enableGLRender(int strategy) throws IchInvalidSessionException, IchPermissionDeniedException;

    boolean enableRender(ICatchISurfaceContext surfaceContext) throws IchInvalidSessionException, IchPermissionDeniedException, IchInvalidArgumentException;

    ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException;

    boolean getThumbnail(ICatchFrameBuffer buffer, int bufferSize) throws IchVideoStreamClosedException, IchStreamNotRunningException, IchTryAgainException, IchInvalidSessionException, IchBufferTooSmallException;

    boolean getThumbnail(int quality, ICatchFrameBuffer buffer, int imageSize) throws IchVideoStreamClosedException, IchStreamNotRunningException, IchTryAgainException, IchInvalidSessionException, IchBufferTooSmallException;

    boolean isStreamingOn() throws IchInvalidSessionException, IchTransportException;
}
