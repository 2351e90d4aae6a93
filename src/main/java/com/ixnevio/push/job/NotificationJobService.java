/*
 * Runs when a JobScheduler job built by JobServiceHelper fires: it reads the push content from the
 * job extras and passes it, with the job id, to the shared ScheduleJobCallBack. All work happens
 * synchronously in onStartJob.
 */
package com.ixnevio.push.job;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevio.push.callback.ScheduleJobCallBack;

/**
 * JobService 只有 5.0 以上才能使用 所以添加TargetApi(21)注解.
 * 
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationJobService extends JobService {
	private static final String TAG = "JobInfo_ixnevio";

	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		ScheduleJobCallBack callback = JobServiceHelper.GetJobCallBack();

		// With no callback set, the job is only logged and its content is dropped.
		if (callback == null) {
			Log.d(TAG, "NotificationJobService  must set callback first..");
		} else {
			PersistableBundle bundle = params.getExtras();
			String content = bundle.getString(JobServiceHelper.PUSH_CONTENT_KEY);
			if (TextUtils.isEmpty(content)) {
				// Missing content is reported with -1 in place of the job id.
				callback.onRecieve("content empty", -1);
			}else{
				callback.onRecieve(content, params.getJobId());
			}

		}

		// false means the work is already done, so the system treats the job as finished.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		jobFinished(params, false);
		// false asks the system not to reschedule the stopped job.
		return false;
	}

}
