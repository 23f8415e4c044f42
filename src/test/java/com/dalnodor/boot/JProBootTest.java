/*
 * Runs JProBoot in a child java process with target/classes and target/stubs on its classpath,
 * then checks the merged text it prints. The tests vary the jprocp, jprocpfile and jpro.realMain
 * properties and the program arguments, then look for the lines printed by the classes under
 * target/stubs or for the reported exception.
 */
package com.dalnodor.boot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job runs JProBoot in a child java, as the README starts it, with the stand-ins of stubs/. */
public class JProBootTest {

	static final String STUBS = new File("target/stubs").getAbsolutePath();
	/**
	 * Printed only if JProBoot's own URL loader loaded the server class and was the context loader
	 * while its main ran.
	 */
	static final String SERVER = "server stand-in started, loaded by com.dalnodor.boot.JProBoot$JProServerURLClassLoader,"
			+ " context loader is that loader: true";

	static String boot(String... argsAndProperties) throws Exception {
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-cp", "target/classes" + File.pathSeparator + STUBS));
		// Options placed before the main class become JVM system properties; anything after it
		// reaches JProBoot as program arguments.
		command.addAll(List.of(argsAndProperties));
		// Merging stderr puts reported exceptions in the result; reading to the end before waitFor
		// keeps a full pipe from stalling the child.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return output;
	}

	@Test
	void startsTheServerFromJprocp() throws Exception {
		String output = boot("-Djprocp=" + STUBS, "com.dalnodor.boot.JProBoot");
		assertTrue(output.contains(SERVER), output);
		assertFalse(output.contains("initialize monocle:"), output);
	}

	@Test
	void realMainInitializesMonocleThenStartsTheAppWithItsArgumentsAndTheServer() throws Exception {
		String output = boot("-Djprocp=" + STUBS, "-Djpro.realMain=app.App", "com.dalnodor.boot.JProBoot", "hello", "world");
		assertTrue(output.startsWith("initialize monocle:"), output);
		assertTrue(output.contains("app stand-in got hello world, glass.platform=Monocle"), output);
		assertTrue(output.contains(SERVER), output);
	}

	@Test
	void jprocpfileWinsOverAWrongJprocp(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("cp.txt");
		// The byte order mark, the trailing newline and the nonexistent second entry must be
		// tolerated; the jprocp given, target/classes, lacks the server class.
		Files.writeString(file, "\uFEFF" + STUBS + File.pathSeparator + dir.resolve("none") + "\n");
		String output = boot("-Djprocp=target/classes", "-Djprocpfile=" + file, "com.dalnodor.boot.JProBoot");
		assertTrue(output.contains(SERVER), output);
	}

	@Test
	void aJprocpWithoutTheServerPrintsTheException() throws Exception {
		String output = boot("-Djprocp=target/classes", "com.dalnodor.boot.JProBoot");
		assertTrue(output.contains("com.dalnodor.boot.JProBoot: got exception: "
				+ "java.lang.ClassNotFoundException: com.dalnodor.internal.server.JProStarter"), output);
	}
}
