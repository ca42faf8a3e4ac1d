/* Stand-in for the app's server: the map requests (see StubServer). */
package stub;

class MapApi implements StubServer.Api {

    @Override
    public Object handle(StubServer.Request r) {
        return null;
    }
}
