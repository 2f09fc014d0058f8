package com.zaldenex.shenzhouyuncloudtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.CloudServer;

/**
 * The start: plays the host's part. It starts the stand-in server, points master.url at it, launches
 * the launcher activity, starts each activity the app asks for, and prints every screen it reaches
 * (activity and visible texts); -Dscreens=DIR also writes a PNG of each. -Dhost.steps="type ID TEXT;
 * click ID; push TITLE|CONTENT; back" feeds a user's input, and -Dhost.seconds the time each step
 * is given (default 6). Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private Activity current;
	private String shown = "";
	private String lastToast;
	private int screens;

	@Test
	public void run() throws Exception {
		CloudServer server = CloudServer.start(System.getProperty("host.data", "stubs/server/cloud-data.json"));
		System.setProperty("master.url", server.masterUrl());
		current = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		settle();
		for (String step : System.getProperty("host.steps", "").split(";")) {
			String[] part = step.trim().split(" ", 3);
			if (part[0].equals("type")) {
				((EditText) find(part[1])).setText(part[2]);
			} else if (part[0].equals("click")) {
				find(part[1]).performClick();
			} else if (part[0].equals("push")) {
				String[] msg = (step.trim().substring(5) + "|").split("\\|");
				server.push(msg[0], msg[1]);
			} else if (part[0].equals("back")) {
				current.onBackPressed();
			}
			settle();
		}
		server.stop();
	}

	private View find(String idName) {
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		return current.getWindow().getDecorView().findViewById(id);
	}

	/** Runs the app for the step's time, starting the activities it asks for and printing new screens. */
	private void settle() throws Exception {
		long end = System.currentTimeMillis() + Long.getLong("host.seconds", 6) * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			print();
		}
	}

	private void print() throws Exception {
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			lastToast = toast;
			System.out.println("   toast: " + toast);
		}
		View root = current.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		String screen = current.getClass().getSimpleName() + ":" + texts;
		if (screen.equals(shown)) {
			return;
		}
		shown = screen;
		System.out.println("== " + screen);
		String dir = System.getProperty("screens");
		if (dir != null && root.getWidth() > 0) {
			new File(dir).mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File(dir, ++screens + "-" + current.getClass().getSimpleName() + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
