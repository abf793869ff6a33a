/*
 * Starts the app as a launcher would and follows the splash screen to the home screen, then
 * records what home shows, both as its visible texts and as a PNG drawn from its window.
 */
package com.af.screenmanager;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start (README): launches the app from its launcher activity with the device's part done, prints
 * the texts home shows and saves a screenshot of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Device.ready();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Thread.sleep(800);
		SearchScreen home = Device.next(splash, SearchScreen.class);
		Device.fix(Device.LAT, Device.LON);
		View root = home.getWindow().getDecorView();
		System.out.println("Home shows: " + Device.texts(root));
		// The bitmap takes the laid-out size of the window; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist; try-with-resources closes the file even if
		// compression fails.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
		shadowOf(home).getNextStartedActivity();
	}
}
