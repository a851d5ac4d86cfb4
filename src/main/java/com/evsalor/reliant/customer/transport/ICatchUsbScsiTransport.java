package com.evsalor.reliant.customer.transport;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;

import com.evsalor.reliant.core.UsbTransportBulkUtil;
import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.core.jni.JUsbTransportMsdc;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

/**
 * USB transport used to communicate with the attached device. The USB
 * connection type is MSDC. The usb connection should be opened by the
 * application.
 * 
 */
public class ICatchUsbScsiTransport implements ICatchITransport {

	/**
	 * Native sentinel for a timed-out resource wait; executeScsiCommand turns it into
	 * IchTryAgainException.
	 */
	public static final int USB_TRANSPORT_ERROR_TRY_AGAIN = -200;
	private String deviceName;

	/**
	 * Constructor for MSDC USB transport. Also need prepareTransport() method
	 * before using the transport.
	 * 
	 * @param device
	 *            the USB device to be communicate, should not be NULL.
	 * @param connection
	 *            the USB device connection be set to native memory, may be
	 *            NULL.
	 * @throws IchInvalidArgumentException
	 *             invalid argument, the device is null.
	 * @throws IchTransportException
	 *             the api level is lower than jelly_bean(16).
	 */
	public ICatchUsbScsiTransport(UsbDevice device, UsbDeviceConnection connection)
			throws IchInvalidArgumentException, IchTransportException {
		// Only the device is required; a null connection just skips updateConnection below.
		if (device == null) {
			throw new IchInvalidArgumentException(
					"The usb device and its connection should not be null.");
		}

		// Transport needs API 16 or later; this is checked before any native state is touched.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			throw new IchTransportException("Not supported api level, transport need api level >= jelly_bean(16)");
		}
		// Kept for prepareTransport, which hands it to the native MSDC SCSI init.
		deviceName = device.getDeviceName();
		// The connection is pushed to native memory only when one is supplied.
		if (connection != null)
			UsbTransportBulkUtil.updateConnection(connection);
		UsbTransportBulkUtil.updateInformationJellyBean(device);
	}

	/**
	 * Initializes the native MSDC SCSI transport for the device.
	 * 
	 * @return true if init transport information successfully, else false.
	 * @throws IchTransportException
	 */
	@Override
	public boolean prepareTransport() throws IchTransportException {
		// Must be called after the constructor and before any SCSI command.
		return JUsbTransportCore.initMsdcScsi_Jni(deviceName);
	}

	/**
	 * Execute the scsi command by using bulk out to send command buffer and
	 * buffer should be sent by using bulk out, response should be read by bulk
	 * in.
	 * 
	 * @param scsiCommand
	 *            the scsi command informed the information of device to be
	 *            execute.
	 * @param commandBuffer
	 *            the data to be sent to device to communicate with it, the data
	 *            can sent by using bulk out.
	 * @return the bytes of response data, if the data length is larger than
	 *         buffer size. Need retrieving by using separated calls, executing
	 *         related command time by time.
	 * @throws IchInvalidArgumentException
	 *             invalid argument, data length > 0 and (command buffer is null
	 *             or data length > buffer length).
	 * @throws IchTransportException
	 * @throws IchTryAgainException
	 */
	public int executeScsiCommand(ICatchScsiCommandInfo scsiCommand, byte[] commandBuffer)
			throws IchInvalidArgumentException, IchTransportException, IchTryAgainException {
		if (scsiCommand == null) {
			throw new IchInvalidArgumentException("Invalid argument, the command info should not be null.");
		}
		int length = scsiCommand.getDataLength();
		// && binds tighter than ||, so a null buffer is caught before commandBuffer.length is
		// read; a length of zero or less accepts a null buffer.
		if (length > 0 && commandBuffer == null || length > 0 && length > commandBuffer.length) {
			throw new IchInvalidArgumentException("Not enough buffer to hold transfer data.");
		}
		// Result is the response byte count or a negative native code; only -200 is mapped to an
		// exception, other values pass through.
		int outbytes = JUsbTransportMsdc.executeScsiCommand_Jni(scsiCommand, commandBuffer);
		if (outbytes == USB_TRANSPORT_ERROR_TRY_AGAIN) {
			throw new IchTryAgainException("Wait resource timeout, please try again.");
		}
		return outbytes;
	}

	/**
	 * Transfer current connection mode to preview mode.
	 * 
	 * @return the result code of the native call.
	 * @throws IchTransportException
	 */
	public int switchToPreview() throws IchTransportException {
		return JUsbTransportMsdc.switchToPreview_Jni();
	}

	/**
	 * Transfer current connection mode to playback mode, in order to download
	 * files or playback videos.
	 * 
	 * @return the result code of the native call.
	 * @throws IchTransportException
	 */
	public int switchToPlayback() throws IchTransportException {
		return JUsbTransportMsdc.switchToPlayback_Jni();
	}

	/**
	 * Get current operation mode.
	 * 
	 * @return MSDC mode code.
	 * @throws IchTransportException
	 */
	public int getCurrentMode() throws IchTransportException {
		return JUsbTransportMsdc.getCurrentMode_Jni();
	}

	/**
	 * Disconnect device and free resources.
	 * 
	 * @return true if destroy device connection successfully, else false.
	 * @throws IchTransportException
	 */
	@Override
	public boolean destroyTransport() throws IchTransportException {
		// Releases the native transport state set up by prepareTransport.
		return JUsbTransportCore.release_Jni();
	}

}
