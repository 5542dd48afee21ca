/*
 * Registers one GET handler for /web/ paths that builds an HTML page from the license file, a
 * stored article, or the first seed banner whose URL path matches, otherwise returning null.
 */
package stub;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The web pages that the app opens in WebViewActivity or shares, as plain HTML: the use agreement
 * (from the app's own license.txt), an article's page and a banner's page (from the seed).
 */
class WebApi {

    static void register(StubServer server) {
        server.route("GET", "/web/**", request -> {
            if (request.path.equals("/web/license.html")) {
                String text = new String(Files.readAllBytes(Paths.get("src/main/assets/license.txt")), StandardCharsets.UTF_8);
                String[] lines = text.trim().split("\n", 2);
                return page(escape(lines[0]), "<p>" + escape(lines[1].trim()).replace("\n\n", "</p><p>") + "</p>");
            }
            if (request.path.startsWith("/web/article/")) {
                JSONObject article = NewsApi.instance.articles.get(request.path.substring("/web/article/".length()));
                return article == null ? null : page(escape(article.getString("title")), article.getString("content"));
            }
            for (Object o : server.seed.getJSONArray("banners")) {
                JSONObject banner = (JSONObject) o;
                if (!banner.getString("url").isEmpty() && request.path.equals(URI.create(banner.getString("url")).getPath())) {
                    return page(escape(banner.getString("title")), banner.getString("content"));
                }
            }
            return null;
        });
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
