// Stand-in for the outside library Google Play services Instance ID (com.google.android.gms.iid):
// hands out a registration token per sender and scope, made once (random UUID) and kept in
// the app's SharedPreferences, so it stays the same for the life of the install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private static final String PREFS_NAME = "com.google.android.gms.iid.InstanceID";
	private static final Object LOCK = new Object();

	private final Context mContext;

	private InstanceID(Context context) {
		mContext = context;
	}

	public static InstanceID getInstance(Context context) {
		Context app = context.getApplicationContext();
		return new InstanceID(app != null ? app : context);
	}

	/** The token for this install, sender (authorizedEntity) and scope; never null. */
	public String getToken(String authorizedEntity, String scope) throws IOException {
		String key = "token|" + authorizedEntity + "|" + scope;
		synchronized (LOCK) {
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String token = prefs.getString(key, null);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				if (!prefs.edit().putString(key, token).commit()) {
					throw new IOException("Could not store the token");
				}
			}
			return token;
		}
	}
}
