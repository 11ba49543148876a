/*
 * Stores a constrained service in the PostgreSQL database, then starts the web server and checks
 * three HTTP responses on localhost port 8080: a JSON listing, the XML for one named service, and
 * a 400 error for an unsupported format.
 */
package tests;

import database.PostgreSQLDatabaseConstrainedConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import service.BasicService;
import service.ConstrainedService;
import service.Service;
import userinterface.web.Webserver;

public class WebserverTests {

	private String get(String path, int status) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
		Assert.assertEquals(status, connection.getResponseCode());
		// HttpURLConnection throws from getInputStream on error statuses, so bodies of 4xx
		// responses are read from getErrorStream instead.
		InputStream body = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
		return new String(body.readAllBytes());
	}

	@Test
	public void getServices() throws IOException {
		ArrayList<String> input = new ArrayList<String>();
		input.add("webInput");
		ArrayList<Service> services = new ArrayList<Service>();
		services.add(new ConstrainedService(new BasicService("webService", input, new ArrayList<String>()), null, null));
		PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		dbConnection.connect();
		dbConnection.insertServices(services);
		dbConnection.disconnect();

		Webserver webserver = new Webserver();
		try {
			Assert.assertTrue(get("/get/json", 200).contains("\"name\" : \"webService\",\n\"input\" : [\"webInput\"]"));
			String xml = get("/get/xml/webService", 200);
			Assert.assertTrue(xml.contains("<service name=\"webService\">"));
			// Splitting on the tag gives one more piece than there are matches, so a length of 2
			// means exactly one service element was returned for the named path.
			Assert.assertEquals(1, xml.split("<service ").length - 1);
			Assert.assertTrue(get("/get/pdf", 400).contains("pdf"));
		} finally {
			// Stopping in finally frees port 8080 even when an assertion fails.
			webserver.stop();
		}
	}
}
