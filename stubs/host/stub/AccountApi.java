/* Stand-in for the app's server: the account requests (see StubServer). */
package stub;

class AccountApi implements StubServer.Api {

    @Override
    public Object handle(StubServer.Request r) {
        return null;
    }
}
