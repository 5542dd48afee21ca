/*
 * Keeps the news state in one instance that register builds and publishes as instance. Articles
 * and comments are cloned from the seed, and new comment ids continue from the seeded count as
 * c<n>. Praise and collection sets are keyed by the string from Request.owner, so a logged-out
 * device and the user who later signs in on it keep separate sets. Article and comment pages hold
 * 20 items each, and a page past the end or a negative page gives an empty array.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * News: the article list, an article with its comments, adding and praising comments, praising and
 * collecting articles. Praise and collection are kept per owner (the user, else the device).
 */
public class NewsApi {

    static final int PAGE_SIZE = 20;
    /** The news state of the running server. */
    public static NewsApi instance;

    /** Articles by id, from the seed. */
    public final Map<String, JSONObject> articles = new LinkedHashMap<>();
    /** Comments by article id, oldest first. */
    public final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<>();
    /** Collected article ids by owner, in the order collected. */
    public final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    /** Praised article ids by owner. */
    public final Map<String, Set<String>> praised = new ConcurrentHashMap<>();
    /** Praised comment ids by owner. */
    public final Map<String, Set<String>> praisedComments = new ConcurrentHashMap<>();
    private int nextCommentId;

    static void register(StubServer server) {
        NewsApi api = new NewsApi();
        instance = api;
        for (Object o : server.seed.getJSONArray("articles")) {
            JSONObject article = (JSONObject) ((JSONObject) o).clone();
            api.articles.put(article.getString("art_id"), article);
        }
        for (Object o : server.seed.getJSONArray("articleComments")) {
            JSONObject comment = (JSONObject) ((JSONObject) o).clone();
            api.commentsOf(comment.getString("aid")).add(comment);
            // Counting the seeded comments makes the first new id c<count+1>; for example, after
            // three seeded comments the first added comment is c4.
            api.nextCommentId++;
        }
        server.route("GET", "/v0/Article", api::list);
        server.route("GET", "/v0/Article/*", api::detail);
        server.route("POST", "/v0/Article/comment", api::comment);
        server.route("POST", "/v0/Article/favorite", r -> api.praise(r, true));
        server.route("POST", "/v0/Article/cancelFavorite", r -> api.praise(r, false));
        server.route("POST", "/v0/Article/commentFavorite", r -> api.praiseComment(r, true));
        server.route("POST", "/v0/Article/cancelCommentFavorite", r -> api.praiseComment(r, false));
        server.route("GET", "/v0/User/favorites", api::favoriteList);
        server.route("POST", "/v0/User/favorites", api::collect);
        server.route("POST", "/v0/User/delFavorites", api::uncollect);
    }

    List<JSONObject> commentsOf(String aid) {
        return comments.computeIfAbsent(aid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String owner) {
        return map.computeIfAbsent(owner, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static int page(Request request) {
        String page = request.param("page");
        return page == null || page.isEmpty() ? 0 : Integer.parseInt(page);
    }

    /** An article as a list card. */
    private static JSONObject card(JSONObject article) {
        JSONObject card = new JSONObject(true);
        for (String key : new String[]{"art_id", "title", "image_url", "image_width", "image_height", "type",
                "add_time", "read_count", "like_count"}) {
            card.put(key, article.get(key));
        }
        card.put("aid", article.get("art_id"));
        return card;
    }

    /** GET /v0/Article?page=N: 20 cards a page, newest first; a page past the end is empty. */
    Object list(Request request) {
        List<JSONObject> all = new ArrayList<>(articles.values());
        all.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("add_time")).reversed());
        JSONArray data = new JSONArray();
        int from = page(request) * PAGE_SIZE;
        // page=2 starts at index 40 and stops before 60, so with 45 articles it returns five
        // cards; the i >= 0 check keeps a negative page empty.
        for (int i = from; i >= 0 && i < all.size() && i < from + PAGE_SIZE; i++) {
            data.add(card(all.get(i)));
        }
        return StubServer.ok(data);
    }

    /** A page of an article's comments, newest first, with the owner's praise of each. */
    private JSONArray commentPage(String aid, int page, String owner) {
        List<JSONObject> list;
        synchronized (commentsOf(aid)) {
            list = new ArrayList<>(commentsOf(aid));
        }
        Collections.reverse(list);
        Set<String> mine = setOf(praisedComments, owner);
        JSONArray data = new JSONArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < list.size() && i < (page + 1) * PAGE_SIZE; i++) {
            JSONObject comment = (JSONObject) list.get(i).clone();
            // The stored comment holds likers as a number, but the answer sends it as a string,
            // and isMyFavorite as "1" or "0". In detail, isFavorite and isInMyFavorites are sent
            // as numbers.
            comment.put("likers", String.valueOf(comment.getIntValue("likers")));
            comment.put("isMyFavorite", mine.contains(comment.getString("acid")) ? "1" : "0");
            data.add(comment);
        }
        return data;
    }

