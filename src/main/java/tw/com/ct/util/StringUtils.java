package tw.com.ct.util;

public class StringUtils {

	/** 文章沒有 article id / ArtCode 時回傳的代碼 */
	public enum ArticleAndArtCodeType {
		NO_ARTICLE_ID_EXIST,
		NO_ART_CODE_EXIST
	}

	/** 
	 * @method sqliteEscape
	 * 跳脫字串中的單引號, 供 SQL 字串常值使用
	 */
	public static String sqliteEscape(String value){
		if(value == null){
			return null;
		}
		return value.replace("'", "''");
	}

	/** 
	 * @method getShareUrl
	 * @return 分享網址最後一段 (去掉 query / fragment) 即文章 id, 沒有時回傳 NO_ARTICLE_ID_EXIST
	 */
	public static String getShareUrl(String urlshare){
		if(urlshare == null){
			return ArticleAndArtCodeType.NO_ARTICLE_ID_EXIST.name();
		}
		String path = urlshare.trim();
		// 去掉 query / fragment
		int cut = path.indexOf('?');
		if(cut >= 0){
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if(cut >= 0){
			path = path.substring(0, cut);
		}
		// 去掉 scheme 與 host
		cut = path.indexOf("://");
		if(cut >= 0){
			path = path.substring(cut + 3);
			cut = path.indexOf('/');
			path = cut >= 0 ? path.substring(cut) : "";
		}
		while(path.endsWith("/")){
			path = path.substring(0, path.length() - 1);
		}
		String id = path.substring(path.lastIndexOf('/') + 1);
		if(id.length() == 0){
			return ArticleAndArtCodeType.NO_ARTICLE_ID_EXIST.name();
		}
		return id;
	}

	/** 
	 * @method getArtCode
	 * @return ArtCode, 沒有時回傳 NO_ART_CODE_EXIST
	 */
	public static String getArtCode(String artCode){
		if(artCode == null || artCode.trim().length() == 0){
			return ArticleAndArtCodeType.NO_ART_CODE_EXIST.name();
		}
		return artCode.trim();
	}
}
