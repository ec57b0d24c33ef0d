/*
 * Links a watermark detector to a dedicated audio-capture thread and turns its callbacks into app
 * notifications. One controller is shared through getInstance. Building it creates the detector,
 * wraps it in an AudioCapture thread with this object as listener, then licenses and configures
 * the detector. startDetection runs the capture thread, which feeds the detector; the detector
 * reports back through onPayload and onAlarm. stopDetection joins the thread, destroys the
 * detector and drops the shared instance, so the next getInstance builds a fresh controller.
 */
package com.calletro.audiosync;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.civolution.syncnow.AwmSyncDetector;
import com.civolution.syncnow.AwmSyncDetectorFactory;
import com.civolution.syncnow.AwmSyncDetectorListener;

import java.util.Locale;

public class AudioSyncDetectorController implements AwmSyncDetectorListener {
    private static AudioSyncDetectorController mInstance = null;
    /**
     * Last non -1 content ID seen in a payload; it is stamped onto later payloads that carry none.
     */
    private long mContentId;
    private AwmSyncDetector mDetector = null;

    public static final String LICENSE_KEY = "civolution_license_key";

    public static final String TIMESTAMP_BIT_NUM = "civolution_timestamp_bit_num";
    public static final String IDENTIFIER_BIT_NUM = "civolution_identifier_bit_num";
    
    private AudioCapture mAudioThread = null;

    public static final String TAG = "AudioSyncDetectorController";

    /**
     * Wall-clock time of the last valid payload, or -1 until one arrives; onAlarm checks it to
     * detect silence.
     */
    private long mPayloadLastReceived = -1;
    public static final long TIME_FOR_ERROR_IN_MILLIS = 30000l;
    /**
     * Set once the silence notification has fired, so it fires only once per gap; each valid
     * payload clears it.
     */
    private boolean mErrorShown = false;
    
    /**
     * The capture thread needs the detector before init runs, and init needs the thread so it can
     * raise its priority.
     */
    private AudioSyncDetectorController(Context context) {
    	this.mDetector = AwmSyncDetectorFactory.createAwmSyncDetector(context);
        this.mAudioThread = new AudioCapture(mDetector,this);
        this.init();
    }

