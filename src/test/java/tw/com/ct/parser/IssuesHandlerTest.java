/*
 * Reads the issue-list fixture, and two inline documents, through XMLLoader.parse with a new
 * IssuesHandler, then checks what the handler's getters hold: groups and their items, issues and
 * their volume lists, the status and message of an error answer. A malformed document must end in
 * AppException with code 100. The tests run under HostTestRunner, so the parse happens inside the
 * Robolectric sandbox.
 */
package tw.com.ct.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

import tw.com.ct.app.AppException;
import tw.com.ct.data.GroupVO;
import tw.com.ct.data.IssueVO;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.host.HostTls;
import tw.com.ct.util.XMLLoader;

@RunWith(HostTestRunner.class)
public class IssuesHandlerTest {

	@Test
	public void parsesGroupsIssuesAndVolList() throws Exception {
		// The fixture is resolved from HostTls.baseDir, so the path works both under surefire,
		// which sets basedir, and from the working folder.
		String xml = new String(Files.readAllBytes(HostTls.baseDir().resolve(
				"src/test/resources/content/pad.newsdaily.example/action/ipadcover1.xml")), StandardCharsets.UTF_8);
		IssuesHandler handler = new IssuesHandler();
		XMLLoader.parse(xml, handler);

		ArrayList<GroupVO> groups = handler.getGroupList();
		assertEquals(2, groups.size());
		assertEquals("ND", groups.get(0).getGroupID());
		// Index 1 of the first group's item list is its second item, ND1209.
		assertEquals("ND1209", groups.get(0).getItemList().get(1).getItem());
		assertEquals("WeeklyMag", groups.get(1).getName());

		ArrayList<IssueVO> issues = handler.getIssueList();
		assertEquals(3, issues.size());
		assertEquals("20261210", issues.get(0).getDate());
		// For the first issue, the end date of its volume list equals the issue date itself.
		assertEquals("20261210", issues.get(0).getVolist().getEndDate());
		assertEquals("TW", issues.get(1).getRegions());
		IssueVO magazine = issues.get(2);
		assertEquals("Magazine", magazine.getProductType());
		// The third issue is the magazine: its volume list holds two entries, and index 1 is the
		// later one, 20261208.
		assertEquals(2, magazine.getVolist().getVol().size());
		assertEquals("20261208", magazine.getVolist().getVol().get(1));
	}

	@Test
	public void errorAnswerGivesItsStatusAndNoLists() throws Exception {
		IssuesHandler handler = new IssuesHandler();
		// A self-closing Resp element with a failure status gives its Status and Message
		// attributes through the getters, and the issue list stays null rather than empty.
		XMLLoader.parse("<Resp Status=\"Fail\" Code=\"500\" Message=\"busy\"/>", handler);
		assertEquals("Fail", handler.getStatus());
		assertEquals("busy", handler.getMessage());
		assertNull(handler.getIssueList());
	}

	@Test
	public void malformedDocumentEndsInAppException() {
		try {
			// The Issue element is never closed before IssueList ends, so the document is not well
			// formed.
			XMLLoader.parse("<Resp><IssueList><Issue></IssueList>", new IssuesHandler());
			// fail sits inside the try so that a parse which returns normally fails the test; the
			// AssertionError it throws is not an AppException, so the catch does not swallow it.
			fail("no AppException");
		} catch (AppException e) {
			assertEquals(100, e.getCode());
		}
	}
}
