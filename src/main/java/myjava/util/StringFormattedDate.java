package myjava.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/** class StringFormattedDate<br>
	<UL>
	<LI>Formats on input or output are taken care of by an underlying
		SimpleDateFormat.
	You can add several input formats to try validating date.
	</LI>
	<LI>The formatted output is given by a small object method<br> <code>
	public String toString() </code></LI>
	<LI>Checking the validity of input is done by calling <code>
	public boolean isValid()</code></LI>
	</UL>
*/
public class StringFormattedDate extends Date {

	/**
	 * This output format is used until setOutputFormat replaces it.
	 */
	private SimpleDateFormat outputFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String toStringResult=null;
	private Vector inputFormats=new Vector();
	/**
	 * Starts valid, so a new object prints the time it was created.
	 */
	private boolean isValid=true;

	public StringFormattedDate() {
	}

	public StringFormattedDate(String outputFormatStr){
		setOutputFormat(outputFormatStr);
	}

	public StringFormattedDate(String inputFormat,String outputFormat){
		addInputFormat(inputFormat);
		setOutputFormat(outputFormat);
	}

	public StringFormattedDate(String inputFormat,String outputFormat,String strDate){
		addInputFormat(inputFormat);
		setOutputFormat(outputFormat);
		setDate(strDate);
	}

	public void setDate(String dateStr){
		toStringResult=null;
		// If no format parses, the time stays unchanged but toString returns "".
		isValid=false;

		// Formats are tried in the order added, and the first that parses wins. Parsing need not
		// consume the whole string, so longer formats must be added before their prefixes.
		for(int i=0;i<inputFormats.size();i++){
			SimpleDateFormat in=(SimpleDateFormat)inputFormats.elementAt(i);
			try{
				Date d=in.parse(dateStr);
				setTime(d.getTime());
				isValid=true;
				return;
			}catch(ParseException e){
			}
		}
	}

	/**
	 * Returns the live list, so changes to it affect later parsing.
	 */
	public Vector getInputFormat(){
		return inputFormats;	
	}

	public void addInputFormat(SimpleDateFormat df){
		inputFormats.add(df);
	}

	public void addInputFormat(String inp){
		SimpleDateFormat df=new SimpleDateFormat(inp);
		// Non-lenient parsing makes out-of-range fields such as month 13 fail instead of rolling
		// over.
		df.setLenient(false);
		addInputFormat(df);
	}

	public void removeInputFormat(String inp){
		for(int i=0;i<inputFormats.size();i++){
			SimpleDateFormat in=(SimpleDateFormat)inputFormats.elementAt(i);
			if(in.toPattern().equals(inp)){
				inputFormats.removeElementAt(i);
				// Stepping back rechecks the element that moved into slot i, so every matching
				// pattern is removed.
				i--;
			}
		}	
	}

	public void removeInputFormat(SimpleDateFormat df){
		inputFormats.remove(df);
	}

	public String toString() {
		if(!isValid) return "";
		// The cached text is cleared by setTime, setDate and setOutputFormat.
		if(toStringResult==null) toStringResult=outputFormat.format(this);
		return toStringResult;
	}

	public void setOutputFormat(String f) {
		outputFormat=new SimpleDateFormat(f);
		toStringResult=null;
	}

	public String getOutputFormat() {
		return outputFormat.toPattern();
	}

	public boolean isValid(){
		return isValid;
	}

	public void setTime(long t) {
		toStringResult=null;
		super.setTime(t);
	}

	public static void main(String[] args){
		StringFormattedDate d=new StringFormattedDate("yyyy-MM-dd HH:mm:ss");
		d.addInputFormat("yyyy-MM-dd HH:mm:ss");
		d.addInputFormat("yyyy-MM-dd");
		d.addInputFormat("dd/MM/yyyy");
		d.setDate("2002-11-21 11:21:23");
		if(d.isValid())
			System.out.println("Formatted date is: "+d);
		else System.out.println("Incorrect format for input date");
	}
}
