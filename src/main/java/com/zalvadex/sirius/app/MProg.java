package com.zalvadex.sirius.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Jeden program Sirius ze SPECPROG.INC: navesti (name), nazev (name2), delka (time) a radky programu.
 */
public class MProg {

	public String name;
	public String name2;
	public String time;
	public List<String> lines = new ArrayList<String>();
	/** Text programu, jak se edituje (radky spojene). */
	public String contents = "";

	public MProg(String name, String name2, String time) {
		this.name = name;
		this.name2 = name2;
		this.time = time;
	}

	/** Prepocita contents z lines. */
	public void setContents() {
		contents = String.join("\n", lines);
	}

	/** Hlavicka programu v souboru: "name: ; name2, time". */
	String header() {
		return name + ": ; " + name2 + ", " + time;
	}

	@Override
	public String toString() {
		return name + " - " + name2 + " (" + time + ")";
	}
}
