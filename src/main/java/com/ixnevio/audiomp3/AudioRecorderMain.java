/*
 * Records audio and plays MP3 files through one shared AudioRecorder2Mp3Util instance, which each
 * entry point creates lazily on first use and reuses after that. The static bitRate chooses the
 * value passed to the util's constructor: 1 gives 12, 2 gives 24, 3 gives 48, and any other value
 * gives 12. That value only matters when the instance is first built. startRecording sets bitRate,
 * the output paths and the clean-up flag, and stopRecording then finishes the recording and
 * returns its length. playRecordingDownUrl only downloads into a local folder.
 */
package com.ixnevio.audiomp3;

import android.app.Activity;
import android.content.Context;

import com.ixnevio.gamecenter.utl.FileOperationUtil;
import com.ixnevio.gamecenter.utl.UpdateAppUtl;

import java.io.File;

public class AudioRecorderMain {
	/**
	 * Shared by every method, including the background thread in playRecordingUrl. After it is
	 * built, later changes to bitRate do not rebuild it.
	 */
	static AudioRecorder2Mp3Util util = null;
	/** 录制、播放时的比特率 */
	static int bitRate = 1;

	/**
	 * Stays false until the first recording has started. This lets every later startRecording call
	 * cleanFile(3) before it records again.
	 */
	private static boolean canClean = false;

	private static void mkdir(String dirPath) {
		File path = new File(dirPath);
		if (!(path.exists() && path.isDirectory())) {
			path.mkdirs();
		}
	}

	/**
	 * The path is joined to the name with no separator, so it must end with one. For example,
	 * "/sd/rec/" and "a.mp3" give "/sd/rec/a.mp3".
	 */
	public static void playRecording(Context context, String mp3Name, String path) {
		try {
			if (util == null) {
				switch (bitRate) {
				case 1:
					util = new AudioRecorder2Mp3Util(12, context);
					break;
				case 2:
					util = new AudioRecorder2Mp3Util(24, context);
					break;
				case 3:
					util = new AudioRecorder2Mp3Util(48, context);
					break;
				default:
					util = new AudioRecorder2Mp3Util(12, context);
					break;
				}
			}
			util.startPlayPath(path + mp3Name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static boolean isFirstPlay = true;
	public static void playRecordingDownUrl(Context context, String url, String path) {
		try {
			String name = path + url.substring(url.lastIndexOf("/"));
			// Only the first call in the process clears the folder. Later calls reuse files that
			// were already downloaded.
			if(isFirstPlay) {
				isFirstPlay = false;
				FileOperationUtil.deleteDirectory(path);
			}
			if (!new File(name).exists()) {
				// Only downloads the file and does not play it. The context must be an Activity,
				// or the cast throws and the exception is just printed.
				UpdateAppUtl.downfile((Activity) context, url, name);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the util if needed and plays the URL on a new thread, so the method returns at once.
	 */
	public static void playRecordingUrl(final Context context, final String mp3URL) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (util == null) {
						switch (bitRate) {
						case 1:
							util = new AudioRecorder2Mp3Util(12, context);
							break;
						case 2:
							util = new AudioRecorder2Mp3Util(24, context);
							break;
						case 3:
							util = new AudioRecorder2Mp3Util(48, context);
							break;
						default:
							util = new AudioRecorder2Mp3Util(12, context);
							break;
						}
					}
					util.startPlayPath(mp3URL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 开始录音
	 */
	public static boolean startRecording(Context context, int rate, String rawFileName, String mp3FileName,
			String path) {
		boolean recordSuccess = true;
		try {
			// Saved before the check, so stopRecording and the play methods build with this rate
			// if util is still null.
			bitRate = rate;
			if (util == null) {
				switch (rate) {
				case 1:
					util = new AudioRecorder2Mp3Util(12, context);
					break;
				case 2:
					util = new AudioRecorder2Mp3Util(24, context);
					break;
				case 3:
					util = new AudioRecorder2Mp3Util(48, context);
					break;
				default:
					util = new AudioRecorder2Mp3Util(12, context);
					break;
				}
			}
			// The folder is created before the paths are set. Both names are joined to path
			// directly.
			mkdir(path);
			util.setMp3Path(path + mp3FileName);
			util.setRawPath(path + rawFileName);
			if (canClean) {
				util.cleanFile(3);
			}
			util.startRecording();
			canClean = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("..........录音有错误  无法录音  没有权限！！！！");
			recordSuccess = false;
		}
		System.out.println("return recordSuccess; =" + recordSuccess);
		return recordSuccess;
	}

	/**
	 * 停止录音
	 */
	public static long stopRecording(Context context, long recordTime) {
		long vedioTime = 0;
		try {
			if (util == null) {
				switch (bitRate) {
				case 1:
					util = new AudioRecorder2Mp3Util(12, context);
					break;
				case 2:
					util = new AudioRecorder2Mp3Util(24, context);
					break;
				case 3:
					util = new AudioRecorder2Mp3Util(48, context);
					break;
				default:
					util = new AudioRecorder2Mp3Util(12, context);
					break;
				}
			}
			// If anything fails here, the catch below returns 0 instead of a length.
			vedioTime = util.stopRecordingAndConvertFile();
			System.out.println("vedioTime = " + vedioTime);
		} catch (Exception e) {
			e.printStackTrace();
			vedioTime = 0;
		}
		return vedioTime;
	}
}
