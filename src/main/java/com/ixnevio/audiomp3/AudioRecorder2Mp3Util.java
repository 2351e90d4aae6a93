/*
 * Records microphone audio to an MP3 file in two steps. startRecording starts the recorder and a
 * background thread that copies 16-bit mono PCM at 8000 Hz into the raw file.
 * stopRecordingAndConvertFile stops that thread, releases the recorder and encodes the raw file to
 * MP3 with LameEncoder at the configured bit rate. setRawPath and setMp3Path must be called before
 * recording starts. A separate MediaPlayer plays back any path.
 */
package com.ixnevio.audiomp3;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音为 PCM（8kHz 单声道 16位）写入 raw 文件，停止后按比特率编码为 MP3；播放本地文件或网址
 */
public class AudioRecorder2Mp3Util {
	private static final int SAMPLE_RATE = 8000;

	private final int bitRate;
	private String rawPath;
	private String mp3Path;
	private AudioRecord audioRecord;
	private Thread recordThread;
	/**
	 * Volatile because the record thread polls it; clearing it is the only way the copy loop ends.
	 */
	private volatile boolean isRecording = false;
	private MediaPlayer mediaPlayer;

	/**
	 * @param bitRate MP3 比特率 kbps
	 */
	public AudioRecorder2Mp3Util(int bitRate, Context context) {
		this.bitRate = bitRate;
	}

	public void setRawPath(String rawPath) {
		this.rawPath = rawPath;
	}

	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}

	public void startRecording() throws IOException {
		if (isRecording) {
			return;
		}
		// The buffer is the recorder's minimum size, so each read copies at most that many bytes
		// to the file.
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// The raw file is opened before recording starts, and an existing file at that path is
		// overwritten.
		final OutputStream raw = new FileOutputStream(rawPath);
		final byte[] buffer = new byte[bufferSize];
		audioRecord.startRecording();
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (isRecording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						// A read of 0 or a negative error code writes nothing, and the loop tries
						// again.
						if (read > 0) {
							raw.write(buffer, 0, read);
						}
					}
					raw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "record");
		recordThread.start();
	}

	/**
	 * 停止录音并转为 MP3，返回录音时长（毫秒）
	 */
	public long stopRecordingAndConvertFile() throws Exception {
		if (!isRecording) {
			return 0;
		}
		// Clearing the flag lets the loop finish its current read and close the raw file; join
		// waits for that, so the file is complete before encoding.
		isRecording = false;
		recordThread.join();
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		File raw = new File(rawPath);
		encode(raw, new File(mp3Path));
		// Duration in ms from the byte count at 2 bytes per sample and 8000 samples per second, so
		// 32000 bytes gives 2000.
		return raw.length() * 1000 / (SAMPLE_RATE * 2);
	}

	private void encode(File raw, File mp3) throws IOException {
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				bitRate, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] out = new byte[encoder.getMP3BufferSize()];
		try (InputStream in = new FileInputStream(raw); OutputStream os = new FileOutputStream(mp3)) {
			int read;
			// Each PCM chunk is encoded into out, and only the number of MP3 bytes the encoder
			// reports is written.
			while ((read = in.read(pcm)) > 0) {
				os.write(out, 0, encoder.encodeBuffer(pcm, 0, read, out));
			}
			// encodeFinish flushes frames the encoder still holds; without it the end of the
			// recording would be missing.
			os.write(out, 0, encoder.encodeFinish(out));
		} finally {
			encoder.close();
		}
	}

	/**
	 * @param flags 1 raw 文件，2 mp3 文件，3 两者
	 */
	public void cleanFile(int flags) {
		// Flags form a bit mask: 1 is the raw file, 2 the MP3 and 3 both; a path that was never
		// set is skipped.
		if ((flags & 1) != 0 && rawPath != null) {
			new File(rawPath).delete();
		}
		if ((flags & 2) != 0 && mp3Path != null) {
			new File(mp3Path).delete();
		}
	}

	/**
	 * 播放本地文件或网址
	 */
	public void startPlayPath(String path) throws IOException {
		// Only one player is held, so the previous one is released before a new one is made.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(path);
		// prepare is synchronous, so a network path blocks the calling thread until playback can
		// start.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}
}
