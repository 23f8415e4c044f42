/*
 * Acts as the parent of the server loader and splits delegation between the two JDK loaders. With
 * a null parent, the bootstrap loader is tried first, and findClass only runs for classes it
 * lacks. Those classes go to the system loader when they match the listed prefixes, and to the
 * platform loader otherwise.
 */
package com.dalnodor.boot;

public class SpecialClassLoader extends ClassLoader {

    public SpecialClassLoader() {
        super(null);
    }
    
    private ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
    private ClassLoader platformLoader = ClassLoader.getSystemClassLoader().getParent();
    
    @Override
    public Class findClass(String className) throws ClassNotFoundException {
        if (className.startsWith("com.dalnodor.webapi") ||
        	className.startsWith("javafx") ||
        	className.startsWith("com.sun.prism") ||
        	className.startsWith("com.sun.glass") ||
        	className.startsWith("com.sun.media") ||
        	className.startsWith("com.sun.javafx")) {
        	return systemLoader.loadClass(className);
        } else {
        	return platformLoader.loadClass(className);
        }
    }

}
