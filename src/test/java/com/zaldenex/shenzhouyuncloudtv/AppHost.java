/*
 * Replays a user session through run. Each step is parsed and dispatched by step; settle then runs
 * the main looper for a fixed time, moving started activities onto stack and finished ones off it,
 * and print reports any change of screen. stack and requests are parallel lists kept in step by
 * index. outside and outsideFrom remember an implicit request so that a later pick can answer it.
 * find, tap and print look only at the top activity and the dialogs it owns.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import standin.CloudServer;

/**
 * The start: plays the host's part. It starts the stand-in server (unless -Dmaster.url names one), points
 * master.url at it, launches the launcher activity, keeps the activities the app starts as a stack (a finished
 * one hands its result to the one below), answers the camera and gallery apps, and prints every screen it
 * reaches (activity, shown dialogs and their visible texts); -Dscreens=DIR also writes a PNG of each.
 * -Dhost.steps="type ID TEXT; click ID; tap TEXT; pick FILE; push TITLE|CONTENT; back" feeds a user's input,
 * and -Dhost.seconds the time each step is given (default 6). Run by the README's start command, not by the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	/** The activities shown, bottom first, with the request that started each. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Parallel to stack: entry i is the request that started activity i; a requestCode of -1 means
	 * finished() delivers no result.
	 */
	private final List<IntentForResult> requests = new ArrayList<>();
	/** The app's last request to another app (camera or gallery), and who asked. */
	private IntentForResult outside;
	private Activity outsideFrom;
	/**
	 * Last printed screen key, so an unchanged screen is not printed twice.
	 */
	private String shown = "";
	/**
	 * Last printed toast; the same text is not printed again until another toast appears.
	 */
	private String lastToast;
	/**
	 * Numbers the PNG files in the order screens were reached.
	 */
	private int screens;

	@Test
	public void run() throws Exception {
		CloudServer server = null;
		// Without -Dmaster.url it starts CloudServer from host.data (default
		// stubs/server/cloud-data.json) and puts its masterUrl into master.url.
		if (System.getProperty("master.url") == null) {
			server = CloudServer.start(System.getProperty("host.data", "stubs/server/cloud-data.json"));
			System.setProperty("master.url", server.masterUrl());
		}
		// Mounted storage and the MediaStore provider are set up before the launcher starts, so
		// they exist for the very first screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		stack.add(Robolectric.buildActivity(LoadingActivity.class).setup());
		// The launcher's own entry in requests, with code -1, keeping both lists the same length.
		requests.add(new IntentForResult(null, -1, null));
		settle();
		// An empty host.steps gives one empty step, which matches no command and only settles once
		// more.
		for (String step : System.getProperty("host.steps", "").split(";")) {
			// Splits into at most three parts so the text of a type step keeps its spaces, e.g.
			// "type name_et a b" gives part[2] = "a b"; rest is everything after the command word.
			String[] part = step.trim().split(" ", 3);
			String rest = step.trim().substring(part[0].length()).trim();
			// The IllegalArgumentException thrown by find, tap and pick is printed, and the run
			// goes on with the next step.
			try {
				step(server, part, rest);
			} catch (IllegalArgumentException e) {
				System.out.println("   " + e.getMessage());
			}
			settle();
		}
		// Stopped only when this run started the server itself.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Commands are matched on the first word; an unknown word does nothing, and settle still runs
	 * afterwards.
	 */
	private void step(CloudServer server, String[] part, String rest) throws Exception {
		if (part[0].equals("type")) {
			((EditText) find(part[1])).setText(part[2]);
		} else if (part[0].equals("click")) {
			press(find(part[1]));
		} else if (part[0].equals("tap")) {
			tap(rest);
		} else if (part[0].equals("pick")) {
			pick(new File(rest));
		} else if (part[0].equals("push") && server == null) {
			System.out.println("   push: send it on the standard input of the server at " + System.getProperty("master.url"));
		} else if (part[0].equals("push")) {
			// For "push T|C" the split gives title T and content C.
			String[] msg = (rest + "|").split("\\|");
			server.push(msg[0], msg[1]);
		} else if (part[0].equals("back")) {
			// back goes to the top activity; settle then pops that activity if it finished.
			top().onBackPressed();
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The shown dialogs, latest first, then the activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog's context may wrap its activity, so it is unwrapped until an Activity is
			// reached, to keep only dialogs of the top one.
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialog.isShowing() && owner == top()) {
				// Inserting at 0 reverses the order that getShownDialogs gives.
				roots.add(0, dialog.getWindow().getDecorView());
			}
		}
		// The activity's decor view always comes last, after every dialog.
		roots.add(top().getWindow().getDecorView());
		return roots;
	}

	private View find(String idName) {
		// The id is looked up by resource name in the app package; an unknown name gives 0.
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		// Dialogs are searched before the activity, so a dialog's view wins when both hold the id.
		for (View root : roots()) {
			if (root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		throw new IllegalArgumentException("no view " + idName);
	}

	/** A click, or a touch down and up where the view listens to no clicks (the PTZ pad). */
	private static void press(View view) {
		if (view.hasOnClickListeners()) {
			view.performClick();
			return;
		}
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Both events hit the view's centre and are dispatched straight to the view, a down
			// then an up.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		}
	}

	/** Taps the shown view with this text: the nearest view upwards that listens to clicks, or its list row. */
	private void tap(String text) {
		for (View root : roots()) {
			View shown = withText(root, text);
			// Walks up from the matching view to the first ancestor with a click listener; a row
			// inside an AdapterView is clicked through its list instead, with its position and id.
			for (View view = shown; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
				if (view.hasOnClickListeners()) {
					view.performClick();
					return;
				}
				if (view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					int position = list.getPositionForView(view);
					list.performItemClick(view, position, list.getItemIdAtPosition(position));
					return;
				}
			}
			// When no ancestor handles clicks, the matching view itself gets a press; when nothing
			// matched, the next root is tried.
			if (shown != null) {
				press(shown);
				return;
			}
		}
		throw new IllegalArgumentException("nothing shown says " + text);
	}

	private static View withText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		// Depth-first in child order, so the first visible exact match wins and hidden subtrees
		// are skipped.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Answers the last request to another app with the file: the camera writes it to EXTRA_OUTPUT, the gallery returns its Uri. */
	private void pick(File image) throws Exception {
		if (outside == null) {
			throw new IllegalArgumentException("the app asked no other app");
		}
		Intent data = null;
		// A camera request carries EXTRA_OUTPUT: the file is copied there and no data intent is
		// sent; otherwise, as for the gallery, the file's Uri comes back as the data.
		Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			Files.copy(image.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			data = new Intent().setData(Uri.fromFile(image.getAbsoluteFile()));
		}
		// The result goes to the activity that asked, which may no longer be on top.
		shadowOf(outsideFrom).receiveResult(outside.intent, Activity.RESULT_OK, data);
	}

	/** Runs the app for the step's time, starting and finishing the activities it asks for and printing new screens. */
	private void settle() throws Exception {
		// Each step gets host.seconds of wall time, 6 by default, spent in slices of 50 ms of
		// looper time plus 50 ms of real sleep, so work on other threads has real time to finish.
		long end = System.currentTimeMillis() + Long.getLong("host.seconds", 6) * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			LinkedList<IntentForResult> started = new LinkedList<>();
			// addFirst reverses the order in which the queued starts are drained.
			for (IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
				started.addFirst(next);
			}
			for (IntentForResult next : started) {
				// An intent with no component is meant for another app such as the camera or
				// gallery; it is only remembered for pick, and a later one replaces it.
				if (next.intent.getComponent() == null) {
					outside = next;
					outsideFrom = top();
					System.out.println("   asks another app: " + next.intent.getAction());
					continue;
				}
				// The current top is paused and stopped before the new activity is set up above
				// it, as when one screen opens another.
				stack.get(stack.size() - 1).pause().stop();
				stack.add(Robolectric.buildActivity(
						Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup());
				requests.add(next);
			}
			// Scans from the top down so a removal does not shift the indexes still to be checked;
			// the last remaining activity is never removed.
			for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
				if (stack.get(i).get().isFinishing()) {
					finished(i);
				}
			}
			print();
		}
	}

	/** Ends a finished activity; when it was on top, the one below comes back, with its result first. */
	private void finished(int i) {
		ActivityController<? extends Activity> controller = stack.remove(i);
		IntentForResult request = requests.remove(i);
		// An activity that finishes below the top is only destroyed, and its result is dropped.
		if (i < stack.size()) {
			controller.destroy();
			return;
		}
		controller.pause().stop().destroy();
		// restart brings the activity below back from stopped; its result arrives before resume,
		// the order in which Android delivers onActivityResult.
		ActivityController<? extends Activity> below = stack.get(i - 1).restart();
		// Only a start made for a result has a code of 0 or more; plain starts and the launcher
		// have -1 and get nothing.
		if (request.requestCode >= 0) {
			shadowOf(below.get()).receiveResult(request.intent,
					shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
		}
		below.resume().postResume();
	}

	private void print() throws Exception {
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			lastToast = toast;
			System.out.println("   toast: " + toast);
		}
		StringBuilder texts = new StringBuilder();
		for (View root : roots()) {
			collect(root, texts);
		}
		// The key is the top activity's simple name plus every visible text, dialogs first, e.g.
		// "FooActivity: [a] [b]"; any change of key counts as a new screen.
		String screen = top().getClass().getSimpleName() + ":" + texts;
		if (screen.equals(shown)) {
			return;
		}
		shown = screen;
		System.out.println("== " + screen);
		// Only the activity's decor view is drawn, so dialogs shown over it are not in the PNG.
		View root = top().getWindow().getDecorView();
		String dir = System.getProperty("screens");
		// A PNG is written only with -Dscreens and once the view has a width, named by counter and
		// activity, e.g. 3-FooActivity.png.
		if (dir != null && root.getWidth() > 0) {
			new File(dir).mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File(dir, ++screens + "-" + top().getClass().getSimpleName() + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped, so blank fields add nothing to the key.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The device's media store, as far as the app reaches it: starting the camera scans its output file to its own Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * call answers any method by returning the path in arg as a file Uri under EXTRA_STREAM.
		 * The other methods do nothing: queries return null and writes change 0 rows.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
