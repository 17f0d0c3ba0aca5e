/*
 * Reads the JSON payload of each received Parse push and saves in SharedPref the screen it points
 * to: type, group type, sequence and, for some types, the nested JSON. It then posts one app
 * notification that opens SplashActivity. That notification uses the user's sound or vibrate
 * choice and raises a stored push counter, which is also broadcast as a launcher badge count.
 * onPushOpen handles an opened push on its own path.
 */
package com.sm.rookies;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushReceiver extends ParsePushBroadcastReceiver {

	/**
	 * Set on every onReceive call; generateNotification reads preferences and sends the badge
	 * broadcast through mContext, so it relies on onReceive having assigned it first.
	 */
	static Context mContext;
	static Intent mIntent;
	
	/**
	 * super.onReceive is not called, so the base receiver's own handling does not run on this path
	 * and the notification built below is the one shown.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		mContext = context;
		mIntent = intent;
		
		try {
			
			String action = intent.getAction();
			
			String channel = intent.getExtras().getString("com.parse.Channel");
			JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			
			Log.i("Got push", "got action " + action + " on channel " + channel + " with:");
			
			System.out.println("json : " + json);
			
			// Pushes with any other action are parsed and logged but change no preferences and
			// post nothing.
			if (action.equalsIgnoreCase("com.parse.push.intent.RECEIVE"))
			{			
				String message = "";
				if(json.has("alert"))
				{
					message = json.getString("alert");
				}
				
				String group_type = "";
				String seq = "";
				String push_type = "";
				
				// The four blocks run in order and each overwrites the three values, so the last
				// key present wins: a payload with both "training" and "reply" is stored as type
				// "reply". A nested object without groupType or seq throws JSONException, so
				// nothing is saved and no notification is posted.
				if(json.has("training"))
				{
					JSONObject training = new JSONObject(json.getString("training"));
					group_type = training.getString("groupType");
					seq = training.getString("seq");
					push_type = "training";
				}
				
				if(json.has("talking"))
				{
					JSONObject training = new JSONObject(json.getString("talking"));
					group_type = training.getString("groupType");
					seq = training.getString("seq");
					push_type = "talking";
				}
				
				if(json.has("notice"))
				{
					JSONObject training = new JSONObject(json.getString("notice"));
					group_type = training.getString("groupType");
					seq = training.getString("seq");
					push_type = "notice";
					
					// Only notice and reply save the raw nested JSON, so a training or talking
					// push leaves any earlier PUSHLINK_JSON in place.
					SharedPref.setUserInfo("PUSHLINK_JSON", json.getString("notice"), mContext);
				}
				
				if(json.has("reply"))
				{
					JSONObject training = new JSONObject(json.getString("reply"));
					group_type = training.getString("groupType");
					seq = training.getString("seq");
					push_type = "reply";
					
					SharedPref.setUserInfo("PUSHLINK_JSON", json.getString("reply"), mContext);
				}
				
				// Written for every received push, so a payload with none of the four keys clears
				// type, group type and sequence to empty strings.
				SharedPref.setUserInfo("PUSHLINK_TYPE", push_type, mContext);
				SharedPref.setUserInfo("PUSHLINK_GROUP_TYPE", group_type, mContext);
				SharedPref.setUserInfo("PUSHLINK_SEQ", seq, mContext);
				
				generateNotification(context, message);
			}
		} catch (JSONException e) {
			Log.d("ParsePushReceiver", "JSONException: " + e.getMessage());
		}
    }
	
	@Override
    public void onPushOpen(Context context, Intent intent) {
        // Send a Parse Analytics "push opened" event
        ParseAnalytics.trackAppOpenedInBackground(intent);

        String uriString = null;

        try {
            JSONObject pushData = new JSONObject(
                    intent.getStringExtra("com.parse.Data"));
            // If the push data includes a URI, add it to the intent that will
            // be handled by your customized Activity
            uriString = pushData.optString("uri");
        } catch (JSONException e) {
            Log.v("com.parse.ParsePushReceiver", "Unexpected JSONException when receiving push data: ", e);
        }

        getActivity(context, intent);
        Intent activityIntent;
        if (uriString != null && !uriString.isEmpty()) {
            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        } else {
            activityIntent = new Intent(context, SplashActivity.class);
        }
        activityIntent.putExtras(intent.getExtras());
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // an Activity.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(activityIntent);
    }
	
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_push_notification;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.push_notification_title);

		Intent notificationIntent = new Intent(context, SplashActivity.class);

		notificationIntent.putExtra("push_in", "Y");
		notificationIntent.putExtra("ms", message);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so tapping
		// opens SplashActivity with the latest message.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		String push_option = SharedPref.getUserInfo("PUSH_OPTION", mContext);
		
		//알림설정가져옴(0:소리, 1:진동, 2:모두, 3:끔)
		if(push_option.equals("0"))
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		else if(push_option.equals("1"))
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;	
		}
		else if(push_option.equals("2"))
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;	
		}
		else if(push_option.equals("3"))
		{
			
		}
		
		String str_count = SharedPref.getUserInfo("PUSH_COUNT", mContext);
		
		// An unset counter reads as "" and starts at 0. For example, a stored "4" becomes a badge
		// of 5.
		if(str_count.equals(""))
		{
			str_count = "0";
		}
		
		int count = Integer.valueOf(str_count);
		
		count++;
		
		System.out.println("push count : " + count);
		
		// The fixed id 0 replaces any earlier notification from this receiver, so only the newest
		// message is shown.
		notificationManager.notify(0, notification);
		
		// Update the launcher icon badge with the new push count
		String classname = CommonUtil.getLauncherClassName(context);
		Intent intent_badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent_badge.putExtra("badge_count_package_name", context.getPackageName());
		intent_badge.putExtra("badge_count_class_name", classname);
		intent_badge.putExtra("badge_count", count);
		mContext.sendBroadcast(intent_badge);
		
		// Saved after the broadcast, so the badge and the stored counter carry the same number.
		SharedPref.setUserInfo("PUSH_COUNT", String.valueOf(count), mContext);
	}
}
