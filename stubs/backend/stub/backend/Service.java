// Part of the stand-in for the app's PHP backend (not the real server): one PHP script's services.
package stub.backend;

public interface Service {
    String handle(String service, Request req) throws Exception;
}
