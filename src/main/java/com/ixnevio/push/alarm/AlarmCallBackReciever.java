/*
 * Receives the alarm broadcasts scheduled by AlarmUtl and forwards each one to the callback held
 * by JobServiceHelper, passing the stored content and job id. When the intent is unusable it
 * passes an error text with id -1 instead. When no callback is set, the broadcast is dropped.
 */
package com.ixnevio.push.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevio.push.callback.ScheduleJobCallBack;
import com.ixnevio.push.job.JobServiceHelper;

public class AlarmCallBackReciever extends BroadcastReceiver {
	
	private static final String TAG ="JobInfo_ixnevio";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		ScheduleJobCallBack  mJobCallBack =JobServiceHelper.GetJobCallBack();
		if(mJobCallBack !=null)
		{
			String str = "";
			if(intent!=null&&intent.getAction()!=null)
			{
				String action = intent.getAction();
				if(TextUtils.equals(action, AlarmUtl.YK_NOTIFICATION))
				{
					String content = intent.getStringExtra(AlarmUtl.CONTENT_KEY);
					// -1 is both the default for a missing extra and the error id, so a job
					// scheduled with id -1 is handled as a missing id.
					int jobId = intent.getIntExtra(AlarmUtl.JOB_ID_KEY, -1);
					if(jobId!=-1)
					{
						mJobCallBack.onRecieve(content, jobId);
						Log.d(TAG, "AlarmCallBackReciever success finish.. ");
						return;
					}else
					{
						Log.d(TAG, "jobId = -1  return ");
						str="jobid = -1 ";	
					}
				}else
				{
					// Other actions return without any callback, unlike the error cases below.
					return;
				}
			}else
			{
				
				str="intent == null||action==null";	
			}
			// Reached for a missing id or for a null intent or action. The callback gets the
			// reason text as its content and -1 as its id.
			mJobCallBack.onRecieve(str,-1);
					
		}
	}

}
