/*
 * Drives the mine tab as the guest account through Robolectric: editing the nick, picking and
 * cropping an avatar, leaving the camera without a photo, and the pictures grid with its
 * full-screen viewer. Each test begins with guestOnMineTab. Robolectric only records the screens
 * an activity starts, so the test builds each started screen from its intent and hands the result
 * back with receiveResult. The server field's nickOf and headOf then show what reached the server.
 * jpeg writes real pictures whose red centre lets a test tell which part of a picture is shown.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.activity.ImageScamperActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.LoginActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.UsernameEditActivity;
import com.zaldenex.shenzhouyuncloudtv.view.cropimage.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import d.c.GlobalValues;

/** The mine tab's nick, avatar and pictures (as the guest, whose nick no other test reads). */
public class ProfileTest extends AppTestBase {

	@Test
	public void nickIsEditedShownAndHeldByTheServer() throws Exception {
		// The nick label starts UsernameEditActivity for a result, and the edit screen is built
		// from that same intent so it gets its extras.
		MainActivity main = guestOnMineTab();
		TextView nick = (TextView) main.findViewById(R.id.mine_name_tv);
		nick.performClick();
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UsernameEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		UsernameEditActivity screen = Robolectric.buildActivity(UsernameEditActivity.class, edit.intent).setup().get();
		EditText field = (EditText) screen.findViewById(R.id.nickname_et);
		// The field is prefilled with the current nick, which for the guest is the username that
		// guestOnMineTab waits for.
		assertEquals("888", field.getText().toString());
		// A lone space must be refused just like an empty field, so the blank check has to look
		// past whitespace.
		field.setText(" ");
		screen.findViewById(R.id.title_rgiht_tv).performClick();
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		field.setText("小明");
		screen.findViewById(R.id.title_rgiht_tv).performClick();
		// Saving goes to the server before the screen finishes, so the server is read only once
		// isFinishing is true.
		waitFor(screen::isFinishing);
		assertEquals("小明", server.nickOf("888"));
		// The label changes only after the edit screen's result code and intent are handed back to
		// main.
		shadowOf(main).receiveResult(edit.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("小明", nick.getText().toString());
	}

	@Test
	public void avatarIsCroppedUploadedShownAndSaved() throws Exception {
		MainActivity main = guestOnMineTab();
		main.findViewById(R.id.mine_head_img).performClick();
		// Tapping the avatar opens a dialog, and its select button starts a content picker for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// This 180x60 picture has side 60, so a pixel is red for 60 < x < 120 and 0 < y < 60: a
		// centre square about 59 wide with blue thirds on either side.
		File picture = jpeg(new File(main.getCacheDir(), "picked.jpg"), 180, 60);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// Main starts the crop screen with the picked file's path, read from the returned Uri.
		assertEquals(picture.getPath(), crop.intent.getStringExtra("input_image_path"));
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.crop_sure_but).performClick();
		shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The upload only starts once the crop result is back, so the test waits for the success
		// toast before it reads the avatar.
		waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// the centre square of the picture (red), not its blue sides
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.mine_head_img)).getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
		// The sample is taken a quarter of the way across. If the whole 3:1 picture had been
		// squeezed into the square, that point would fall at x = 45, inside the blue left third.
		// JPEG blurs colours, so the check uses thresholds rather than exact values.
		int quarter = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
		assertTrue(Color.red(quarter) > 200 && Color.blue(quarter) < 60);
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/nordevan/head/888.png").length() > 0);
		// the 402 sync may since have stored the server's copy under PATH_HEAD: either way a saved file
		assertTrue(new File(GlobalValues.getInstance().getUser().getHead()).length() > 0);
		assertTrue(server.headOf("888").length() > 0);
	}

	@Test
	public void cameraLeftWithoutAPhotoOpensNoCropScreen() throws Exception {
		// Storage is set as mounted so that the camera branch runs with storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = guestOnMineTab();
		main.findViewById(R.id.mine_head_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A cancelled camera comes back with null data, which the activity has to handle.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult(); // the last one started
		// This passes if nothing was started, or if something other than the crop screen was
		// started.
		assertFalse(next != null && next.intent.getComponent().getClassName().equals(CropImageActivity.class.getName()));
	}

	@Test
	public void picturesGridOpensTheViewerThatSwipesAndClosesOnTap() throws Exception {
		File dir = new File(ProjectApplication.PATH_IMAGE);
		// The folder is emptied so that the grid holds exactly the two files written here.
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		// The two widths (64 and 40) let assertShows tell which file a page displays.
		jpeg(new File(dir, "SZ0001_1.jpg"), 64, 48);
		jpeg(new File(dir, "SZ0002_2.jpg"), 40, 80);
		MainActivity main = guestOnMineTab();
		GridView grid = (GridView) main.findViewById(R.id.mine_gv);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 2);
		// Tapping grid position 1 should start the viewer with position 1 as its extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent open = nextStarted(main);
		assertEquals(ImageScamperActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("position", -1));
		ImageScamperActivity viewer = Robolectric.buildActivity(ImageScamperActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.scmper_viewpager);
		waitFor(() -> shownPage(pager) != null);
		assertShows(shownPage(pager), 1);
		// Passing false jumps straight to page 0 without animating, and the loop then waits until
		// that page is laid out.
		pager.setCurrentItem(0, false);
		waitFor(() -> shownPage(pager) != null);
		assertShows(shownPage(pager), 0);
		// A tap on the shown image finishes the viewer.
		shownPage(pager).performClick();
		assertTrue(viewer.isFinishing());
	}

	/** The pager's page now in view, once laid out. */
	private static ImageView shownPage(ViewPager pager) {
		// A page counts as in view when it has been laid out (width above 0) and its left edge
		// equals the pager's scroll offset. For example, with pages 480 wide, position 1 sits at
		// left 480 and is picked when scrollX is 480. The method returns null until that holds.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
				return (ImageView) page;
			}
		}
		return null;
	}

	private static void assertShows(ImageView page, int position) throws Exception {
		// The page is matched to a file by comparing its width with the width ImageIO reads from
		// the file getImageFiles gives for that position. This relies on the viewer using that
		// same order and showing the bitmap unscaled.
		File file = ProjectApplication.getInstance().getImageFiles().get(position);
		Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
		assertEquals(ImageIO.read(file).getWidth(), shown.getWidth());
	}

	/** Signs in with the free-experience button, waits for the chat account (its name is the platform account's) and shows the mine tab. */
	private static MainActivity guestOnMineTab() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.free_experience_but).performClick();
		// MainActivity is built from the intent that the login screen started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
		waitFor(() -> "888".equals(GlobalValues.getInstance().getUser().getUsername()));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		// The mine tab's views only exist some time after the tab switch, so they are waited for
		// before any lookup.
		waitFor(() -> main.findViewById(R.id.mine_name_tv) != null);
		return main;
	}

	/** A real JPEG: a red centre square between blue sides. */
	private static File jpeg(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int side = Math.min(width, height);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// A pixel is in the centre when twice its distance from the middle is less than
				// the shorter side on both axes. For 64x48 the side is 48, so x is red for 8 < x <
				// 40 and y for 0 < y < 48.
				boolean centre = Math.abs(2 * x - width) < side && Math.abs(2 * y - height) < side;
				image.setRGB(x, y, centre ? 0xFF0000 : 0x0000FF);
			}
		}
		// JPEG is lossy, so the saved colours are only close to pure red and blue.
		ImageIO.write(image, "jpg", file);
		return file;
	}
}
