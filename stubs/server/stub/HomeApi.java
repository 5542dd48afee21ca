package stub;

/**
 * The home screen's banners.
 */
class HomeApi {

    static void register(StubServer server) {
        server.route("GET", "/v0/Promotion/homeScroll", request -> StubServer.ok(server.seed.getJSONArray("banners")));
    }
}
