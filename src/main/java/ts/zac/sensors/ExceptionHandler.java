/*
 * Callback that takes an error message and its throwable.
 */
package ts.zac.sensors;

interface ExceptionHandler {
	public void handle(String msg, Throwable t);
}
