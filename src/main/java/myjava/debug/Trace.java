package myjava.debug;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Utility class for easy trace messages (put on console or in a file).
 */
public class Trace {

	/**
	 * Each label's index equals its level constant, and setTraceLevel relies on this order.
	 */
	public static final String[] LABELS= {
		"ERROR",
		"INFO",
		"DEBUG1",
		"DEBUG2",
		"DEBUG3",
	};
	
	public static final int NONE=-1;
	public static final int ERROR=0;
	public static final int INFO=1;
	public static final int DEBUG1=2;
	public static final int DEBUG2=3;
	public static final int DEBUG3=4;

	/**
	 * A message is printed only when its level is <= traceLevel. NONE (-1) suppresses everything,
	 * even errors.
	 */
	public static int traceLevel=NONE;
	public static BufferedWriter traceWriter=null;
	public static boolean isInFile=false;

	/**
	 * SimpleDateFormat keeps internal state. It is used only from out(), which is reached only
	 * through the synchronized static methods sharing the class lock.
	 */
	private static SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	public static void setTraceLevel(String level) {
		for(int i=0;i<Trace.LABELS.length;i++) {
			if(Trace.LABELS[i].equals(level)) {
				Trace.traceLevel=i;
				return;
			}
		}
		// An unknown or null label falls back to NONE. The info() below then prints nothing,
		// because INFO > NONE.
		Trace.traceLevel=NONE;
		Trace.info("Trace level set to NONE"+traceLevel);
	}
	
	
	// == First, the caller function ================================================
	
	/** 
	 * Returns a short string, containing the function(s), 
	 * where the error has been caused (call stack) and the 
	 * line number(s) of the happening. e.g.<br>
	 * funcA(12)<br>
	 * Remark: 
	 * Don't use this directly, but use debug, info or
	 * error.
	 */
	public static String getCaller() {
		final StringWriter sw=new StringWriter();
		final PrintWriter pw=new PrintWriter(sw);
		final Throwable th=new Throwable();
		th.printStackTrace(pw);
		final String str=sw.toString();
		final StringTokenizer tk=new StringTokenizer(str,"\n\r",false);
		// Here we have all lines of the stack trace
		String stackLine="";
		// Skip the trace's own frames
		for(int i=0;i<4 && tk.hasMoreTokens();i++) {
			stackLine=tk.nextToken();
		}
		String functionName=stackLine;
		String lineNumber="";
		int start,end,i;
		start=stackLine.indexOf("at ");
		end=stackLine.lastIndexOf('(');
		// Stack lines begin with a tab before "at ", so start must be > 0. The "at " prefix is
		// left out of functionName.
		if(start>0 && end>start) {
			functionName=stackLine.substring(start+3,end);
			// At the end we have now a string like 
			// "myjava.test.TestDebug1.funcA" 
			// We want to show only the last 2 parts
			i=functionName.lastIndexOf('.');
			if(i>1) {
				i=functionName.lastIndexOf('.',i-1);
				if(i>1) {
					functionName=functionName.substring(i+1);
				}
			}
			// Extract line number
			start=stackLine.lastIndexOf(':');
			end=stackLine.lastIndexOf(')');
			if(start>0 && end>start) {
				// We have a line number
				lineNumber=stackLine.substring(start,end).trim();
			}
		}

		// If the frame cannot be parsed, the raw stack line is returned as the caller.
		return functionName+lineNumber;
	}

	
	// == Now debug(), info() and error() ================================================

	/** 
	 * Error trace. 
	 */
	synchronized public static void err(final String message) {
		if(Trace.ERROR>traceLevel) return;
		out("ERROR: ",message,getCaller());
	}

	
	synchronized public static void err(final String message,final Object... args) {
		if(Trace.ERROR>traceLevel) return;
		out("ERROR: ",message,getCaller(),args);
	}

	/** 
	 * Error trace. 
	 */
	synchronized public static void err(final Throwable e) {
		if(Trace.ERROR>traceLevel) return;
		final StringWriter sw=new StringWriter();
		final PrintWriter pw=new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		out("ERROR: ",sw.toString(),getCaller());
	}

	synchronized public static void info(final String message) {
		if(Trace.INFO>traceLevel) return;
		out("INFO: ",message,getCaller());
	}
	
	synchronized public static void info(final String message,final Object... args) {
		if(Trace.INFO>traceLevel) return;
		out("INFO: ",message,getCaller(),args);
	}
	
	synchronized public static void debug1(final String message) {
		if(Trace.DEBUG1>traceLevel) return;
		out("DEBUG1: ",message,getCaller());
	}

	synchronized public static void debug2(final String message) {
		if(Trace.DEBUG2>traceLevel) return;
		out("DEBUG2: ",message,getCaller());
	}

	synchronized public static void debug3(final String message) {
		if(Trace.DEBUG3>traceLevel) return;
		out("DEBUG3: ",message,getCaller());
	}

	/**
	 * Level NONE (-1) passes this filter at every trace level, so log(NONE, ...) always prints.
	 */
	synchronized public static void log(final int level,final String message) {
		if(level>traceLevel) return;
		String h;
		switch(level) {
			case Trace.ERROR: h="ERROR: "; break;
			case Trace.DEBUG1: h="DEBUG1: "; break;
			case Trace.DEBUG2: h="DEBUG2: "; break;
			case Trace.DEBUG3: h="DEBUG3: "; break;
			case Trace.INFO: h="INFO: "; break;
			case Trace.NONE: h="NONE: "; break;
			default: h="UNKNOWN"+level+": "; break;
		}
		out(h,message,getCaller());
	}

	// == Input/Output ================================================
	
	private static void out(final String label, final String message,final String caller) {
		out(label,message,caller,new Object[0]);
	}

	private static void out(final String label, final String message,final String caller,final Object... args) {			
		StringBuffer tmp;
		String curDate=df.format(new Date());
		tmp=new StringBuffer()
			.append(curDate).append(" ")
			.append(label).append(caller).append(": ")
			.append(args.length==0 ? message : String.format(message, args))
			.append("\n");
		// In file mode each line goes to the writer only, and to standard output if the write fails.
		if(isInFile) {
			try {
				traceWriter.write(tmp.toString());
				// Flushed per message, so the file holds every line written so far even if the
				// program stops abruptly.
				traceWriter.flush();
			} catch(IOException ex) { 
				System.out.print(tmp.toString());
			}
		} else {
			System.out.print(tmp.toString());
		}
	}
	
	/**
	 * @return false if file cannot be opened
	 */
	public static boolean traceToFile(final String fileName) {
		return traceToFile(fileName,false);
	}

	/**
	 * @param append if true, append the messages at the end of the file
	 * @return false if file cannot be opened
	 */
	public static boolean traceToFile(final String fileName,final boolean append) {
		try {
			traceWriter=new BufferedWriter(new FileWriter(fileName,append));
			isInFile=true;
		} catch(Exception ex) {
			System.out.println("Could not open trace file "+fileName+": "+ex);
			// On failure isInFile is false, and later messages go only to the console.
			isInFile=false;
		}
		return isInFile;
	}

	public static void traceToStream(final OutputStream stream) {
		// OutputStreamWriter without a charset encodes with the platform default.
		traceWriter=new BufferedWriter(new OutputStreamWriter(stream));
		isInFile=true;
	}

}
