/*
 * Runs a NanoHTTPD server on port 8080 that splits each request path on "/" into an action, a
 * format and an optional service name. It chooses a writer decorator for the format, then reads
 * the services through a new database connection on each request. It returns all of them, or only
 * those whose name matches, as plain text. Bad paths give 400, unmatched names 404 and any failure
 * while reading or writing 500.
 */
package userinterface.web;

import database.PostgreSQLDatabaseConstrainedConnection;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import fi.iki.elonen.NanoHTTPD;

import service.Service;
import service.writer.BasicServiceWriter;
import service.writer.ConstrainedServiceXMLWriter;
import service.writer.ServiceFileWriterDecorator;
import service.writer.ServiceJSONWriter;
import service.writer.ServiceSerializedWriter;
import service.writer.ServiceWriter;

/**
 * Answers /<action>/<format> and /<action>/<format>/<service name> with the services stored in the database.
 */
public class Webserver extends NanoHTTPD {

    private static final int PORT = 8080;

    public Webserver() {
        super(PORT);
        try {
            // The false argument makes the listener a non-daemon thread. If starting fails, the
            // constructor prints the error and returns, leaving an object that serves nothing.
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            System.out.println("Could not start the web server: " + e.getMessage());
            return;
        }
        System.out.println("Web interface running: open http://localhost:" + PORT + "/get/xml");
    }

    @Override
    public Response serve(IHTTPSession session) {
        String url = session.getUri();

        // Index 0 of the split is always the empty text before the leading slash. For example
        // "/get/xml" gives ["", "get", "xml"] (length 3), while "/get/" loses its trailing empty
        // part and gives length 2, so it is rejected for lacking a format.
        if (!urlHasAction(url) || !urlHasFormat(url)) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT,
                    "Use /<action>/<format> or /<action>/<format>/<service name>");
        }
        if (!getAction(url).equals("get")) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Unknown action: " + getAction(url));
        }

        ServiceFileWriterDecorator format = null;
        // Each request gets a fresh BasicServiceWriter wrapped by the chosen decorator.
        switch (getFormat(url)) {
            case "xml":
                format = new ConstrainedServiceXMLWriter(new BasicServiceWriter());
                break;
            case "json":
                format = new ServiceJSONWriter(new BasicServiceWriter());
                break;
            case "serialized":
                format = new ServiceSerializedWriter(new BasicServiceWriter());
                break;
            default:
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Unknown format: " + getFormat(url));
        }

        try {
            if (!urlHasService(url)) {
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, getServicesString(format));
            }
            ArrayList<Service> services = new ArrayList<Service>();
            // The match is exact and case-sensitive, and every service sharing the name is
            // returned. The database is read once, when the loop begins.
            for (Service service : getServicesDB()) {
                if (service.getName().equals(getServiceName(url))) {
                    services.add(service);
                }
            }
            if (services.isEmpty()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Unknown service: " + getServiceName(url));
            }
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, format.getString(services));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Could not read the services: " + e);
        }
    }

    private boolean urlHasAction(String url) {
        return url.split("/").length > 1;
    }

    private boolean urlHasService(String url) {
        return url.split("/").length > 3;
    }

    private boolean urlHasFormat(String url) {
        return url.split("/").length > 2;
    }

    private ArrayList<Service> getServicesDB() {
        // The connection is opened per call. The finally block disconnects even when
        // getAllServices throws, but not when connect itself fails.
        PostgreSQLDatabaseConstrainedConnection dbConnection =
                new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        try {
            return dbConnection.getAllServices();
        } finally {
            dbConnection.disconnect();
        }
    }

    private String getServicesString(ServiceWriter format) throws IOException, ParserConfigurationException, TransformerException {
        // The cast requires callers to pass a ServiceFileWriterDecorator, because getString is
        // called through it.
        return ((ServiceFileWriterDecorator) format).getString(getServicesDB());
    }

    private String getAction(String url) {
        return url.split("/")[1];
    }

    private String getFormat(String url) {
        return url.split("/")[2];
    }

    private String getServiceName(String url) {
        // Later segments are ignored, so "/get/xml/a/b" looks up "a".
        return url.split("/")[3];
    }

}
