package awssns;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The maker's Amazon SNS push registration module (resources infotimes.awssns): registers this install for push.
 * It takes the token from InstanceID, reads the category topic ARN that getCategoryArnURL() answers (as XML text),
 * and posts to Amazon SNS (the API host of the application ARN's region) a CreatePlatformEndpoint under
 * getApplicationArn() with that token, then a Subscribe of the new endpoint to the topic (requests unsigned).
 */
public abstract class RegisterIntentService extends IntentService {

	private static final String TAG = "RegisterIntentService";
	private static final String SENDER_ID = "YOUR_SENDER_ID";

	private final OkHttpClient client = new OkHttpClient();

	public RegisterIntentService(String name) {
		super(name);
	}

	/** The SNS platform application this install registers under. */
	protected abstract String getApplicationArn();

	/** Where the ARN of the topic (category) to subscribe to is read. */
	protected abstract String getCategoryArnURL();

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM");
			String topicArn = call(new Request.Builder().url(getCategoryArnURL()).build()).replaceAll("<[^>]*>", "").trim();

			String sns = "https://sns." + getApplicationArn().split(":")[3] + ".amazonaws.com/";
			String created = call(new Request.Builder().url(sns).post(new FormBody.Builder()
					.add("Action", "CreatePlatformEndpoint")
					.add("PlatformApplicationArn", getApplicationArn())
					.add("Token", token).build()).build());
			Matcher m = Pattern.compile("<EndpointArn>(.*?)</EndpointArn>").matcher(created);
			if (m.find()) {
				RequestBody subscribe = new FormBody.Builder()
						.add("Action", "Subscribe")
						.add("TopicArn", topicArn)
						.add("Protocol", "application")
						.add("Endpoint", m.group(1)).build();
				call(new Request.Builder().url(sns).post(subscribe).build());
			}
		} catch (IOException e) {
			Log.e(TAG, "registration failed: " + e.getMessage());
		}
	}

	private String call(Request request) throws IOException {
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful())
				throw new IOException(request.url() + " answered " + response.code());
			return response.body().string();
		}
	}
}
