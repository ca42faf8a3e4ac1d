/* Stand-in for the app's server: the chat requests (see StubServer). */
package stub;

class ChatApi implements StubServer.Api {

    @Override
    public Object handle(StubServer.Request r) {
        return null;
    }
}
