package tests;

import database.DatabaseConfig;
import database.DatabaseConfigParser;
import database.DatabaseConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import org.junit.Assert;
import org.junit.Test;

/**
 * Both tests read config/postgresqldatabaseconfig.json. connectionTest also needs the PostgreSQL
 * server it describes to be reachable.
 */
public class DatabaseConnectionTests {

	/**
	 * test to see if the database can connect successfully
	 */
	@Test
	public void connectionTest() {
		Timer.start();

		//set up the connection:
		DatabaseConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");

		//attempt to connect to the database
		dbConnection.connect();


		System.out.println("connecting to the database took " + Timer.end() + " milliseconds");
		Assert.assertTrue(dbConnection.isConnected());
		dbConnection.disconnect();
	}

	/**
	 * test to see if the config file can be read
	 */
	@Test
	public void readConfigTest(){
		//the parser reads a configuration file and returns an object representing it
		DatabaseConfigParser parser = new DatabaseConfigParser();
		DatabaseConfig config = parser.read("config/postgresqldatabaseconfig.json");

		System.out.println(config.getDatabaseName());
		// These expected values must match the contents of the config file, so editing that file
		// breaks this test.
		Assert.assertEquals("servicedb", config.getDatabaseName());
		Assert.assertEquals("org.postgresql.Driver", config.getJdbcDriver());
	}

}
