/* Stand-in for the app's server: the event requests (see StubServer). */
package stub;

class EventApi implements StubServer.Api {

    @Override
    public Object handle(StubServer.Request r) {
        return null;
    }
}
