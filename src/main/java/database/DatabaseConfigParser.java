/*
 * Loads database connection settings from a single JSON object file into a DatabaseConfig.
 */
package database;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class DatabaseConfigParser {

	public DatabaseConfig read(String jsonFile) {
		String databaseName, jdbcDriver, url, password, username;
		DatabaseConfig config = null;
		try ( InputStream is = new FileInputStream( jsonFile );
				// Create JsonReader object
				JsonReader rdr = Json.createReader(is)){
			// Get the JsonObject structure from JsonReader
			JsonObject obj = rdr.readObject();
			// All five keys must be present with string values, since getString throws otherwise,
			// so a partial config is never built.
			databaseName = obj.getString("databasename");

			username = obj.getString("username");

			password = obj.getString("password");

			jdbcDriver = obj.getString("jdbcdriver");

			url = obj.getString("url");
			config = new DatabaseConfig(databaseName, username, password, jdbcDriver, url);
		}catch(IOException e){
			// Wrapping keeps read free of a checked exception while still failing the caller on a
			// missing or unreadable file.
			throw new UncheckedIOException(e);
		}
		return config;
	}

}