    /** GET /v0/Article/{id}: the article, its first comments and the caller's praise and collect state. */
    Object detail(Request request) {
        String id = request.segments[2];
        JSONObject article = articles.get(id);
        if (article == null) {
            return StubServer.error("404", "文章不存在");
        }
        synchronized (article) {
            article.put("read_count", article.getIntValue("read_count") + 1);
        }
        String owner = request.owner();
        JSONObject detail = new JSONObject(true);
        detail.put("art_id", id);
        detail.put("aid", id);
        for (String key : new String[]{"title", "content", "source", "add_time", "type", "videoUnique",
                "read_count", "like_count"}) {
            detail.put(key, article.get(key));
        }
        detail.put("imgurl", article.get("image_url"));
        detail.put("comments", String.valueOf(commentsOf(id).size()));
        detail.put("commentList", commentPage(id, 0, owner));
        detail.put("isFavorite", setOf(praised, owner).contains(id) ? 1 : 0);
        detail.put("isInMyFavorites", setOf(favorites, owner).contains(id) ? 1 : 0);
        return StubServer.ok(detail);
    }

    /**
     * POST /v0/Article/comment: with aid and content (URL-encoded) the logged-in user adds a comment,
     * which is returned; with aid and page it lists that page of comments.
     */
    Object comment(Request request) throws Exception {
        String aid = request.param("aid");
        if (aid == null || !articles.containsKey(aid)) {
            return StubServer.error("404", "文章不存在");
        }
        String content = request.param("content");
        if (content == null) {
            return StubServer.ok(commentPage(aid, page(request), request.owner()));
        }
        JSONObject user = request.user();
        if (user == null) {
            return StubServer.error("401", "请先登录");
        }
        content = URLDecoder.decode(content, StandardCharsets.UTF_8.name()).trim();
        if (content.isEmpty()) {
            return StubServer.error("400", "评论内容不能为空");
        }
        JSONObject comment = new JSONObject(true);
        synchronized (this) {
            comment.put("acid", "c" + (++nextCommentId));
        }
        comment.put("aid", aid);
        comment.put("uid", user.getString("uid"));
        comment.put("user_name", user.getString("nickname"));
        comment.put("user_head_url", user.getString("avatar"));
        comment.put("content", content);
        comment.put("comment_time", System.currentTimeMillis() / 1000);
        comment.put("likers", 0);
        commentsOf(aid).add(comment);
        JSONObject answer = (JSONObject) comment.clone();
        answer.put("likers", "0");
        answer.put("isMyFavorite", "0");
        return StubServer.ok(answer);
    }

    /** POST /v0/Article/favorite or cancelFavorite (aid): the owner praises an article or takes it back. */
    Object praise(Request request, boolean on) {
        JSONObject article = articles.get(request.param("aid"));
        if (article == null) {
            return StubServer.error("404", "文章不存在");
        }
        Set<String> mine = setOf(praised, request.owner());
        boolean changed = on ? mine.add(request.param("aid")) : mine.remove(request.param("aid"));
        if (changed) {
            synchronized (article) {
                article.put("like_count", article.getIntValue("like_count") + (on ? 1 : -1));
            }
        }
        return StubServer.ok(article.getIntValue("like_count"));
    }

    /** POST /v0/Article/commentFavorite or cancelCommentFavorite (aid, acid). */
    Object praiseComment(Request request, boolean on) {
        String acid = request.param("acid");
        JSONObject comment = null;
        // If two comments share an acid, the loop keeps the last match.
        for (JSONObject c : new ArrayList<>(commentsOf(String.valueOf(request.param("aid"))))) {
            if (c.getString("acid").equals(acid)) {
                comment = c;
            }
        }
        if (comment == null) {
            return StubServer.error("404", "评论不存在");
        }
        Set<String> mine = setOf(praisedComments, request.owner());
        boolean changed = on ? mine.add(acid) : mine.remove(acid);
        if (changed) {
            synchronized (comment) {
                comment.put("likers", comment.getIntValue("likers") + (on ? 1 : -1));
            }
        }
        return StubServer.ok(String.valueOf(comment.getIntValue("likers")));
    }

    /** GET /v0/User/favorites: the owner's collected articles as cards, the latest collected first. */
    Object favoriteList(Request request) {
        List<String> ids;
        Set<String> mine = setOf(favorites, request.owner());
        synchronized (mine) {
            ids = new ArrayList<>(mine);
        }
        Collections.reverse(ids);
        JSONArray data = new JSONArray();
        for (String id : ids) {
            if (articles.containsKey(id)) {
                data.add(card(articles.get(id)));
            }
        }
        return StubServer.ok(data);
    }

    /** POST /v0/User/favorites (aid, title): collects an article. */
    Object collect(Request request) {
        String aid = request.param("aid");
        if (aid == null || !articles.containsKey(aid)) {
            return StubServer.error("404", "文章不存在");
        }
        setOf(favorites, request.owner()).add(aid);
        return StubServer.ok(null);
    }

    /** POST /v0/User/delFavorites (aid): takes an article out of the collection. */
    Object uncollect(Request request) {
        String aid = request.param("aid");
        if (aid == null || !setOf(favorites, request.owner()).remove(aid)) {
            return StubServer.error("404", "未收藏该文章");
        }
        return StubServer.ok(null);
    }
}
