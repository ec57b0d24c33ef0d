/* Stand-in for the Vitamio plugin installer (not served): the Vitamio plugin is never installed here, so
 * checkVitamioInstallation throws VitamioNotFoundException and the caller falls back. The installer
 * dialog offers the first of its sources to open. */
package io.vov.vitamio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class VitamioInstaller {

	public static class VitamioNotFoundException extends Exception {
		public VitamioNotFoundException(String message) {
			super(message);
		}
	}

	public static class VitamioNotCompatibleException extends Exception {
		public VitamioNotCompatibleException(String message) {
			super(message);
		}
	}

	private final Context context;
	private final Map<String, String> sources = new LinkedHashMap<String, String>();

	public VitamioInstaller(Context context) {
		this.context = context;
	}

	/**
	 * Throws on every call without looking for the plugin, unlike Vitamio, which throws
	 * VitamioNotFoundException only when the plugin is missing.
	 */
	public static void checkVitamioInstallation(Context context)
			throws VitamioNotCompatibleException, VitamioNotFoundException {
		throw new VitamioNotFoundException("Vitamio plugin is not installed");
	}

	public void fillDefaultSources() {
		sources.put("Android Market", "market://details?id=io.vov.vitamio");
		sources.put("Vitamio Website", "https://www.vitamio.org/");
	}

	public Map<String, String> getSources() {
		return sources;
	}

	public void showInstallerDialog(String title, String message, String closeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(closeText, null);
		if (!sources.isEmpty()) {
			final Map.Entry<String, String> source = sources.entrySet().iterator().next();
			builder.setPositiveButton(source.getKey(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(source.getValue())));
				}
			});
		}
		builder.show();
	}
}