    /**
     * Synchronized so that concurrent first calls still create a single controller; only the first
     * caller's context is used.
     */
    public synchronized static AudioSyncDetectorController getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new AudioSyncDetectorController(context);
        }
        return mInstance;
    }
    
    public AwmSyncDetector.UtcAbsoluteDateAndTime translateTime(double timeStamp){
    	return mDetector.translateIntoAbsoluteDateAndTime(timeStamp);
    }

    public boolean isDetectorOn() {
        if (this.mDetector != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only while a detector exists and it reports a watermark present; after stopDetection
     * this returns false.
     */
    public boolean isWatermarkExist() {
        boolean wmexist = false;
        if (this.mDetector != null && this.mDetector.getWatermarkPresence() == true) {
            if (this.mDetector.getWatermarkPresence() == true)
                wmexist = true;
        }
        return wmexist;
    }

    /**
     * Registers this object as listener, then sets a license, whose return code chooses which
     * parameter set to apply.
     */
    private void init() {
    	
        this.mDetector.setListener(this);
        	
        AwmSyncDetector.SdkDetectorType licenseRetCode = AwmSyncDetector.SdkDetectorType.DETECTOR_TYPE_ERROR;
        boolean setParamsFlag = true;
    	
    	 Resources res = CustomApplication.getAppContext().getResources();
         
    	 String licenceKey = (String) AppData.getAPAccount().getExtension(LICENSE_KEY);
         
   	  	 // An account-level key wins; when it is empty, the key from the string resource is used
   	  	 // instead.
   	  	 licenseRetCode = this.mDetector.setLicense(!StringUtil.isEmpty(licenceKey) ? licenceKey :  CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("licenseValue")));
    	 
    	 switch (licenseRetCode) {
	    	case DETECTOR_TYPE_SNAP: {
	            AwmSyncDetector.SnapDetectorParameters snapParams = new AwmSyncDetector.SnapDetectorParameters();
	    		snapParams.mMode = 2;
	    		snapParams.mTimeStampLoop = res.getBoolean(OSUtil.getBooleanResourceIdentifier("loopValue"));
	    		setParamsFlag = this.mDetector.setSnapDetectorParameters(snapParams);
	    		break;
	    	}
	    	
	    	case DETECTOR_TYPE_SYNCNOW: {
	    		AwmSyncDetector.DetectorParameters params = new AwmSyncDetector.DetectorParameters();
	    		
	            String timestampNumOfBits = (String) AppData.getAPAccount().getExtension(TIMESTAMP_BIT_NUM);
	            String identifierNumOfBits = (String) AppData.getAPAccount().getExtension(IDENTIFIER_BIT_NUM);
	            
	    		// Account extensions override the integer resources and must hold decimal text for
	    		// Integer.valueOf to parse.
	    		params.mNumIdentifierBits = !StringUtil.isEmpty(identifierNumOfBits) ? Integer.valueOf(identifierNumOfBits) : res.getInteger(OSUtil.getIntegerResourceIdentifier("numIdentifierBitsValue"));
	    		params.mNumTimeStampBits = !StringUtil.isEmpty(timestampNumOfBits) ? Integer.valueOf(timestampNumOfBits) : res.getInteger(OSUtil.getIntegerResourceIdentifier("numTimeStampBitsValue"));
	    		params.mMode = 2;
	    		params.mTimeStampLoop = res.getBoolean(OSUtil.getBooleanResourceIdentifier("loopValue"));
	    		setParamsFlag = this.mDetector.setDetectorParameters(params);
	    		break;
	    	}

	    	// For any other return code, such as the error type, no parameters are set, and the
	    	// flag stays true, so nothing is logged.
	    	default:
	    		break;
    	 }
     
         if(!setParamsFlag) {
             APLogger.error(TAG, "failed to set detector params, please check civolution_values.xml file");
         }
         
         mAudioThread.setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * Starts only if the thread exists and is not running; after stopDetection the field is null,
     * so a new instance is needed.
     */
    public void startDetection() {
        if (null != mAudioThread && !mAudioThread.isAlive()) {
        	mAudioThread.start();
            APLogger.info(TAG, "Audio detection started");
        } else {
            APLogger.info(TAG, "Audio detection cannot start");
        }
    }

    public synchronized void stopDetection() {
        // destroyAudio clears the field and returns it, so this assignment always stores null.
        mAudioThread = (AudioCapture) destroyAudio();
        
        AwmSyncDetectorFactory.destroy(mDetector);
        mDetector = null;
        // Clearing the singleton makes the next getInstance build a new detector and thread.
        mInstance = null;
        APLogger.info(TAG, "Audio detection stopped");
    }

    @Override
    public void onAlarm(AwmSyncDetectorListener.AlarmEvent event) {
        logAlarm(event);
        
        // checks if payload has not been received for more than 30 sec
        Log.d(TAG, String.valueOf(System.currentTimeMillis() - mPayloadLastReceived));
        
		// Fires only after at least one payload. Example: last payload at 100000 ms, alarm at
		// 131000 ms gives 31000, which is more than 30000, so it fires once.
		if(mPayloadLastReceived > -1 && System.currentTimeMillis() - mPayloadLastReceived > TIME_FOR_ERROR_IN_MILLIS && !mErrorShown) {
			// notification type for "no payload received"
			APMessageBroker.getInstance().fireNotificationsByType(805306369, null);
			mErrorShown = true;
			APLogger.info(TAG, "Have not received payload in the last 30 sec.");
		}
    }

    @Override
    public void onDebug(String message) {
        APLogger.info(TAG, "onDebug");

    }

    @Override
    public void onPayload(AwmSyncDetectorListener.PayloadEvent payloadEvent) {
    	if(payloadEvent.contentID != -1){
			mContentId = payloadEvent.contentID;
		}
    	
    	// Only payloads with a timestamp and an identified type count as received; others just
    	// update the content ID.
    	if ((-1.0 != payloadEvent.timeStamp) &&
    		(PayloadType.TYPE_NOT_IDENTIFIED != payloadEvent.payloadType)	 &&
    		(PayloadType.TYPE_MARKED_BUT_NOT_IDENTIFIED != payloadEvent.payloadType)) {
    		
    		mErrorShown = false;
			mPayloadLastReceived = System.currentTimeMillis();
			
	    	// The log is built before the stored content ID is copied in, so it shows the event's
	    	// own ID.
	    	APLogger.info(TAG, convertPayloadtoString(payloadEvent));
	    	payloadEvent.contentID = mContentId;
	    	// notification type for "payload received"
	    	APMessageBroker.getInstance().fireNotificationsByType(805306368, payloadEvent);
    	}
    }

    /**
     * Interrupts the capture thread and waits for it to end, so the detector is not in use when
     * stopDetection destroys it.
     */
    public synchronized Thread destroyAudio() {
        if (null != mAudioThread) {

            mAudioThread.interrupt();

            if (null != mAudioThread && mAudioThread.isAlive()) {
                try {
                    mAudioThread.join();
                } catch (InterruptedException e) {
                }
            }
            mAudioThread = null;

        }

        return mAudioThread;
    }
    
    /**
     * Builds a log line from the payload type and which of contentID or timeStamp is -1; returns
     * null for any other type.
     */
    public String convertPayloadtoString(PayloadEvent event) {
        String retValue = null;
        String timeConvertedStr = "";
        AwmSyncDetector.UtcAbsoluteDateAndTime utcTime;

        if (PayloadType.TYPE_IDENTIFIED == event.payloadType) {
            if ((-1 != event.contentID) && (-1 == event.timeStamp)) {

                retValue = String.format(Locale.ROOT,
                        "StaticID detected: %d Confidence: %.2f",
                event.contentID, event.confidence);

            } else if ((-1 != event.timeStamp) && (-1 == event.contentID) ) {
                // The UTC part is left empty once the detector has been destroyed.
                if (mDetector != null) {
                    Log.d("AudioSyncDetectorController", String.valueOf(event.timeStamp));
                    utcTime = mDetector.translateIntoAbsoluteDateAndTime(event.timeStamp);
                    timeConvertedStr = String.format(Locale.ROOT, "(UTC %d-%02d-%02d %02d:%02d:%02d)",
                            utcTime.year, utcTime.month, utcTime.day,
                            utcTime.hour, utcTime.minute, utcTime.second);
                }

                retValue = String.format(Locale.ROOT,
                        "Timestamp detected: %.2fs\n%s Confidence: %.2f",
                        event.timeStamp, timeConvertedStr, event.confidence);

            } else {
                retValue = "Unknown TYPE_IDENTIFIER received";
            }
        } else if (PayloadType.TYPE_NOT_IDENTIFIED == event.payloadType) {
            retValue = "Content not marked";
        } else if (PayloadType.TYPE_MARKED_BUT_NOT_IDENTIFIED == event.payloadType) {
            retValue = "Content marked but not identified";
        }

        return retValue;
    }
    
    /**
     * Logs the alarm and returns its text. The label set by the switch is replaced in every branch
     * of the chain below.
     */
    public String logAlarm(AwmSyncDetectorListener.AlarmEvent value) {
        APLogger.info(TAG, "onAlarm");
        String res = null;
        switch (value.type) {
            case TYPE_WARNING:
                res = "WARNING ";
                break;
            case TYPE_ERROR:
                res = "ERROR ";
                break;
            default:
                res = "INFO ";
        }
        if (AlarmEventType.TYPE_INFO == value.type
                && AlarmEventCode.INFO_CONFIDENCE_VALUE == value.code) {

            res = new StringBuilder("Confidence:").append(value.message).toString();
            APLogger.debug(TAG, res);

        } else if (AlarmEventType.TYPE_ERROR == value.type
                && AlarmEventCode.ERROR_LICENSE == value.code) {
            res = "error: license";
            APLogger.info(TAG, res);

        } else {
            res = new StringBuilder("alert: ").append(value.message).toString();
            APLogger.info(TAG, res);
        }
        return res;
    }
    
    public long getContentId() {
		return mContentId;
	}

}
