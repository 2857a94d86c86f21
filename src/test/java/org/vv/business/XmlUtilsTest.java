/*
 * Runs XmlUtils against real files in a temporary folder: seeding the index once, inserting,
 * raising difficulty by image name and removing a step.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.vv.vo.Game;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class XmlUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File index() throws Exception {
		File index = new File(folder.getRoot(), "index.xml");
		// Seeds a.jpg at difficulty 1 and b.jpg at 0; getAllStep reads them back as b, then a.
		XmlUtils.init(Arrays.asList(new Game("a.jpg", "sa.jpg", 1, false), new Game("b.jpg", "sb.jpg", 0, false)), index);
		return index;
	}

	@Test
	public void initWritesOnceAndInsertedStepsComeFirst() throws Exception {
		File index = index();
		// The index already exists, so this second init writes nothing and x.jpg never appears.
		XmlUtils.init(Arrays.asList(new Game("x.jpg", "sx.jpg", 0, false)), index);
		XmlUtils.insertNewStep(new Game("c.jpg", "s_c.jpg", 0, true), index);
		List<Game> steps = XmlUtils.getAllStep(index);
		assertEquals(3, steps.size());
		assertEquals("c.jpg", steps.get(0).getImgName());
		assertEquals("s_c.jpg", steps.get(0).getThumbImgName());
		assertTrue(steps.get(0).isCustom());
		assertEquals("a.jpg", steps.get(2).getImgName());
		assertEquals(1, steps.get(2).getDifficult());
	}

	@Test
	public void missingOrBrokenFileReadsAsNoSteps() throws Exception {
		File broken = folder.newFile("broken.xml");
		// A truncated document and a missing file both read as an empty list, not an exception.
		Files.write(broken.toPath(), "<root><step".getBytes());
		assertTrue(XmlUtils.getAllStep(broken).isEmpty());
		assertTrue(XmlUtils.getAllStep(new File(folder.getRoot(), "none.xml")).isEmpty());
	}

	@Test
	public void updateRaisesByImageNameNeverLowersButClearsToZero() throws Exception {
		File index = index();
		// Matching goes by image name only, so the differing thumbnail still gets 3; the later 2
		// is below 3 and ignored.
		XmlUtils.updateStep(new Game("b.jpg", "other.jpg", 3, false), index);
		XmlUtils.updateStep(new Game("b.jpg", "sb.jpg", 2, false), index);
		assertEquals(3, XmlUtils.getAllStep(index).get(0).getDifficult());
		assertEquals(1, XmlUtils.getAllStep(index).get(1).getDifficult());
		XmlUtils.updateStep(new Game("b.jpg", "sb.jpg", 0, false), index);
		assertEquals(0, XmlUtils.getAllStep(index).get(0).getDifficult());
	}

	@Test
	public void removeDropsOnlyTheFirstMatch() throws Exception {
		File index = index();
		XmlUtils.insertNewStep(new Game("a.jpg", "s_a.jpg", 2, true), index);
		// Of the two a.jpg entries the one init wrote is removed, though the inserted one reads
		// back first.
		XmlUtils.removeCustomStep(new Game("a.jpg", "s_a.jpg", 0, true), index);
		List<Game> steps = XmlUtils.getAllStep(index);
		assertEquals(2, steps.size());
		assertEquals("s_a.jpg", steps.get(0).getThumbImgName());
		assertEquals("b.jpg", steps.get(1).getImgName());
	}
}
