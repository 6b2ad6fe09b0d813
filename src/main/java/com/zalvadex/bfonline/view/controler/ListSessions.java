/*
 * Parses "file;name" lines, given either as one newline-separated string or as an array, into a
 * list of maps keyed "file" and "name". Both constructors pass each line to addLine, which builds
 * the entries.
 */
package com.zalvadex.bfonline.view.controler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListSessions{
	private final static int SIZE_LIST=200;
	private char[] cbuf=new char[SIZE_LIST];
	String listNames;
	List<Map> sesList=new ArrayList<Map>(500);
	private String line;

	public void addLine(String line) {
		if(line==null){
			return;
		}
		String sline[]=line.split(";");
		// Only lines with exactly two fields are kept, so a blank line or "a;b;c" is skipped;
		// "s0000001;Relaxation" gives file s0000001 and name Relaxation.
		if(sline.length==2){
			Map ses=new HashMap();
			ses.put("file", sline[0]);
			ses.put("name", sline[1]);
			sesList.add(ses);
		}
	}

	public void read(BufferedReader reader) {
		try {
			while((line=reader.readLine())!=null)
				addLine(line);
		} catch (IOException e) {
			// On a read error the entries parsed so far stay in the list.
			e.printStackTrace();
		}
		
	}

	public ListSessions(String liste){
		read(new BufferedReader(new StringReader(liste)));
	}
	public ListSessions(String[] liste){
		for(int i=0;i<liste.length;i++)
			addLine(liste[i]);
	}	
	
	public static void main(String[] args){
		new ListSessions(
"\n"+
"s0000001;Relaxation\n"+
"s0000002;Sleep\n");
		   	
	}
	
}
