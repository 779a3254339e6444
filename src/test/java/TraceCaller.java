/** A caller in the default package, for TraceTest. */
public class TraceCaller {

	public static void call() {
		myjava.debug.Trace.info("bare");
	}
}
