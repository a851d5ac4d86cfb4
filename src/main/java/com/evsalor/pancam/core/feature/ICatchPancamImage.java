package com.evsalor.pancam.core.feature;

import android.graphics.Bitmap;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.jni.JPancamImage;
import com.evsalor.pancam.customer.ICatchIPancamImage;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLImage;
import com.evsalor.pancam.customer.type.ICatchGLImageRaw;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

import java.nio.ByteBuffer;

/**
 * The image feature use to update image data and then represent it on the UI. Using the
 * image feature means that client will conduct the render.
 *
 * <p>
 * The operation order of image should be: <br>
 *   1. enableRender(ICatchISurfaceContext context) <br>
 *   2. update(ICatchGLImage image) <br>
 *
 * <p>
 *  If finish all the workflow of image feature then it should call the releaseResource method.
 */
public final class ICatchPancamImage implements ICatchIPancamImage {
    /**
     * The constructor of ICatchPancamImage.
     *
     * @param sessionID
     */
    public ICatchPancamImage(int sessionID) {
        // The session id is stored as given and passed unchanged to every native call; it is not
        // checked here.
        this.sessionID = sessionID;
    }

    /**
     * Clear the surface.
     *
     * @return true on success. false on failure.
     */
    @Override
    public boolean clear() {
        return JPancamImage.clear_Jni(sessionID);
    }

    /**
     *  Disabling the image display is not supported.
     *
     * @throws IchInvalidSessionException
     * @throws IchPermissionDeniedException always, the operation is not supported.
     */
    @Override
    public ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException {
        // Throws on every call; the session is never consulted.
        throw new IchPermissionDeniedException("this operation not supported.");
    }

    /**
     * Enable The image feature, in the direct-represent mode.
     *
     * When enableGLRender done, then you should call enableRender.
     *
     * @see #enableGLRender(int) the strategy passed is always 1.
     *
     * @return an ICatchIPancamGL object on success, null on failure.
     */
    @Override
    public ICatchIPancamGL enableGLRender() {
        return enableGLRender(1);
    }

    /**
     * Enable Image render
     *
     * @param context the ICatchISurfaceContext reference for the place to render.
     *
     * @return true on success, false on failure.
     */
    @Override
    public boolean enableRender(ICatchISurfaceContext context) {
        try {
            // Any GL renderer from enableGLRender is released before direct surface rendering
            // starts. A failure in release() is only logged, so releaseResource() still runs.
            if (null != this.pancamGL) {
                try {
                    this.pancamGL.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.pancamGL.releaseResource();
                this.pancamGL = null;
            }
            // context must be non-null; a null context throws NullPointerException, which the
            // handlers below do not catch.
            return JPancamImage.enableRender_Jni(sessionID, context.getSurfaceID());
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchInvalidArgumentException e) {
            e.printStackTrace();
        }

        // Reached only when the native call threw; an invalid session or argument is turned into
        // false rather than an exception.
        return false;
    }


    /**
     * Call this function when you don't need the object.
     *
     */
    public void releaseResource() {
        // Only the GL renderer is released; the session itself is left as is.
        if (null != pancamGL)
            pancamGL.releaseResource();
    }


    /**
     * Update the image buffer, default using fade-in-fade-out (0.0f).
     * image buffer update means the image data change.
     *
     * @param image the buffer ICatchGLImage reference.
     *
     * @throws IchInvalidArgumentException
     * @return true on success, false on failure.
     */
    @Override
    public boolean update(ICatchGLImage image) throws IchInvalidArgumentException {
        return update(image, 0.0f);
    }

    /**
     * Enable the render
     *
     * @param strategy the render strategy.
     *
     * @return ICatchIPancamGL reference on success, null on failure.
     */
    @Override
    public ICatchIPancamGL enableGLRender(int strategy) {
        // A previous GL renderer is torn down first, so at most one is held. The field is cleared
        // so that a failed native call below leaves it null.
        if (null != this.pancamGL) {
            try {
                this.pancamGL.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.pancamGL.releaseResource();
            this.pancamGL = null;
        }

        try {
            int pancamGLid = JPancamImage.enableGLRender_Jni(sessionID, strategy);
            // A negative id means the native call failed; pancamGL then stays null and null is
            // returned.
            if (pancamGLid >= 0)
                pancamGL = new ICatchPancamGL(pancamGLid);
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchInvalidArgumentException e) {
            e.printStackTrace();
        }

        return pancamGL;
    }

    /**
     * Update the image buffer with the given fade-in-fade-out duration.
     * image buffer update means the image data change.
     *
     * @param image the buffer ICatchGLImage reference.
     *
     * @throws IchInvalidArgumentException
     * @return true on success, false on failure.
     */
    @Override
    public boolean update(ICatchGLImage image, float duration) throws IchInvalidArgumentException {
        if (null == image || null == image.getPicture())
            throw new IchInvalidArgumentException("The image should not null.");

        // The bitmap pixels are copied into a heap-backed buffer so the native call receives a
        // plain byte array in the bitmap's own pixel layout.
        Bitmap bitmap = image.getPicture();
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] array = buffer.array();
        // The size assumes 4 bytes per pixel; for example, 640x480 gives 1228800, which equals
        // getByteCount() for an ARGB_8888 bitmap.
        int imageSize = bitmap.getWidth()*bitmap.getHeight()*4;

        return JPancamImage.update_Jni(
            sessionID,
            149,
            bitmap.getWidth(),
            bitmap.getHeight(),
            array,
            imageSize,
            duration
        );
    }

    /**
     * Update the image buffer, default using fade-in-fade-out (0.0f).
     * image buffer update means the image data change.
     *
     * @param imageRaw the buffer ICatchGLImageRaw reference.
     *
     * @throws IchInvalidArgumentException
     * @return true on success, false on failure.
     */
    @Override
    public boolean update(ICatchGLImageRaw imageRaw) throws IchInvalidArgumentException {
        return update(imageRaw, 0.0f);
    }

    /**
     * Update the image buffer with the given fade-in-fade-out duration.
     * image buffer update means the image data change.
     *
     * @param imageRaw the buffer ICatchGLImageRaw reference.
     *
     * @throws IchInvalidArgumentException
     * @return true on success, false on failure.
     */
    @Override
    public boolean update(ICatchGLImageRaw imageRaw, float duration) throws IchInvalidArgumentException {
        // Only the wrapper is checked; whatever getBuffer() returns is passed straight to the
        // native call.
        if (null == imageRaw)
            throw new IchInvalidArgumentException("The image should not null.");

        // The size is also 4 bytes per pixel whatever getFormat() returns; for example, 1920x960
        // gives 7372800.
        int imageSize = imageRaw.getImageW() * imageRaw.getImageH() * 4;

        return JPancamImage.update_Jni(
                sessionID,
                imageRaw.getFormat(),
                imageRaw.getImageW(),
                imageRaw.getImageH(),
                imageRaw.getBuffer(),
                imageSize,
                duration
        );
    }

    /**
     * ICatchPancamGL reference.
     */
    private ICatchPancamGL pancamGL;

    /**
     * Session id of this feature.
     */
    private int sessionID;
}
