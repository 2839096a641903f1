// Part of the stand-in for the app's PHP backend (not the real server): the common start of the scripts that serve a signed-in user.
package stub.backend;

abstract class UserService implements Service {
    final Store store;

    UserService(Store store) {
        this.store = store;
    }

    /** Holds the store's lock, answers "Invalid user" for an unknown user_id, else hands over to {@link #handle(String, Request, String, Store.User)}. */
    public String handle(String service, Request req) {
        synchronized (store) {
            String uid = req.uid();
            Store.User me = store.userById(uid);
            if (me == null) return Json.fail("Invalid user");
            return handle(service, req, uid, me);
        }
    }

    abstract String handle(String service, Request req, String uid, Store.User me);
}
