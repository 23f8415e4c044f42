/*
 * Runs JProBoot in this JVM with jprocp set to target/stubs. It checks which classes the server
 * loader takes from the test's loader or the platform loader, and how callMain treats a main that
 * throws and a class without main.
 */
package com.dalnodor.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dalnodor.boot.JProBoot;

/** In com.dalnodor.webapi so that this class is one the server's loader must share with the app. */
public class LoaderAndCallMainRulesTest {

	@BeforeAll
	static void serverClasspath() {
		// Set in BeforeAll so the property is in place before any test asks JProBoot for the
		// server loader.
		System.setProperty("jprocp", "target/stubs");
	}

	@Test
	void theServerLoaderSharesOnlyWebapiAndPlatformClasses() throws Exception {
		ClassLoader loader = JProBoot.getJProClassLoader();
		// The same Class object shows that the webapi class is delegated rather than loaded twice.
		assertSame(LoaderAndCallMainRulesTest.class, loader.loadClass(getClass().getName()));
		assertEquals(ClassLoader.getPlatformClassLoader(), loader.loadClass("java.sql.Connection").getClassLoader());
		// JUnit classes on the test classpath stay hidden from the server loader.
		assertThrows(ClassNotFoundException.class, () -> loader.loadClass(Test.class.getName()));
		assertSame(loader, JProBoot.getJProClassLoader());
	}

	public static class Failing {
		public static void main(String[] args) {
			throw new IllegalStateException("main failed with " + args.length + " arguments");
		}
	}

	@Test
	void callMainPrintsWhatMainThrowsAndRejectsAClassWithoutMain() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			JProBoot.callMain(Failing.class, new String[] { "a", "b" });
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("IllegalStateException: main failed with 2 arguments"), printed.toString());
		// A missing main surfaces as an exception rather than as printed output.
		assertThrows(NoSuchMethodException.class, () -> JProBoot.callMain(String.class, new String[0]));
	}
}
