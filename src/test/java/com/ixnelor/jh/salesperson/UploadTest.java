/*
 * End-to-end Robolectric tests of the upload flow. The page asks for images or a video, a picker
 * or recorder screen returns paths to the main screen, and the app posts each file to a local
 * UploadServer. The page passes that server's address as the host parameter. Each test starts a
 * fresh server on a free port with its own temp folder and launches the main screen. Results
 * between screens are handed over explicitly with receiveResult. Success is judged by the script
 * callbacks the app loads back into the page and by the files the server stored.
 */
package com.ixnelor.jh.salesperson;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.ixnelor.jh.salesperson.activity.*;
import com.ixnelor.jh.salesperson.imgselect.imgloader.ImgSelectActivity;
import com.ixnelor.jh.salesperson.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import portal.UploadServer;

import static android.provider.MediaStore.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private File uploads;
	private HttpServer server;
	private Activity main;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which request reads back when building the
		// host parameter.
		server = UploadServer.start(0, uploads = Files.createTempDirectory("uploads").toFile());
		main = Start.launch();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Intent request(String action) {
		// The action and host travel in the query string; the intent the app starts in response,
		// minus permission requests, is what each test then opens.
		Start.navigate(main, "http://portal.example/sales/main.html?" + action + "&host=http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return Start.started(main);
	}

	private static String name(GridView grid, int position) {
		// The test names a cell by file name, since paths differ between runs.
		return new File((String) grid.getAdapter().getItem(position)).getName();
	}

	private void assertUploaded(String... names) throws Exception {
		// Waits for as many answers as names expected. The answers must equal one
		// fileuploadback(true, name) call per stored file. The stored contents must equal the
		// given names; addMedia writes each file's own name as its content, so the contents show
		// which sources arrived.
		Set<String> answers = Start.uploadAnswers(Start.webView(main), names.length), expected = new HashSet<>(), saved = new HashSet<>();
		for (File file : uploads.listFiles()) {
			expected.add("javascript:fileuploadback(true,'" + file.getName() + "')");
			saved.add(new String(Files.readAllBytes(file.toPath())));
		}
		assertEquals(expected, answers);
		assertEquals(new HashSet<>(Arrays.asList(names)), saved);
	}

	@Test
	public void pickedImagesAreUploaded() throws Exception {
		for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
			Start.addMedia(Images.Media.EXTERNAL_CONTENT_URI, name);
		}
		// num=2 caps the selection, so of three taps only the first two cells are picked and two
		// uploads are expected.
		Intent request = request("imgselector&num=2");
		Activity picker = Start.open(ImgSelectActivity.class, request);
		GridView grid = picker.findViewById(R.id.gridview);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		picker.findViewById(R.id.tv_done).performClick();
		// The picker's result code and intent go straight to the main screen, which starts the
		// uploads.
		shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertUploaded(name(grid, 0), name(grid, 1));
	}

	@Test
	public void failedUploadShowsToast() throws Exception {
		// Stopping the server first makes the upload fail at connection, which must raise the
		// server-error toast.
		server.stop(0);
		// One existing file is returned as if picked, skipping the picker screen.
		ArrayList<String> list = new ArrayList<>(Arrays.asList(File.createTempFile("img", ".jpg").getPath()));
		shadowOf(main).receiveResult(request("imgselector&num=1"), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_Img_List", list));
		Start.runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Server error, please try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordedVideoIsUploaded() throws Exception {
		Intent request = request("videoselector");
		Activity recorder = Start.open(ChannelVideoActivity.class, request);
		// The first tap starts recording; the second stops it and finishes with the path.
		recorder.findViewById(R.id.tv_record).performClick();
		recorder.findViewById(R.id.tv_record).performClick();
		File video = new File(shadowOf(recorder).getResultIntent().getStringExtra("path"));
		// The recording must land in the app's video folder.
		assertEquals(FileUtils.getVideoPath(), video.getParentFile());
		Files.write(video.toPath(), "VIDEO".getBytes()); // Robolectric's MediaRecorder writes no file
		shadowOf(main).receiveResult(request, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		assertUploaded("VIDEO");
	}

	@Test
	public void pickedLocalVideoIsUploaded() throws Exception {
		Start.addMedia(Video.Media.EXTERNAL_CONTENT_URI, "one.mp4");
		Start.addMedia(Video.Media.EXTERNAL_CONTENT_URI, "two.mp4");
		Intent request = request("videoselector");
		Activity recorder = Start.open(ChannelVideoActivity.class, request);
		recorder.findViewById(R.id.tv_local).performClick();
		Intent pick = shadowOf(recorder).getNextStartedActivity();
		Activity picker = Start.open(ChannelSelectVideoActivity.class, pick);
		GridView grid = picker.findViewById(R.id.gridview);
		// Polls until the grid holds three cells, since the listing fills in only after the videos
		// are queried.
		Start.runUntil(() -> grid.getAdapter().getCount() == 3);
		// The cell's own click handler is used, so the view is built from the adapter and clicked
		// directly.
		grid.getAdapter().getView(2, null, grid).performClick();
		// The picker's answer goes to the recorder first, which passes it on to the main screen,
		// in the same two-step return the app uses.
		shadowOf(recorder).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(main).receiveResult(request, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		assertUploaded(name(grid, 2));

		// A picker opened with no request intent is used to check its other controls.
		Activity other = Start.open(ChannelSelectVideoActivity.class, null);
		GridView cells = other.findViewById(R.id.gridview);
		// Position 0 in this picker must open the recorder, and the back control must finish the
		// picker.
		cells.getAdapter().getView(0, null, cells).performClick();
		assertEquals(ChannelVideoActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		other.findViewById(R.id.iv_back).performClick();
		assertTrue(other.isFinishing());
	}
}
