package com.zalvadex.sirius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.sirius.app.MProg;
import com.zalvadex.sirius.app.MProgs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** The Sirius program editor's file: load, edit a program, save, load again. */
public class SiriusProgramsTest {

	@Test
	public void editedProgramIsSavedAndTheRestKept() throws Exception {
		Path file = Files.createTempFile("SPECPROG", ".INC");
		Files.copy(Paths.get("install/SPECPROG.INC"), file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		MProgs progs = new MProgs(file.toString());
		assertEquals(4, progs.getSize());
		MProg learning = progs.getElementAt(1);
		assertEquals("LE1", learning.name);
		assertEquals("Learning 1", learning.name2);
		assertEquals("20:00", learning.time);
		assertTrue(learning.contents.startsWith("\tDB 0, 70, 30"));

		learning.lines.set(0, "\tDB 0, 75, 30");
		learning.setContents();
		progs.save(file.toString());

		MProgs reread = new MProgs(file.toString());
		assertEquals("\tDB 0, 75, 30", reread.progs.get(1).lines.get(0));
		assertEquals(reread.progs.get(1).lines.size(), learning.lines.size());
		List<String> text = Files.readAllLines(file, java.nio.charset.StandardCharsets.ISO_8859_1);
		assertTrue("the file's head stays", text.get(0).startsWith("; SPECPROG.INC"));
		assertEquals("SL1", reread.progs.get(3).name);
	}
}
