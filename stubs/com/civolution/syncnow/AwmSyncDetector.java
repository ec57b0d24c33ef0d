/* Stand-in for the Civolution SyncNow SDK (not served): the audio watermark detector. Its licence is always
 * refused: setLicense tells the listener with an ERROR_LICENSE alarm and returns DETECTOR_TYPE_ERROR. An
 * unlicensed detector takes no parameters and finds no watermark, so no payload is ever reported. */
package com.civolution.syncnow;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class AwmSyncDetector {

	public enum SdkDetectorType { DETECTOR_TYPE_ERROR, DETECTOR_TYPE_SNAP, DETECTOR_TYPE_SYNCNOW }

	public static class SnapDetectorParameters {
		public int mMode;
		public boolean mTimeStampLoop;
	}

	public static class DetectorParameters {
		public int mNumIdentifierBits;
		public int mNumTimeStampBits;
		public int mMode;
		public boolean mTimeStampLoop;
	}

	public static class UtcAbsoluteDateAndTime {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int minute;
		public int second;
	}

	private AwmSyncDetectorListener listener;

	AwmSyncDetector() {
	}

	public void setListener(AwmSyncDetectorListener listener) {
		this.listener = listener;
	}

	public SdkDetectorType setLicense(String license) {
		if (listener != null) {
			listener.onAlarm(new AwmSyncDetectorListener.AlarmEvent(AwmSyncDetectorListener.AlarmEventType.TYPE_ERROR,
					AwmSyncDetectorListener.AlarmEventCode.ERROR_LICENSE, "licence refused"));
		}
		return SdkDetectorType.DETECTOR_TYPE_ERROR;
	}

	public boolean setSnapDetectorParameters(SnapDetectorParameters parameters) {
		return false;
	}

	public boolean setDetectorParameters(DetectorParameters parameters) {
		return false;
	}

	/** Unlicensed, the detector ignores the audio it is given. */
	public void pushAudioBuffer(short[] buffer, int length) {
	}

	public boolean getWatermarkPresence() {
		return false;
	}

	/** Reads the time stamp as seconds since 1970-01-01 UTC. */
	public UtcAbsoluteDateAndTime translateIntoAbsoluteDateAndTime(double timeStamp) {
		LocalDateTime time = LocalDateTime.ofEpochSecond((long) timeStamp, 0, ZoneOffset.UTC);
		UtcAbsoluteDateAndTime utc = new UtcAbsoluteDateAndTime();
		utc.year = time.getYear();
		utc.month = time.getMonthValue();
		utc.day = time.getDayOfMonth();
		utc.hour = time.getHour();
		utc.minute = time.getMinute();
		utc.second = time.getSecond();
		return utc;
	}
}
