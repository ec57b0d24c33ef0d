/* Stand-in for the Civolution SyncNow SDK (not served): the listener of the audio watermark detector, and
 * the events it is told of. */
package com.civolution.syncnow;

public interface AwmSyncDetectorListener {

	enum PayloadType { TYPE_IDENTIFIED, TYPE_NOT_IDENTIFIED, TYPE_MARKED_BUT_NOT_IDENTIFIED }

	enum AlarmEventType { TYPE_INFO, TYPE_WARNING, TYPE_ERROR }

	enum AlarmEventCode { INFO_CONFIDENCE_VALUE, ERROR_LICENSE }

	/** A watermark payload; contentID and timeStamp are -1 when the payload does not carry them. */
	class PayloadEvent {
		public PayloadType payloadType;
		public long contentID = -1;
		public double timeStamp = -1;
		public double confidence;
	}

	class AlarmEvent {
		public final AlarmEventType type;
		public final AlarmEventCode code;
		public final String message;

		public AlarmEvent(AlarmEventType type, AlarmEventCode code, String message) {
			this.type = type;
			this.code = code;
			this.message = message;
		}
	}

	void onAlarm(AlarmEvent event);

	void onDebug(String message);

	void onPayload(PayloadEvent event);
}
