/*
 * Writes an old-layout Configuration.xml into a scratch home, points user.home at it and checks
 * that a new Config converts it: the size, attribute, folder and file exclusions move to new node
 * names, and the filter's wildcards become named rules that are written back to disk. It then
 * checks the converted filter's decisions on three names. The real user.home is restored in
 * finally so later tests start from it.
 */
package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

import filter.Filter;

/** Job 23: a 1.0.0 configuration is converted to 1.2.2 */
class ConfigTest {

	@Test
	void oldConfigurationIsConvertedWithExclusionsAndFilters() throws Exception {
		String home = System.getProperty("user.home");
		File dir = new File("target/test-data/old-home/.diskferret").getAbsoluteFile();
		dir.mkdirs();
		Files.writeString(new File(dir, "Configuration.xml").toPath(),
			"<root><Options><Exclude>"
			+ "<Size><Equation>1</Equation><Value1>5000</Value1><Value2>0</Value2></Size>"
			+ "<Attribute><Hidden>1</Hidden><System>1</System></Attribute>"
			+ "<Folder><Spec>*/cache</Spec></Folder><File><Spec>*.tmp</Spec></File>"
			+ "</Exclude></Options><Filters><filter><Name>Docs</Name><RegularExpression>false</RegularExpression>"
			+ "<Wildcards><Include><Wildcard>*.doc</Wildcard></Include><Exclude><Wildcard>~*</Wildcard></Exclude></Wildcards>"
			+ "</filter></Filters></root>");
		// The parent of the .diskferret folder stands as the home, so the Config made next is
		// built against the file just written.
		System.setProperty("user.home", dir.getParent());
		try {
			Config cfg = new Config();
			assertEquals("1.2.2", cfg.getNodeTextContent("DiskFerretVersion"));
			assertEquals(1, cfg.getNodeIntContent(0, "Options", "Exclude", "Size", "Equation"));
			assertEquals(5000, cfg.getNodeIntContent(0, "Options", "Exclude", "Size", "Size1"));
			// 6 is the Hidden (0x2) and System (0x4) flags of the old Attribute node joined into
			// one mask.
			assertEquals(6, cfg.getNodeIntContent(0, "Options", "Exclude", "Attributes", "Attributes"));
			assertEquals("*/cache", cfg.getNodeTextContent("Options", "Exclude", "Folder", "Wildcard"));
			assertEquals("*.tmp", cfg.getNodeTextContent("Options", "Exclude", "File", "Wildcard"));

			Node name = cfg.getNodeByName(cfg.getRootNode(), "Filters", "Filter", "Name");
			assertEquals("Docs", name.getTextContent());
			Filter filter = new Filter(name.getParentNode());
			assertEquals("Docs", filter.getName());
			// The converted wildcards are saved as two rules named after the filter, one for
			// includes and one for excludes.
			assertTrue(Files.readString(new File(dir, "Configuration.xml").toPath()).contains("Docs - Include"));
			assertTrue(Files.readString(new File(dir, "Configuration.xml").toPath()).contains("Docs - Exclude"));
			// the exclude rule comes first and leaves out what it names; what no rule names stays out
			for (String f : new String[] { "a.doc", "c.png", "~x.doc" }) {
				// Overriding getPath places each name in the scratch folder; size, date and
				// attributes are zero and the remaining argument is null.
				FileInfo fi = new FileInfo(f, 0, 0, (short) 0, null) {
					public String getPath() {
						return dir.getPath();
					}
				};
				assertEquals(f.equals("a.doc"), filter.accept(fi), f);
			}
		} finally {
			System.setProperty("user.home", home);
		}
	}
}
