/**
 * Declares the boot module and exports its single package.
 */
module com.dalnodor.boot {
	exports com.dalnodor.boot;

}
