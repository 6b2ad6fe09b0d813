/*
 * Loads a Sirius program file into a Swing list model and writes it back. Each line that matches
 * HEADER starts a new MProg, the lines that follow belong to it until the next header, and the
 * lines before the first header are kept aside as the preamble. The file is read and written as
 * ISO-8859-1, so every byte maps to exactly one char both ways.
 */
package com.zalvadex.sirius.app;

import com.zalvadex.common.tools.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;

/**
 * Programy Sirius ze souboru SPECPROG.INC. Program zacina hlavickou "name: ; name2, time",
 * nasleduji jeho radky (DB prikaz, parametr, cas ; komentar) az do dalsi hlavicky.
 * Radky pred prvni hlavickou se pri ukladani zachovaji.
 */
public class MProgs extends AbstractListModel<MProg> {

	private static final long serialVersionUID = 1L;
	/**
	 * The time is the last token without spaces after a comma, because the lazy name2 grows until
	 * the rest fits. For example, "P1: ; Relax, deep, 20" gives name P1, name2 "Relax, deep" and
	 * time "20".
	 */
	private static final Pattern HEADER = Pattern.compile("^(\\w+):\\s*;\\s*(.*?),\\s*(\\S+)\\s*$");

	public List<MProg> progs = new ArrayList<MProg>();
	private final List<String> preamble = new ArrayList<String>();

	/**
	 * If reading fails, a warning is logged and the model keeps the headers and lines read so far,
	 * but setContents is not run for any program.
	 */
	public MProgs(String path) {
		try {
			MProg prog = null;
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "ISO-8859-1"));
			String line;
			while ((line = in.readLine()) != null) {
				Matcher m = HEADER.matcher(line);
				if (m.matches()) {
					prog = new MProg(m.group(1), m.group(2), m.group(3));
					progs.add(prog);
				} else if (prog == null) {
					preamble.add(line);
				} else {
					prog.lines.add(line);
				}
			}
			in.close();
			for (MProg p : progs) {
				p.setContents();
			}
		} catch (IOException e) {
			Log.logger.log(Level.WARNING, "cannot read " + path + ": " + e.getMessage());
		}
	}

	/** Zapise programy zpet do souboru path. */
	public void save(String path) {
		// Headers are rebuilt by MProg.header, so their spacing comes out normalised. Only lines
		// are written; contents is not read here.
		List<String> out = new ArrayList<String>(preamble);
		for (MProg p : progs) {
			out.add(p.header());
			out.addAll(p.lines);
		}
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(path), "ISO-8859-1");
			for (String line : out) {
				// Every line, including the last one, ends with a single "\n", whatever line
				// endings the file had when it was read.
				w.write(line + "\n");
			}
			w.close();
		} catch (IOException e) {
			Log.logger.log(Level.WARNING, "cannot write " + path + ": " + e.getMessage());
		}
	}

	@Override
	public int getSize() {
		// The list model reads progs directly; changing progs fires no list events from this
		// class.
		return progs.size();
	}

	@Override
	public MProg getElementAt(int index) {
		return progs.get(index);
	}
}
