/*
 * Schedules one-shot wall-clock alarms that deliver a local-notification broadcast carrying
 * content and a job id, and cancels them by id. One instance, made by GetAlarmUtl, keeps the
 * context from its first call and registers an AlarmCallBackReciever for that action when it is
 * created. ScheduleJob cancels any pending alarm with the same id before setting a new one.
 * onDestory removes the registration.
 */
package com.ixnevio.push.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public class AlarmUtl {
	
	private static AlarmUtl utl;
	
	private AlarmCallBackReciever mReciever;
	
	public static final String YK_NOTIFICATION="com.ixnevio.local.notification";
	
	private static final String TAG ="JobInfo_ixnevio";
	
	public static final String CONTENT_KEY="content";
	
	public static final String JOB_ID_KEY="job_id";
	
	private Context context;
	
	private AlarmUtl(Context context)
	{
		this.context = context;
		initSDKCallbackReceiver();
	}
	
	
	private void initSDKCallbackReceiver() {
		
		mReciever =new AlarmCallBackReciever();
		IntentFilter filter =new IntentFilter();
		filter.addAction(AlarmUtl.YK_NOTIFICATION);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// From Android 13 a dynamically registered receiver must state whether it is exported.
			// Not exported limits it to broadcasts sent on behalf of this app, which includes this
			// app's own alarm PendingIntents.
			context.registerReceiver(mReciever, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(mReciever, filter);
		}
	}

	public static AlarmUtl GetAlarmUtl(Context context)
	{
		if(utl==null)
		{
			synchronized (AlarmUtl.class) {
				
				// Checked again inside the lock so that two threads that both pass the first check
				// still create only one instance. A context passed on any later call is ignored.
				if(utl==null)
				{
					utl=new AlarmUtl(context);
				}
			}
		}
		return utl;
	}
	
	
	private AlarmManager GetAlarmManager()
	{
		AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		return manager;

	}
	
	public void CancelSameJob(int messageID)
	{
		AlarmManager manager = GetAlarmManager();
		Intent intent = new Intent();
		intent.setAction(AlarmUtl.YK_NOTIFICATION);
		// PendingIntents match on request code and intent action, not on extras, so this bare
		// intent finds the one that ScheduleJob made for messageID. With FLAG_NO_CREATE the call
		// returns null instead of creating a new one.
		PendingIntent pendingIntent =PendingIntent.getBroadcast(context, messageID, intent, PendingIntent.FLAG_NO_CREATE);
		String str="";
		if(pendingIntent!=null)
		{
			manager.cancel(pendingIntent);
			// Cancelling the PendingIntent as well makes a later FLAG_NO_CREATE lookup for this id
			// return null.
			pendingIntent.cancel();
			str="created  cancel..."; 

		}else
		{
			str="not created....";

		}
		Log.d(TAG, str);	
	}
	
	//scheduleJob
	public  void ScheduleJob(String content,int seconds,int messageID)
	{
		Log.d(TAG, "Scheduling job  content:"+content+"\n"+"seconds:"+seconds+
				"\n"+"jobId:"+messageID);
		
		CancelSameJob(messageID);

        Intent intent = new Intent();
        intent.setAction(AlarmUtl.YK_NOTIFICATION);
        intent.putExtra(CONTENT_KEY, content);
        intent.putExtra(JOB_ID_KEY, messageID);
        // The request code is messageID, so each id has its own PendingIntent and alarm, and
        // different ids never replace each other.
        PendingIntent pendingIntent =PendingIntent.getBroadcast(context, messageID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device. Multiplying by 1000L keeps large
        // second counts from overflowing int: 3,000,000 s becomes 3,000,000,000 ms.
        long currentTime = System.currentTimeMillis();
        // For example, 60 gives 60,000 ms from now.
        GetAlarmManager().set(AlarmManager.RTC_WAKEUP, currentTime+seconds*1000L, pendingIntent);

	}
	
	/**
	 * Calling this twice on the same instance throws IllegalArgumentException, because the
	 * receiver is no longer registered on the second call.
	 */
	public void onDestory() {
		// The singleton is cleared, so the next GetAlarmUtl registers a new receiver.
		context.unregisterReceiver(mReciever);
		utl = null;
	}

	
}
