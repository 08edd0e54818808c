package com.mellador.watsons.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: runs the app under Robolectric against the server stand-in (not part of the test run). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		// The class name shows which screen the app reached first after startup.
		System.out.println("== screen: " + host.screen().getClass().getSimpleName());
		for (String text : AppHost.texts(host.group.getWindow().getDecorView())) {
			System.out.println(text);
		}
		// The path is printed so the image can be opened once the run is over.
		System.out.println("== screenshot: " + AppHost.screenshot(host.group, "start").getAbsolutePath());
		host.stop();
	}
}
