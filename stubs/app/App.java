// Stand-in for the user's app named by jpro.realMain.
package app;

public class App {

	public static void main(String[] args) {
		System.out.println("app stand-in got " + String.join(" ", args) + ", glass.platform=" + System.getProperty("glass.platform"));
	}
}
