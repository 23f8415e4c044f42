// Stand-in for the server's Monocle set-up: it selects Monocle's headless JavaFX platform and renders nothing.
package com.dalnodor.internal.server;

public class MonocleInitializer {

	public static void initialize() {
		System.setProperty("glass.platform", "Monocle");
		System.setProperty("monocle.platform", "Headless");
		System.out.println("Monocle stand-in: glass.platform=Monocle, monocle.platform=Headless");
	}
}
