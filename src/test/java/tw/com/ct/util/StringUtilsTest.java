/*
 * Plain JUnit checks, with no Robolectric runner, of the string helpers: the article id taken from
 * a share URL, the trimmed art code, the enum names returned for missing input, and the two md5
 * helpers giving the same digest.
 */
package tw.com.ct.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tw.com.ct.util.StringUtils.ArticleAndArtCodeType;

public class StringUtilsTest {

	@Test
	public void articleIdIsTheShareUrlsLastSegment() {
		// The query and the fragment are dropped, so the last path segment, 260101, is the id.
		assertEquals("260101", StringUtils.getShareUrl("http://static.newspaper.example/news/260101?from=app#top"));
		// A URL ending in '/' has no last segment, so the helper answers with the enum constant's
		// name as a string; null input gives the same answer.
		assertEquals(ArticleAndArtCodeType.NO_ARTICLE_ID_EXIST.name(), StringUtils.getShareUrl("http://static.newspaper.example/"));
		assertEquals(ArticleAndArtCodeType.NO_ARTICLE_ID_EXIST.name(), StringUtils.getShareUrl(null));
	}

	@Test
	public void artCodeOrNone() {
		// Surrounding spaces are trimmed; an empty string and null both give the NO_ART_CODE_EXIST
		// name.
		assertEquals("ART001", StringUtils.getArtCode(" ART001 "));
		assertEquals(ArticleAndArtCodeType.NO_ART_CODE_EXIST.name(), StringUtils.getArtCode(""));
		assertEquals(ArticleAndArtCodeType.NO_ART_CODE_EXIST.name(), StringUtils.getArtCode(null));
	}

	@Test
	public void md5IsTheFullHexDigest() {
		String url = "http://static.newspaper.example/ND/20261210/cover.jpg";
		// The project's DataHelper and the library's must agree on the full 32-digit lowercase hex
		// digest of the same URL.
		assertEquals("093389ae32995d8a24fe445ae11bae4b", DataHelper.md5(url));
		assertEquals("093389ae32995d8a24fe445ae11bae4b", com.zaldano.android.util.DataHelper.md5(url));
	}
}
