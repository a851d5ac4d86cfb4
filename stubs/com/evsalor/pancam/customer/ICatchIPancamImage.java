// Stand-in for the camera SDK's image feature interface (renamed iCatch SDK, com.evsalor; not
// served), as ICatchPancamImage implements it.
package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLImage;
import com.evsalor.pancam.customer.type.ICatchGLImageRaw;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

public interface ICatchIPancamImage {
    boolean clear();

    ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException;

    ICatchIPancamGL enableGLRender();

    ICatchIPancamGL enableGLRender(int strategy);

    boolean enableRender(ICatchISurfaceContext context);

    boolean update(ICatchGLImage image) throws IchInvalidArgumentException;

    boolean update(ICatchGLImage image, float duration) throws IchInvalidArgumentException;

    boolean update(ICatchGLImageRaw imageRaw) throws IchInvalidArgumentException;

    boolean update(ICatchGLImageRaw imageRaw, float duration) throws IchInvalidArgumentException;
}
