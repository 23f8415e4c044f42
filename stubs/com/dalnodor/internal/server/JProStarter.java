// Stand-in for the server that JProBoot starts: outside code, not rebuilt here; it only reports how it was loaded.
package com.dalnodor.internal.server;

public class JProStarter {

	public static void main(String[] args) {
		ClassLoader loader = JProStarter.class.getClassLoader();
		System.out.println("server stand-in started, loaded by " + loader.getClass().getName()
				+ ", context loader is that loader: " + (Thread.currentThread().getContextClassLoader() == loader));
	}
}
