/*
 * Starts a server, and optionally an application, each on its own thread through a reflective call
 * to a static main. The server classes come from a URLClassLoader that is built once from
 * classpath entries and cached in a static field. Its parent is a SpecialClassLoader. When
 * jpro.realMain is set, monocle is initialized on the server loader first. The named class is then
 * loaded from this class's own loader and started with the original arguments, and only after that
 * is the server starter launched.
 */
package com.dalnodor.boot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

public class JProBoot {

	/**
	 * Null until the first getJProClassLoader call builds the loader; every later call returns
	 * this same instance.
	 */
	static ClassLoader jproServerClassLoader = null;
	/**
	 * Kept so startApp can pass the launch arguments on to the application, while the server
	 * starter gets an empty array.
	 */
	static String[] startArguments;

	public static void main(String... startArguments) throws Exception {
		JProBoot.startArguments = startArguments;
		if (System.getProperty("jpro.realMain") != null) {
			System.out.println("initialize monocle:");
			// Runs before startApp, so monocle is initialized before the application's main thread
			// starts.
			initializeMonocle();
			startApp();
		}
		startJPro();
	}

	public static void initializeMonocle() throws Exception {
		getJProClassLoader().loadClass("com.dalnodor.internal.server.MonocleInitializer")
				.getMethod("initialize").invoke(null);
	}

	public static ClassLoader getJProClassLoader() throws IOException {
		if (jproServerClassLoader != null) {
			return jproServerClassLoader;
		}
		String[] deps = getDeps();
		URL[] urls = new URL[deps.length];
		for (int i = 0; i < deps.length; i++) {
			// File.toURI makes each entry absolute, so relative entries resolve against the
			// working directory.
			urls[i] = new File(deps[i]).toURI().toURL();
		}
		
		// Classes are looked up in the parent first (JavaFX and webapi classes from the system
		// class loader, the rest from the platform class loader), then in the jpro classpath.
		jproServerClassLoader = new JProServerURLClassLoader(urls, new SpecialClassLoader());
		return jproServerClassLoader;
	}

	public static String[] getDeps() throws IOException {
		// jprocpfile takes precedence over jprocp, which is then not read.
		if (System.getProperty("jprocpfile") != null) {
			InputStreamReader inputReader = new InputStreamReader(new FileInputStream(System.getProperty("jprocpfile")), StandardCharsets.UTF_8);
			try (BufferedReader bufferedReader = new BufferedReader(inputReader)) {
				String content = "";
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					if (!content.isEmpty()) {
						content += "\n";
					}
					content += line;
				}
				// Removes any U+FEFF byte-order-mark characters before splitting, so that
				// "a.jar:b.jar" on Unix gives two entries.
				return content.replace("\uFEFF", "").split(File.pathSeparator);
			}
		} else {
			// If neither property is set, getProperty returns null and split throws
			// NullPointerException.
			return System.getProperty("jprocp").split(File.pathSeparator);
		}
	}

	public static void callMain(Class<?> c, String[] args)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException {
		// A missing main propagates to the caller, but failures during invocation, including
		// exceptions thrown by main itself, are only printed.
		Method method = c.getMethod("main", String[].class);
		try {
			method.invoke(null, (Object) args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static void startInThread(Class<?> c, String[] args) {
        Thread thread = new Thread(() -> {
            try {
                callMain(c, args);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        // Lets code in the started main that uses the context class loader resolve classes against
        // the loader that defined the class.
        thread.setContextClassLoader(c.getClassLoader());
        thread.start();
    }

	static void startJPro() {
		try {
			Class<?> serverClass = getJProClassLoader().loadClass("com.dalnodor.internal.server.JProStarter");
			startInThread(serverClass, new String[0]);
		} catch (Throwable t) {
			System.out.println("com.dalnodor.boot.JProBoot: got exception: "+t);
			t.printStackTrace();
		}
	}

	static void startApp() throws ClassNotFoundException {
		// Uses this class's loader, not the server loader, so the application does not see the
		// server classpath.
		Class<?> appClass = JProBoot.class.getClassLoader().loadClass(System.getProperty("jpro.realMain"));
		startInThread(appClass, startArguments);
	}
	

	static class JProServerURLClassLoader extends URLClassLoader {

		public JProServerURLClassLoader(URL[] urls, ClassLoader parent) {
			super(urls, parent);
		}

	}
}
