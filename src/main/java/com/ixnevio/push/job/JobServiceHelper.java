/*
 * Schedules delayed push-content jobs through JobScheduler on Android 5.0 and above, and through
 * AlarmUtl below that; ScheduleJob and CancelJob pick the path by SDK level. setCallBack must run
 * before ScheduleJob, which otherwise throws. The callback is held statically so
 * NotificationJobService can fetch it with GetJobCallBack when a job fires. Each job carries its
 * content string in the extras under PUSH_CONTENT_KEY and is keyed by the caller's jobId, so
 * scheduling an id again replaces the pending job. finishJob ends a single running job, and
 * onDestory clears pending work on both paths.
 */
package com.ixnevio.push.job;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevio.push.alarm.AlarmUtl;
import com.ixnevio.push.callback.ScheduleJobCallBack;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * jobservice与alarm辅助类   
 */
@SuppressLint("NewApi") 
public class JobServiceHelper {
	private static final String TAG = "JobInfo_ixnevio";
	/**
	 * Context from the first GetHelper call; later calls never replace it.
	 */
	private Context context;
	private static JobServiceHelper helper;
	/**
	 * Static so NotificationJobService can read it; setCallBack sets it once and nothing clears
	 * it.
	 */
	private static ScheduleJobCallBack mCallback;
	
	/**
	 * job所需附带的数据
	 */
	public static final String PUSH_CONTENT_KEY = "push_content";
	


	private JobServiceHelper(Context context) {
		super();
		this.context = context;

	}

	
	/**
	 * 取消jobservice中的所有job
	 */
	private void CancelAllJobOfJobService() {
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		List<JobInfo> list = jobScheduler.getAllPendingJobs();
		
		if(list.size()!=0){
			for (JobInfo jobInfo : list) {
				// Cancels every job pending for this app, looked up by id.
				jobScheduler.cancel(jobInfo.getId());
			}
		}
		
		
		
	}
	
	
	/**
	 * 取消alarm中的job
	 */
	private void CancelJobOfAlarm(int jobId) {
		AlarmUtl.GetAlarmUtl(context).CancelSameJob(jobId);
	}
	

	/**
	 * 取消jobservice中的job
	 * 
	 * @param jobId
	 */
	private void CancelJobOfJobService(int jobId) {
		Log.d(TAG, "CancelJobOfJobService....  ");
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Checks the pending jobs first so that cancel runs only for an id that is actually
		// pending, and the log shows which case happened.
		List<JobInfo> list = jobScheduler.getAllPendingJobs();

		if (list.size() == 0) {
			return;
		}

		boolean isCancel = false;
		for (JobInfo jobInfo : list) {
			if (jobInfo.getId() == jobId) {
				isCancel = true;
				break;
			}
		}

		if (isCancel) {
			Log.d(TAG, "取消的jobId=" + jobId);
			jobScheduler.cancel(jobId);
		} else {
			Log.d(TAG, "没有需要取消的job...");
		}

	}

	/**
	 * 获取JobServiceHelper实例
	 * 
	 * @param context
	 */
	public static JobServiceHelper GetHelper(Context context) {
		// Double-checked locking; the context passed on the first call is the one used for all
		// later work.
		if (helper == null) {
			synchronized (JobServiceHelper.class) {
				if (helper == null) {
					helper = new JobServiceHelper(context);
				}
			}
		}
		return helper;
	}

	/**
	 * 获取jobservice callback对象
	 */
	public static ScheduleJobCallBack GetJobCallBack() {
		return mCallback;
	}
	

	/**
	 * 通过 alarm 设置job
	 * 
	 * @param content
	 * @param time
	 * @param jobId
	 */
	private void ScheduleJobWithAlarm(String content,int time, int jobId) {
		AlarmUtl.GetAlarmUtl(context).ScheduleJob(content, time,jobId);
	}
	
