/*
 * Holds the five connection settings of a database; they are set once by the constructor and only
 * read back through the getters, and nothing here checks or uses them.
 */
package database;

public class DatabaseConfig {

	private String databaseName;
	private String username;
	private String password;
	private String jdbcDriver;
	private String url;

	/**
	 * Arguments are stored as given and unchecked, so the order matters: the driver comes before
	 * the url.
	 */
	public DatabaseConfig(String databaseName, String username, String password, String jdbcDriver, String url) {
		this.databaseName = databaseName;
		this.username = username;
		this.password = password;
		this.jdbcDriver = jdbcDriver;
		this.url = url;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public String getUrl() {
		return url;
	}
}
