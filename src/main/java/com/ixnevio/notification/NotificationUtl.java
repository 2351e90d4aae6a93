/*
 * Helpers around the app's own notifications: one checks whether the user allows them, one checks
 * whether the app's main process is in the foreground, one shows a dialog that sends the user to
 * the system notification settings, and one posts a text notification that opens
 * GameCenterActivity. The methods are independent static calls, and they share nothing but the
 * PATH_ACTIVITY name. SendNotification does not consult AreNotificationsEnabled itself, so it
 * posts whatever the user's setting is.
 */
package com.ixnevio.notification;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.YKLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NotificationUtl {
	/**
	 * Fully qualified class name that SendNotification pairs with the running package, so tapping
	 * the notification opens this activity inside this app.
	 */
	public static final String PATH_ACTIVITY = "com.ixnevio.gamecenter.GameCenterActivity";
	
	
	@SuppressLint("NewApi")
	public static boolean AreNotificationsEnabled(Context context)
	{
		// Starts true, so the method reports notifications as enabled on releases below KitKat and
		// whenever the reflective lookup below throws.
		boolean isOpened =true;
		NotificationManager gameNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//android7.0
        {
			
        	isOpened=gameNotifyManager.areNotificationsEnabled();
        }
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                // checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached by reflection
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument given to get is ignored. The int read is
                // the op code that checkOpNoThrow expects as its first argument.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled. Any other mode the op returns gives false.
                isOpened = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
               
            } 
        }
		return isOpened;
		
	}
	    //判断程序是否在前台运行
		public static boolean IsTopActivity(Context context)
		{   

			ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
			
			String packageName = context.getApplicationInfo().packageName;
			 
			// From API 21 the running tasks list holds only the app's own tasks, so the app's processes
			// are asked for their importance instead.
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
			Log.d("JobInfo","--"+packageName+"-------------进程-----------"+process.processName);
			// Only the process whose name equals the package name counts, so a secondary process
			// whose name carries a suffix never matches. Any importance other than
			// IMPORTANCE_FOREGROUND gives false, even for the main process.
			if(packageName.equals(process.processName) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
			  return  true;	
			}
			}
			}
	        // Also reached when the system returns null for the process list, or when no process
	        // matches.
	        return false;
	    }
	
		
		// 引导用户打开通知
		public static void  OpenNotificationSetting(final Context context)
		{
			// An AlertDialog needs a context that can show windows, such as an Activity. Because
			// it is not cancelable, back or an outside tap cannot dismiss it, and the user must
			// press one of the two buttons.
			new android.app.AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("城主大人,打开消息推送,准时参加各种精彩活动.")
			.setCancelable(false)
			.setNegativeButton("设置",new DialogInterface.OnClickListener() {
				
				// The settings button is wired as the negative button and the refusal button as
				// the positive one, so each is placed where the platform puts that role.
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent localIntent = new Intent();
					//直接跳转到应用通知设置的代码
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						// From Android O the per-app notification settings page exists, and it
						// reads the target package from the APP_PACKAGE extra added below.
						localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
					}
					else
					{
						// Older releases fall back to the app details page, which is addressed by
						// a package URI.
						localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS); 
						localIntent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
					}
					// Set on both paths, so the notification settings page on O and later knows
					// which app to show.
					localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
					// Starting only when some activity resolves avoids ActivityNotFoundException
					// on devices without a matching settings screen. On such devices the tap
					// simply closes the dialog.
					if (context.getPackageManager().resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) 
					{
						context.startActivity(localIntent);
					}
					
				}
			})
			.setPositiveButton("拒绝",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Refusing only shows a toast and stores nothing, so the caller can show the
					// dialog again later.
					YKLog.Toast(context, "城主大人，您可以随时在手机设置里打开消息推送。");	
				}
			})
			.show();
			
		}

	/**
	 * Posts content under notifyid. Posting again with the same id replaces the earlier
	 * notification instead of adding a second one.
	 */
	@SuppressLint("NewApi")
	public static void SendNotification(Context context,String content,int notifyid)
	{	
		    Log.d("JobInfo", "NotificationUtl sendNotification........................");
		
		    Intent intent = new Intent();
		    	  
		    intent.setComponent(new ComponentName(context.getPackageName(), PATH_ACTIVITY));

			// NEW_TASK is needed because the activity is started from outside any task. SINGLE_TOP
			// and REORDER_TO_FRONT bring an existing instance forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);		
		
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
	        {
	        	
	        	// Request code 0 with flags 0 returns the already existing PendingIntent for this
	        	// intent if there is one. The intent carries no extras, so every notification
	        	// opens the same target.
	        	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  
			    	  
				         intent, 0);
	        	Notification notify = null;
	        	// The channel id is the package name, so every notification from this method goes
	        	// to one channel, which is named after the app_name string.
	        	String channelId = context.getPackageName();
	        	String channelName = context.getResources().getString(ResourceUtils.getStringId(context,"app_name"));
	        	NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
	        	notificationChannel.setDescription("game notfication");
	        	notificationChannel.setBypassDnd(true);
	        	notificationChannel.enableVibration(true);
	        	notificationChannel.enableLights(true);
	        	notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
	        	NotificationManager  notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		        // Runs on every post. Creating a channel whose id already exists does not make a
		        // second channel.
		        notificationManager.createNotificationChannel(notificationChannel);
				notify = new Notification.Builder(context, channelId)
		                .setSmallIcon(ResourceUtils.getDrawableId(context,"app_icon"))
		                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),ResourceUtils.getDrawableId(context,"app_icon")))
		                .setContentTitle(context.getString(ResourceUtils.getStringId(context,"app_name")))  
		                .setContentText(content)  
		                .setAutoCancel(true)  
		                .setContentIntent(contentIntent).build();
				notificationManager.notify(notifyid, notify);
	        }
	        else
	        {   
	        	// Below Android O there are no channels, so the builder takes no channel id and
	        	// vibration is set on the notification itself. The pattern alternates wait and
	        	// vibrate durations: wait 100 ms, vibrate 200, wait 300, vibrate 400.
	        	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  
		    	  
				         intent, 0); 
	        	NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
	                    .setSmallIcon(ResourceUtils.getDrawableId(context,"app_icon"))   //设置小图标
	                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),ResourceUtils.getDrawableId(context,"app_icon")))  //设置通知大图标
	                    .setContentTitle(context.getString(ResourceUtils.getStringId(context,"app_name")))   //设置标题
	                    .setContentText(content)    //消息内容
	                    .setAutoCancel(true)  //点击后通知消失
	                    .setVibrate(new long[] {100,200,300,400})//设置震动时间
	                    .setContentIntent(contentIntent);//设置PendingIntent  

	            Notification notification = builder.build();//创建通知
	            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	            notificationManager.notify(notifyid,notification);
	  
	        }
			Log.d("JobInfo", "NotificationUtl sendNotification 结束");
	}
	
}
