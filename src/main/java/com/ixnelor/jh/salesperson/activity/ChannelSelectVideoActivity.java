/*
 * Screen that shows local videos in a grid through VideoAdapter, whose listener is this activity.
 * updateUI with flag 2 replaces the adapter's list with the one passed in. A chosen video comes
 * back through setCameraImagePath, which returns its path under result code 1111 and closes. The
 * adapter calling getImageDir starts the recorder as a side effect, and any result from the
 * recorder also closes this screen.
 */
package com.ixnelor.jh.salesperson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.ixnelor.jh.salesperson.BaseActivity;
import com.ixnelor.jh.salesperson.R;
import com.ixnelor.jh.salesperson.adapter.VideoAdapter;
import com.ixnelor.jh.salesperson.method.ChannelVideoUI;
import com.ixnelor.jh.salesperson.utils.ImageManagerFromVideo;

import java.util.List;

public class ChannelSelectVideoActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private VideoAdapter adapter;

    private ChannelVideoUI updateUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_channel_selectvideo);
        initView();
        initData();
    }

    private void initView() {
        gridView = findViewById(R.id.gridview);
    }

    private void initData() {
        adapter = new VideoAdapter(this);
        adapter.setListener(this);
        // The is_select extra from the launching intent decides whether the adapter works in
        // selection mode.
        boolean isSelect = getIntent().getBooleanExtra("is_select", false);
        adapter.setSelect(isSelect);
        gridView.setAdapter(adapter);
        // ChannelVideoUI is created last, once the adapter is ready to take the list in updateUI.
        updateUI = new ChannelVideoUI(this);
    }

    /**
     * 拍视频
     */
    private void doChooseVideo( ) {
        Intent intent = new Intent(ChannelSelectVideoActivity.this, ChannelVideoActivity.class);
        // The caller's extras go on to the recorder, so it sees the same flags this screen got.
        intent.putExtras(getIntent());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    @Override
    public void setCameraImagePath(String path) {
        Intent intent = new Intent("com.cloister.channel.constant.ACTION_VIDEO_PATH");
        intent.putExtras(getIntent());
        intent.putExtra("path", path);
        // The result carries the original extras plus path, under the video-path action and result
        // code 1111.
        setResult(1111, intent);
        finish();
    }

    @Override
    public String getImageDir() {
        // Launching the recorder here is a side effect; the returned directory is still the base
        // class's null.
        doChooseVideo();
        return super.getImageDir();
    }

    @Override
    public void updateUI(Object obj, int flag) {
        // 2: new video list loaded
        if(flag == 2) {
            adapter.setList((List)obj);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video loader is stopped after the activity itself is torn down.
        ImageManagerFromVideo.from().stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the recorder returns, including a cancel, this screen closes without passing
        // the data on.
        finish();
    }

    @Override
    public Object getValue(int flag){
        return null;
    }
}