	/**
	 * 通过 jobservice 设置job
	 * 
	 * @param content
	 * @param time
	 * @param jobId
	 */
	private void ScheduleJobWithJobService(String content, int time, int jobId) {

		// Clears any pending job with the same id so the new content and delay take its place.
		CancelJobOfJobService(jobId);

		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

		int res = jobScheduler.schedule(createJobInfo(content, time, jobId));

		// On failure the callback gets the failure text with -1 as id; mCallback is non-null here
		// because ScheduleJob checks it first.
		if (res != JobScheduler.RESULT_SUCCESS) {
			Log.d(TAG, "job scheduler failed code:" + res);
			mCallback.onRecieve("job scheduler failed", -1);
		} else {
			Log.d(TAG, "job scheduler success code:" + res);
		}

	}

	/**
	 * 构造 JobInfo对象
	 * 
	 * @param content
	 * @param time
	 * @param jobId
	 */
	private JobInfo createJobInfo(String content, int time, int jobId) {

		JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getApplicationContext(), NotificationJobService.class));

		// Minimum latency and override deadline are equal, so the job is due exactly time seconds
		// later; for time=30 both are 30000 ms.
		builder.setMinimumLatency(TimeUnit.SECONDS.toMillis(time));
		builder.setOverrideDeadline(TimeUnit.SECONDS.toMillis(time));
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		builder.setRequiresDeviceIdle(false);
		// Not persisted, so pending jobs do not survive a reboot.
		builder.setPersisted(false);

		PersistableBundle bundle = new PersistableBundle();
		// Null or empty content leaves the key out of the extras, which NotificationJobService
		// reports as "content empty".
		if (!TextUtils.isEmpty(content)) {
			bundle.putString(PUSH_CONTENT_KEY, content);
		}
		builder.setExtras(bundle);

		return builder.build();
	}
	
	
	/**
	 * 取消定时任务
	 * 
	 * @param jobId
	 */
	public void CancelJob(int jobId) {
		Log.d(TAG, "cancelJob jobScheduler....  jobId:" + jobId);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0以上,使用JobService
			CancelJobOfJobService(jobId);
		} else {
			// 5.0以下,使用Alarm
			CancelJobOfAlarm(jobId);
		}
	}

	/**
	 * 设置定时任务
	 * 
	 * @param content
	 *            推送内容
	 * @param time
	 *            单位:秒
	 * @param jobId
	 *            job标识, 用于唯一标识一个定时任务
	 */
	public void ScheduleJob(String content, int time, int jobId) {
		
		// Checked before the path is chosen, so both the JobScheduler and the alarm path need a
		// callback.
		if(mCallback==null){
			throw new NullPointerException("must set callback first!");
		}
		
		Log.d(TAG, "Scheduling job  content:" + content + "\n seconds:" + time + "\n jobId:" + jobId);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Log.d(TAG, "5.0以上使用JobService");
			ScheduleJobWithJobService(content, time, jobId);
		}else {
			Log.d(TAG, "5.0以下使用Alarm");
			ScheduleJobWithAlarm(content, time, jobId);
		}

	}

	/**
	 * 取消当前所有job
	 */
	public void cancelAllJob() {
		Log.d(TAG, "cancelAllJob jobScheduler....  ");
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		jobScheduler.cancelAll();
	}

	/**
	 * 当任务结束时，自动回收资源 
	 * 
	 */
	public void finishJob(JobService service, JobParameters params) {
		Log.d(TAG, "finishJob....  ");
		// false tells the system not to reschedule the job.
		service.jobFinished(params, false);
	}
	
	@SuppressLint("NewApi") 
	public void onDestory(){
		// 移除所有任务
		cancelAllJob();
		
		// Runs after cancelAll, then hands alarm cleanup to AlarmUtl.
		CancelAllJobOfJobService();
		AlarmUtl.GetAlarmUtl(context).onDestory();
		
	}
	
	
	/**
	 *  设置回调
	 * @param callback
	 */
	public void setCallBack(ScheduleJobCallBack callback){
		
		if(callback==null){
			throw new NullPointerException("设置ScheduleJobCallBack 参数不能为Null..");
		}
		// Only the first non-null callback is kept; later calls leave it unchanged.
		if(mCallback==null){
			JobServiceHelper.mCallback = callback;
		}
	}

	
}
