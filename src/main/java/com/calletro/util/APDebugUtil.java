package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calletro.app.APProperties;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

/**
 * Debug menu of debuggable builds: before the account loads, the tester picks the server type of
 * the admin API (server_type), the identity service (ais_server_type) and the stars server
 * (stars_server_type); 1 production, 2 demo, 3 QA, 4 dev.
 */
public class APDebugUtil {

	private static final String TAG = APDebugUtil.class.getSimpleName();
	private static final String[] SERVER_KEYS = { APProperties.SERVER_TYPE, APProperties.AIS_SERVER_TYPE, APProperties.STARS_SERVER_TYPE };
	private static final String[] SERVER_NAMES = { "Production", "Demo", "QA", "Dev" };
	// server types each server knows (AISUtil: 3 or production; StarsServerUtil: 2, 3 or production)
	private static final int[][] SERVER_TYPES = { { ServerUtil.PRODUCTION_SERVER, ServerUtil.DEMO_SERVER, ServerUtil.QA_SERVER, ServerUtil.DEV_SERVER },
			{ ServerUtil.PRODUCTION_SERVER, ServerUtil.QA_SERVER },
			{ StarsServerUtil.PRODUCTION_SERVER, StarsServerUtil.DEMO_SERVER, StarsServerUtil.QA_SERVER } };

	private static boolean isInDebugMode = false;

	public interface DebugDialogListener {
		public void onDataRecieved(HashMap<String, Integer> map);
	}

	/**
	 * Called once at application start: the debug mode is that of a debuggable build.
	 */
	public static void OnApplicationLoaded(Context context) {
		isInDebugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		APLogger.debug(TAG, "debug mode: " + isInDebugMode);
	}

	public static boolean getIsInDebugMode() {
		return isInDebugMode;
	}

	/**
	 * In debug mode, unless the property ignore_debug_dialog is true.
	 */
	public static boolean shouldShowDialog() {
		return isInDebugMode && !AppData.getBooleanProperty(APProperties.IGNORE_DEBUG_DIALOG);
	}

	/**
	 * Shows one choice per server, set to its current type; OK hands the chosen types to the
	 * listener.
	 */
	public static void showDebugDialog(Activity activity, final DebugDialogListener listener) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final Spinner[] spinners = new Spinner[SERVER_KEYS.length];
		for (int i = 0; i < SERVER_KEYS.length; i++) {
			String[] names = new String[SERVER_TYPES[i].length];
			int selected = 0;
			for (int j = 0; j < names.length; j++) {
				names[j] = SERVER_NAMES[SERVER_TYPES[i][j] - 1];
				if (SERVER_TYPES[i][j] == getServerType(SERVER_KEYS[i])) {
					selected = j;
				}
			}
			TextView label = new TextView(activity);
			label.setText(SERVER_KEYS[i]);
			layout.addView(label);
			spinners[i] = new Spinner(activity);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinners[i].setAdapter(adapter);
			spinners[i].setSelection(selected);
			layout.addView(spinners[i]);
		}
		new AlertDialog.Builder(activity)
				.setTitle("Debug")
				.setView(layout)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, Integer> map = new HashMap<String, Integer>();
						for (int i = 0; i < SERVER_KEYS.length; i++) {
							map.put(SERVER_KEYS[i], SERVER_TYPES[i][spinners[i].getSelectedItemPosition()]);
						}
						listener.onDataRecieved(map);
					}
				})
				.show();
	}

	/**
	 * Writes the three server type properties: the chosen type from the map, else the type already
	 * set (calletro.properties), else production. A null map keeps these defaults.
	 */
	public static void setServerProperties(HashMap<String, Integer> map) {
		for (String key : SERVER_KEYS) {
			int type = (map != null && map.get(key) != null) ? map.get(key) : getServerType(key);
			AppData.setProperty(key, String.valueOf(type));
		}
	}

	private static int getServerType(String key) {
		String value = AppData.getProperty(key);
		return StringUtil.isEmpty(value) ? ServerUtil.PRODUCTION_SERVER : Integer.parseInt(value.trim());
	}
}
