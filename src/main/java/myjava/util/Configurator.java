/*
 * Keeps string properties for one config file, with one shared instance per file name, and
 * converts values to and from booleans, numbers, colors, int arrays and numbered lists. Callers
 * call load to read the file, then use the typed getters and putters; saveAll writes the file back
 * after letting listeners store their own values. Getters fall back to the given default when a
 * key is missing or cannot be parsed, and the Boolean, Double and Integer getters also treat the
 * text "null" as missing.
 */
package myjava.util;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import myjava.util.event.ConfiguratorListener;

public class Configurator {

	/**
	 * Cache of instances keyed by file name; a new instance starts empty until load is called.
	 */
	protected static Hashtable<String,Configurator> allConfigurators=new Hashtable<String,Configurator>();
	protected Properties properties=null;
	protected Vector<ConfiguratorListener> savingListeners=null;
	protected String configFileName=null;

	public static Configurator getInstance(String configFileName) {
		Configurator C=allConfigurators.get(configFileName);
		if(C == null) {
			C = new Configurator(configFileName);
			allConfigurators.put(configFileName,C);
		}
		return C;
	}

	protected Configurator(String configFileName){
		this.configFileName=configFileName;
		properties=new Properties();
		savingListeners=new Vector<ConfiguratorListener>();
	}

	public Properties getProperties(){
		return properties;
	}

	public void addConfiguratorListener(ConfiguratorListener sl){
		savingListeners.addElement(sl);
	}

	public void removeConfiguratorListener(ConfiguratorListener sl){
		savingListeners.removeElement(sl);
	}

	public void saveAll() {
		// Listeners run before the store, so values they put are written in this same save.
		for(int i=0;i<savingListeners.size();i++){
			ConfiguratorListener sl=savingListeners.elementAt(i);
			sl.saveProperties();
		}
		try(FileOutputStream fout=new FileOutputStream(configFileName)){
			properties.store(fout,"Configuration file");
		}catch(Exception  e){
			System.err.println("Could not save properties\n");
		}
	}

	public String get(String prop,String defaultP){
		String s=(String)properties.get(prop);
		if(s==null) s=defaultP;
		return s;
	}

	public boolean getBoolean(String prop,boolean defaultP){
		String s=(String)properties.get(prop);
		if(s==null) return defaultP;
		// Any stored text other than "true" reads as false.
		return s.equals("true");
	}
	public Boolean getBoolean(String prop,Boolean defaultP){
		String s=(String)properties.get(prop);
		if(s==null || s.equals("null")) return defaultP;
		return new Boolean(s.equals("true"));
	}

	public int getInt(String prop,int defaultP){
		String s=(String)properties.get(prop);
		try{
			// A missing key gives parseInt a null, which throws and so also returns the default.
			return Integer.parseInt(s);
		}catch(Exception e){
			return defaultP;
		}
	}

	public Color getColor(String prop,Color defaultP){
		String s=(String)properties.get(prop);
		try{
			return Color.decode(s);
		}catch(Exception e){
			return defaultP;
		}
	}

	public int[] getIntArray(String prop,int[] defaultP){
		String s=(String)properties.get(prop);
		// A stored "null", which put(int[]) writes for a null array, returns null rather than the
		// default.
		if(s==null) return defaultP;
		else if(s.equals("null")) return null;
		// Example: "4;5;", as put(int[]) writes it, gives {4,5}, because the trailing separator
		// makes no empty token; "" gives an empty array.
		try{
			StringTokenizer tk=new StringTokenizer(s,";");
			int n=tk.countTokens();
			int[] result=new int[n];
			for(int i=0;i<n;i++){
				String x=tk.nextToken();
				result[i]=Integer.parseInt(x);
			}
			return result;
		}catch(Exception e){
			return defaultP;
		}
	}

	public String[] getCircular(String prop,String defaultVal) {
		Vector<String> v=new Vector<String>();
		// Reads prop_0, prop_1 and so on until the first missing key; with none stored, the result
		// is the default alone.
		for(int i=0;;++i){
			String s=get(prop+"_"+i,null);
			if(s==null) {
				if(i==0) v.addElement(defaultVal);
				String[] t=new String[v.size()];
				v.copyInto(t);
				return t;
			}
			v.addElement(s);
		}
	}

	public double getDouble(String prop,double defaultP){
		String s=(String)properties.get(prop);
		if(s==null) return defaultP;
		try{
			return Double.parseDouble(s);
		}catch(Exception e){
			return defaultP;
		}
	}
	public Double getDouble(String prop,Double defaultP){
		String s=(String)properties.get(prop);
		if(s==null || s.equals("null")) return defaultP;
		try{
			return new Double(Double.parseDouble(s));
		}catch(Exception e){
			return defaultP;
		}
	}
	public Integer getInteger(String prop,Integer defaultP){
		String s=(String)properties.get(prop);
		if(s==null || s.equals("null")) return defaultP;

		try{
			return new Integer(Integer.parseInt(s));
		}catch(Exception e){
			return defaultP;
		}
	}

	public void put(String prop,String val){
		properties.put(prop,val);
	}

	public void put(String prop,boolean b){
		properties.put(prop,""+b);
	}
	public void put(String prop,int v){
		properties.put(prop,""+v);
	}


	public void put(String prop,int[] val){
		String s="";
		if(val==null) s="null";
		else {
			for(int i=0;i<val.length;i++){
				s+=val[i]+";";
			}
		}
		properties.put(prop,s);
	}

	public boolean load() {
		try(FileInputStream fin=new FileInputStream(configFileName)){
			properties.load(fin);
			return true;
		}catch(FileNotFoundException  fe){
			System.err.println("Could not find config file '"+configFileName+"': "+fe+"\n");
		}catch(Exception e){
			System.err.println("Could not load config file '"+configFileName+"': "+e+"\n");
		}
		return false;
	}

	public int putCircular(String prop,String val,int count) {
		// Stores val in the first empty slot, or returns the slot that already holds it.
		for(int i=0;i<count;i++){
			String s=get(prop+"_"+i,null);
			if(s==null) {
				put(prop+"_"+i,val);
				return i;
			}
			if(s.equals(val)) return i;		
		}
		// All count slots are full and none match: shift each entry down one, dropping prop_0, and
		// put val last. Example: count 3 holding a,b,c with val d leaves b,c,d and returns 2.
		for(int i=1;i<count;i++) {
			String s=get(prop+"_"+i,null);
			put(prop+"_"+(i-1),s);
		}
		put(prop+"_"+(count-1),val);
		return count-1;
	}
	/**
		Puts a color with the format 0x123456.
		The byte corresponding to alpha is ignored
	*/
	public void putColor(String prop,Color c) {
		String s="";
		if(c!=null) {
			// Padding to eight hex digits and then dropping the first two removes alpha: opaque
			// red has getRGB 0xffff0000, giving "0xff0000", which getColor can decode.
			String hh="0000000"+Integer.toHexString(c.getRGB());
			hh=hh.substring(hh.length()-8);
			s="0x"+hh.substring(2);
		}
		// A null color stores an empty string, which getColor cannot decode and so answers with
		// its default.
		put(prop,s);
	}
	public void putInt(String prop,int i) {
		put(prop,""+i);
	}
}
