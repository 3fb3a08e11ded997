/*
 * Records a video with the camera and microphone, or opens a picker of stored videos, and returns
 * the chosen file path to its caller. A click on the local-video control starts the picker. Any
 * other clicked view toggles recording. The recorder field doubles as the recording flag: null
 * means idle, so the first click starts a recording. The second click stops and releases the
 * recorder, then finishes with the file in the "path" extra. A picker answer with result code 1111
 * is passed through unchanged as this screen's own result.
 */
package com.ixnelor.jh.salesperson.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.ixnelor.jh.salesperson.BaseActivity;
import com.ixnelor.jh.salesperson.R;
import com.ixnelor.jh.salesperson.utils.FileUtils;

import java.io.File;

public class ChannelVideoActivity extends BaseActivity implements View.OnClickListener {

	private SurfaceView surfaceView;
	private TextView tv_record;
	private MediaRecorder recorder;
	/**
	 * Output file of the current recording; startRecord sets it fresh and the stopping click
	 * returns it.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_channel_video);
		surfaceView = findViewById(R.id.sv_video);
		tv_record = findViewById(R.id.tv_record);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_local) {
			Intent intent = new Intent(this, ChannelSelectVideoActivity.class);
			intent.putExtra("is_select", true);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_bottom_in, 0);
		} else if (recorder == null) {
			startRecord();
		} else {
			recorder.stop();
			recorder.release();
			recorder = null;
			setResult(RESULT_OK, new Intent().putExtra("path", path));
			finish();
		}
	}

	private void startRecord() {
		// Named by the current millisecond clock under the video folder, so each recording gets
		// its own file.
		path = new File(FileUtils.getVideoPath(), System.currentTimeMillis() + ".mp4").getPath();
		recorder = new MediaRecorder();
		// MediaRecorder needs its sources set before the output format, and the format before the
		// encoders and output file; reordering these calls makes it throw IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setOutputFile(path);
		recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		try {
			recorder.prepare();
			recorder.start();
			tv_record.setText("Stop");
			tv_record.setBackgroundColor(0xFF616161);
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1111) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void updateUI(Object obj, int flag) {}

	@Override
	public Object getValue(int code) {
		return null;
	}
}
